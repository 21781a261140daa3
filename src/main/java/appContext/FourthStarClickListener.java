/*
 * Star 4: a fill count of 4 covers the clicked star, passed first, and then stars 1 to 3; star 5
 * empties.
 */
package appContext;

import android.app.Activity;
import android.widget.ImageView;

/** Star 4 of the exit dialog. */
public class FourthStarClickListener extends StarClickListener {
    public FourthStarClickListener(Activity activity, ImageView clicked, ImageView star1, ImageView star2, ImageView star3, ImageView star5) {
        super(4, clicked, star1, star2, star3, star5);
    }
}
