/*
 * Keeps a process-wide photo cache in front of Glide. getInstance keeps one loader built on the
 * application context, so it outlives any screen. loadDrawable answers from its map when it can.
 * Otherwise it starts an asynchronous Glide load of the asset and stores the result under the same
 * path. It then hands the result to an ImageLoadTarget, which decides whether the view still wants
 * it.
 */
package com.mivorio.dev230101.app315617;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's photos from its assets through Glide and keeps each one once loaded.
 */
public class ImageLoader {

    /**
     * Package-private: AppTestSupport.reset sets it to null so each test starts with an empty map.
     */
    static ImageLoader instance;

    private final Context context;

    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so holding the loader does not
            // keep an activity alive.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the photo at the asset path at once when it is held; otherwise returns null, loads it
     * and hands it to the target.
     */
    public BitmapDrawable loadDrawable(final String path, final ImageLoadTarget target) {
        // A second call for a path whose load has not yet delivered finds no entry and starts
        // another load. Each load stores its drawable and notifies its own target.
        BitmapDrawable drawable = drawables.get(path);
        if (drawable != null) {
            return drawable;
        }
        Glide.with(context).load("file:///android_asset/" + path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                drawables.put(path, loaded);
                target.onDrawableLoaded(loaded);
            }
        });
        // null tells the caller to wait; the photo arrives later through the target.
        return null;
    }
}
