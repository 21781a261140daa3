/*
 * RecyclerView adapter for the player's playlist. Each row shows a Glide-loaded thumbnail and the
 * item's formatted duration, and the row at selectedPosition gets a different background colour.
 * Every bound row gets VideoItemClickListener instances for taps and long presses. These forward
 * to the PlaylistListener, and a tap also moves selectedPosition. The adapter keeps the caller's
 * list as it is, without a copy.
 */
package app.player.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravik.tiktikvideoplayer.R;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list. Size and
     * order therefore follow that list.
     */
    public ArrayList<model.VideoItem> items = new ArrayList<>();
    public common.PlaylistListener listener;
    /**
     * Index of the row drawn as selected. It starts from the constructor's position argument and
     * changes only when a row is tapped.
     */
    public int selectedPosition = 0;

    public VideoListAdapter(Context context, ArrayList<model.VideoItem> items, int position, common.PlaylistListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = position;
        new muteButton.ImageCache(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131427413, parent, false);
        return new VideoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoItemViewHolder viewHolder = (VideoItemViewHolder) holder;
        model.VideoItem item = items.get(position);
        RelativeLayout layout;
        // Both branches set a colour, so a recycled holder never keeps the highlight from an
        // earlier row.
        if (selectedPosition == position) {
            layout = viewHolder.layout;
            layout.setBackgroundColor(context.getResources().getColor(2131034167));
        } else {
            layout = viewHolder.layout;
            layout.setBackgroundColor(context.getResources().getColor(2131034144));
        }
        com.bumptech.glide.Glide.with(context).load(item.thumbnail)
                .placeholder(2131165485)
                .centerCrop().into(viewHolder.thumbnail);
        // The title view receives the formatted duration, not the title. The duration is held as a
        // string and parsed as a long, so a non-numeric value throws during binding.
        viewHolder.titleView.setText(common.TimeFormatter.formatDuration(Long.parseLong(item.duration)));
        // The position is fixed when the row is bound and stays in effect until the row is bound
        // again.
        viewHolder.itemView.setOnClickListener(new VideoItemClickListener(this, item, position));
        viewHolder.itemView.setOnLongClickListener(new VideoItemClickListener(this, item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three views looked up once per inflated row, so later binds reuse them without
     * further findViewById calls.
     */
    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public RelativeLayout layout;

        public VideoItemViewHolder(View view) {
            super(view);
            // The cast requires the relativeLayout view in the row layout to be a RelativeLayout,
            // or construction throws ClassCastException.
            layout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            thumbnail = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.textViewTitle);
        }
    }
}
