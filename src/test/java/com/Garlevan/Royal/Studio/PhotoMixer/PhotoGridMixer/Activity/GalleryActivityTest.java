/*
 * Robolectric tests for GalleryActivity. Each test first writes solid-colour PNGs into
 * savedFolder(), then starts the activity with setupActivity. The checks read pixels rather than
 * view state: the preview, the selected thumbnail in the strip and the two arrow images. Other
 * tests cover the layout when there are no images and the share and set-wallpaper menu actions.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity;

import static com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity.CardActivityTest.savedFolder;
import static com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity.MainActivityTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.R;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Image i is filled with COLOURS[i], so open() can write at most three images. A fourth would
     * throw ArrayIndexOutOfBoundsException.
     */
    static final int[] COLOURS = {0xFFE53935, 0xFF43A047, 0xFF8E24AA};
    /**
     * These are the expected pixel colours of an arrow image that can or cannot move.
     */
    static final int ENABLED = 0xFF1565C0, DISABLED = 0xFFBDBDBD;
    /**
     * These are the expected colours of pixel (1,1) of the selected thumbnail and of every other
     * thumbnail.
     */
    static final int SELECTED = 0xFFFF9800, PLAIN = 0xFF9E9E9E;

    GalleryActivity activity;
    Gallery strip;

    void open(int images) throws Exception {
        savedFolder().mkdirs();
        for (int i = 0; i < images; i++) {
            // Files are named 0.png, 1.png and so on, so a file's name, its strip position and its
            // COLOURS index all match. They are written before the activity is set up. Calling
            // open() again rewrites them and starts a fresh activity.
            FileOutputStream out = new FileOutputStream(new File(savedFolder(), i + ".png"));
            out.write(png(40, 40, COLOURS[i]));
            out.close();
        }
        activity = Robolectric.setupActivity(GalleryActivity.class);
        strip = (Gallery) activity.findViewById(R.id.gallery);
    }

    static int arrow(GalleryActivity activity, int id) {
        // The cast assumes the arrow's drawable is a BitmapDrawable. The sampled pixel sits 6 px
        // right of the centre, for example (30,24) in a 48x48 bitmap.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2 + 6, bitmap.getHeight() / 2);
    }

    /** Waits for Glide to show the expected image in the preview. */
    void previewShows(int colour) throws InterruptedException {
        // Each of up to 200 rounds idles the main looper so posted Glide callbacks run, then
        // sleeps 20 ms. That gives about four seconds in total. The drawable is drawn into an 8x8
        // bitmap, so any Drawable type can be compared by its centre pixel. If no drawable ever
        // appears, the assertion fails with 0.
        int shown = 0;
        for (int i = 0; i < 200 && shown != colour; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Drawable drawable = ((ImageView) activity.findViewById(R.id.selected_imageview)).getDrawable();
            if (drawable != null) {
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, 8, 8);
                drawable.draw(new Canvas(bitmap));
                shown = bitmap.getPixel(4, 4);
            }
        }
        assertEquals(colour, shown);
    }

    void shows(int position, int left, int right) throws InterruptedException {
        previewShows(COLOURS[position]);
        assertEquals(position, strip.getSelectedItemPosition());
        // Only thumbnails the Gallery has laid out as children are checked.
        for (int i = 0; i < strip.getChildCount(); i++) {
            View thumbnail = strip.getChildAt(i);
            assertEquals(thumbnail == strip.getSelectedView() ? SELECTED : PLAIN,
                    Utility.viewToBitmap(thumbnail).getPixel(1, 1));
        }
        assertEquals(left, arrow(activity, R.id.left_arrow_imageview));
        assertEquals(right, arrow(activity, R.id.right_arrow_imageview));
    }

    void click(int id) {
        // Idling afterwards lets work the click posted to the main thread finish before the next
        // assertion.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arrowsBrowseTheSavedImages() throws Exception {
        open(3);
        assertEquals(3, strip.getAdapter().getCount());
        shows(0, DISABLED, ENABLED);
        click(R.id.right_arrow_imageview);
        shows(1, ENABLED, ENABLED);
        click(R.id.right_arrow_imageview);
        // From position 2 this third right click must leave the selection at 2, because the right
        // arrow is disabled there. The two left clicks then go 2 to 1 to 0.
        click(R.id.right_arrow_imageview);
        shows(2, ENABLED, DISABLED);
        click(R.id.left_arrow_imageview);
        click(R.id.left_arrow_imageview);
        shows(0, DISABLED, ENABLED);
    }

    @Test
    public void arrowsShowEnabledExactlyWhenTheyCanMove() throws Exception {
        open(2);
        click(R.id.right_arrow_imageview);
        shows(1, ENABLED, DISABLED);
        // Deleting 1.png leaves only 0.png, so the second open() shows a single image with both
        // arrows disabled.
        assertTrue(new File(savedFolder(), "1.png").delete());
        open(1);
        shows(0, DISABLED, DISABLED);
    }

    @Test
    public void withNoSavedImageOnlyTheNoDataTextShows() {
        // No images are written in this test. The no-data text must be the only visible part.
        activity = Robolectric.setupActivity(GalleryActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoDataFound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relGallery).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llDisplayImage).getVisibility());
    }

    @Test
    @Config(shadows = CardActivityTest.ShadowWallpaper.class)
    public void menuSharesOrSetsTheSelectedImage() throws Exception {
        open(2);
        Menu menu = new RoboMenu(activity);
        // The options menu is inflated into Robolectric's RoboMenu. Only share and set-wallpaper
        // are visible here.
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.actionReset).isVisible());
        assertFalse(menu.findItem(R.id.actionSave).isVisible());
        assertTrue(menu.findItem(R.id.actionShare).isVisible());
        assertTrue(menu.findItem(R.id.actionSetWallpaper).isVisible());

        click(R.id.right_arrow_imageview);
        // Waiting for the preview to show image 1 makes the menu actions apply to 1.png rather
        // than 0.png.
        previewShows(COLOURS[1]);
        shadowOf(activity).clickMenuItem(R.id.actionShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, and the send intent sits inside it as EXTRA_INTENT. Its stream
        // URI path must be the saved file's absolute path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(savedFolder(), "1.png").getAbsolutePath(), stream.getPath());

        shadowOf(activity).clickMenuItem(R.id.actionSetWallpaper);
        // The wallpaper's top-left pixel must be image 1's colour.
        assertEquals(COLOURS[1], CardActivityTest.ShadowWallpaper.wallpaper.getPixel(0, 0));
    }
}
