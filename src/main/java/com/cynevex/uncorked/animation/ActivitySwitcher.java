/*
 * Both entry points measure the display width and hand the shared slide method a horizontal
 * TranslateAnimation of that distance. The slide runs on the given view and calls the optional
 * listener when it ends. animationOut moves the view from its place to one screen-width left, and
 * animationIn2 moves it from there back to its place.
 */
package com.cynevex.uncorked.animation;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a screen's root view out to the left before another screen starts, and back in from the
 * left when the screen shows again. The listener is told when the slide ends.
 */
public class ActivitySwitcher {

	/**
	 * In milliseconds.
	 */
	private static final int DURATION = 300;

	public interface AnimationFinishedListener {
		void onAnimationFinished();
	}

	public static void animationOut(View container, WindowManager windowManager, AnimationFinishedListener listener) {
		int width = windowManager.getDefaultDisplay().getWidth();
		slide(container, 0, -width, listener);
	}

	public static void animationIn2(View container, WindowManager windowManager, AnimationFinishedListener listener) {
		int width = windowManager.getDefaultDisplay().getWidth();
		slide(container, -width, 0, listener);
	}

	private static void slide(View container, int fromX, int toX, final AnimationFinishedListener listener) {
		// Offsets are pixels from the view's laid-out position, and the y values stay 0, so the
		// slide is purely horizontal. fillAfter keeps its default, so once the slide ends the view
		// is drawn at its laid-out place again.
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With a null listener, the slide simply runs to its end.
				if (listener != null) {
					listener.onAnimationFinished();
				}
			}
		});
		container.startAnimation(animation);
	}
}
