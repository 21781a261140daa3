/*
 * Star 2: a fill count of 2 covers the clicked star, passed first, and star 1 after it; stars 3 to
 * 5 empty.
 */
package appContext;

import android.app.Activity;
import android.widget.ImageView;

/** Star 2 of the exit dialog. */
public class SecondStarClickListener extends StarClickListener {
    public SecondStarClickListener(Activity activity, ImageView clicked, ImageView star1, ImageView star3, ImageView star4, ImageView star5) {
        super(2, clicked, star1, star3, star4, star5);
    }
}
