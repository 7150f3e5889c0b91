/*
 * Animator listener that detaches window.windowView through the package-visible field once its
 * hide animation ends.
 */
package app.fee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/** At the end of the hide animation, takes the whole fee window off the decor view. */
final class WindowDismissListener extends AnimatorListenerAdapter {
    private final FeeDetailWindow window;

    WindowDismissListener(FeeDetailWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null or non-ViewGroup parent fails instanceof, so a view already removed is skipped.
        if (window.windowView.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.windowView.getParent()).removeView(window.windowView);
        }
    }
}
