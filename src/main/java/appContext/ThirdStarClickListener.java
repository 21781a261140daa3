/*
 * Star 3: a fill count of 3 covers the clicked star, passed first, and then stars 1 and 2; stars 4
 * and 5 empty.
 */
package appContext;

import android.app.Activity;
import android.widget.ImageView;

/** Star 3 of the exit dialog. */
public class ThirdStarClickListener extends StarClickListener {
    public ThirdStarClickListener(Activity activity, ImageView clicked, ImageView star1, ImageView star2, ImageView star4, ImageView star5) {
        super(3, clicked, star1, star2, star4, star5);
    }
}
