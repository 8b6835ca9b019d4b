/*
 * Gathers ObjectAnimators in a list and plays them together in one AnimatorSet. Duration and
 * listeners go straight to the set, while the list reaches the set only inside start through
 * playTogether, so every addAnimator call has to come before start to be part of the animation.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

public class AnimatorSetBuilder {
    private AnimatorSet animatorSet;
    private ArrayList<Animator> animators;

    public AnimatorSetBuilder() {
        animatorSet = new AnimatorSet();
        animators = new ArrayList<>();
    }

    public void start() {
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    public void setDuration(long duration) {
        animatorSet.setDuration(duration);
    }

    public void addListener(Animator.AnimatorListener animatorListener) {
        animatorSet.addListener(animatorListener);
    }

    public void addAnimator(ObjectAnimator objectAnimator) {
        animators.add(objectAnimator);
    }
}
