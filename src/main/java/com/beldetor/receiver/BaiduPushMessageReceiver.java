package com.beldetor.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.beldetor.config.ConfigApplication;
import com.beldetor.entity.Config;
import com.beldetor.service.BaiduPushService;
import com.beldetor.service.ConfigService;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.share.ListActivity;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

import java.util.List;

/**
 * 接收百度推送的消息，处理服务器推送过来的消息与通知点击。
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = BaiduPushMessageReceiver.class
			.getSimpleName();

	/**
	 * 获取绑定的返回结果
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param appid
	 *            应用id errorCode=0时有意义
	 * @param userId
	 *            应用user id errorCode=0时有意义
	 * @param channelId
	 *            应用channel id errorCode=0时有意义
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// 绑定成功后保存推送标识并同步到服务端
		if (errorCode == 0) {
			// Runs only when binding succeeded, because userId and channelId mean something only
			// when errorCode is 0. The ids are saved before calling BaiduPushService.bind, which
			// reads them back from the stored Config.
			Config config = ConfigService.get(context);
			config.setPushUserId(userId);
			config.setPushChannelId(channelId);
			ConfigService.save(context, config);
			BaiduPushService.bind(context);
		}
	}

	/**
	 * 接收透传消息
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息内容
	 * @param customContentString
	 *            json格式自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
	}

	/**
	 * 点击Notification时收到的通知
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            通知title
	 * @param description
	 *            描述
	 * @param customContentString
	 *            json格式自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// The cast requires the application class to be ConfigApplication.
		final ConfigApplication application = (ConfigApplication) context.getApplicationContext();
		Intent intent = new Intent();
		Context topActivity = application.getTopActivity();
		// With no activity on top nothing is opened and the custom content is dropped.
		if(topActivity != null){
			// Brings back the class of the current top activity. FLAG_ACTIVITY_NEW_TASK is needed
			// because startActivity is called on the application context, not on an activity.
			intent.setClass(context.getApplicationContext(), ((BaseActivity)topActivity).getClass()); 
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        application.startActivity(intent); 
	        // The custom content is handled right after the launch, with the top activity as the
	        // context.
	        handleCustomContent(application, topActivity, customContentString);
		}
	}

	/**
	 * 通知到达时弹出提示框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            title
	 * @param description
	 *            描述
	 * @param customContentString
	 *            json格式自定义内容
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		final ConfigApplication application = (ConfigApplication) context.getApplicationContext();
		final Context topActivity = application.getTopActivity();
		// The dialog needs an activity window, so an arrival with no top activity shows nothing.
		if(topActivity != null){
			NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(topActivity);
			final NiftyDialogBuilder dialogBuilder = dialog;
			dialog.withTitle(null)
			.withMessage(description)
			.isCancelableOnTouchOutside(false)
			.withDuration(10)
			.withEffect(Effectstype.Slidetop);
			// The first button only dismisses. The second button dismisses and then handles the
			// custom content.
			dialog.withButton1Text("稍后再说");
			dialog.setButton1Click(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				dialogBuilder.dismiss();
			}
			});
			dialog.withButton2Text("立即查看");
			dialog.setButton2Click(new  View.OnClickListener() {
			@Override
				public void onClick(View arg0) {
				dialogBuilder.dismiss();
				handleCustomContent(application, topActivity, customContentString);
			}
			});
			dialog.show();
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * 解绑的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	/**
	 * 处理通告和透传
	 * 
	 * @param application
	 * @param context
	 * @param customContentString
	 */
	private void handleCustomContent(ConfigApplication application, Context context,String customContentString) {
		// Null or empty custom content does nothing. A missing pushType reads as 0 and matches no
		// branch.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = JSONObject.parseObject(customContentString);
			
			// 2=进入应用分享详情
			// 3=进入分享评论
			// 4=进入专题列表
			// 5=进入标签列表
			// 6=进入专题详情
			int pushType = customJson.getIntValue("pushType");
			long dataId = customJson.getLongValue("dataId");
			String dataName = customJson.getString("dataName");
			// Types 2 and 3 both open the share detail. They go through the current top activity
			// again, not the context parameter.
			if (pushType == 2 || pushType == 3) {
				((BaseActivity)application.getTopActivity()).viewShare(dataId);
			} else if (pushType == 4) {
				// Type 4 opens the list as a subject list, passing the name, the id and isSubject
				// 1. Type 5 passes only tagId.
				Intent intent = new Intent(context, ListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("subjectName", dataName);
				intent.putExtra("subjectId", dataId);
				intent.putExtra("isSubject", 1);
				application.startActivity(intent);
			} else if (pushType == 5) {
				Intent intent = new Intent(context, ListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("tagId", dataId);
				application.startActivity(intent);
			} else if (pushType == 6) {
				((BaseActivity)application.getTopActivity()).viewSpecial(dataId);
			}
		}
	}
}
