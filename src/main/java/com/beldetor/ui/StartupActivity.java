package com.beldetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.constants.Constants;
import com.beldetor.entity.AppAd;
import com.beldetor.service.AppAdService;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UserService;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.user.RegisterLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Launcher: records the screen size, refreshes the server config, the splash ads and the stored
 * user's session, shows an ad if one is running, then after a short splash opens the lock screen
 * (stored user) or the landing page. Tapping the ad opens its link once the next screen is up.
 */
public class StartupActivity extends BaseActivity {
	private static final int SPLASH_MS = 1500;
	private Handler handler = new Handler();
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			goNext();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.SCREEN_WIDTH = dm.widthPixels;
		Constants.SCREEN_HEIGHT = dm.heightPixels;

		ConfigService.load(this);
		final AppAd ad = AppAdService.randomAppAd(this);
		AppAdService.loadList(this);
		if (UserService.get(this) != null) {
			UserService.load(this);
		}

		ImageView adImage = (ImageView) findViewById(R.id.adImage);
		if (ad != null) {
			adImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(ad.getPicUrl(), adImage);
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfigApplication.getInstance().setAdUrl(ad.getLinkUrl());
					handler.removeCallbacks(next);
					goNext();
				}
			});
		} else {
			adImage.setVisibility(View.GONE);
		}
		handler.postDelayed(next, SPLASH_MS);
	}

	private void goNext() {
		if (UserService.get(this) != null) {
			startActivity(new Intent(this, LockActivity.class));
		} else {
			startActivity(new Intent(this, RegisterLoginActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(next);
		super.onDestroy();
	}

	@Override
	protected boolean disableSwipeBack() {
		return true;
	}

	@Override
	public String getPageName() {
		return "StartupPage";
	}
}
