/*
 * Animator listener whose end callback only defers to AnimatorListenerAdapter's default, adding no
 * behavior.
 */
package com.allevia.islamicarts.puzzle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ViewAnimationListenerOne extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
