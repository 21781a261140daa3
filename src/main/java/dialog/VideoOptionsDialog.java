package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService.BackgroundService;
import com.velravik.tiktikvideoplayer.R;

import common.PlaylistListener;

import java.util.ArrayList;

import model.VideoItem;

/**
 * The choices for one video: play it as a tap does, play it in the popup player, or play it as
 * audio in the background, each through the start that the app already uses.
 */
public class VideoOptionsDialog extends Dialog implements View.OnClickListener {
    public final VideoItem video;
    public final PlaylistListener listener;

    public VideoOptionsDialog(Context context, int themeResId, VideoItem video, PlaylistListener listener) {
        super(context, themeResId);
        this.video = video;
        this.listener = listener;
        setContentView(R.layout.dialog_video_options);
        findViewById(R.id.option_play).setOnClickListener(this);
        findViewById(R.id.option_popup).setOnClickListener(this);
        findViewById(R.id.option_audio).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        ArrayList<VideoItem> videos = new ArrayList<>();
        videos.add(video);
        if (view.getId() == R.id.option_play) {
            listener.onPlaylistItemSelected(videos, video, 0);
            return;
        }
        Bundle bundle = new Bundle();
        Intent intent;
        if (view.getId() == R.id.option_popup) {
            // The popup window needs the overlay permission; without it, its settings are asked for.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getContext())) {
                getContext().startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName())));
                return;
            }
            intent = new Intent(getContext(), BackgroundService.class);
            bundle.putSerializable("videoModel", video);
        } else {
            intent = new Intent(getContext(), VideoMusicPlayInBg.class).setAction("START_FOREGROUND");
            bundle.putSerializable("videoList", videos);
        }
        intent.putExtra("Bundle", bundle);
        getContext().startService(intent);
    }
}
