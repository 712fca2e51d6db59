/*
 * Streams one video in a VideoView with standard controls and hides the progress bar once playback
 * is prepared. The page closes itself when playback ends or on an error, after a toast for the
 * error. Playback is stopped when the page is destroyed.
 */
package com.beldetor.ui.share;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.beldetor.R;
import com.beldetor.ui.base.BaseActivity;

/** Plays a share's movie from extra "url"; closes when it ends or fails. */
public class ViewMovieActivity extends BaseActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psd_view_movie);
		final View progressBar = findViewById(R.id.progressBar);
		videoView = (VideoView) findViewById(R.id.vm);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showToast("视频播放失败");
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the completion listener is not called as well.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		// start may come before preparation; VideoView begins playing once the stream is prepared.
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "ViewMoviePage";
	}
}
