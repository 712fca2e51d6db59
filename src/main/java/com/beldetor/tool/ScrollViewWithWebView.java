/*
 * A ScrollView that animates one attached view into sight. The appear flag records a request made
 * before that view is attached, so setAnimationView and startApperaAnimation work in either order.
 */
package com.beldetor.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView holding a WebView page. startApperaAnimation() reveals the animation view (slides it
 * up into place), whichever of the two calls comes first.
 */
public class ScrollViewWithWebView extends ScrollView {
	private View animationView;
	private boolean appear;

	public ScrollViewWithWebView(Context context) {
		super(context);
	}

	public ScrollViewWithWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimationView(View view) {
		this.animationView = view;
		if (appear) {
			show();
		}
	}

	public void startApperaAnimation() {
		appear = true;
		if (animationView != null) {
			show();
		}
	}

	private void show() {
		// A view that is already visible returns here, so a repeated request, or a view that
		// starts out visible, never animates.
		if (animationView.getVisibility() == View.VISIBLE) {
			return;
		}
		animationView.setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		// Slides up from one own height below (at least 1 pixel before layout) while fading in,
		// with both parts over 400 ms.
		set.addAnimation(new TranslateAnimation(0, 0, Math.max(animationView.getHeight(), 1), 0));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(400);
		animationView.startAnimation(set);
	}
}
