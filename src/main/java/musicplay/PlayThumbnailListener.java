package musicplay;

import android.graphics.Bitmap;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;

/**
 * After a change of video or of play/pause: fills the notification as NotificationThumbnailListener
 * does, then posts the updated notification.
 */
public class PlayThumbnailListener extends NotificationThumbnailListener {

    public PlayThumbnailListener(VideoMusicPlayInBg service) {
        super(service);
    }

    @Override
    public void show(Bitmap thumbnail) {
        super.show(thumbnail);
        service.notificationManager.notify(notificationId, service.notification);
    }
}
