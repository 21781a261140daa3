package appContext;

import android.view.View;
import android.widget.ImageView;

import com.velravik.tiktikvideoplayer.R;

/**
 * A star of the exit dialog's rating: the clicked star comes first, then the others, and a click
 * fills the first `filled` of them (the clicked star and those before it) and empties the rest.
 */
public class StarClickListener implements View.OnClickListener {
    public final int filled;
    public final ImageView[] stars;

    public StarClickListener(int filled, ImageView... stars) {
        this.filled = filled;
        this.stars = stars;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < filled ? R.drawable.star_filled : R.drawable.star_empty);
        }
    }
}
