package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Saving, listing, decoding, sharing and wallpaper helpers for both screens.
 */
public class Utility {

    /**
     * Largest width or height that decodeFile keeps.
     */
    static final int MAX_DECODE_SIZE = 1024;

    /**
     * The app's own folder on external storage, where saved collages go.
     */
    private static File getAppFolder() {
        return new File(Environment.getExternalStorageDirectory(), "PhotoGridMixer");
    }

    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG into the app's folder; returns its path, or "" when it could not.
     */
    public static String storeImage(Bitmap bitmap, String fileName) {
        File folder = getAppFolder();
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return written ? file.getAbsolutePath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The saved images, oldest name first; empty when there are none.
     */
    public static ArrayList<String> getImagesPathSdcard() {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = getAppFolder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * Decodes the file, halving its size until it fits MAX_DECODE_SIZE; null when it is no image.
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        while (options.outWidth / scale > MAX_DECODE_SIZE || options.outHeight / scale > MAX_DECODE_SIZE) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void shareImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    public static void setWallpaper(Context context, String path) {
        try {
            WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file names in the given assets folder.
     */
    public static String[] getImage(Context context, String folder) throws IOException {
        return context.getAssets().list(folder);
    }
}
