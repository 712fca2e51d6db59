/*
 * show() fills in the stored user's level, score, progress to the next level and sign-in streak.
 * It runs first from the cached User and again on each ACTION_USER_SCORE_CHANGE_MESSAGE broadcast.
 * Without a stored user the screen closes before the receiver is registered, and onDestroy
 * tolerates that.
 */
package com.beldetor.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.constants.ActionConstants;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.ui.base.BaseActivity;

/**
 * 我的聊币/等级: shows the stored user's score fields, then refreshes them from
 * /user/getScoreInfo.htm (UserService.getScore, which broadcasts the change).
 */
public class MyScoreInfoActivity extends BaseActivity implements View.OnClickListener {

	private BroadcastReceiver scoreReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psd_scoreinfo);
		((TextView) findViewById(R.id.tv_title)).setText("我的等级");
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		if (UserService.get(this) == null) {
			showToast("请先登录");
			finish();
			return;
		}
		show();
		// The receiver is registered before getScore starts the request, so the broadcast that
		// follows its reply is not missed.
		registerReceiver(scoreReceiver, new IntentFilter(ActionConstants.ACTION_USER_SCORE_CHANGE_MESSAGE));
		UserService.getScore(this);
	}

	private void show() {
		User user = UserService.get(this);
		if (user == null) {
			return;
		}
		// Sex 0 selects the female title and any other value the male one; a null title adds
		// nothing after the level.
		String title = user.getSex() == 0 ? user.getFemaleTitle() : user.getMaleTitle();
		((TextView) findViewById(R.id.levelView)).setText("LV" + user.getScoreLevel() + " " + (title == null ? "" : title));
		((TextView) findViewById(R.id.nowScoreText)).setText("当前聊币：" + user.getTotalScore());
		// Progress is the share of the current level's score range already earned. Example: min
		// 100, max 300, total 160 gives range 200 and (60 * 100) / 200 = 30.
		int range = user.getMaxScore() - user.getMinScore();
		// A maximum level or a range of zero or less shows 100 percent, which also avoids dividing
		// by zero.
		boolean max = user.getIsMaxLevel() == 1 || range <= 0;
		int percent = max ? 100 : (user.getTotalScore() - user.getMinScore()) * 100 / range;
		((ProgressBar) findViewById(R.id.progress)).setProgress(Math.max(0, Math.min(100, percent)));
		((TextView) findViewById(R.id.nextScoreText)).setText(max ? "已达到最高等级"
				: "距离LV" + (user.getScoreLevel() + 1) + "还需" + Math.max(0, user.getMaxScore() - user.getTotalScore()) + "聊币");
		((TextView) findViewById(R.id.signDaysView)).setText("已连续签到" + user.getSigninDays() + "天");
	}

	@Override
	public void onClick(View v) {
		clickBack();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(scoreReceiver);
		} catch (IllegalArgumentException e) {
			// not registered (no user)
		}
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "MyScoreInfoPage";
	}
}
