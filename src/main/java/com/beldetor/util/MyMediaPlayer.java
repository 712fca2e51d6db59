/*
 * MediaPlayer that tells its owning BaseActivity or BaseFragment about start and stop before
 * performing them; each constructor sets one owner and leaves the other null.
 */
package com.beldetor.util;

import android.media.MediaPlayer;

import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.BaseFragment;

public class MyMediaPlayer extends MediaPlayer {

	BaseActivity activity;
	BaseFragment baseFragment;
	
	public MyMediaPlayer(BaseActivity activity) {
		this.activity = activity;
	}
	public MyMediaPlayer(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}

	@Override
	public void start() throws IllegalStateException {
		if (activity != null) {
			activity.onStartMediaPlayer();
		}
		if (baseFragment != null) {
			baseFragment.onStartMediaPlayer();
		}
		// The owner callback runs before the player starts, so it has already fired even if
		// super.start() then throws IllegalStateException.
		super.start();
	}
	
	@Override
	public void stop() throws IllegalStateException {
		if (activity != null) {
			activity.onStopMediaPlayer();
		}
		if (baseFragment != null) {
			baseFragment.onStopMediaPlayer();
		}
		super.stop();
	}
}
