/*
 * Started service that downloads one package file at a time and then opens the system installer on
 * it. A second start while a download runs is ignored. The service stops itself after success,
 * after failure, or after a start without both extras.
 */
package com.beldetor.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.beldetor.util.Toaster;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * Downloads a new version (extra downloadUrl) into the file apkFile, then opens the installer.
 */
public class UpgradeService extends Service {

	/**
	 * True from the start of a download until its callback runs, so overlapping downloads into the
	 * same file are refused.
	 */
	private boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("downloadUrl");
		String apkFile = intent == null ? null : intent.getStringExtra("apkFile");
		// A start during a download returns without stopping, since stopSelf(startId) with the
		// newest start id would stop the service under the running download.
		if (url == null || apkFile == null || downloading) {
			if (!downloading) {
				stopSelf(startId);
			}
			return START_NOT_STICKY;
		}
		downloading = true;
		Toaster.showShort(this, "正在下载新版本");
		new HttpUtils().download(url, apkFile, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				downloading = false;
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(install);
				} catch (Exception e) {
					LogUtils.e("打开安装程序失败", e);
					Toaster.showShort(UpgradeService.this, "打开安装程序失败");
				}
				// stopSelf without an id stops the service even if other starts came in meanwhile.
				stopSelf();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				downloading = false;
				LogUtils.e("下载新版本失败：" + msg, error);
				Toaster.showShort(UpgradeService.this, "下载失败，请稍后再试");
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}
}
