package menuButton;

import android.app.AlertDialog;
import android.content.Context;

import dialogs.ControlsListener;
import model.VideoItem;

/**
 * The ⋮ menu's dialog for the current video: its title, a button that shows or hides the subtitle
 * button, and onTimeout once the dialog closes.
 */
public class SpeedDialog {
    public final AlertDialog.Builder builder;

    public SpeedDialog(Context context, VideoItem video, ControlsListener listener) {
        builder = new AlertDialog.Builder(context)
                .setTitle(video.title)
                .setPositiveButton("Subtitles", (dialog, which) -> listener.onSubtitleToggle())
                .setOnDismissListener(dialog -> listener.onTimeout());
    }

    public void show() {
        builder.show();
    }
}
