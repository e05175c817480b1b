// Stand-in for the youth banner library (not served by any registry): only the members this app
// calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Draws one banner image; path is an element of the list given to Banner.setImages.
 */
public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
