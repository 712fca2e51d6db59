/*
 * Drives phone registration against the test server: sex choice, number, code, then head, nickname
 * and password. It ends on the main screen with the user stored locally and on the server. A
 * second test stops at each check: a number already registered, a wrong code and no head picked. A
 * third starts at the number step with a third-party account's extras, whose nickname and head
 * come prefilled. Gallery and crop results go back to the screen by hand with receiveResult.
 */
package com.beldetor.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.my.PsdServiceAgreement;

import standin.Store;

/** Register by phone in three steps (sex, number, code, then head, nickname and password), and the third-party variant. */
public class RegisterPhoneNext3ActivityTest extends AccountTestBase {
	private static final String PHONE = "13900000009";

	private Store.User byPhone(String phone) {
		for (Store.User u : server.store().users.values()) {
			if (phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Answers the sex screen's age and sex dialogs, then enters PHONE, which leaves the flow on
	 * the code screen with a code issued for PHONE.
	 */
	private RegisterPhoneNext2Activity stepsToCode() throws Exception {
		RegisterActivity sex = Robolectric.setupActivity(RegisterActivity.class);
		clickDialog("我是18+");
		click(sex, R.id.sex_man);
		clickDialog("确定");
		RegisterPhoneNext1Activity step1 = open(RegisterPhoneNext1Activity.class, waitStarted(sex, RegisterPhoneNext1Activity.class));
		type(step1, R.id.phoneView, PHONE);
		click(step1, R.id.nextView);
		return open(RegisterPhoneNext2Activity.class, waitStarted(step1, RegisterPhoneNext2Activity.class));
	}

	/** Picks a head from the gallery; the crop screen answers with the picture it wrote. */
	private void pickHead(Activity step3) throws Exception {
		// A seeded head image from the store's files supplies the picture bytes.
		byte[] jpeg = server.store().files.get("/upload/user/seed/1/l.jpg");
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
		write(picked, jpeg);
		click(step3, R.id.headView);
		clickPopup(R.id.btn_two);
		// btn_two of the head popup starts the gallery; once the picked file's uri is delivered,
		// the screen starts the crop action.
		IntentForResult gallery = shadowOf(step3).getNextStartedActivityForResult();
		shadowOf(step3).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(step3).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries no intent, so the cropped picture is written to lmzd.jpg before
		// that result is delivered.
		write(new File(Environment.getExternalStorageDirectory(), "lmzd.jpg"), jpeg);
		shadowOf(step3).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	private static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	@Test
	public void registersByPhoneWithHeadThenIsLoggedIn() throws Exception {
		RegisterPhoneNext2Activity step2 = stepsToCode();
		type(step2, R.id.verifyCodeView, server.codeFor(PHONE));
		click(step2, R.id.nextView);
		RegisterPhoneNext3Activity step3 = open(RegisterPhoneNext3Activity.class, waitStarted(step2, RegisterPhoneNext3Activity.class));
		// The sex picked with sex_man reaches step 3 in the intent as 1.
		assertEquals(1, step3.getIntent().getIntExtra("sex", 0));

		click(step3, R.id.psdProtocol);
		PsdServiceAgreement agreement = open(PsdServiceAgreement.class, waitStarted(step3, PsdServiceAgreement.class));
		assertTrue(((TextView) agreement.findViewById(R.id.psd_content_show)).getText().length() > 0);

		pickHead(step3);
		type(step3, R.id.nicknameView, "新来的爸爸");
		type(step3, R.id.password1View, "abc123");
		type(step3, R.id.password2View, "abc123");
		click(step3, R.id.nextView);
		waitStarted(step3, MainActivity.class);
		Store.User u = byPhone(PHONE);
		assertEquals("新来的爸爸", u.nickname);
		assertEquals(1, u.sex);
		// The uploaded head is keyed with a name ending in /l.jpg, and the store must hold its
		// bytes.
		assertTrue(u.headKey.endsWith("/l.jpg"));
		assertNotNull(server.store().files.get(u.headKey));
		assertEquals(PHONE, storedUser().getAccount());
	}

	@Test
	public void takenNumberWrongCodeAndMissingHeadStopTheSteps() throws Exception {
		RegisterPhoneNext1Activity step1 = Robolectric.setupActivity(RegisterPhoneNext1Activity.class);
		type(step1, R.id.phoneView, "13800000001");
		click(step1, R.id.nextView);
		waitToast("该手机号已注册");

		RegisterPhoneNext2Activity step2 = stepsToCode();
		String code = server.codeFor(PHONE);
		// A code that differs from the issued one.
		type(step2, R.id.verifyCodeView, code.equals("000000") ? "111111" : "000000");
		click(step2, R.id.nextView);
		waitToast("验证码错误");

		// Step 3 opens with only the number, so no head exists and register must stop before any
		// user is created.
		Intent next3 = new Intent().putExtra("phoneNum", PHONE);
		RegisterPhoneNext3Activity step3 = open(RegisterPhoneNext3Activity.class, next3);
		type(step3, R.id.nicknameView, "新来的爸爸");
		click(step3, R.id.nextView);
		waitToast("请选择头像");
		assertNull(byPhone(PHONE));
	}

	@Test
	public void thirdPartyAccountRegistersThroughThePhoneSteps() throws Exception {
		// registerType 1 with apiId, apiType, nickname and a head url on the test server starts a
		// third-party registration; the flow below goes from the number screen straight to step 3.
		Intent intent = new Intent().putExtra("registerType", 1).putExtra("apiId", "wb-42").putExtra("apiType", 2)
				.putExtra("nickname", "微博妈妈").putExtra("headUrl", "http://127.0.0.1:" + server.httpPort() + "/files/upload/user/seed/1/l.jpg");
		RegisterPhoneNext1Activity step1 = open(RegisterPhoneNext1Activity.class, intent);
		type(step1, R.id.phoneView, PHONE);
		click(step1, R.id.nextView);
		final RegisterPhoneNext3Activity step3 = open(RegisterPhoneNext3Activity.class, waitStarted(step1, RegisterPhoneNext3Activity.class));
		clickDialog("我是18+");
		assertEquals("微博妈妈", ((TextView) step3.findViewById(R.id.nicknameView)).getText().toString());
		// The screen writes the head from the url to lmz_s.jpg; waiting for the file means the
		// register click has a head to upload.
		final File head = new File(Environment.getExternalStorageDirectory(), "lmz_s.jpg");
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return head.exists();
			}
		});
		click(step3, R.id.nextView);
		waitStarted(step3, MainActivity.class);
		assertEquals("wb-42", storedUser().getApiId());
		// The part of the stored head url after /files is the key under which the store must hold
		// the uploaded image.
		assertNotNull(server.store().files.get(storedUser().getHeadUrl().replaceFirst(".*/files", "")));
	}
}
