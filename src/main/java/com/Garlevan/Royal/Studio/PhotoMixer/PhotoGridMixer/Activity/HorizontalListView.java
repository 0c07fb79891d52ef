package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontally scrolling strip of background thumbnails in CardActivity.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
