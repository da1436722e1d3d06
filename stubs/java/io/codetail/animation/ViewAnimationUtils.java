// A small stand-in for CircularReveal (io.codetail) written for this project,
// because the library isn't served by any registry here.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Circular reveal on API 21+, a plain fade-in on older versions.
 */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        Animator animator;
        if (Build.VERSION.SDK_INT >= 21) {
            animator = createNativeReveal(view, centerX, centerY, startRadius, endRadius);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        }
        return new SupportAnimator(animator);
    }

    @TargetApi(21)
    private static Animator createNativeReveal(View view, int centerX, int centerY,
                                               float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                startRadius, endRadius);
    }
}
