/*
 * Start screen that turns a system picker result into local image files for the collage editor.
 * The pick button asks ACTION_GET_CONTENT for any number of images. onActivityResult gathers the
 * returned uris, copies each into the cache directory and collects the copies that succeeded. If
 * there is at least one copy, it replaces the shared static mSelectedImages list before starting
 * CardActivity. The gallery button opens GalleryActivity directly.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Start screen: picks photos with the system picker and opens them in CardActivity, or opens the
 * saved collages in GalleryActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise this picker's reply; results with
     * any other code are ignored.
     */
    static final int REQUEST_PICK_IMAGES = 1;

    /**
     * The photos of the current collage, as readable file paths; a new pick replaces them.
     */
    public static ArrayList<Image> mSelectedImages = new ArrayList<Image>();

    /**
     * Holds one photo as an absolute file path; the field is public and can be changed.
     */
    public static class Image {
        public String path;

        public Image(String path) {
            this.path = path;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With EXTRA_ALLOW_MULTIPLE the picker may return several images in ClipData, or a
                // single one in getData.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, REQUEST_PICK_IMAGES);
            }
        });
        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a null intent leaves the current selection and
        // screen unchanged.
        if (requestCode != REQUEST_PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // A multiple selection arrives as ClipData, but a single pick may come only through
        // getData, so ClipData is checked first and getData is the fallback.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The picker hands out content uris, so each photo is copied to a file that decodeFile
        // can open.
        ArrayList<Image> images = new ArrayList<Image>();
        for (int i = 0; i < uris.size(); i++) {
            // Copies are named by position (picked0, picked1, ...), so each new pick writes over
            // the earlier file with the same index.
            File file = new File(getCacheDir(), "picked" + i);
            try {
                InputStream in = getContentResolver().openInputStream(uris.get(i));
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the stream, which stops the loop; a zero count
                // also stops it.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                in.close();
                out.close();
                // A path is added only after its copy completed. A uri that throws IOException is
                // logged and skipped, so images can hold fewer entries than uris.
                images.add(new Image(file.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If every copy failed, the previous selection stays and no screen opens. Example: three
        // uris with an unreadable second one give a two-image list of picked0 and picked2.
        if (images.size() > 0) {
            mSelectedImages = images;
            startActivity(new Intent(this, CardActivity.class));
        }
    }
}
