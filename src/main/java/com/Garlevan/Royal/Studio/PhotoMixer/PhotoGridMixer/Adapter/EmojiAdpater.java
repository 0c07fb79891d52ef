/*
 * Grid adapter for stickers. Each cell is an ImageView that spans the column width and is 72 dp
 * tall, and the ImageLoader fills it from the uri at that position. The item is the uri string
 * itself, and the id is the position.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The sticker grid: one image per uri, in the list's order, shown through the ImageLoader.
 */
public class EmojiAdpater extends BaseAdapter {

    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Kept as the list that was passed in; getCount and getView read it directly on each call.
     */
    private final ArrayList<String> uris;

    public EmojiAdpater(Context context, ImageLoader imageLoader, ArrayList<String> uris) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.uris = uris;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int position) {
        return uris.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so displayImage must run for every position to replace the
        // picture the cell showed before.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // Converts 72 dp to pixels and truncates the result; at density 2.0 this gives 144 px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        imageLoader.displayImage(uris.get(position), imageView);
        return imageView;
    }
}
