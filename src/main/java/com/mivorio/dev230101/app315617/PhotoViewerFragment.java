/*
 * Builds one pager page. newInstance packs path, title, caption and the caption flag into the
 * arguments and sets the shared ImageLoader directly. onCreateView reads them back, fills the
 * texts and applies the caption flag without animation. It then asks the loader for the photo,
 * setting it at once from the cache or later through an ImageLoadTarget. setCaptionVisible writes
 * the flag back into the arguments so a rebuilt view or restored fragment starts in the same
 * state.
 */
package com.mivorio.dev230101.app315617;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Not kept in the arguments, so a fragment rebuilt by the framework has it null and
        // onCreateView fetches the shared loader.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        // No animation when the page is built: the panel simply starts in the stored state.
        showCaptions(page, args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = page.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        if (imageLoader == null) {
            // A page restored by the pager after recreation is built without newInstance.
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        // Tagged before the load starts, so the ImageLoadTarget's path check passes when Glide
        // delivers. A view later tagged with another path drops this photo.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadTarget(photo, path));
        if (drawable != null) {
            // On a cache hit no Glide load starts, so the target is never called for this request.
            photo.setImageDrawable(drawable);
        }
        // The viewer's context menu offers setting the photo as wallpaper.
        if (!FeatureChecker.isWallpaperDisabled()) {
            registerForContextMenu(photo);
        }
        return page;
    }

    /**
     * Shows or hides the title and caption; showHide animates the change.
     */
    public void setCaptionVisible(boolean visible, boolean showHide) {
        // Stored even when there is no view, so the next onCreateView applies it.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (getView() != null) {
            showCaptions(getView(), visible, showHide);
        }
    }

    private static void showCaptions(View page, boolean visible, boolean animate) {
        View panel = page.findViewById(R.id.photo_caption_panel);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(page.getResources().getInteger(android.R.integer.config_shortAnimTime));
            panel.startAnimation(fade);
        }
        // Visibility changes at once either way; the fade only plays over the change, lasting the
        // platform's short animation time.
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
