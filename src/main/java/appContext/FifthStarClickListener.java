/*
 * Star 5: the clicked star comes first and the other four follow it, so a fill count of 5 fills
 * all five.
 */
package appContext;

import android.app.Activity;
import android.widget.ImageView;

/** Star 5 of the exit dialog. */
public class FifthStarClickListener extends StarClickListener {
    public FifthStarClickListener(Activity activity, ImageView clicked, ImageView star1, ImageView star2, ImageView star3, ImageView star4) {
        super(5, clicked, star1, star2, star3, star4);
    }
}
