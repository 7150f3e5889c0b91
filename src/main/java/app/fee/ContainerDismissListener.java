/*
 * Animator listener run when the fee container's hide animation finishes; it detaches
 * window.feeContainer through the package-visible field.
 */
package app.fee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/** At the end of the hide animation, takes the fee container off the view that holds it. */
final class ContainerDismissListener extends AnimatorListenerAdapter {
    private final FeeDetailWindow window;

    ContainerDismissListener(FeeDetailWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // instanceof is false for a null parent, so a container already removed is left alone.
        if (window.feeContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.feeContainer.getParent()).removeView(window.feeContainer);
        }
    }
}
