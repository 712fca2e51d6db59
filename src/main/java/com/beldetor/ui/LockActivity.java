/*
 * Gesture-lock check shown before the main screen. For a logged-in user, onCreate first migrates
 * the old shared pattern key, then reads the pattern stored under that user's id. With no pattern
 * it passes at once. Otherwise it shows LockPatternView and compares each finished pattern in
 * onPatternDetected. pass either opens the lock setup screen (edit mode) or opens MainActivity and
 * records the unlock in Config, then finishes. The back key and swipe-back are both disabled, so
 * only a correct pattern, the forgot link or, in edit mode, the title back button leave the
 * screen.
 */
package com.beldetor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetor.R;
import com.beldetor.entity.Config;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UserService;
import com.beldetor.tool.LockPatternView;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.my.MyLockSetupActivity;
import com.beldetor.ui.user.LoginActivity;

import java.util.List;

/**
 * 手势密码验证界面
 */
public class LockActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener {
	private LockPatternView lockPatternView;
	/**
	 * Decoded from the stored string. It is compared with List.equals, so the drawn cells must
	 * match in the same order.
	 */
	private List<LockPatternView.Cell> lockPattern;
	private TextView tv_title;
	private ImageView btn_pre;
	private TextView tv_lock_head;
	/**
	 * Read only when a pattern exists. In the no-pattern branch it stays false, so pass always
	 * goes to MainActivity there.
	 */
	private boolean isEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		User user = UserService.get(mContext);
		if (user != null) {
			SharedPreferences preferences = getSharedPreferences("lmz",
					Context.MODE_PRIVATE);
			// "mylock" is a single key shared by all users. When it exists, this user's pattern is
			// cleared, so the user passes without one, and the shared display setting is copied to
			// the user's own key. The shared key is then removed, so this happens once.
			String oldpatternString = preferences.getString("mylock", null);
			if (oldpatternString != null) {
				SharedPreferences.Editor editor = preferences.edit();
				// 存在旧版手势密码时，清除当前用户的手势密码，并将隐藏模式设置转到当前用户
				editor.putString("mylock_" + user.getUserId(), null);
				editor.putBoolean("mylockInStealthMode_" + user.getUserId(),
						preferences.getBoolean("mylockInStealthMode", false));
				editor.remove("mylock");
				editor.commit();
			}

			String patternString = preferences.getString("mylock_"
					+ user.getUserId(), null);
			if (patternString == null) {
				// 不存在手势密码信息,则直接进入主页面
				pass();
			}
			else {
				lockPattern = LockPatternView.stringToPattern(patternString);
				setContentView(R.layout.hand_lock);
				tv_title = (TextView) findViewById(R.id.tv_title);
				tv_title.setText("验证手势密码");
				tv_lock_head = (TextView) findViewById(R.id.tv_lock_head);
				btn_pre = (ImageView) findViewById(R.id.btn_title_left);
				btn_pre.setVisibility(View.GONE);
				isEdit = getIntent().getBooleanExtra("edit", false);
				if (isEdit) {
					// 如果是修改手势密码
					tv_lock_head.setText("请输入原手势密码");
					btn_pre.setVisibility(View.VISIBLE);
					btn_pre.setOnClickListener(this);

				}
				lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
				lockPatternView.setOnPatternListener(this);
				// The stored flag is inverted: a stored true turns stealth mode off, and a missing
				// flag (false) turns it on.
				lockPatternView.setInStealthMode(!preferences.getBoolean(
						"mylockInStealthMode_" + user.getUserId(), false));
				lockPatternView.setTactileFeedbackEnabled(false);

				TextView forgotText = (TextView) findViewById(R.id.forgotText);
				forgotText.setOnClickListener(this);
			}
		}
	}

	/**
	 * finish() runs on both branches, so this screen never stays in the back stack.
	 */
	private void pass() {
		if(isEdit){
			startActivity(new Intent(this, MyLockSetupActivity.class));
		}else{
			startActivity(new Intent(this, MainActivity.class));
			// Only the normal unlock stamps the time and clears the show-lock flag. Edit mode
			// leaves Config untouched.
			Config config = ConfigService.get(this);
			// 记录解锁时间，并关闭锁屏显示
			config.setLastLockTime(System.currentTimeMillis());
			config.setShowLock(false);
			ConfigService.save(this, config);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgotText:
			Intent i = new Intent(this, LoginActivity.class);
			// The "clearLock" extra tells LoginActivity how it was reached from the forgot-pattern
			// link.
			i.putExtra("clearLock", true);
			startActivity(i);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 不允许返回操作
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu is empty.
		return true;
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// On a mismatch the view only switches to the Wrong display mode and shows a toast. The
		// user may try again, with no attempt limit in this code.
		if (pattern.equals(lockPattern)) {
			pass();
		} else {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			Toast.makeText(this, R.string.lockpattern_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public String getPageName() {
		return "LockPage";
	}

	@Override
	protected boolean disableSwipeBack() {
		// Swipe-back is also disabled, for the same reason as the back key.
		return true;
	}
	
}
