/*
 * ViewPager that adds only one package-private field for the viewer.
 */
package com.mivorio.dev623844.app673686;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of photos.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * What the pager tracks of its current item; the viewer clears it when a page is selected.
     */
    Object currentItemTracker;

    /**
     * The attribute-set constructor is the one layout inflation calls, so the pager can be
     * declared in XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
