/*
 * A Glide target that finishes the background service's notification once a thumbnail load ends.
 * Either result goes through show, which sets the image (null on failure) and the current video's
 * title, then calls startForeground with the service's notification. show is the step a subclass
 * extends.
 */
package musicplay;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;
import com.velravik.tiktikvideoplayer.R;

/**
 * Puts the video's thumbnail (none when it can't be loaded) and title into the notification and
 * starts the service in the foreground with it.
 */
public class NotificationThumbnailListener extends CustomTarget<Bitmap> {
    /**
     * The id the foreground notification is posted under; a subclass notifies with the same id to
     * replace it.
     */
    public static final int notificationId = 1;
    public final VideoMusicPlayInBg service;

    public NotificationThumbnailListener(VideoMusicPlayInBg service) {
        this.service = service;
    }

    @Override
    public void onResourceReady(Bitmap thumbnail, Transition<? super Bitmap> transition) {
        show(thumbnail);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        show(null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    public void show(Bitmap thumbnail) {
        service.notificationView.setImageViewBitmap(R.id.notification_thumbnail, thumbnail);
        service.notificationView.setTextViewText(R.id.notification_title, service.videoList.get(service.currentIndex).title);
        service.startForeground(notificationId, service.notification);
    }
}
