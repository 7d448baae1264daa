/*
 * Adds to the shared activity base a helper that fades a view in from transparent to opaque.
 */
package com.vellavex.teachmate.base;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Activity基类：与BaseFragmentActivity相同的约定，另加淡入动画
 */
public abstract class BaseActivity extends BaseFragmentActivity {

	public void fadeAnim(View v) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
		animator.setDuration(500);
		animator.start();
	}
}
