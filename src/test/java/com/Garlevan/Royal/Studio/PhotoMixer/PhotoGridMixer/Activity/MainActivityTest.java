/*
 * Robolectric tests for MainActivity. They cover the launcher entry, picking several photos and
 * seeing them in CardActivity's collage, and Utility.decodeFile scaling large files down. They
 * also check that a cancelled pick starts nothing and that the gallery button opens
 * GalleryActivity. The png() helper is also used by GalleryActivityTest to write its saved images.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;

import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.R;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This builds PNG bytes for one solid colour. Because PNG is lossless, the quality value 100
     * is ignored by compress.
     */
    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Scans pixels column by column and returns true at the first exact ARGB match. A bitmap
     * without that colour costs a full width times height scan.
     */
    static boolean shows(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void appStartsOnMainActivity() {
        // Resolving the package's launch intent checks that the manifest makes MainActivity the
        // launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("Pick photos", ((Button) main.findViewById(R.id.btnPick)).getText().toString());
        assertTrue(main.findViewById(R.id.btnGallery).isShown());
    }

    @Test
    public void pickingTwoPhotosShowsBothInTheCollage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnPick).performClick();
        // The shadow records the intent started for a result. It is checked for ACTION_GET_CONTENT
        // with multiple selection allowed.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Uri red = Uri.parse("content://media/external/images/1");
        Uri blue = Uri.parse("content://media/external/images/2");
        // Registering a stream for each content URI lets the activity's content resolver read the
        // PNG bytes without a real media store.
        shadowOf(main.getContentResolver()).registerInputStream(red, new ByteArrayInputStream(png(40, 20, Color.RED)));
        shadowOf(main.getContentResolver()).registerInputStream(blue, new ByteArrayInputStream(png(40, 20, Color.BLUE)));
        // The ClipData holds red first and blue second, in the shape of a multi-select result.
        ClipData clip = ClipData.newRawUri("", red);
        clip.addItem(new ClipData.Item(blue));
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivering RESULT_OK is expected to make MainActivity start CardActivity, which is read
        // next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());
        CardActivity card = Robolectric.buildActivity(CardActivity.class, next).setup().get();
        // The whole collage view is rendered, so red and blue only need to appear somewhere in it.
        Bitmap collage = Utility.viewToBitmap(card.findViewById(R.id.layoutCollage));
        assertTrue(shows(collage, Color.RED));
        assertTrue(shows(collage, Color.BLUE));
    }

    @Test
    public void largePhotosAreDecodedScaledDown() throws Exception {
        File photo = File.createTempFile("large", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(png(3000, 1000, Color.RED));
        out.close();
        // A 3000x1000 image must decode to width 750, a quarter of the original.
        assertEquals(750, Utility.decodeFile(photo.getPath()).getWidth());
    }

    @Test
    public void cancelledPickChangesNothing() {
        // The identity check after the cancel shows that the static mSelectedImages list object
        // was not replaced.
        ArrayList<MainActivity.Image> before = MainActivity.mSelectedImages;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnPick).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled result must start no further activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(before == MainActivity.mSelectedImages);
    }

    @Test
    public void galleryButtonOpensGallery() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnGallery).performClick();
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
