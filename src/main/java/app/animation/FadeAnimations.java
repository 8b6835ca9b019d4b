/*
 * Fades a view's alpha between 1 and 0 over the given duration: fadeOut goes from opaque to
 * transparent and fadeIn goes the other way. Each call builds a fresh AnimatorSetBuilder around
 * one animator, sets the duration and listener, and starts it at once.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeAnimations {

    public static void fadeOut(View view, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, AnimationProperties.alphaName, 1f, 0f);

        animatorSetBuilder.addAnimator(objectAnimator);
        animatorSetBuilder.setDuration(duration);
        // A null listener is skipped here, so fadeOut can be called without one.
        if(animatorListener != null) animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    public static void fadeIn(View view, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        // Starts at 0 whatever the view's current alpha, so a half-faded view first jumps to fully
        // transparent.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, AnimationProperties.alphaName, 0f, 1f);

        animatorSetBuilder.addAnimator(objectAnimator);
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }
}
