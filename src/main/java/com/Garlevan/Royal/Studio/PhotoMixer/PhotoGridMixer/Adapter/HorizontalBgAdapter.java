/*
 * Adapter for the background strip. names are the file names in one assets folder. For each
 * position it opens folder/name from assets, decodes it at full size and shows it center-cropped
 * in a 64 dp square. getItem returns the bare name without the folder, so a caller must add the
 * folder itself to open the asset again.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One thumbnail per file of an assets folder; the item is the file name.
 */
public class HorizontalBgAdapter extends BaseAdapter {

    private final Context context;
    private final String[] names;
    private final String folder;

    public HorizontalBgAdapter(Context context, String[] names, String folder) {
        this.context = context;
        this.names = names;
        this.folder = folder;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            // The asset path is built as folder + "/" + name; for example, a folder f and the name
            // bg1.png give f/bg1.png.
            InputStream in = context.getAssets().open(folder + "/" + names[position]);
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
