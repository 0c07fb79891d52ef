/*
 * Adapter for the Gallery strip of saved collages. For each position it builds a new 64 dp square
 * ImageView and shows the file decoded by Utility.decodeFile, scaled to fit whole inside the
 * square. The item is the path string, and the id is the position.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility.Utility;

import java.util.List;

/**
 * The thumbnail strip of GalleryActivity: one ImageView per saved image path.
 */
public class GalleryImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> paths;

    public GalleryImageAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call creates a new view and decodes the file again.
        ImageView imageView = new ImageView(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decoding runs on the calling thread, and decodeFile halves the sample size until each
        // side fits its limit. For a file that is not an image decodeFile returns null, which
        // leaves the cell empty.
        imageView.setImageBitmap(Utility.decodeFile(paths.get(position)));
        return imageView;
    }
}
