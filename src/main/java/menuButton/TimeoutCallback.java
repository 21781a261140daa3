package menuButton;

/**
 * The two answers of the resume dialog.
 */
public interface TimeoutCallback {
    /** Resume at the saved position. */
    void onNextVideo();

    /** Start over. */
    void onReplay();
}
