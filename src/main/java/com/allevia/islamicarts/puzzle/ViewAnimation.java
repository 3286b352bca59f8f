/*
 * Fades a view from fully opaque to transparent over 500 ms, and can report the end of the fade to
 * a FadeListener.
 */
package com.allevia.islamicarts.puzzle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimation {

    public static void fadeOutWithCallback(final View view, final FadeListener listener) {
        // Resets alpha first so the fade always starts from opaque, even if the view was already
        // partly faded.
        view.setAlpha(1.0f);
        view.animate().setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFadeFinished();
                }
                super.onAnimationEnd(animation);
            }
        }).alpha(0.0f);
    }

    public static void fadeOut(View view) {
        fadeOutWithCallback(view,null);
    }

    public interface FadeListener {
        public void onFadeFinished();
    }


}
