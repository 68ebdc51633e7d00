package com.evdenix.my.utils.stubs;

import android.animation.Animator;

/**
 * Animator listener whose methods all do nothing, so anonymous subclasses override only the
 * events they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
	@Override public void onAnimationStart(Animator animation) {}
	@Override public void onAnimationEnd(Animator animation) {}
	@Override public void onAnimationCancel(Animator animation) {}
	@Override public void onAnimationRepeat(Animator animation) {}
}
