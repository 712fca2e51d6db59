/*
 * Drives the long-article editor, reached from MainActivity's publish popup, through its cover and
 * body-picture picks. It does so by answering the activity's startActivityForResult requests in
 * the order they were made. A cover takes two answers: the pick, with a picture file's Uri, and
 * then a second answer with no data. Before the second answer the picture is copied to
 * lmzd_longArticle.jpg on external storage. popupView reads from the popup window shown last, and
 * button finds a dialog button by its text. The second test checks that a cancelled body pick does
 * not make the next cover pick go into the body.
 */
package com.beldetor.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.ui.MainActivity;

/** The long-article editor, reached from the tq tab's publish window. */
public class LongArticleActivityTest extends AppTestBase {

	private static View popupView(int id) {
		// Always the popup shown last, so call this right after the click that opens the popup you
		// want.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	/** Answers the activity's last startActivityForResult with OK and data. */
	private static void answer(Activity a, Intent data) {
		// getNextStartedActivityForResult takes the request off the queue, so successive calls
		// answer the requests in the order they were made.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
	}

	@Test
	public void editsTitleCoverAndBodyPicture() throws Exception {
		logIn("13800000001", "123456");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.publishImage).performClick();
		popupView(R.id.ly_longEssay).performClick();
		// The publish popup starts the editor through main. The test then builds the editor itself
		// from that intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LongArticleActivity.class.getName(), intent.getComponent().getClassName());
		LongArticleActivity a = Robolectric.buildActivity(LongArticleActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.et_title)).setText("宝宝辅食心得");
		EditText body = (EditText) a.findViewById(R.id.et_content);
		body.setText("第一周：");

		// cover: gallery pick, then the crop writes lmzd_longArticle.jpg
		String picked = PublishActivityTest.picture("cover.jpg", Color.GREEN);
		// Where the second answer expects the cover to have been written.
		File cropped = new File(Environment.getExternalStorageDirectory(), "lmzd_longArticle.jpg");
		a.findViewById(R.id.tv_addConver).performClick();
		// The popup's second button leads to a request that is answered with the picked file's
		// Uri.
		popupView(R.id.btn_two).performClick();
		answer(a, new Intent().setData(Uri.fromFile(new File(picked))));
		// The copy must exist before the second answer, because that answer carries no data.
		PublishActivityTest.copy(picked, cropped);
		answer(a, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_cover).getVisibility());
		assertNotNull(((ImageView) a.findViewById(R.id.iv_cover)).getDrawable());

		// a picture in the body
		a.findViewById(R.id.voteImage_1).performClick();
		popupView(R.id.btn_two).performClick();
		answer(a, new Intent().setData(Uri.fromFile(new File(picked))));
		// The body picture needs the same two answers as the cover, and ends up as one ImageSpan
		// in the body text.
		answer(a, null);
		assertEquals(1, body.getText().getSpans(0, body.length(), ImageSpan.class).length);

		// back with text asks first
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both key down and key up are sent. With text in the editor, back shows a confirm dialog
		// instead of finishing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Confirming the dialog is what finishes the screen.
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(a.isFinishing());
	}

	/** A cover picked after a cancelled body picture becomes the cover; nothing goes into the body. */
	@Test
	public void coverPickedAfterACancelledBodyPictureIsTheCover() throws Exception {
		logIn("13800000001", "123456");
		LongArticleActivity a = Robolectric.setupActivity(LongArticleActivity.class);
		a.findViewById(R.id.voteImage_1).performClick();
		popupView(R.id.btn_two).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// Cancels the body picture's request, so no picture is pending when the cover is picked.
		shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
		String picked = PublishActivityTest.picture("cover.jpg", Color.GREEN);
		a.findViewById(R.id.tv_addConver).performClick();
		popupView(R.id.btn_two).performClick();
		answer(a, new Intent().setData(Uri.fromFile(new File(picked))));
		PublishActivityTest.copy(picked, new File(Environment.getExternalStorageDirectory(), "lmzd_longArticle.jpg"));
		answer(a, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_cover).getVisibility());
		EditText body = (EditText) a.findViewById(R.id.et_content);
		// The cover pick must not add an ImageSpan to the body.
		assertEquals(0, body.getText().getSpans(0, body.length(), ImageSpan.class).length);
	}

	/** The view under root showing text. */
	private static View button(View root, String text) {
		// Searches depth first and returns the first TextView whose text matches. It returns null
		// when there is no match, so calling performClick on the result then throws.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = button(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
