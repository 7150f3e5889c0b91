/*
 * Both animations move the panel by the screen height in pixels on the view's
 * ViewPropertyAnimator, so starting one replaces the other in flight.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The fee window's panel: slides up from the bottom of the screen to show, down to hide. */
public class FeeShowAnimView extends LinearLayout {

    public FeeShowAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShowAnim() {
        setTranslationY(getResources().getDisplayMetrics().heightPixels);
        // Clears the listener a hide may have set, since the animator keeps it for later
        // animations.
        animate().translationY(0).setDuration(250).setListener(null).start();
    }

    public void startHideAnim(Animator.AnimatorListener listener) {
        // Shorter than the show; the caller's listener learns when the panel is off screen.
        animate().translationY(getResources().getDisplayMetrics().heightPixels).setDuration(150)
                .setListener(listener).start();
    }
}
