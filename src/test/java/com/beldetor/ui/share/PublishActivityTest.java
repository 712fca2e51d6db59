/*
 * Publishes shares from PublishActivity, opened through the photo entry of MainActivity's publish
 * popup, against the test server. Each test fills in some of text, channel, subject, poll,
 * pictures or a recording, then taps publish. It waits until the server's store holds exactly one
 * share more than before, and checks the stored fields and uploaded files. controller keeps the
 * activity's lifecycle in reach for pause/resume and recreate. picture and copy write the JPEG
 * files that stand in for gallery and camera results, and LongArticleActivityTest uses them too.
 */
package com.beldetor.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ImageItem;
import com.beldetor.entity.ShareNew;
import com.beldetor.ui.MainActivity;
import com.beldetor.service.ShareTagService;
import com.beldetor.service.SubjectService;

import standin.Store;

/** Publishing a share from the tq tab's publish window (PublishActivity with TqFragment's extras). */
public class PublishActivityTest extends AppTestBase {

	/**
	 * Set by start. Used to pause and resume or recreate the activity.
	 */
	private ActivityController<PublishActivity> controller;

	/**
	 * Set by start. The first test reads its 动态 feed after publishing.
	 */
	private MainActivity main;

	/** Opens PublishActivity through the tq tab's publish window (photo). */
	private PublishActivity start() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.publishImage).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(R.id.ly_photo).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		controller = Robolectric.buildActivity(PublishActivity.class, intent).setup();
		return controller.get();
	}

	/** The share the stand-in stored last. */
	private Store.Share last() {
		// Keeps the last share the map iterates, which the tests take as the share just published.
		Store.Share last = null;
		for (Store.Share s : server.store().shares.values()) {
			last = s;
		}
		return last;
	}

	private void waitForShares(final int n) throws Exception {
		// Waits for an exact count, taken before publishing, so exactly one new share is expected.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().shares.size() == n;
			}
		});
	}

	/** Picks row of the single-choice popup shown last, then its OK. */
	private static void choose(int row) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) p.getContentView().findViewById(R.id.listView);
		// The item click marks the row, and OK confirms the choice.
		list.performItemClick(null, row, 0);
		p.getContentView().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void publishesTextWithChannelSubjectAndPoll() throws Exception {
		logIn("13800000001", "123456");
		Context app = RuntimeEnvironment.getApplication();
		// The hidden tags and subjects must be stored before publishing, because choose(0) picks
		// the first of each list.
		ShareTagService.loadTag(app, new Handler()); // as the channel page does
		Robolectric.setupActivity(MainActivity.class); // its tq tab loads the subjects
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShareTagService.listHideTag(RuntimeEnvironment.getApplication()).size() > 0
						&& SubjectService.listSubject(RuntimeEnvironment.getApplication()).size() > 0;
			}
		});
		PublishActivity a = start();
		// Counted after setup, so only the publish tap is measured.
		int shares = server.store().shares.size();
		((EditText) a.findViewById(R.id.contentText)).setText("周末去哪儿？");
		a.findViewById(R.id.tagLayout).performClick();
		choose(0);
		a.findViewById(R.id.subjectImageView).performClick();
		choose(0);
		a.findViewById(R.id.voteImage).performClick();
		((EditText) a.findViewById(R.id.voteItem1View)).setText("公园");
		((EditText) a.findViewById(R.id.voteItem2View)).setText("博物馆");
		a.findViewById(R.id.voteOkView).performClick();
		a.findViewById(R.id.publishText).performClick();
		waitForShares(shares + 1);
		Store.Share s = last();
		assertEquals("周末去哪儿？", s.words);
		assertEquals(1, s.userId);
		// The first channel row maps to listHideTag's first entry.
		assertEquals(ShareTagService.listHideTag(app).get(0).getTagId(), s.tagId);
		assertEquals(SubjectService.listSubject(app).get(0).getSubjectId(), s.subjectId);
		// The two poll items are joined with "#*#".
		assertEquals("公园#*#博物馆", s.items);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "发表成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Success shows the toast and closes the screen.
		assertTrue(a.isFinishing());
		// the 动态 feed reloads and shows it first
		final ListView feed = (ListView) main.findViewById(R.id.shareListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Position 0 is the pull header, so the newest share is at 1.
				Object first = feed.getItemAtPosition(1);
				return first instanceof ShareNew && "周末去哪儿？".equals(((ShareNew) first).getWords());
			}
		});
	}

	@Test
	public void refusesAnEmptyText() throws Exception {
		logIn("13800000001", "123456");
		PublishActivity a = start();
		int shares = server.store().shares.size();
		((EditText) a.findViewById(R.id.contentText)).setText("   ");
		a.findViewById(R.id.publishText).performClick();
		// Whitespace-only text is refused with a toast. The sleep gives a wrongly sent request
		// time to arrive before the count is checked.
		assertEquals("写点什么吧", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertEquals(shares, server.store().shares.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decoding a picked photo, as under the start command
	public void publishesPicturesUploadedToTheStandIn() throws Exception {
		logIn("13800000001", "123456");
		PublishActivity a = start();
		GridView pics = (GridView) a.findViewById(R.id.picsScrollView);
		// Tapping grid cell 0 starts the picture chooser with 9 free slots.
		pics.performItemClick(null, 0, 0);
		Intent choose = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageBucketChooseActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals(9, choose.getIntExtra("can_add_image_size", 0));
		// the chooser appends its picks to PublishActivity's list, then PublishActivity resumes
		for (int i = 0; i < 2; i++) {
			ImageItem item = new ImageItem();
			item.bImage = picture("p" + i + ".jpg", i == 0 ? Color.RED : Color.BLUE);
			// mDataList is static and shared with the chooser. The pause/resume makes
			// PublishActivity rebind it, giving 3 cells: the two pictures plus the add cell.
			PublishActivity.mDataList.add(item);
		}
		controller.pause().resume();
		assertEquals(3, pics.getAdapter().getCount());
		int shares = server.store().shares.size();
		((EditText) a.findViewById(R.id.contentText)).setText("两张照片");
		a.findViewById(R.id.publishText).performClick();
		waitForShares(shares + 1);
		// Picture keys are stored ';'-separated and end in /s.jpg. Replacing s.jpg with l.jpg
		// names the large upload, which must be served with status 200 and a non-empty body.
		String[] keys = last().pics.split(";");
		assertEquals(2, keys.length);
		for (String key : keys) {
			assertTrue(key.endsWith("/s.jpg"));
			HttpURLConnection c = (HttpURLConnection) new URL(ConfigData.SERVER_IP_UPYUN + key.replace("s.jpg", "l.jpg")).openConnection();
			assertEquals(200, c.getResponseCode());
			assertTrue(IOUtils.toByteArray(c.getInputStream()).length > 0);
		}
	}

	@Test
	public void cancelDropsThePollAndClosesItsEditor() throws Exception {
		logIn("13800000001", "123456");
		PublishActivity a = start();
		a.findViewById(R.id.voteImage).performClick();
		((EditText) a.findViewById(R.id.voteItem1View)).setText("公园");
		((EditText) a.findViewById(R.id.voteItem2View)).setText("博物馆");
		a.findViewById(R.id.voteOkView).performClick();
		a.findViewById(R.id.voteImage).performClick();
		a.findViewById(R.id.voteCancelView).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.voteLayout).getVisibility());
		assertEquals(R.drawable.publish_novote_icon, shadowOf(((ImageView) a.findViewById(R.id.voteImage)).getDrawable()).getCreatedFromResId());
	}

	/** Two camera photos keep their own files, and both outlive a rotation. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPhotosKeepTheirFilesThroughARotation() throws Exception {
		logIn("13800000001", "123456");
		// Marks external storage as mounted so the camera path can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublishActivity a = start();
		// as takePhoto's camera answers: the photo in lmz_l.jpg, request 13
		String camera = new File(Environment.getExternalStorageDirectory(), "lmz_l.jpg").getPath();
		for (int color : new int[] { Color.RED, Color.BLUE }) {
			copy(picture("camera.jpg", color), new File(camera));
			// Sets the private path field, as takePhoto would, and answers request 13 as the
			// camera. The same lmz_l.jpg is overwritten for each colour.
			ReflectionHelpers.setField(a, "path", camera);
			shadowOf(a).callOnActivityResult(13, Activity.RESULT_OK, null);
		}
		// After recreate, the grid still holds 2 photos plus the add cell. Each file's pixel at
		// (10, 10) must keep its own colour, red then blue, which proves the second photo did not
		// overwrite the first. The thresholds allow for JPEG loss.
		controller.recreate();
		assertEquals(3, ((GridView) controller.get().findViewById(R.id.picsScrollView)).getAdapter().getCount());
		int first = BitmapFactory.decodeFile(PublishActivity.mDataList.get(0).bImage).getPixel(10, 10);
		int second = BitmapFactory.decodeFile(PublishActivity.mDataList.get(1).bImage).getPixel(10, 10);
		assertTrue(Color.red(first) > 200 && Color.blue(first) < 60);
		assertTrue(Color.blue(second) > 200 && Color.red(second) < 60);
	}

	/** Writes a small JPEG file as a device image. */
	static String picture(String name, int color) throws Exception {
		// An 800×600 bitmap filled with one colour, written as JPEG at quality 90 into the cache
		// directory. A repeated name overwrites the earlier file.
		Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getPath();
	}

	static void copy(String from, File to) throws Exception {
		FileUtils.copyFile(new File(from), to);
	}

	@Test
	public void publishesARecordingUploadedToTheStandIn() throws Exception {
		logIn("13800000001", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublishActivity a = start();
		int shares = server.store().shares.size();
		View voice = a.findViewById(R.id.voiceLayout);
		// Pressing down starts a recording. recordFile is read only after that, and the test
		// writes known bytes into it. It is released 1.2 s later, with a matching event time.
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		FileUtils.writeStringToFile(new File((String) ReflectionHelpers.getField(a, "recordFile")), "#!AMR\nvoice", "UTF-8");
		Thread.sleep(1200);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 10, 0));
		// Runs the work posted by the release before the text is set and publish is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.contentText)).setText("听听宝宝唱歌");
		a.findViewById(R.id.publishText).performClick();
		waitForShares(shares + 1);
		Store.Share s = last();
		assertTrue(s.sounds, s.sounds.endsWith(".amr"));
		// The bytes the server stored under the share's sounds key must equal what the test wrote.
		assertEquals("#!AMR\nvoice", new String(server.store().files.get(s.sounds), "UTF-8"));
	}
}
