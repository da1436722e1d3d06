// A small stand-in for CircularReveal (io.codetail) written for this project,
// because the library isn't served by any registry here.
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Wraps the android.animation.Animator made by ViewAnimationUtils.createCircularReveal.
 */
public class SupportAnimator {

    private final Animator animator;

    public SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }
}
