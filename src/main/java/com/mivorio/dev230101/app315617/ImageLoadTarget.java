/*
 * Guards a late photo delivery against reused views by comparing paths.
 */
package com.mivorio.dev230101.app315617;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * An ImageView waiting for the photo at a path: the photo is set only while the view's tag still names that path.
 */
public class ImageLoadTarget {

    private final ImageView imageView;

    private final String path;

    public ImageLoadTarget(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void onDrawableLoaded(BitmapDrawable drawable) {
        // A view since tagged with another path, or with no tag at all, fails equals and keeps its
        // current image.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
