/*
 * Star 1: with a fill count of 1, a click fills only the clicked star, passed first, and empties
 * the other four.
 */
package appContext;

import android.app.Activity;
import android.widget.ImageView;

/** Star 1 of the exit dialog. */
public class FirstStarClickListener extends StarClickListener {
    public FirstStarClickListener(Activity activity, ImageView clicked, ImageView star2, ImageView star3, ImageView star4, ImageView star5) {
        super(1, clicked, star2, star3, star4, star5);
    }
}
