package com.beldetor.tool;

import android.content.Context;
import android.widget.Toast;

import com.beldetor.R;
import com.beldetor.widget.LoadingDialog;

/** The app's one loading dialog, and short toasts. */
public class UIHelper {

	private static LoadingDialog loadingDialog;

	/** Shows the loading dialog with text over context (an activity), replacing an open one. */
	public static void showLoadingDialog(Context context, String text) {
		closeLoadingDialog();
		loadingDialog = new LoadingDialog(context, R.style.ql_loading_dialog, R.layout.ql_dialog_common_loading);
		loadingDialog.setCanceledOnTouchOutside(false);
		try {
			loadingDialog.show();
			loadingDialog.setText(text);
		} catch (Exception e) {
			// the activity is gone
			loadingDialog = null;
		}
	}

	public static void closeLoadingDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				// its window is already gone
			}
			loadingDialog = null;
		}
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
