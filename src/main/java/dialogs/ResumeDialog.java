/*
 * Builds a dialog that cannot be cancelled and shows the video's length. Resume calls onNextVideo
 * and Start over calls onReplay; nothing appears until show is called.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import common.TimeFormatter;
import menuButton.TimeoutCallback;

/**
 * Asks whether a video with a saved position resumes there or starts over.
 */
public class ResumeDialog {
    public final AlertDialog.Builder builder;

    public ResumeDialog(Context context, String duration, TimeoutCallback callback) {
        // duration is milliseconds as text, so "125000" shows Length 02:05; text that is not a
        // number throws NumberFormatException here in the constructor.
        builder = new AlertDialog.Builder(context)
                .setTitle("Resume playback?")
                .setMessage("Length " + TimeFormatter.formatDuration(Long.parseLong(duration)))
                .setCancelable(false)
                .setPositiveButton("Resume", (dialog, which) -> callback.onNextVideo())
                .setNegativeButton("Start over", (dialog, which) -> callback.onReplay());
    }

    public void show() {
        builder.show();
    }
}
