package com.beldetor.ui.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.UserService;

import standin.Store;

/** Editing the profile (head picture, sex, birth date, region) and the nickname. */
public class ModifyInfoTest extends AppTestBase {
	/**
	 * Server-side record of the logged-in account, set only by logInFirst; its fields are read
	 * after each edit to confirm the server saw the change.
	 */
	private Store.User me;

	private void logInFirst() throws Exception {
		logIn("13800000001", "123456");
		me = server.store().byLogin("13800000001");
		// Drains every queued activity intent from the login, so the first next() in a test
		// returns what the screen under test started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/**
	 * Pops the oldest unread activity intent started anywhere in the application, or null when
	 * none is queued.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Clicks the button with this id inside the most recently shown popup window, so it must
	 * follow the row click that opened that popup.
	 */
	private static void popupButton(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/**
	 * Writes a 700 by 700 solid red JPEG at quality 90 under external storage, creating parent
	 * folders first, so the pick and crop steps have a real image file.
	 */
	private static File jpeg(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Clicks row i of a region list. */
	private static void pickRegion(Activity a, int i) {
		// Builds row i's view straight from the adapter, so the row need not be laid out on
		// screen, then clicks its row container.
		ListView lv = (ListView) a.findViewById(R.id.lv);
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.rl_location).performClick();
	}

	@Test
	public void editProfile() throws Exception {
		logInFirst();
		ActivityController<ModifyInfo> c = Robolectric.buildActivity(ModifyInfo.class).setup();
		ModifyInfo m = c.get();
		// head picture from the gallery, cropped, uploaded to UpYun and stored
		m.findViewById(R.id.ll_my_head_img).performClick();
		// btn_two of the picture popup starts the gallery pick; answering it with the picked
		// file's URI makes the screen start the crop intent checked below.
		popupButton(R.id.btn_two);
		Intent pick = next();
		File picked = jpeg("picked.jpg");
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Written before the crop answer, which carries no data, so a cropped image file already
		// exists when the screen handles the result.
		jpeg("lmzd.jpg");
		// Captured before the upload so the wait can tell a new key from the seeded one.
		final String seedHead = me.headKey;
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, null);
		// each step waits for its answer to reach the stored user: a late answer saves the screen's older copy
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads under the store's lock so the check does not race the server thread
				// updating the record; the stored head URL must also end with the new key.
				synchronized (server.store()) {
					return !seedHead.equals(me.headKey) && UserService.get(RuntimeEnvironment.getApplication()).getHeadUrl().endsWith(me.headKey);
				}
			}
		});
		// The key ends in /l.jpg and the store holds non-empty bytes under it, so the upload
		// carried the image and not just a name.
		assertTrue(me.headKey.endsWith("/l.jpg"));
		assertTrue(server.store().files.get(me.headKey).length > 0);
		// sex
		m.findViewById(R.id.ll_my_sexname).performClick();
		// btn_one of the sex popup is the choice that must store sex 1; the wait reads the app's
		// stored user, and the server record is checked after.
		popupButton(R.id.btn_one);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserService.get(RuntimeEnvironment.getApplication()).getSex() == 1;
			}
		});
		assertEquals(1, me.sex);
		// Pause and resume before reading the label, so the check covers what the screen shows on
		// coming back and not only right after the click.
		c.pause().resume();
		assertEquals("男", ((TextView) m.findViewById(R.id.my_sexname)).getText().toString());
		// birth date: the wheel opens on the stored one; a year later is saved
		final long born = me.age;
		m.findViewById(R.id.ll_my_age).performClick();
		AlertDialog birth = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker year = (NumberPicker) birth.findViewById(R.id.year);
		// Moving only the year wheel by one must change the saved value, so the stored age can no
		// longer equal born.
		year.setValue(year.getValue() + 1);
		birth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserService.get(RuntimeEnvironment.getApplication()).getAge() != born;
			}
		});
		// The app's stored value and the server record must agree after the save.
		assertEquals(UserService.get(m).getAge(), me.age);
		// region: country, province, district
		m.findViewById(R.id.ll_my_address).performClick();
		// Each region level is its own activity, built from the intent the level before it
		// started; row 0 is picked at country, province and district.
		Activity country = Robolectric.buildActivity(MyModifyRegionActivity.class, next()).setup().get();
		pickRegion(country, 0);
		Activity province = Robolectric.buildActivity(MyModifyRegionProvinceActivity.class, next()).setup().get();
		pickRegion(province, 0);
		Activity city = Robolectric.buildActivity(MyModifyRegionCityActivity.class, next()).setup().get();
		pickRegion(city, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Needs both the last region screen to finish and the stored address to contain
				// the district; String.valueOf turns a null address into text so contains never
				// throws.
				return city.isFinishing() && String.valueOf(UserService.get(RuntimeEnvironment.getApplication()).getAddress()).contains("东城区");
			}
		});
		assertEquals("东城区", me.city);
		c.pause().resume();
		assertTrue(((TextView) m.findViewById(R.id.my_address)).getText().toString().contains("东城区"));
	}

	@Test
	public void nickname() throws Exception {
		logInFirst();
		ModifyInfoNNActivity nn = Robolectric.setupActivity(ModifyInfoNNActivity.class);
		EditText text = (EditText) nn.findViewById(R.id.et_nick_name);
		// The seeded account's nickname fills the field when the screen opens.
		assertEquals("小雨妈妈", text.getText().toString());
		text.setText("");
		// An empty nickname gets an error on the field, which is checked right after the click
		// with no wait.
		nn.findViewById(R.id.btn_login).performClick();
		assertEquals("昵称不为空", text.getError().toString());
		// The server refuses this name as already taken, which shows as a toast.
		text.setText("阳阳爸爸");
		nn.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "昵称已存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// An unused name closes the screen once saved; after that, both the server record and the
		// stored user carry it.
		text.setText("小雨的妈妈");
		nn.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return nn.isFinishing();
			}
		});
		assertEquals("小雨的妈妈", me.nickname);
		assertEquals("小雨的妈妈", UserService.get(nn).getNickname());
	}

	/** A sex chosen while the server is down is not kept: the label shows the stored sex again. */
	@Test
	public void sexChosenWhileTheServerIsDownIsNotKept() throws Exception {
		logInFirst();
		ModifyInfo m = Robolectric.setupActivity(ModifyInfo.class);
		TextView sex = (TextView) m.findViewById(R.id.my_sexname);
		// The seeded account starts with sex 0, shown with this label.
		assertEquals("女", sex.getText().toString());
		// With the server stopped the save fails; the wait targets the connection toast that this
		// failure shows.
		server.stop();
		m.findViewById(R.id.ll_my_sexname).performClick();
		popupButton(R.id.btn_one);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("连接中，请稍后！");
			}
		});
		// After the failure, the label shows the stored value again and the stored user keeps sex
		// 0.
		assertEquals("女", sex.getText().toString());
		assertEquals(0, UserService.get(m).getSex());
	}
}
