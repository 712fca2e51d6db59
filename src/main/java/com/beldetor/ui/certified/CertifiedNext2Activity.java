/*
 * Lets the user pick a cover photo for a certification tag, then builds large and small JPEGs of
 * it on external storage, uploads both with UpYun and passes the stored path on to
 * CertifiedNext3Activity. onResume inspects the first entry of the public static mDataList. It
 * shows a server image, redisplays a prepared one, or compresses a new local pick and then cuts a
 * square small copy directly or sends it through the system crop. coverPic holds the uploaded
 * path, and null while a local image still needs uploading. Temporary files and the
 * "pref_temp_images" preference are cleared on destroy and after a non-OK activity result.
 */
package com.beldetor.ui.certified;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ImageItem;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.share.ImageBucketChooseActivity;
import com.beldetor.util.ImageCustomConstants;
import com.beldetor.util.ImageUtils;
import com.beldetor.util.Toaster;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.beldetor.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CertifiedNext2Activity extends BaseActivity {
	@ViewInject(R.id.addCoverView)
	private RoundedImageView addCoverView;
	@ViewInject(R.id.tagNameView)
	private TextView tagNameView;
	private long tagId;
	private String tagName;
	/**
	 * Static, so other screens can fill it. initData resets it, and removeTempFromPref replaces it
	 * with an empty list.
	 */
	public static List<ImageItem> mDataList;
	private Bitmap bitmap;
	private User user;
	String bImage = Environment.getExternalStorageDirectory() + File.separator
			+ "lmz_l.jpg";
	String sImage = Environment.getExternalStorageDirectory() + File.separator
			+ "lmz_s.jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certified_next2);
		ViewUtils.inject(this);
		UserService.certifiedActivityList.add(this);
		initData();
	}

	private void initData() {
		user = (User) getIntent().getSerializableExtra("user");
		// Defaults to 0 when the extra is absent.
		tagId = getIntent().getLongExtra("tagId", 0);
		tagName = getIntent().getStringExtra("tagName");
		mDataList = new ArrayList<ImageItem>();
		tagNameView.setText("请上传一张与“" + tagName + "”相符的照片作为封面");

		// An existing user's cover is preloaded as both coverPic and an uploadUrl entry, so
		// clickNext skips the upload unless a new local image later nulls coverPic.
		if (user != null) {
			coverPic = user.getCoverPic();
			ImageItem imageItem = new ImageItem();
			imageItem.uploadUrl = coverPic;
			mDataList.add(imageItem);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mDataList.size() > 0) { // 有图片
			if (mDataList.get(0).uploadUrl != null) { // 是网络图片
				// The part of uploadUrl after the last "/" is replaced by "l.jpg". For example,
				// "/a/b/s.jpg" is shown as SERVER_IP_UPYUN + "/a/b/l.jpg", the large file uploaded
				// beside the small one.
				ImageLoader.getInstance().displayImage(
						ConfigData.SERVER_IP_UPYUN
								+ mDataList.get(0).uploadUrl.substring(0,
										mDataList.get(0).uploadUrl
												.lastIndexOf("/") + 1)
								+ "l.jpg", addCoverView);
			} else if (mDataList.get(0).isCrop) { // 有裁剪
				// Already prepared on an earlier resume: bImage is only decoded and shown, not
				// compressed again.
				bitmap = ImageUtils.decodeUriAsBitmap(
						Uri.fromFile(new File(mDataList.get(0).bImage)), this);
				addCoverView.setImageBitmap(bitmap);
			} else { // 没裁剪过
				if (mDataList.get(0).bImageTip == null) { // 没压缩过
					// A new local image invalidates any previous upload, so clickNext will upload
					// again.
					coverPic = null;
					final String bImageTemp = Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "psd_t.jpg";
					final String bImageTipTemp = ImageUtils.compressImage(
							mDataList.get(0).bImage, bImageTemp, 640, 0, 90);
					// compressImage returns null on failure, or a string that the code below
					// splits as "width,height".
					if (bImageTipTemp == null) { // 压缩失败
						clearTempImage();
						removeTempFromPref();
						addCoverView
								.setImageResource(R.drawable.certified_next2_cover_selector);
					} else {
						final int bWidth = Integer.parseInt(bImageTipTemp
								.split(",")[0]);
						int bHeight = Integer.parseInt(bImageTipTemp
								.split(",")[1]);
						// The height/width ratio within 0.98 to 1.02 counts as square. For
						// example, 640x650 gives 1.0156 and is cut directly, while 640x660 gives
						// 1.03125 and goes to the crop screen.
						float scale = (bHeight * 1.0f) / bWidth;
						if (scale >= 0.98 && scale <= 1.02) { // 是正方形直接切小图

							mDataList.get(0).sImage = Environment
									.getExternalStorageDirectory()
									+ File.separator + "psd_s.jpg";
							String sImageTip = ImageUtils
									.leftSquareScaleBitmap(bImageTemp,
											mDataList.get(0).sImage, bWidth, 90);
							// If the small image cannot be made, the pick is discarded and the
							// placeholder shown.
							if (sImageTip == null) {
								clearTempImage();
								removeTempFromPref();
								addCoverView
										.setImageResource(R.drawable.certified_next2_cover_selector);
							} else {
								bitmap = ImageUtils.decodeUriAsBitmap(
										Uri.fromFile(new File(bImageTemp)),
										CertifiedNext2Activity.this);
								addCoverView.setImageBitmap(bitmap);
								mDataList.get(0).sImageTip = sImageTip;
								// Setting isCrop and bImageTip makes the next onResume take the
								// display-only branch instead of reprocessing.
								mDataList.get(0).isCrop = true;
								mDataList.get(0).bImage = bImageTemp;
								mDataList.get(0).bImageTip = bImageTipTemp;
							}
						} else {
							// bImage now points at the crop output psd_l.jpg and bImageTip is
							// null. When onResume runs after the crop, it compresses the cropped
							// 640x640 image and normally takes the square branch.
							String bImage = Environment
									.getExternalStorageDirectory()
									+ File.separator + "psd_l.jpg";
							mDataList.get(0).bImage = bImage;
							mDataList.get(0).bImageTip = null;
							cropImageUri(Uri.fromFile(new File(bImageTemp)),
									Uri.fromFile(new File(bImage)), 640, 640, 15);
						}
					}
				}
			}
		} else { // 没图片
			coverPic = null;
			addCoverView
					.setImageResource(R.drawable.certified_next2_cover_selector);
		}
	}

	@Override
	public String getPageName() {
		return "certifiedNext2Page";
	}

	@OnClick({ R.id.backImage, R.id.photoView, R.id.addCoverView, R.id.nextView })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage: // 返回
			clickBack();
			break;
		case R.id.addCoverView:
		case R.id.photoView:
			Intent intent = new Intent(CertifiedNext2Activity.this,
					ImageBucketChooseActivity.class);
			intent.putExtra("can_add_image_size", ImageCustomConstants.MAX_IMAGE_SIZE);
			intent.putExtra("type", ImageCustomConstants.COVER_TYPE);
			startActivity(intent);
			break;
		case R.id.nextView:
			clickNext();
			break;
		default:
			break;
		}
	}

	private String coverPic;

	private void clickNext() {
		if (getLoginUser() == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}

		// Uploads only when there is an image and no uploaded path yet; otherwise it moves
		// straight to the next step.
		if (mDataList.size() > 0 && coverPic == null) { // 有封面未上传
			UIHelper.showLoadingDialog(this, "请稍后");
			new UpYunUploadTask().execute();
		} else {
			nextStep();
		}
	}

	private void nextStep() {
		Intent intent = new Intent(this, CertifiedNext3Activity.class);
		intent.putExtra("coverPic", coverPic);
		intent.putExtra("tagId", tagId);
		if (user != null) {
			intent.putExtra("user", user);
		}
		startActivity(intent);
	}

	private class UpYunUploadTask extends AsyncTask<Void, Void, Boolean> {

		public UpYunUploadTask() {
			LogUtils.e("有拍云init");
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtils.e("有拍云上传");
			try {
				// Both files share one folder: saveKey ends in a date-and-hour segment and a
				// generated id, and "/l.jpg" and "/s.jpg" are appended below it. That shared
				// folder is what lets onResume find the large file from the small file's path.
				String saveKey = "/upload/certify/"
						+ new SimpleDateFormat("yyyyMMdd/HH")
								.format(new Date()) + "/" + UUIDUtils.createId();
				ImageItem imageItem;
				String policy;
				String signature;
				if (mDataList.size() > 0) {
					imageItem = mDataList.get(0);
					// 上传b图
					policy = UpYunUtils.makePolicy(saveKey + "/l.jpg",
							ConfigData.EXPIRATION, ConfigData.BUCKET);
					// The signature covers the policy joined to the API key with "&".
					signature = UpYunUtils.signature(policy + "&"
							+ ConfigData.API_KEY_UPYUN);
					Uploader.upload(policy, signature, ConfigData.BUCKET,
							imageItem.bImage);
					// 上传s图
					policy = UpYunUtils.makePolicy(saveKey + "/s.jpg",
							ConfigData.EXPIRATION, ConfigData.BUCKET);
					signature = UpYunUtils.signature(policy + "&"
							+ ConfigData.API_KEY_UPYUN);
					// Only the small image's upload result is kept as coverPic; the large upload's
					// return value is ignored.
					coverPic = Uploader.upload(policy, signature,
							ConfigData.BUCKET, imageItem.sImage);
				}
				// Also returns true when mDataList is empty, leaving coverPic unchanged.
				return true;
			} catch (Exception e) {
				LogUtils.e("又拍云文件处理异常", e);
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so nextStep and the toast can safely touch the activity.
			UIHelper.closeLoadingDialog();
			if (result) {
				nextStep();
			} else {
				Toaster.showShort(CertifiedNext2Activity.this, "文件上传失败");
			}
		}
	}

	/**
	 * 清除裁剪文件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearTempImage();
		removeTempFromPref();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as a cancelled crop, discards the temporary files and empties
		// mDataList, so onResume shows the placeholder. The request code is not checked.
		if (resultCode != Activity.RESULT_OK) {
			clearTempImage();
			removeTempFromPref();
		}
	}

	private void clearTempImage() {
		File tempFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "psd_l.jpg");
		if (tempFile.exists()) {
			tempFile.delete();
		}
		tempFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "psd_s.jpg");
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}

	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("lmzShare",
				Activity.MODE_PRIVATE);
		// commit writes synchronously before mDataList is reset.
		sp.edit().remove("pref_temp_images").commit();
		mDataList = new ArrayList<ImageItem>();
	}

	/**
	 * 裁剪b图
	 * 
	 * @param uri
	 * @param outUri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, Uri outUri, int outputX, int outputY,
			int requestCode) {
		// Equal aspect values force a square crop. The result is written to outUri rather than
		// returned in the intent, because return-data is false.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

}
