/*
 * Static helpers that move a view vertically by its own height over DURATION milliseconds.
 * Entering moves it from one height below up to its place; exiting moves it from its place to one
 * height below and then calls back.
 */
package com.lorrizo.chat.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide-in and slide-out of a bottom panel.
 */
public class AnimationUtils2 {
    private static final long DURATION = 250;

    public interface AnimationEndListener {
        void onFinish();
    }

    /**
     * Slides the view up from below its own height.
     */
    public static void playEnterAnimation(View view) {
        // Y runs from 1f to 0f of the view's own height, so a 300px panel starts 300px lower and
        // ends at its layout position, while X stays put.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    /**
     * Slides the view down out of sight, then calls the listener.
     */
    public static void playExitAnimation(View view, final AnimationEndListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DURATION);
        // Keeps the view at its final offset after the animation; otherwise it would be drawn back
        // at its layout position once the animation ends.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null listener is allowed; the view then just stays slid out.
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
