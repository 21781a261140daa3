package muteButton;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The thumbnail image cache: Glide's, set up for the given context.
 */
public class ImageCache {
    public ImageCache(Context context) {
        Glide.get(context);
    }
}
