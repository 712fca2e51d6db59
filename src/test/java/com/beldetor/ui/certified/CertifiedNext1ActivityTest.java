/*
 * Walks a certification application through its screens: tag list, cover picture, introduction,
 * then the final screen. A content provider registered under the "media" authority answers the
 * gallery query with one row pointing at an 800 x 800 JPEG written to external storage, so the
 * image chooser offers one bucket with one photo. The cover upload is checked by its key in the
 * server's file store. The submission is checked through the cert stored under 1, with tag 3,
 * status 0 and that cover key. A second test checks that the cover step turns away a logged-out
 * user.
 */
package com.beldetor.ui.certified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.share.ImageBucketChooseActivity;

import standin.Store;

/** Applying for certification: tag, cover from the gallery (uploaded), introduction, done. */
public class CertifiedNext1ActivityTest extends AppTestBase {

	/** The device gallery: one square photo. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path of the photo; it is set before the provider is registered and read on every query.
		 */
		static String photo;

		public boolean onCreate() {
			return true;
		}

		/**
		 * The cursor takes the caller's column names but always gets four values, and
		 * MatrixCursor.addRow throws when the counts differ. The query must therefore ask for four
		 * columns, in the order id, path, bucket id, bucket name.
		 */
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			// Any other URI gets an empty cursor with the requested columns.
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				c.addRow(new Object[] { "1", photo, "7", "Camera" });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static Intent next(Activity a, Class<?> expected) throws Exception {
		// Runs pending main-looper work first, so that a start posted after the click has been
		// recorded.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void applicationReachesReview() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		// Creates the storage directory so that ImageIO can write the file.
		photo.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 800, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Gallery.photo = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");

		logIn("13800000001", "123456");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.myText).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Drains the intents started so far, so that the wait below sees only the one caused by
		// the expert tap.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// Looked up from the window's decor view, so any view attached to the window is found, not
		// only the activity's content view.
		main.getWindow().getDecorView().findViewById(R.id.expertLayout).performClick();
		final Intent[] step1 = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				step1[0] = shadowOf(main).getNextStartedActivity();
				return step1[0] != null;
			}
		});
		CertifiedNext1Activity next1 = Robolectric.buildActivity(CertifiedNext1Activity.class, step1[0]).setup().get();
		AdapterView<?> tags = (AdapterView<?>) next1.findViewById(R.id.listView);
		// A null view at position 3 is enough for the listener; that row is the tag named 儿科医生,
		// which is stored later as tag 3.
		tags.performItemClick(null, 3, 3);
		Intent step2 = next(next1, CertifiedNext2Activity.class);
		assertEquals("儿科医生", step2.getStringExtra("tagName"));

		ActivityController<CertifiedNext2Activity> c2 = Robolectric.buildActivity(CertifiedNext2Activity.class, step2).setup();
		c2.get().findViewById(R.id.addCoverView).performClick();
		ImageBucketChooseActivity chooser = Robolectric.buildActivity(ImageBucketChooseActivity.class,
				next(c2.get(), ImageBucketChooseActivity.class)).setup().get();
		((AdapterView<?>) chooser.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		((AdapterView<?>) chooser.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The chosen photo ends up in the static mDataList of CertifiedNext2Activity; pausing and
		// resuming the cover screen lets it show the selection.
		chooser.findViewById(R.id.finish_btn).performClick();
		c2.pause().resume();
		assertTrue(CertifiedNext2Activity.mDataList.get(0).isCrop);
		// Next uploads the cover and starts the introduction step with the uploaded key in
		// coverPic. The test polls because the start comes after the upload.
		c2.get().findViewById(R.id.nextView).performClick();
		final CertifiedNext2Activity next2 = c2.get();
		final Intent[] step3 = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				step3[0] = shadowOf(next2).getNextStartedActivity();
				return step3[0] != null;
			}
		});
		String cover = step3[0].getStringExtra("coverPic");
		// The key must name a file that the server really received.
		assertNotNull(server.store().files.get(cover));

		final CertifiedNext3Activity next3 = Robolectric.buildActivity(CertifiedNext3Activity.class, step3[0]).setup().get();
		((EditText) next3.findViewById(R.id.introduceDetail)).setText("儿科主治医师，十年临床。");
		// Submitting must finish the introduction screen, start the final screen and also finish
		// the cover screen.
		next3.findViewById(R.id.submitView).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return next3.isFinishing();
			}
		});
		assertEquals(CertifiedNext4Activity.class.getName(), shadowOf(next3).getNextStartedActivity().getComponent().getClassName());
		assertTrue(next2.isFinishing());
		Store.Cert cert = server.store().certs.get(1L);
		assertEquals(3, cert.tagId);
		// Status 0 marks the application as new, awaiting review.
		assertEquals(0, cert.status);
		assertEquals(cover, cert.coverKey);
	}

	@Test
	public void coverStepAsksALoggedOutUserToLogIn() {
		// No logIn here, so the screen runs logged out.
		CertifiedNext2Activity next2 = Robolectric.buildActivity(CertifiedNext2Activity.class,
				new Intent().putExtra("tagId", 1L).putExtra("tagName", "营养师")).setup().get();
		next2.findViewById(R.id.nextView).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(next2).getNextStartedActivity());
	}
}
