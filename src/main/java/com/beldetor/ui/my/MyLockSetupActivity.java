/*
 * Records a gesture in two steps, driven by LockPatternView callbacks; onPatternDetected is the
 * only listener method with logic. The first accepted drawing is held in firstPattern. A second
 * drawing equal to it is stored in SharedPreferences and the screen closes, while a different one
 * clears firstPattern and starts over. Drawings shorter than MIN_CELLS are rejected at either
 * step.
 */
package com.beldetor.ui.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.LockPatternView;
import com.beldetor.ui.base.BaseActivity;

import java.util.List;

/**
 * 设置手势密码: draw a pattern (at least 4 points), draw it again to confirm, then store it in
 * prefs "lmz" under "mylock_<userId>" (the key LockActivity and MyLockSet read).
 */
public class MyLockSetupActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener {
	private static final int MIN_CELLS = 4;
	private LockPatternView lockPatternView;
	private TextView tv_lock_head;
	private User user;
	/** The first drawing, null until one is accepted. */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = UserService.get(this);
		// The key needs the user id, so without a stored user the screen closes before any view or
		// listener is set.
		if (user == null) {
			finish();
			return;
		}
		setContentView(R.layout.my_lock_setup);
		((TextView) findViewById(R.id.tv_title)).setText("设置手势密码");
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		tv_lock_head = (TextView) findViewById(R.id.tv_lock_head);
		tv_lock_head.setText("请绘制手势密码");
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		lockPatternView.setInStealthMode(false);
		lockPatternView.setTactileFeedbackEnabled(false);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// A drawing that is too short shows the error state but leaves firstPattern as it is.
		// Example: 3 cells on the second try keeps the first drawing, and the user only draws the
		// confirmation again.
		if (pattern.size() < MIN_CELLS) {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			tv_lock_head.setText(R.string.lockpattern_recording_incorrect_too_short);
			return;
		}
		// Drawings are compared as the strings that patternToString returns.
		String drawn = LockPatternView.patternToString(pattern);
		if (firstPattern == null) {
			firstPattern = drawn;
			// Clears the grid so the confirmation is drawn on an empty pattern.
			lockPatternView.clearPattern();
			tv_lock_head.setText("请再次绘制手势密码");
		} else if (firstPattern.equals(drawn)) {
			SharedPreferences.Editor editor = getSharedPreferences("lmz", MODE_PRIVATE).edit();
			// The key includes the user id, so each account on the device keeps its own pattern;
			// commit stores the value before finish.
			editor.putString("mylock_" + user.getUserId(), drawn);
			editor.commit();
			showToast("手势密码设置成功");
			finish();
		} else {
			// After a mismatch, the next valid drawing becomes the new first pattern.
			firstPattern = null;
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			tv_lock_head.setText("两次绘制不一致，请重新绘制");
		}
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onClick(View v) {
		clickBack();
	}

	@Override
	public String getPageName() {
		return "MyLockSetupPage";
	}
}
