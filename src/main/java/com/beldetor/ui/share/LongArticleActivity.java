/*
 * Lets the user write a long article with a title, a body, a cover image and an optional channel
 * tag. Images come from the camera (request 13) or the gallery (request 17) and go through the
 * system crop screen into fixed files on external storage. The crop then returns as 15, which sets
 * the cover, or as 19, which puts the image into the body; the isInsert flag carries that choice
 * across the separate result callbacks. The temporary image files are shared by these steps and
 * are deleted when the cover is replaced or the screen is left. The channel list is filtered from
 * intent extras once in onCreate, and the chosen index is kept between popup openings; UploadTask
 * sends a large and a small image under one generated storage key.
 */
package com.beldetor.ui.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ShareTag;
import com.beldetor.service.ShareTagService;
import com.beldetor.tool.DataString;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.tool.TqTagSelectPopupWindow;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.ImageUtils;
import com.beldetor.util.Toaster;
import com.beldetor.util.upyun.UpYunException;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class LongArticleActivity extends BaseActivity {
    @Override
	public String getPageName() {
    	return "LongArticleActivity";
	}

    @ViewInject(R.id.tv_addConver)
    private TextView tv_addConver;
    @ViewInject(R.id.tv_modify) 
    private TextView tv_modify;
    @ViewInject(R.id.iv_cover) 
    private ImageView iv_cover;
    @ViewInject(R.id.et_title) 
    private EditText et_title;
    @ViewInject(R.id.et_content) 
    private EditText et_content;
    @ViewInject(R.id.tagLayout)
	private RelativeLayout tagLayout;
    @ViewInject(R.id.backImage) 
    private ImageView backImage;
    @ViewInject(R.id.tagNameView) 
    private TextView tagNameView;
    @ViewInject(R.id.voteImage_1) 
    private ImageView voteImage_1;
	/**
	 * Index into tagList of the chosen channel, or -1 when none is chosen; it is handed back to
	 * the popup so it reopens on the current choice.
	 */
	int currTagPosition = -1;
    /**
     * Tags the user may pick after filtering; the popup is built on this list, so currTagPosition
     * only has meaning against it.
     */
    private ArrayList<ShareTag> tagList = new ArrayList<ShareTag>();
    /**
     * Full list from ShareTagService before filtering.
     */
    ArrayList<ShareTag> tagsList;
	SelectPicPopupWindow menuWindow;
	TqTagSelectPopupWindow tqTagSelectPopupWindow;
	/**
	 * True only between a tap on voteImage_1 and the routing of its crop, so that the crop result
	 * is inserted into the body (19) instead of becoming the cover (15).
	 */
	private boolean isInsert = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_longarticle);
		// Injection must follow setContentView so that the annotated views and the @OnClick
		// handler bind to the inflated layout; initPopupWindow relies on tagNameView being bound.
		ViewUtils.inject(this);
		initPopupWindow();
	}
	@OnClick(value={ R.id.backImage, R.id.tv_addConver, R.id.tv_modify, R.id.tagLayout, R.id.voteImage_1 })
	public void onClick(View view) {
		switch (view.getId()) {
		    case R.id.backImage:
		    	showConfirm();
			    break;
		    case R.id.tv_addConver:
		    	// The cover buttons clear isInsert so that an earlier unfinished insert request
		    	// cannot send this crop into the body.
		    	isInsert = false;
		    	hideKeyboard();
		    	addConver();
		    	break;
		    case R.id.tv_modify:
		    	isInsert = false;
		    	hideKeyboard();
		    	modifyImage();
		    	break;
		    case R.id.tagLayout:
				hideKeyboard();
		    	// Passes the current choice so the popup can show it as selected.
		    	tqTagSelectPopupWindow.setCurrPosition(currTagPosition);
		    	tqTagSelectPopupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		    	break;
		    case R.id.voteImage_1:
		    	isInsert = true;
		    	hideKeyboard();
		    	addConver();
		    	break;
		    default:
		    	break;
		}
	}
	
	private void initPopupWindow() {
		tagsList = (ArrayList<ShareTag>) ShareTagService.listHideTag(this);
		// Missing extras read as 0, so a caller that sends nothing matches only tags at score
		// level 0 or below, with sex 0 or 2, and without certification.
		int scoreLevel = getIntent().getIntExtra("scoreLevel", 0);
		int sex = getIntent().getIntExtra("sex", 0);
		int isCertified = getIntent().getIntExtra("isCertified", 0);
		for (int i = 0; i < tagsList.size(); i++) {
			ShareTag shareTag = tagsList.get(i);
			// A tag is kept when its level is at or below the caller's, when it is uncertified or
			// the caller has isCertified == 1, and when its sex is 2 or equals the caller's. For
			// example, with scoreLevel 3, sex 1 and isCertified 0, a level-2 uncertified tag with
			// sex 2 is kept, while a level-4 tag or a certified tag is dropped.
			if(shareTag.getScoreLevel() == scoreLevel || shareTag.getScoreLevel() < scoreLevel){
				// Both isDevice branches apply the same certification and sex checks, so isDevice
				// does not change the result.
				if(shareTag.getIsDevice() == 0){
					if(shareTag.getIsCertified() == 0){
						if(shareTag.getSex() == 2 || shareTag.getSex() == sex){
							tagList.add(shareTag);
						}
					}else{
						if(isCertified == 1){
							if(shareTag.getSex() == 2 || shareTag.getSex() == sex){
								tagList.add(shareTag);
							}
						}
					}
				}else{
					if(shareTag.getIsCertified() == 0){
						if(shareTag.getSex() == 2 || shareTag.getSex() == sex){
							tagList.add(shareTag);
						}
					}else{
						if(isCertified == 1){
							if(shareTag.getSex() == 2 || shareTag.getSex() == sex){
								tagList.add(shareTag);
							}
						}
					}
				}
			}
		}
		
		//实例化TqTagSelectPopupWindow
		tqTagSelectPopupWindow = new TqTagSelectPopupWindow(LongArticleActivity.this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
		            case R.id.btn_ok:
		            	tqTagSelectPopupWindow.dismiss();
		            	// The position is read after dismiss, and a negative value means the user
		            	// cleared the choice.
		            	currTagPosition = tqTagSelectPopupWindow.getCurrPosition();
		            	
		            	// With no channel, the grey hint text comes back and the method returns
		            	// before tagList is indexed.
		            	if(currTagPosition < 0){
			            	tagNameView.setText("选频道，上弹情；不选频道，只上么友圈");
			            	tagNameView.setTextColor(Color.parseColor("#b7b6bb"));
			            	return;
			            }
			            ShareTag mTag = tagList.get(currTagPosition);
			            tagNameView.setText(mTag.getTagName());
			            tagNameView.setTextColor(Color.parseColor("#2a282d"));
		            	
		                break;
		            default:
		            	break;
				}			
			}
	    }, tagList);
	}
	
	private void showConfirm() {
		// When both the title and the body are empty there is nothing to lose, so the screen
		// closes at once without the dialog.
		if(StringUtils.isEmpty(et_title.getText().toString()) && StringUtils.isEmpty(et_content.getText().toString())){
			hideKeyboard();
			cleanTempImage();
			clickBack();
		}else{
	        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
	        dialogBuilder
	        .withTitle(null)
	        .withMessage("确定放弃本次编辑？")
	        .isCancelableOnTouchOutside(false)
	        .withDuration(10)
	        .withEffect(Effectstype.Slidetop);
	        dialogBuilder.withButton1Text("确定").setButton1Click(new OnClickListener() {
	    		@Override
	    		public void onClick(View arg0) {
	    			dialogBuilder.dismiss();
	    			// Temp files are deleted before leaving so that a later visit does not find a
	    			// stale cover or crop.
	    			cleanTempImage();
	    			clickBack();
	    		}
	    	});
	        dialogBuilder.withButton2Text("取消").setButton2Click(new OnClickListener() {
	    		@Override
	    		public void onClick(View arg0) {
	    			dialogBuilder.dismiss();
	    		}
	    	});
	        dialogBuilder.show();
		}
	}
	
	/**
	 * Camera on btn_one, gallery on btn_two; the popup is dismissed whichever view was tapped.
	 */
	private OnClickListener photoOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_one:
				takeCamera();
				break;
			case R.id.btn_two:
				choosePhoto();
				break;
			default:
				break;
			}
			// 隐藏弹出窗口
			menuWindow.dismiss();
		}
	};
	
	private void addConver() {
		// A new popup is built on each call, and the unused buttons are hidden so that only the
		// two photo sources show.
		menuWindow = new SelectPicPopupWindow(this, photoOnClick);
		menuWindow.btn_one.setText("拍摄新照片");
		menuWindow.btn_one.setVisibility(View.VISIBLE);
		menuWindow.btn_two.setText("从照片库选择");
		menuWindow.btn_two.setVisibility(View.VISIBLE);
		menuWindow.v2.setVisibility(View.GONE);
		menuWindow.btn_one_s.setVisibility(View.GONE);
		menuWindow.btn_two_s.setVisibility(View.GONE);
		menuWindow.btn_three.setVisibility(View.GONE);
		menuWindow.btn_three_s.setVisibility(View.GONE);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * The camera writes the full-size photo to lmz_longArticle.jpg, and onActivityResult picks up
	 * that same path under request 13.
	 */
	private void takeCamera() {
		// 判断内存卡是否可用，如果可用可以进行在存储，否则提示用户
		if (hasSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmz_longArticle.jpg"))),13);

		} else {
			showToast("未找到存储卡，无法存储照片！");
		}
	}
	
	private void choosePhoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		// The picked image comes back as a content URI in the result data under request 17.
		startActivityForResult(photoPickerIntent, 17);
	}
	
	/**
	 * Asks the system crop activity for a 640x641 JPEG written to outputUri instead of returned in
	 * the intent; requestCode decides whether the result becomes the cover (15) or a body image
	 * (19).
	 */
	private void cropImageUri(Uri uri, Uri outputUri, int requestCode) {  
		 Intent intent = new Intent("com.android.camera.action.CROP");  
		 intent.setDataAndType(uri, "image/*");  
		 intent.putExtra("crop", "true");  
		 intent.putExtra("aspectX", 640);   
		 intent.putExtra("aspectY", 641);  
		 intent.putExtra("outputX", 640); 
		 intent.putExtra("outputY", 641);  
		 intent.putExtra("scale", true);  
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);  
		 intent.putExtra("return-data", false);  
		 intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
		 intent.putExtra("noFaceDetection", true); // no face detection  
		 startActivityForResult(intent, requestCode);  
	} 
	
	@SuppressWarnings("deprecation")
	private void modifyImage() {
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmz_longArticle.jpg")) {
			File lmzFile = new File(Environment.getExternalStorageDirectory() + "/lmz_longArticle.jpg");
			if(lmzFile.exists()){
				lmzFile.delete();//刪除原图
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmzd_longArticle.jpg")) {
			File lmzdFile = new File(Environment.getExternalStorageDirectory() + "/lmzd_longArticle.jpg");
			if(lmzdFile.exists()){
				lmzdFile.delete();//刪除截取图
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmz_s.jpg")) {
			File lmzsFile = new File(Environment.getExternalStorageDirectory() + "/lmz_s.jpg");
			if(lmzsFile.exists()){
				lmzsFile.delete();//刪除压缩图
			}
		}
		addConver();
	}
	
	/**
	 * Same deletions as modifyImage without reopening the picker; it is called on the paths that
	 * leave the screen.
	 */
	private void cleanTempImage() {
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmz_longArticle.jpg")) {
			File lmzFile = new File(Environment.getExternalStorageDirectory() + "/lmz_longArticle.jpg");
			if(lmzFile.exists()){
				lmzFile.delete();//刪除原图
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmzd_longArticle.jpg")) {
			File lmzdFile = new File(Environment.getExternalStorageDirectory() + "/lmzd_longArticle.jpg");
			if(lmzdFile.exists()){
				lmzdFile.delete();//刪除截取图
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmz_s.jpg")) {
			File lmzsFile = new File(Environment.getExternalStorageDirectory() + "/lmz_s.jpg");
			if(lmzsFile.exists()){
				lmzsFile.delete();//刪除压缩图
			}
		}
	}
	
	/**
	 * Holds the last decoded image, whether cover or inserted, so onDestroy can recycle it.
	 */
	private Bitmap bitmap;
	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Cancelled or failed results are ignored entirely, and isInsert keeps whatever value it
		// had.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// 拍照结束
			case 13:
				// 如果有存储卡，启动裁剪功能
				if (hasSdcard()) {
					// The crop reads the camera file and writes lmzd_longArticle.jpg; isInsert
					// picks the return code and is then cleared so the next crop defaults to the
					// cover.
					cropImageUri(
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmz_longArticle.jpg")), 
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmzd_longArticle.jpg")),
							isInsert ? 19 : 15);
					isInsert = false;
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
	        // 裁剪结束后显示封面
			case 15:
				// The cover is decoded from the cropped file; the add label is swapped for the
				// image and the modify button, and a compressed copy is written to lmz_s.jpg.
				final File lmzd = new File(Environment.getExternalStorageDirectory(),
						"lmzd_longArticle.jpg");
				bitmap = decodeUriAsBitmap(Uri.fromFile(lmzd));
				tv_addConver.setVisibility(View.GONE);
				iv_cover.setVisibility(View.VISIBLE);
				iv_cover.setImageBitmap(bitmap);
				tv_modify.setVisibility(View.VISIBLE);
				String bitmap_s = ImageUtils.compressImage(lmzd.getPath(), Environment.getExternalStorageDirectory() + "/lmz_s.jpg", 160, 0, 90);
				// Nothing follows the switch, so returning here has the same effect as the break.
				if (bitmap_s == null) {
					return;
				}
				break;
			// 从相册选择后裁剪
			case 17:
				if (data != null) {
					Uri uri = data.getData();
					if(uri != null){
						// isInsert is set only by voteImage_1. It decides whether the gallery crop
						// returns as 19 (insert into the body) or 15 (set the cover). It is
						// cleared after routing to 19 and by the cover buttons.
						if(isInsert){
							String imgPath = Environment.getExternalStorageDirectory() + "/lmz_longArticle.jpg";
							// The gallery URI is resolved to a file path for compression into
							// lmz_longArticle.jpg, and a null result stops before the crop; the
							// crop itself reads the picked URI, not the compressed file.
							String tp = ImageUtils.compressImage(getRealFilePath(LongArticleActivity.this, uri), imgPath, 852, 0, 80);
							if (tp == null) {
								return;
							}
							cropImageUri(
									uri, 
									Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmzd_longArticle.jpg")),
									19);
							isInsert = false;
						}else{
							String imgPath = Environment.getExternalStorageDirectory() + "/lmz_longArticle.jpg";
							String tp = ImageUtils.compressImage(getRealFilePath(LongArticleActivity.this, uri), imgPath, 852, 0, 80);
							if (tp == null) {
								return;
							}
							cropImageUri(
									uri, 
									Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmzd_longArticle.jpg")),
									15);
						}
					}
				}
				break;
			// 裁剪结束后将图片插入正文
			case 19:
				// Decodes the same crop file the cover uses; only the request code tells the two
				// uses apart.
				final File lmzd2 = new File(Environment.getExternalStorageDirectory(),
						"lmzd_longArticle.jpg");
				bitmap = decodeUriAsBitmap(Uri.fromFile(lmzd2));
				
				ImageSpan imageSpan = new ImageSpan(this, bitmap);
				// The five placeholder characters carry the image span, so the editable text holds
				// "photo" where the picture is drawn.
				String tempUrl = "photo";
				SpannableString spannableString = new SpannableString(tempUrl);
				spannableString.setSpan(imageSpan, 0, tempUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Editable edit_text = et_content.getEditableText();
				int index = et_content.getSelectionStart();
				ImageSpan[] list = spannableString.getSpans(0, spannableString.length(), ImageSpan.class);
				// A negative selection start means the field has no cursor, so the image goes to
				// the end of the body.
				if (index < 0) {
					edit_text.append(spannableString);
				} else {
					edit_text.insert(index, spannableString);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
	 * sample size taken from the width.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
	    Bitmap bitmap = null;
	    try {
	    	BitmapFactory.Options opts = new BitmapFactory.Options();
	    	opts.inJustDecodeBounds = true;
	    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
	    	opts.inPurgeable = true;
	    	opts.inInputShareable = true;
	    	InputStream in = getContentResolver().openInputStream(uri);
	    	BitmapFactory.decodeStream(in, null, opts);
	    	in.close();
	    	
	    	
	    	int old_width = opts.outWidth;
	    	// The sample size is width / 800 rounded down, with a minimum of 1: 1920 px gives 2
	    	// and the 640 px crop gives 0, which becomes 1, so full size.
	    	int x = old_width / 800;
	    	if(x <= 0){
	    		x = 1;
	    	}
	    	opts.inSampleSize = x;
	    	opts.inJustDecodeBounds = false;
	    	in = getContentResolver().openInputStream(uri);
	    	bitmap = BitmapFactory.decodeStream(in, null, opts);
	    	in.close();
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // Null when either stream fails to open or read.
	    return bitmap;
	}
	
	/**
	 * 
	 * 根据URI 获取真实路径
	 * @param context
	 * @param uri
	 * @return java.lang.String
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {  
	    // A null or file scheme uses the URI path directly, a content scheme is looked up in
	    // MediaStore, and any other scheme returns null.
	    if ( null == uri ) return null;  
	    final String scheme = uri.getScheme();  
	    String data = null;  
	    if ( scheme == null )  
	        data = uri.getPath();  
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {  
	        data = uri.getPath();  
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {  
	        // A null cursor, an empty result or a missing DATA column each leave the result null.
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );  
	        if ( null != cursor ) {  
	            if ( cursor.moveToFirst() ) {  
	                int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );  
	                if ( index > -1 ) {  
	                    data = cursor.getString( index );  
	                }  
	            }  
	            cursor.close();  
	        }  
	    }  
	    return data;  
	}
	
	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Only the mounted, writable state counts; read-only or removed storage returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	// 隐藏输入法
	@Override
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token hides the keyboard whichever field has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same discard check as the back image and is
		// consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//异步上传
    public class UploadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() { }
        /**
         * Expects the large image path in url[0] and the small image path in url[1]. Returns the
         * first upload's result, or null when an upload throws.
         */
        @Override
        protected String doInBackground(String... url) {
            // An empty first path returns an empty string without uploading; onPostExecute treats
            // only null as failure.
            if (TextUtils.isEmpty(url[0])) return "";
            Log.i("test", "文件大小：" + (float) new File(url[0]).length() / 1024 / 1024 + "M");
            String imgUrl = null;
            try {
            	String randomId = UUIDUtils.createId();
            	// Both keys share the date, hour and random id directories and differ only in
            	// l.jpg versus s.jpg, so the two uploads sit side by side.
            	final String SAVE_KEY = File.separator + "upload" + File.separator + "user" + File.separator + DataString.getyyyyMMdd() + File.separator + DataString.gethh() + File.separator + randomId + File.separator + "l.jpg";
				final String SAVE_KEY1 = File.separator + "upload" + File.separator + "user" + File.separator + DataString.getyyyyMMdd() + File.separator + DataString.gethh() + File.separator + randomId + File.separator + "s.jpg";

		        String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigData.EXPIRATION, ConfigData.BUCKET);
		        String policy1 = UpYunUtils.makePolicy(SAVE_KEY1, ConfigData.EXPIRATION, ConfigData.BUCKET);

		        // Each signature covers its own policy joined to the API key with "&", so the two
		        // keys need separate policies and signatures.
		        String signature = UpYunUtils.signature(policy+"&"+ConfigData.API_KEY_UPYUN);
		        String signature1 = UpYunUtils.signature(policy1+"&"+ConfigData.API_KEY_UPYUN);
		        
		        long startTime = System.currentTimeMillis();
                Log.i("test", "开始上传：" + startTime);
                // Only this upload's return value is kept; if the second upload throws afterwards,
                // the first URL is still returned.
                imgUrl = Uploader.upload(policy, signature, ConfigData.BUCKET, url[0]);
                Uploader.upload(policy1, signature1, ConfigData.BUCKET, url[1]);
                Log.i("test", "上传完成：" + (System.currentTimeMillis() - startTime) + "ms");
            } catch (UpYunException e) {
                e.printStackTrace();
                Log.i("test", "异常了..." + e.getMessage());
            }
			
            return imgUrl;
        }

        @Override
        protected void onPostExecute(String path) {
        	super.onPostExecute(path);
            // A non-null path is only logged; only failure closes the loading dialog and tells the
            // user.
            if (path != null) {
            	Log.i("test", "上传成功,访问地址为：" + path);
            } else {
            	UIHelper.closeLoadingDialog();
            	Log.i("test", "上传图片失败");
            	Toaster.showShort(LongArticleActivity.this, "上传图片失败");
            }
        }
    }
    
    @Override
	protected void onDestroy() {
    	// Only the last decoded bitmap is recycled here.
    	if (bitmap != null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
		super.onDestroy();
	}
}
