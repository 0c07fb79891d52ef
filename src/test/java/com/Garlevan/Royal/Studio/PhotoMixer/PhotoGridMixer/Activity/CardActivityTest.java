/*
 * Robolectric tests that drive CardActivity through its buttons, menu items and touch events, then
 * check the pixels it renders and the files it writes. Before each test the activity is built with
 * the same 40x20 solid-PHOTO png selected twice. Pixel checks render views with
 * Utility.viewToBitmap, and png and shows come from MainActivityTest. Saved output is read back
 * through GalleryActivity's strip. A WallpaperManager shadow records the bitmap the wallpaper
 * action passes in.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity;

import static com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity.MainActivityTest.png;
import static com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity.MainActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;

import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.R;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    /**
     * Colours the tests expect: PHOTO fills the test photo, STICKER is expected at a new sticker's
     * centre, and BACKGROUND at the photo area's corner once a background is chosen.
     */
    static final int PHOTO = 0xFF8000FF;
    static final int STICKER = 0xFFFFEB3B;
    static final int BACKGROUND = 0xFF81D4FA;

    /**
     * Rebuilt by openCollage for every test. The tests treat child 0 of collage as the photo area
     * and later children as stickers.
     */
    CardActivity card;
    ViewGroup collage;

    /**
     * Same folder that Utility saves into; one test blocks it to make saving fail.
     */
    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "PhotoGridMixer");
    }

    /**
     * Idles the main looper and sleeps 20 ms, up to 200 times (about four seconds), until
     * background work has changed the child count. It then asserts the count, so a timeout fails
     * showing the actual number.
     */
    static void idleUntil(ViewGroup group, int childCount) throws InterruptedException {
        for (int i = 0; i < 200 && group.getChildCount() != childCount; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(childCount, group.getChildCount());
    }

    /**
     * Builds a single-pointer event stamped now and dispatches it through the view tree, so the
     * parent and its children handle it as a real touch.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Before
    public void openCollage() throws Exception {
        // The photo is one temp file, and both selected entries point at it.
        File photo = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(png(40, 20, PHOTO));
        out.close();
        // mSelectedImages is static and keeps its contents between tests, so it is cleared first.
        MainActivity.mSelectedImages.clear();
        MainActivity.mSelectedImages.add(new MainActivity.Image(photo.getPath()));
        MainActivity.mSelectedImages.add(new MainActivity.Image(photo.getPath()));
        card = Robolectric.buildActivity(CardActivity.class).setup().get();
        collage = (ViewGroup) card.findViewById(R.id.layoutCollage);
    }

    /**
     * Opens the sticker dialog, waits for its grid adapter to be set, checks the two sticker asset
     * uris and taps the given position. It then waits for one more collage child and returns that
     * child, the newly added sticker.
     */
    View addSticker(int position) throws InterruptedException {
        int before = collage.getChildCount();
        card.findViewById(R.id.img_wallpaper).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gvStickerlist);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("assets://stickers/b1.png", grid.getAdapter().getItem(0));
        assertEquals("assets://stickers/b2.png", grid.getAdapter().getItem(1));
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        idleUntil(collage, before + 1);
        // Choosing a sticker must also close its dialog.
        assertFalse(dialog.isShowing());
        return collage.getChildAt(before);
    }

    /** A sticker in edit shows its red delete control beside the top left corner of its bitmap. */
    static boolean framed(View sticker, int centerX, int centerY) {
        // The check renders only the sticker itself, so other collage children cannot colour the
        // sampled pixel.
        return Utility.viewToBitmap(sticker).getPixel(centerX - 36, centerY - 36) == Color.RED;
    }

    /**
     * Opens the colour dialog and taps a swatch by child index. Because index 0 is the current
     * colour, index 7 is COLORS[6], Color.GREEN.
     */
    void pickColour(int swatch) {
        card.findViewById(R.id.ibBorder).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds the grid as its first child.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        swatches.getChildAt(swatch).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void addsTheTappedStickerInEditAndClosesTheProgress() throws Exception {
        // The new sticker appears at the collage centre and starts in edit, and every dialog shown
        // along the way is closed afterwards.
        View sticker = addSticker(0);
        int x = collage.getWidth() / 2, y = collage.getHeight() / 2;
        assertEquals(STICKER, Utility.viewToBitmap(collage).getPixel(x, y));
        assertTrue(framed(sticker, x, y));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void stickersMoveTheFrameAndDeleteAndDropItOnTheCollage() throws Exception {
        View first = addSticker(0);
        View second = addSticker(1);
        int x = collage.getWidth() / 2, y = collage.getHeight() / 2;
        assertFalse(framed(first, x, y));
        // Touches go to the collage so that, as with a real touch, they reach the topmost sticker
        // first.
        touch(collage, MotionEvent.ACTION_DOWN, x, y);
        touch(collage, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(collage, MotionEvent.ACTION_UP, x + 100, y);
        assertTrue(framed(second, x + 100, y));

        touch(collage, MotionEvent.ACTION_DOWN, x, y);
        touch(collage, MotionEvent.ACTION_UP, x, y);
        assertTrue(framed(first, x, y));
        assertFalse(framed(second, x + 100, y));

        touch(collage, MotionEvent.ACTION_DOWN, 3, 3);
        assertFalse(framed(first, x, y));

        touch(collage, MotionEvent.ACTION_DOWN, x, y);
        touch(collage, MotionEvent.ACTION_UP, x, y);
        touch(collage, MotionEvent.ACTION_DOWN, x - 36, y - 36);
        assertEquals(-1, collage.indexOfChild(first));
        assertEquals(2, collage.getChildCount());
    }

    @Test
    public void backgroundStripSetsThePictureBehindThePhotos() {
        card.findViewById(R.id.ibBg).performClick();
        Gallery strip = (Gallery) card.findViewById(R.id.listview);
        assertTrue(strip.isShown());
        assertEquals(Arrays.asList("bg1.png", "bg2.png"),
                Arrays.asList(strip.getAdapter().getItem(0), strip.getAdapter().getItem(1)));
        strip.performItemClick(null, 0, 0);
        Bitmap drawn = Utility.viewToBitmap(collage.getChildAt(0));
        assertEquals(BACKGROUND, drawn.getPixel(2, 2));
        assertTrue(shows(drawn, PHOTO));
        card.findViewById(R.id.ibBg).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void borderColourFillsAroundTheCollageAndHidesTheStrip() {
        card.findViewById(R.id.ibBg).performClick();
        pickColour(7);
        assertEquals(Color.GREEN, Utility.viewToBitmap(collage).getPixel(3, 3));
        assertEquals(View.GONE, card.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void resetFromButtonAndMenuClearsStickersAndColour() throws Exception {
        // Runs twice, once with the reset button and once with the reset menu item. Each reset
        // must leave exactly one child, a new photo area, with a transparent corner (pixel 0) and
        // the photo still drawn.
        for (int i = 0; i < 2; i++) {
            addSticker(0);
            pickColour(7);
            View old = collage.getChildAt(0);
            if (i == 0) {
                card.findViewById(R.id.img_reset).performClick();
            } else {
                shadowOf(card).clickMenuItem(R.id.actionReset);
            }
            assertEquals(1, collage.getChildCount());
            assertNotSame(old, collage.getChildAt(0));
            // Runs work posted to the main looper before the collage is rendered.
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap drawn = Utility.viewToBitmap(collage);
            assertEquals(0, drawn.getPixel(3, 3));
            assertTrue(shows(drawn, PHOTO));
        }
    }

    @Test
    public void saveFromButtonAndMenuWritesTheCollageAndOpensTheGallery() throws Exception {
        addSticker(0);
        pickColour(7);
        // Saves twice, by button and then by menu. Each save must show the toast, finish the
        // activity and start GalleryActivity, whose strip lists one more file each time. The saved
        // PNG has the collage's width and shows the border, the sticker and the photo.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                card.findViewById(R.id.img_save).performClick();
            } else {
                // Pauses 2 ms before the second save; the expected count of 2 checks that it
                // writes a separate file.
                Thread.sleep(2);
                shadowOf(card).clickMenuItem(R.id.actionSave);
            }
            assertEquals("Photo has been saved successfully", ShadowToast.getTextOfLatestToast());
            assertTrue(card.isFinishing());
            Intent next = shadowOf(card).getNextStartedActivity();
            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
            Gallery strip = (Gallery) gallery.findViewById(R.id.gallery);
            assertEquals(i + 1, strip.getAdapter().getCount());
            // getImagesPathSdcard sorts by name, and the test expects this round's file at index
            // i.
            Bitmap saved = BitmapFactory.decodeFile((String) strip.getAdapter().getItem(i));
            assertEquals(collage.getWidth(), saved.getWidth());
            assertEquals(Color.GREEN, saved.getPixel(3, 3));
            assertEquals(STICKER, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
            assertTrue(shows(saved, PHOTO));
        }
    }

    @Test
    public void saveAndShareDoNothingWhenTheFolderCannotBeWritten() throws Exception {
        // A plain file is created where the save folder belongs, so storeImage cannot write there.
        // Save by button, share and save by menu must then show no toast, start no activity and
        // leave the screen open.
        savedFolder().getParentFile().mkdirs();
        assertTrue(savedFolder().createNewFile());
        card.findViewById(R.id.img_save).performClick();
        card.findViewById(R.id.img_share).performClick();
        shadowOf(card).clickMenuItem(R.id.actionSave);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());
        assertFalse(card.isFinishing());
    }

    @Test
    public void shareFromButtonAndMenuSendsTheStoredCollage() {
        // Both the share button and the share menu item must start a chooser wrapping ACTION_SEND,
        // and the file uri in its EXTRA_STREAM must decode to an image that shows the photo.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                card.findViewById(R.id.img_share).performClick();
            } else {
                shadowOf(card).clickMenuItem(R.id.actionShare);
            }
            Intent chooser = shadowOf(card).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(shows(BitmapFactory.decodeFile(stream.getPath()), PHOTO));
        }
    }

    /** Robolectric's own wallpaper shadow names a class that SDK 35 lacks, so this one records it. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Holds the last bitmap passed in; it is static, so the wallpaper test clears it first.
         */
        static Bitmap wallpaper;

        /**
         * Intercepts the four-argument setBitmap, which the one-argument call in
         * Utility.setWallpaper reaches, and returns a positive id as a successful call would.
         */
        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = fullImage;
            return 1;
        }
    }

    @Test
    @Config(shadows = ShadowWallpaper.class)
    public void setWallpaperFromMenuSetsTheCollageAndFinishes() {
        // The menu action must set the rendered collage, at full width, as the wallpaper and
        // finish the activity.
        ShadowWallpaper.wallpaper = null;
        shadowOf(card).clickMenuItem(R.id.actionSetWallpaper);
        Bitmap wallpaper = ShadowWallpaper.wallpaper;
        assertEquals(collage.getWidth(), wallpaper.getWidth());
        assertTrue(shows(wallpaper, PHOTO));
        assertTrue(card.isFinishing());
    }

    @Test
    public void backOpensTheStartScreen() {
        // Back on both the collage screen and the gallery screen must start MainActivity.
        card.findViewById(R.id.img_back).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
        gallery.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
