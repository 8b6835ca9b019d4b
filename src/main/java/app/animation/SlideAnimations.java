/*
 * Moves a view along its X or Y translation between its laid-out position, where translation is 0,
 * and an offset in pixels, over the given duration. The out methods animate from 0 to slideTo, and
 * the in methods animate from slideFrom back to 0. Each call builds its own AnimatorSetBuilder
 * with a single animator, attaches the listener and starts it at once.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideAnimations {

    public static void slideOutY(View view, int slideTo, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        // The int offset is widened to float for ofFloat; for example, slideTo 200 ends the view
        // 200 pixels below its place, and -200 ends it 200 pixels above.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, AnimationProperties.translationYName, 0, slideTo);

        animatorSetBuilder.addAnimator(objectAnimator);
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    public static void slideOutX(View view, int slideTo, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, AnimationProperties.translationXName, 0, slideTo);

        animatorSetBuilder.addAnimator(objectAnimator);
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    public static void slideInY(View view, int slideFrom, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, AnimationProperties.translationYName, slideFrom, 0);

        animatorSetBuilder.addAnimator(objectAnimator);
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    public static void slideInX(View view, int slideFrom, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        // The view starts slideFrom pixels away and ends at its layout position; for example, -300
        // enters from 300 pixels to the left.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, AnimationProperties.translationXName, slideFrom, 0);

        animatorSetBuilder.addAnimator(objectAnimator);
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }
}
