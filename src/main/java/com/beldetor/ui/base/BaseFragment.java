package com.beldetor.ui.base;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;

import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.util.MyMediaPlayer;

/**
 * Base of the tab pages and their child pages: the stored user and a shared player.
 */
public abstract class BaseFragment extends Fragment {
	private MediaPlayer mediaPlayer;

	public abstract String getPageName();

	/** The stored user, or null when logged out. */
	public User getUser() {
		return UserService.get(getActivity());
	}

	/** The page's shared player, created on first use. */
	public MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MyMediaPlayer(this);
		}
		return mediaPlayer;
	}

	/** Called by MyMediaPlayer.start. */
	public void onStartMediaPlayer() {
	}

	/** Called by MyMediaPlayer.stop. */
	public void onStopMediaPlayer() {
	}

	public void stopMediaPlayer() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
