package com.beldetor.widget.niftydialogeffects;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Entrance effects of NiftyDialogBuilder.
 */
public enum Effectstype {
	/** Slides in from above while fading in. */
	Slidetop;

	void start(View view, long duration) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, -view.getResources().getDisplayMetrics().heightPixels / 3f, 0));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(duration);
		view.startAnimation(set);
	}
}
