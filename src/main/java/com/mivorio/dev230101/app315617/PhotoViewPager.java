/*
 * Adds to ViewPager only a package-visible currentView field, left null until something sets it;
 * layout XML builds it through the two-argument constructor.
 */
package com.mivorio.dev230101.app315617;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ViewPager of the photo viewer.
 */
public class PhotoViewPager extends ViewPager {

    View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
