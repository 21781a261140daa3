/*
 * A dialog button listener that only cancels the dialog it is attached to. The player passed to
 * the constructor is not stored.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

public class DialogCancelListener implements DialogInterface.OnClickListener {

    public DialogCancelListener(ActivityVideoPlayer player) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
