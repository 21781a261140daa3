/*
 * Shows the player's overlay layout the moment the animation it is set on begins; ending or
 * repeating the animation changes nothing.
 */
package app.player.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the sleep-timer overlay when its slide-in animation starts.
 */
public class MenuAnimationListener implements Animation.AnimationListener {
    public final PlayerMenuListener menuListener;

    public MenuAnimationListener(PlayerMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Reaches the overlay through the menu listener's player, so both must be set before the
        // animation starts.
        menuListener.player.overlayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
