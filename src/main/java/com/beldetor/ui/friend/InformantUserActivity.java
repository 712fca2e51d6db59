/*
 * Report screen: the user attaches up to nine images and submits a report for the objectId and
 * type passed in the Intent. The images live in the static mDataList. It is saved to
 * SharedPreferences on pause and on instance-state save, reloaded on creation and merged with any
 * image_list extra, and wiped along with the temp files on destroy. Submitting first uploads the
 * images to UpYun on a background task and joins the returned URLs with semicolons into picsUrls,
 * then posts the report. With no images, the post goes out at once.
 */
package com.beldetor.ui.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.adapter.ImagePublishAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ImageItem;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.share.ImageBucketChooseActivity;
import com.beldetor.ui.share.ImageZoomActivity;
import com.beldetor.util.ImageCustomConstants;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformantUserActivity  extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_title_left)
	private ImageView btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.gridview_informant)
	private GridView gridview;
	private ImagePublishAdapter mAdapter;
	/**
	 * Static and public, so the list outlives this instance. Several methods replace it with a new
	 * list instead of clearing it, which is why onResume re-points the adapter.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Semicolon-joined URLs built by the upload task and sent as pics. It stays null when no
	 * upload has run in this instance.
	 */
	private String picsUrls;
	private String picsUrl;
	private String objectId;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_informant);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("type");
		objectId = getIntent().getStringExtra("objectId");

		initView();
		initImageData();
	}
	
	private void initView() {
		btn_left.setOnClickListener(InformantUserActivity.this);
		tv_title.setText("举报");
		btn_login.setText("提交");
		btn_login.setOnClickListener(InformantUserActivity.this);
		mAdapter = new ImagePublishAdapter(this, mDataList);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A position equal to the list size is the cell after the last image; it opens the
				// bucket chooser with the number of free slots. Any other cell opens the zoom view
				// over the whole list at that position.
				if (position == mDataList.size()) {
					Intent intent = new Intent(InformantUserActivity.this, ImageBucketChooseActivity.class);
					intent.putExtra("can_add_image_size", getAvailableSize());
					intent.putExtra("type", ImageCustomConstants.INFORMANT_TYPE);
					startActivity(intent);
				} else {
					hideKeyboard();				
					Intent intent = new Intent(InformantUserActivity.this,ImageZoomActivity.class);	
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("type", ImageCustomConstants.INFORMANT_TYPE);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Finishes first, then empties the shared list in place and refreshes the adapter.
			pre();
			clearImage();
			break;
		case R.id.btn_login:
			clickInformant();
			break;
		default:
			break;
		}
	}
	
	private void clickInformant(){
		// Login is checked here because informantUser dereferences getLoginUser(). The dialog
		// opened here is closed by whichever later step ends the flow: a failed upload, a missing
		// HttpUtils or the request callback.
		if (getLoginUser() == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		}else{
			UIHelper.showLoadingDialog(this, "提交中...");
			if(mDataList.size()>0){
				new UpYunUploadTask().execute();
			}else{
				informantUser();
			}
		}
	}
	
	private void informantUser(){
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// Without an HttpUtils instance no callback will run, so the dialog from clickInformant
		// has to be closed here.
		if(httpUtils==null){
			 UIHelper.closeLoadingDialog();
			 showToast("网络不可用，请检查网络");
		}else{
			Map<String, String> params =new HashMap<String, String>();
			params.put("userId", ""+ getLoginUser().getUserId());
			params.put("objectId", objectId);
			params.put("type", type);
			// picsUrls is the semicolon list from the last upload, or null when the report has no
			// images.
			params.put("pics", picsUrls);
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+ "/user/informantUser.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					UIHelper.closeLoadingDialog();
					try {
							JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
							// A ret of "1" means success and closes the screen. Any other value
							// shows the server msg after a failure prefix. Parse errors are only
							// logged, with the dialog already closed.
							if (jsonObject.getString("ret").equals("1")) {
								Toast.makeText(InformantUserActivity.this,"举报成功",Toast.LENGTH_SHORT).show();
								InformantUserActivity.this.finish();
							}else{
								String msg = jsonObject.getString("msg");
								Toast.makeText(InformantUserActivity.this,"举报失败"+msg,Toast.LENGTH_SHORT).show();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					UIHelper.closeLoadingDialog();
					if(HttpUtil.detect(InformantUserActivity.this)){
						Toast.makeText(InformantUserActivity.this,"举报失败，请重试...", Toast.LENGTH_SHORT).show();
                     }else{
                     	Toast.makeText(InformantUserActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                     }
				}
			});
		}
	}

	private void pre() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getTempFromPref or removeTempFromPref may have replaced mDataList after the adapter was
		// built, so the adapter is handed the current list each time the screen shows.
		mAdapter.setList(mDataList);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause keeps the picked images when this screen is left, so getTempFromPref can
		// restore them on a later creation.
		saveTempToPref();
	}

	private void clearImage() {
		// removeAll with the list itself empties it in place, keeping the same object that the
		// adapter holds.
		mDataList.removeAll(mDataList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}

	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE);
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images",prefStr).commit();
	}

	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images", null);
		// A null or empty pref leaves mDataList untouched. Otherwise the stored list replaces it,
		// and initImageData then appends any incoming image_list to it.
		if (!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON.parseArray(prefStr,ImageItem.class);
			mDataList=tempImages;
		}
	}

	private void initImageData() {
		getTempFromPref();
		@SuppressWarnings("unchecked")
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}
	}

	private int getAvailableSize() {
		// Nine is the image cap. With 4 images, 5 slots remain; a list already over nine yields 0
		// instead of a negative count.
		int availSize = 9 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	private void clearTempImage() {
		// Deletes two fixed-name JPEG files in the external storage root if they exist, and skips
		// missing files.
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "lmz_l.jpg");
		if (file.exists()) {
			file.delete();
		}

		file = new File(Environment.getExternalStorageDirectory()+ File.separator + "lmz_s.jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
		// Replaces the static list with a fresh empty one once the pref key is dropped, so a later
		// creation starts with no images.
		mDataList = new ArrayList<ImageItem>();
	}

	@Override
	protected void onDestroy() {
		clearTempImage();
		// Runs on every destroy, so the saved pref and the static list are both cleared when the
		// screen goes away.
		removeTempFromPref();
		super.onDestroy();
	}

	private class UpYunUploadTask extends AsyncTask<Void, Void, Boolean> {

		public UpYunUploadTask() {
			LogUtils.e("有拍云init");
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(Void... param) {
			LogUtils.e("有拍云上传");
			Boolean result = false;
			try {
				picsUrl="";
				picsUrls="";
				// One folder per upload run, made of date and hour plus a fresh id. Image i is
				// stored inside it as i.jpg.
				String file_path = "/upload/informant/"+ new SimpleDateFormat("yyyyMMdd/HH").format(new Date()) + "/" + UUIDUtils.createId();	
				if(mDataList.size()>0){
					for (int i = 0; i < mDataList.size(); i++) {
						ImageItem item = mDataList.get(i);
						String img = item.bImage;
						// Each image gets its own policy for its exact path, signed over the
						// policy plus "&" plus the API key. The item's bImage is what
						// Uploader.upload receives.
						String policy = UpYunUtils.makePolicy(file_path+ "/" + i + ".jpg",ConfigData.EXPIRATION,ConfigData.BUCKET);
						String signature = UpYunUtils.signature(policy+ "&" + ConfigData.API_KEY_UPYUN);
						picsUrl = Uploader.upload(policy, signature,ConfigData.BUCKET, img);
						picsUrls +=picsUrl+";";// 1;2;3;
					}
					// Drops the trailing separator, so three uploads give "a;b;c;", which is
					// trimmed to "a;b;c".
					picsUrls = picsUrls.substring(0,picsUrls.length()-1);//1;2;3
				}
				result = true;
			} catch (Exception e) {
				LogUtils.e("又拍云文件处理异常", e);
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// On success, the pref and the static list are cleared before posting, since
				// picsUrls now carries the images.
				clearTempImage();
				removeTempFromPref();
				informantUser();
			} else {
				UIHelper.closeLoadingDialog();
				Toaster.showShort(InformantUserActivity.this, "文件上传失败");
			}
		}
	}
	
	@Override
	public String getPageName() {
		return "InformantUserPage";
	}

}
