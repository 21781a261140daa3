/*
 * A dialog button listener that passes the click, with its dialog and button code, to the player's
 * onPermissionConfirmed handler. It does not dismiss the dialog itself.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

public class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final ActivityVideoPlayer player;

    public DialogConfirmListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        player.onPermissionConfirmed(dialog, which);
    }

}
