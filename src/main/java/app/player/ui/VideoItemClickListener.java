/*
 * Click handler for one playlist row, holding the adapter, the row's item and its position. A tap
 * reports the selection to the adapter's listener, marks that position as selected and redraws the
 * list. A long press only forwards to the listener.
 */
package app.player.ui;

import android.view.View;

public class VideoItemClickListener implements View.OnClickListener, View.OnLongClickListener {
    public final VideoListAdapter adapter;
    public final model.VideoItem item;
    public final int position;

    public VideoItemClickListener(VideoListAdapter adapter, model.VideoItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onPlaylistItemSelected(adapter.items, item, position);
        // The listener runs before selectedPosition changes, so during that call the adapter still
        // holds the old selection. notifyDataSetChanged rebinds all rows, which clears the old
        // highlight.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.listener.onVideoLongClick(adapter.items, item, position);
        // Returning true consumes the long press.
        return true;
    }
}
