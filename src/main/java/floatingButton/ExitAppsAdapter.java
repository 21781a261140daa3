/*
 * Backs the exit screen's grid with three parallel lists indexed by position. names sets the cell
 * count, links are the items, and the icon URLs are handed to Glide. A cell the grid hands back is
 * reused.
 */
package floatingButton;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.tiktikvideoplayer.R;

import java.util.List;

/** The exit screen's grid: one cell per app, its icon (through Glide) over its name. */
public class ExitAppsAdapter extends BaseAdapter {
    public final Context context;
    public final List<String> links;
    public final List<String> iconUrls;
    public final List<String> names;

    public ExitAppsAdapter(Context context, List<String> links, List<String> iconUrls, List<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so links and iconUrls must be at least as long, or
        // getItem and getView throw for the extra positions.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is given; its name and icon are set again on every
        // call, so a reused cell shows this position's app.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.exit_app_item, parent, false);
        ((TextView) view.findViewById(R.id.exit_app_name)).setText(names.get(position));
        Glide.with(context).load(iconUrls.get(position)).into((ImageView) view.findViewById(R.id.exit_app_icon));
        return view;
    }
}
