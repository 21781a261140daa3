package dialogs;

/**
 * What the menu's video dialog asks of the player screen.
 */
public interface ControlsListener {
    void onTimeout();

    void onSubtitleToggle();
}
