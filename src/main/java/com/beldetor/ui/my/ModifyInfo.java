/*
 * Shows the signed-in user's profile (head image, nickname, sex, age, address, child names) from
 * UserService and lets the user change it. Changing the head image runs a chain of activity
 * results: camera (13) or gallery (17), then the system crop (15), then a compressed copy, then
 * UploadTask uploads both files off the UI thread, and modifyHeadImg posts the returned URL to the
 * server. Sex and age are posted straight to /user/modifyInfo.htm as a key/keyValue pair. On
 * success the cached user is updated and saved. A failed sex change restores the label from the
 * cached user. Nickname, address and children are edited in other activities, and onResume reloads
 * the data so their changes show here.
 */
package com.beldetor.ui.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.DataString;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.user.MyChildrenActivity;
import com.beldetor.util.DateUtil;
import com.beldetor.util.ImageUtils;
import com.beldetor.util.LogI;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.util.upyun.UpYunException;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.beldetor.widget.time.ScreenInfo;
import com.beldetor.widget.time.WheelMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class ModifyInfo extends BaseActivity implements OnClickListener{
	private ImageView modifyHeadImg;
	private ImageView btn_left;
	private RelativeLayout ll_my_head_img,ll_my_nickname,ll_my_sexname,ll_my_address,ll_my_age;
	private TextView title,nickname,sexname,age,my_address,childNamesView,my_sexname;
	/**
	 * Two jobs: initData uses a plain instance to turn a stored age into years, and setAge
	 * replaces it with a picker-bound instance whose getTime the dialog's OK button reads.
	 */
	private WheelMain wheelMain;
    /**
     * Copied from user in initData and sent as the "userId" parameter of every request, so
     * initData must run before any request is made.
     */
    private long userId ;
	/**
	 * Reloaded from UserService on every create and resume; the request callbacks change it and
	 * save it back, so it is the local copy of what the server accepted.
	 */
	private User user = null;
	
	private RelativeLayout dangqian;
	private RelativeLayout childNamesLayout;
	/**
	 * Holds whichever popup is open, head image or sex; each popup's listener dismisses it through
	 * this field.
	 */
	SelectPicPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyinfo);
		
		initView();
		// onResume follows onCreate, so on first start the profile is loaded twice.
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading here makes values saved by the nickname, address and children screens appear
		// on return.
		initData();
		
	}
	
	@SuppressLint("SdCardPath")
	private void initView() {
		title=(TextView) findViewById(R.id.tv_title);
		title.setText("编辑个人资料");
		
		nickname=(TextView) findViewById(R.id.my_nickname);
		sexname=(TextView) findViewById(R.id.my_sexname);
		age=(TextView) findViewById(R.id.my_age);
		modifyHeadImg=(ImageView) findViewById(R.id.my_head_img);
		// 头部返回按钮
		btn_left = (ImageView) findViewById(R.id.btn_title_left);
		btn_left.setOnClickListener(this);
		
		dangqian=(RelativeLayout) findViewById(R.id.dangqian);
		
		ll_my_head_img=(RelativeLayout) findViewById(R.id.ll_my_head_img);
		ll_my_nickname=(RelativeLayout) findViewById(R.id.ll_my_nickname);
		ll_my_age=(RelativeLayout) findViewById(R.id.ll_my_age);

		ll_my_head_img.setOnClickListener(this);
		ll_my_nickname.setOnClickListener(this);
		ll_my_age.setOnClickListener(this);
		
		ll_my_address=(RelativeLayout) findViewById(R.id.ll_my_address);
		ll_my_address.setOnClickListener(this);
		
		my_address=(TextView) findViewById(R.id.my_address);
		
		childNamesLayout=(RelativeLayout) findViewById(R.id.childNamesLayout);
		childNamesLayout.setOnClickListener(this);
		childNamesView=(TextView) findViewById(R.id.childNamesView);
		
		ll_my_sexname=(RelativeLayout) findViewById(R.id.ll_my_sexname);
		ll_my_sexname.setOnClickListener(this);
		dangqian.bringToFront();
		// Looks up the same view id as sexname, so both fields point at one label.
		my_sexname = (TextView) findViewById(R.id.my_sexname);
	}

	private void initData() {
		
		user = UserService.get(this);
		// A null or empty head URL falls back to the bundled drawable instead of asking
		// ImageLoader.
		if (user.getHeadUrl() != null && !user.getHeadUrl().equals("")) {
			ImageLoader.getInstance().displayImage(user.getHeadUrl(), modifyHeadImg);
		}else {
			modifyHeadImg.setImageResource(R.drawable.woman_head);
		}
		nickname.setText(user.getNickname());
		
		childNamesView.setText(user.getChildNames());
		// Female is shown when the sex name is either of these strings or the sex code is 0;
		// anything else shows male, matching the 0/1 codes that modifySex sends.
		if("宝妈".equals(user.getSexName())||"女".equals(user.getSexName())||user.getSex()==0){
			sexname.setText("女");
		}else{
			sexname.setText("男");
		}
		wheelMain=new WheelMain();
		// The age field holds a timestamp in milliseconds (setAge formats it as a date); getage
		// turns it into years, and zero or negative leaves the label blank.
		if(user.getAge()>0){
			age.setText(wheelMain.getage(user.getAge())+"岁");
		}else{
			age.setText("");
		}
		userId = user.getUserId();
		my_address.setText(user.getAddress());
	}
	@Override
	public void onClick(View v) {
		// Routes each row tap either to a popup or dialog on this screen or to the activity that
		// edits that field.
		switch (v.getId()) {
		case R.id.btn_title_left:
			pre(); 
			break;
		case R.id.ll_my_head_img://修改头像
			modifyHeadImgSet();
			break;
		case R.id.ll_my_nickname:
			startActivity(new Intent(mContext, ModifyInfoNNActivity.class));
			break;
		case R.id.ll_my_sexname:
			modifySexWindow();
			break;
		case R.id.ll_my_age:
			setAge();
			break;
		case R.id.btn_next://修改资料
			SaveModifyInfo();
			break;
		case R.id.ll_my_address:
			startActivity(new Intent(mContext, MyModifyRegionActivity.class));
			break;
		case R.id.childNamesLayout:
			startActivity(new Intent(mContext, MyChildrenActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Deletes the temporary images, then broadcasts "refurbishmyfragment" so a registered receiver
	 * can refresh before this screen finishes.
	 */
	private void pre(){
		clearTempImage();

		Intent broadCast = new Intent();
		broadCast.setAction("refurbishmyfragment");
		System.out.println("=============My需要更新界面 来自ModifyActivity===============");
		sendBroadcast(broadCast);
		
		finish();
	}
	
	private void SaveModifyInfo() {
		
		
		

		
	}

	/** 修改头像弹窗 */
	private void modifyHeadImgSet() {
		// The same popup class is reused for sex selection; only btn_one and btn_two are shown,
		// and its other buttons and divider are hidden.
		menuWindow = new SelectPicPopupWindow(this, headPhotoOnClick);
		menuWindow.btn_one.setText("拍摄新照片");
		menuWindow.btn_one.setVisibility(View.VISIBLE);
		menuWindow.btn_two.setText("从照片库选择");
		menuWindow.btn_two.setVisibility(View.VISIBLE);
		menuWindow.v2.setVisibility(View.GONE);
		menuWindow.btn_one_s.setVisibility(View.GONE);
		menuWindow.btn_two_s.setVisibility(View.GONE);
		menuWindow.btn_three.setVisibility(View.GONE);
		menuWindow.btn_three_s.setVisibility(View.GONE);
		menuWindow.showAtLocation((View) findViewById(R.id.modifyinfo_rlt),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 选择性别*/
	private void modifySexWindow() {
		menuWindow = new SelectPicPopupWindow(ModifyInfo.this, sexOnClick);
		menuWindow.btn_one.setText("男");
		menuWindow.btn_one.setVisibility(View.VISIBLE);
		menuWindow.btn_two.setText("女");
		menuWindow.btn_two.setVisibility(View.VISIBLE);
		menuWindow.v2.setVisibility(View.GONE);
		menuWindow.btn_one_s.setVisibility(View.GONE);
		menuWindow.btn_two_s.setVisibility(View.GONE);
		menuWindow.btn_three.setVisibility(View.GONE);
		menuWindow.btn_three_s.setVisibility(View.GONE);
		menuWindow.showAtLocation((View) findViewById(R.id.modifyinfo_rlt),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 修改图片 */
	private OnClickListener headPhotoOnClick = new OnClickListener() {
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
			// Runs for every tap, including unknown ids, so the popup always closes.
			menuWindow.dismiss();
		}
	};

	
	
	//--------------------选择性别----------------------------
	
	
	private OnClickListener sexOnClick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_one:
				// The label changes before the server answers; modifySex calls restoreSexLabel if
				// the change is not accepted.
				my_sexname.setText("男");
				modifySex(1);
				break;
			case R.id.btn_two:
				my_sexname.setText("女");
				modifySex(0);
				break;
			default:
				break;
			}
			menuWindow.dismiss();
		}
	};

	private void takeCamera() {
		
		if (hasSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size photo to lmz.jpg at the external storage root; the
			// handler for request 13 reads that same path back.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmz.jpg")));
			startActivityForResult(intent, 13);
		} else {
			Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 从相册获取
	 */
	private void choosePhoto() {
		// The chosen image returns under request 17, with its content URI in data.getData().
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);  
		photoPickerIntent.setType("image/*");  
		photoPickerIntent.setData(Images.Media.EXTERNAL_CONTENT_URI);  
		startActivityForResult(photoPickerIntent, 17); 
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, shots and crops return here without touching the temp files; any other
		// result other than RESULT_OK is also ignored by the check below.
		if(resultCode==RESULT_CANCELED)
			return ;
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 13:
				if (hasSdcard()) {
					// Crops the camera photo into lmzd.jpg and asks for the result under request
					// 15, which leads to the upload.
					cropImageUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmz.jpg")), Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmzd.jpg")), 15);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 15:
				// Crop output is always lmzd.jpg, whether the source was the camera or the
				// gallery.
				File file = new File(Environment.getExternalStorageDirectory(), "lmzd.jpg");
				Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(file));
				modifyHeadImg.setImageBitmap(bitmap);
				
				// Writes a reduced copy to lmz_s.jpg and starts the upload only when compressImage
				// returns non-null; the task gets the cropped file first and the small copy
				// second.
				if (ImageUtils.compressImage(file.getPath(), Environment.getExternalStorageDirectory() + "/lmz_s.jpg" , 160, 0, 90) != null) {
					// This loading dialog is closed either by modifyHeadImg's callbacks or by
					// onPostExecute when the upload returns null.
					UIHelper.showLoadingDialog(this, "请稍后...");
					new UploadTask().execute(file.getPath(), Environment.getExternalStorageDirectory() + "/lmz_s.jpg");
				}
				break;
			case 17:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						String filePath = Environment.getExternalStorageDirectory() + "/lmz.jpg";
						// Compresses the picked image into lmz.jpg (852, 0, 80) and only then
						// starts the crop, which is given the picked URI itself.
						if (ImageUtils.compressImage(getRealFilePath(this, uri), filePath , 852, 0, 80) != null) {
							cropImageUri(uri, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmzd.jpg")), 15);
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Turns a URI into a file path: with no scheme or a file scheme it uses the URI path; with a
	 * content scheme it reads the DATA column of the first row. It returns null for a null URI,
	 * any other scheme, a null or empty cursor, or a missing column.
	 */
	public static String getRealFilePath( final Context context, final Uri uri ) {
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if ( scheme == null ) data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            cursor.close();
	        }
	    }
	    return data;
	}

	/**
	 * 按宽度采样解码，避免内存溢出
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        // Decodes in two passes. The first, with inJustDecodeBounds, reads only the image size.
        // The second decodes with a sample size chosen from that width. It returns null if the
        // file cannot be opened.
        Bitmap bitmap = null;
        try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inJustDecodeBounds = true;
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	options.inPurgeable = true;
			options.inInputShareable = true;
        	InputStream in = getContentResolver().openInputStream(uri);
        	try {
        		bitmap = BitmapFactory.decodeStream(in, null, options);
        	} finally {
        		closeStream(in);
        	}
        	// The sample size is the width divided by 800 with integer division, at least 1. For
        	// example, 2400 px gives 3, 1700 gives 2, and 640 gives 0, which becomes 1.
        	int sampleSize = options.outWidth / 800;
        	sampleSize = sampleSize > 0 ? sampleSize : 1;
        	options.inSampleSize = sampleSize;
        	options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            try {
            	bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
            	closeStream(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

	/**
	 * Accepts null, and only prints an IOException so callers in finally blocks are not
	 * interrupted.
	 */
	private void closeStream(InputStream in) {
		if (in == null) return;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the label from the cached user with the same rule as initData, so a sex change the
	 * server did not store is not left on screen.
	 */
	private void restoreSexLabel() {
		if("宝妈".equals(user.getSexName())||"女".equals(user.getSexName())||user.getSex()==0){
			my_sexname.setText("女");
		}else{
			my_sexname.setText("男");
		}
	}
	
	@SuppressLint("InflateParams")
	private void setAge(){
		LayoutInflater inflater = LayoutInflater.from(this); 
		final View timepickerview = inflater.inflate(R.layout.timepicker, null); 
		ScreenInfo screenInfo = new ScreenInfo(this); 
		wheelMain = new WheelMain(timepickerview); 
		wheelMain.screenheight = screenInfo.getHeight(); 
		// A zero age opens the picker at the current time. Otherwise the stored timestamp is
		// formatted as yyyy-MM-dd and split, and the month is passed minus one: "1990-05-12" gives
		// 1990, 4, 12.
		long timeval = user.getAge(); 
		if(timeval==0){
			timeval = System.currentTimeMillis();
		}
		String time = DateUtil.longToString(timeval, "yyyy-MM-dd"); 
		String [] times = time.split("-"); 
		System.out.println(time);
		int year = Integer.valueOf(times[0]); 
		int month = Integer.valueOf(times[1]) - 1; 
		int day = Integer.valueOf(times[2]); 
		wheelMain.initDateTimePicker(year, month, day); 
		new AlertDialog.Builder(this).setTitle("出生日期").setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					// Only the OK button sends the picked time; Cancel just closes the dialog.
					setAgeupd(wheelMain.getTime()); 
			} 
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
			} 
		}) 
		.show();
	}
	
	/**
	 * Posts the uploaded image URL. When "ret" is "1", the headUrl from the response, not the
	 * argument, is saved and displayed. Parsing errors are caught and only printed, after the
	 * loading dialog has already been closed.
	 */
	private void modifyHeadImg(String headUrl){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		params.put("headUrl", headUrl);
		HttpUtils httpClient = HttpUtil.getInstance(this);
		if (httpClient != null) {
			httpClient.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/modifyHeadImg.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					UIHelper.closeLoadingDialog();
					try {
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							user.setHeadUrl(jsonObject.getString("headUrl"));
							UserService.save(ModifyInfo.this, user);
							ImageLoader.getInstance().displayImage(user.getHeadUrl(), modifyHeadImg);
							showToast("修改成功");
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					UIHelper.closeLoadingDialog();
					showToast(msg);
				}
			});
		}
	}
	/**
	 * 修改性别
	 * @param modifySex
	 */
	private void modifySex(final int modifySex){
		// With no client, the label is restored and nothing is sent.
		HttpUtils sender = HttpUtil.getInstance(this);  
		if(sender==null){
			restoreSexLabel();
			showToast("网络不可用，请检查网络");
			return;
		}
		
		HashMap<String,String> params=new HashMap<String,String>();  
		
		params.put("userId", userId+"");
		// Sex and age go to the same endpoint and differ only in "key" and "keyValue".
		params.put("key", "sex");
		params.put("keyValue", String.valueOf(modifySex));
		
		sender.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/user/modifyInfo.htm", Util.generateRequestParams(params),new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj = JSONObject.parseObject(responseInfo.result);
				String code = obj.getString("ret");
				
				LogI.w("Modify_sex_code ="+code, "modifySex");
				// Any "ret" other than "1" puts back the previously saved sex label.
				if(code.equals("1")){
					// Same test as modifySex == 0: code 0 is saved as 女 and any other code as 男,
					// in both the code and the name.
					if(String.valueOf(modifySex).equals("0")){
						user.setSex(0);
						user.setSexName("女");
						UserService.save(ModifyInfo.this, user);
						
					}else{
						user.setSex(1);
						user.setSexName("男");
						UserService.save(ModifyInfo.this, user);
					}
				}else{
					restoreSexLabel();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				restoreSexLabel();
				// HttpUtil.detect chooses the message: a "connecting" toast when it returns true,
				// otherwise a "check your network" toast.
				if(HttpUtil.detect(ModifyInfo.this)){
					showToast("连接中，请稍后！");
				}else{
					showToast("请检查你的网络");
				}
			}
		});
	}

	/**
	 * 修改年龄
	 * @param time
	 */ 
	@SuppressLint("SimpleDateFormat")
	private void setAgeupd(final Long time){
		
		HttpUtils httpClient = HttpUtil.getInstance(ModifyInfo.this);
		if (httpClient == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId+"");
		params.put("key", "age");
		// The timestamp is sent as a decimal string of milliseconds.
		params.put("keyValue", time+"");
		
		httpClient.send(HttpRequest.HttpMethod.POST, ConfigData.HOST+"/user/modifyInfo.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
					if (jsonObject.getString("ret").equals("1")) {
						// The cached user and the label change only after the server replies "ret"
						// "1"; a failure leaves the old age showing.
						user.setAge(time);
						UserService.save(ModifyInfo.this, user);
						age.setText(wheelMain.getage(time)+"岁");
					} else {
						String msg = jsonObject.getString("msg");
						showToast(msg);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if(HttpUtil.detect(ModifyInfo.this)){
					showToast("连接中，请稍后！");
				}else{
					showToast("请检查你的网络");
				}
			}
		});
	}
		
	/**  
     * 通过uri获取文件的绝对路径  
     * @param contentUri  
     * @return  
     */  
    @SuppressWarnings("deprecation")
	public String getRealPathFromURI(Uri contentUri)   
    {   
        // Reads the DATA column of the first row of a managed query for the URI.
        String [] proj={Images.Media.DATA};   
        Cursor cursor = managedQuery( contentUri,   
                proj,   
                null,   
                null,   
                null);   
        int column_index   
            = cursor.getColumnIndexOrThrow(Images.Media.DATA);   
        cursor.moveToFirst();   
        return cursor.getString(column_index);   
    }

	@Override
	public String getPageName() {
		return "ModifyInfoPage";
	}
	
	//----------------------------图片裁减------------------
	/**
	 * 调用系统裁剪
	 * 
	 * @param orgUri  源图片
	 * @param desUri  裁剪后输出位置
	 * @param outx    请求码
	 */
	private void cropImageUri(Uri orgUri, Uri desUri, int outx) {
		// The third argument is the request code under which the result returns. With return-data
		// false, the cropped JPEG is only written to desUri, so the caller reads it from that
		// file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 641);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 641);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, outx);
	}
	
	
	/**
	 * 判断是否存在存储卡
	 * @return
	 */
	private boolean hasSdcard() {
		// True only when the external storage state is MEDIA_MOUNTED.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 清除转换的图片
	 */
	private void clearTempImage() {
		// Deletes each of the three temp files (camera or picked image, crop output, compressed
		// copy) if it exists.
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmz.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory() + "/lmz.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmzd.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory() + "/lmzd.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory() + "/lmz_s.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory() + "/lmz_s.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	
	/**
	 * Expects two paths: params[0] is the cropped image and params[1] is its compressed copy. It
	 * returns the URL of the first upload, an empty string when params[0] is empty, or null when
	 * an upload throws UpYunException.
	 */
	public class UploadTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String... params) {
			String code = null;
			if (TextUtils.isEmpty(params[0])) {
				code = "";
			} else {
				Log.i("test", "文件大小：" + ((float) new File(params[0]).length()) / (1048576) + "M");
				try {
					String uuid = UUIDUtils.createId();
					// Both keys share the date, hour and uuid directory and differ only in l.jpg
					// versus s.jpg, so the large and small images sit side by side.
					String SAVE_KEY = File.separator + "upload" + File.separator + "user"+ File.separator + DataString.getyyyyMMdd() + File.separator + DataString.gethh() + File.separator + uuid + File.separator + "l.jpg";
					String SAVE_KEY1 = File.separator + "upload" + File.separator + "user"+ File.separator + DataString.getyyyyMMdd() + File.separator + DataString.gethh() + File.separator + uuid + File.separator + "s.jpg";
					
					String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigData.EXPIRATION, ConfigData.BUCKET);
					String policy1 = UpYunUtils.makePolicy(SAVE_KEY1, ConfigData.EXPIRATION, ConfigData.BUCKET);
					
					// Each signature is computed over its own policy joined to the API key with
					// "&".
					final String signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
					final String signature1 = UpYunUtils.signature(policy1 + "&" + ConfigData.API_KEY_UPYUN);
					
					long s = System.currentTimeMillis();
					Log.i("test", "开始上传：" + s);
					// The URL is kept before the second upload starts, yet an exception from the
					// second upload still skips the return of the URL and leaves code as set.
					final String url = Uploader.upload(policy, signature, ConfigData.BUCKET, params[0]);
					code = url;
					// The small image's upload result is not kept; only the large image's URL goes
					// back to onPostExecute.
					Uploader.upload(policy1, signature1, ConfigData.BUCKET, params[1]);
					Log.i("test", "上传完成：" + (System.currentTimeMillis() - s) + "ms");
				} catch (UpYunException e) {
					e.printStackTrace();
					Log.i("test", "异常了..." + e.getMessage());
				}
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null means the upload threw; the loading dialog is closed in the else branch because
			// modifyHeadImg will not run.
			if (result != null) {
				Log.i("test", "上传成功,访问地址为：" + result);
				// Temp files are removed before the new URL is posted, so the on-screen bitmap set
				// from the crop stays until the server reply replaces it.
				clearTempImage();
				// 更新头像地址
				modifyHeadImg(result);
			} else {
				UIHelper.closeLoadingDialog();
				Log.i("test", "上传图片失败");
				Toaster.showShort(ModifyInfo.this, "上传图片失败");
			}
		}
	}
}
