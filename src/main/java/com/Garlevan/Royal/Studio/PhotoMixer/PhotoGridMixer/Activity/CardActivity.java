/*
 * Builds an editable collage from the photos picked in MainActivity, lets the user lay stickers
 * over it and change its background, then saves, shares or sets it as wallpaper. onCreate must
 * call init before createNewCollage, because init looks up layoutCollage, and createNewCollage
 * rebuilds layoutCollage with a fresh CollageView. Stickers are chosen in a dialog, loaded through
 * the shared ImageLoader and added as StickerView children of the same layout, above the collage.
 * mCurrentView marks the one sticker in edit mode. Every output path renders layoutCollage to a
 * bitmap with Utility.viewToBitmap and stores it as a PNG through Utility.storeImage before using
 * the returned path.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Adapter.EmojiAdpater;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Adapter.HorizontalBgAdapter;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.ProgressView.MaterialProgressDialog;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.R;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.StickerView.StickerView;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility.Utility;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility.UtilityAds;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.colorpicker.ColorPickerDialog;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jcmore2.collage.CollageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CardActivity extends AppCompatActivity {

    /**
     * Colour of the progress loader shown by setProgress.
     */
    public static final String COLOR_DEFAULT_LOADER = "#D32F2F";
    /**
     * Assets subfolder for background images: it is both listed to fill the thumbnail strip and
     * used as the prefix when opening the picked file, as folderBg + "/" + fileName.
     */
    String folderBg = "background";

    /**
     * The CollageView currently inside layoutCollage, replaced by each createNewCollage call; a
     * background image from the strip is set on it, while a picked colour goes on layoutCollage.
     */
    CollageView collageChild;
    RelativeLayout layoutCollage;

    HorizontalListView horizontalListView;
    HorizontalBgAdapter mAdapterImages;

    private Dialog dialog_stc;
    ImageView img_stcr, img_back, img_save, img_reset, img_share;

    /**
     * Asset URIs for the sticker grid, filled on a background thread and then read by position by
     * both the adapter and the grid's click handler.
     */
    private ArrayList<String> emoji_one_stc = new ArrayList<>();
    private EmojiAdpater emojiAdpater_stc;
    private AdView adView;

    MaterialProgressDialog materialProgressDialog;
    ImageLoader imageLoader;
    boolean isEditChange = false;

    /**
     * The sticker now in edit mode; it is null until the first sticker is added.
     */
    private StickerView mCurrentView;
    /**
     * Stickers added to the layout: initBitmapofStiker appends to it and a sticker's delete
     * callback removes from it.
     */
    private ArrayList<View> mViews = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // init must run first, since the listeners and createNewCollage below use layoutCollage;
        // the image loader must be ready before any sticker is loaded.
        init();
        initImageLoader();

        img_save = (ImageView)findViewById(R.id.img_save);
        img_reset = (ImageView)findViewById(R.id.img_reset);
        img_share = (ImageView)findViewById(R.id.img_share);
        img_back = (ImageView)findViewById(R.id.img_back);
        img_stcr = (ImageView)findViewById(R.id.img_wallpaper);
        img_stcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilityAds.isOnline(getApplicationContext())) {
                    UtilityAds.fullScreenAdGgl(getApplicationContext());
                }
            // Edit mode is dropped on the current sticker before the picker dialog opens over it.
            resetFocousofStiker();
            showStickerDialog();
        }
    });

        img_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UtilityAds.isOnline(getApplicationContext())) {
                UtilityAds.FbFullAd(getApplicationContext());
            }
            Intent intent = new Intent(CardActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    });

        img_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UtilityAds.isOnline(getApplicationContext())) {
                UtilityAds.fullScreenAdGgl(getApplicationContext());
            }
            resetFocousofStiker();

            // The name comes from the millisecond clock, so a capture at 1234567890123 ms is
            // stored as 1234567890123.png and each save gets a new file.
            String fileName = System.currentTimeMillis() + ".png";
            Bitmap bitmap = Utility.viewToBitmap(layoutCollage);
            String photoPaths = Utility.storeImage(bitmap, fileName);
            // An empty path from storeImage means nothing was stored, so the screen stays open and
            // no toast appears.
            if (photoPaths.length() > 0) {
                Toast.makeText(CardActivity.this, "Photo has been saved successfully", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(CardActivity.this, GalleryActivity.class);
                startActivity(intent);
                finish();
            }
        }
    });

        img_share.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Share goes through a stored file: the path returned by storeImage is what shareImage
            // receives, and nothing is shared when storing failed.
            String fileName = System.currentTimeMillis() + ".png";
            Bitmap bitmap = Utility.viewToBitmap(layoutCollage);
            String photoPaths = Utility.storeImage(bitmap, fileName);
            if (photoPaths.length() > 0) {
                Utility.shareImage(CardActivity.this, photoPaths);
            }
        }
    });


        img_reset.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (UtilityAds.isOnline(getApplicationContext())) {
                UtilityAds.FbFullAd(getApplicationContext());
            }
            // Clearing the background resource also removes a colour set by the picker, so reset
            // returns both the background and the collage to their starting state.
            layoutCollage.setBackgroundResource(0);
            // createNewCollage removes every child of layoutCollage, so any stickers on it are
            // discarded too.
            createNewCollage();
        }
    });

        createNewCollage();

        // Touching the collage area takes edit mode off the current sticker; returning false
        // leaves the event unconsumed.
        layoutCollage.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            resetFocousofStiker();
            return false;
        }
    });

        // Each new instance of the screen starts with no recorded stickers.
        mViews.clear();

        findViewById(R.id.ibBg).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            if (UtilityAds.isOnline(getApplicationContext())) {
                UtilityAds.fullScreenAdGgl(getApplicationContext());
            }
            setBackgroundThumbnail();
        }
    });
        // The picked colour fills layoutCollage, behind the CollageView that createNewCollage
        // insets by 10 pixels on each side.
        findViewById(R.id.ibBorder).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            showColorPickerDialogDemo();
        }
    });
    }

    private void init() {
        layoutCollage = (RelativeLayout) findViewById(R.id.layoutCollage);
        horizontalListView = (HorizontalListView) findViewById(R.id.listview);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // The menu entries repeat the reset, save and share buttons, plus a wallpaper action.
            case R.id.actionReset:
                layoutCollage.setBackgroundResource(0);
                createNewCollage();
                return true;
            case R.id.actionSave:
                String fileName = System.currentTimeMillis() + ".png";
                Bitmap bitmap = Utility.viewToBitmap(layoutCollage);
                String photoPaths = Utility.storeImage(bitmap, fileName);
                if (photoPaths.length() > 0) {
                    Toast.makeText(this, "Photo has been saved successfully", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CardActivity.this, GalleryActivity.class);
                    startActivity(intent);
                    finish();
                }
                return true;
            case R.id.actionShare:
                String fileName1 = System.currentTimeMillis() + ".png";
                Bitmap bitmap1 = Utility.viewToBitmap(layoutCollage);
                String path = Utility.storeImage(bitmap1, fileName1);
                if (path.length() > 0) {
                    Utility.shareImage(this, path);
                }
                return true;
            // The wallpaper is set from the stored file, so it needs a non-empty path; the screen
            // closes only when storing worked.
            case R.id.actionSetWallpaper:
                String fileName2 = System.currentTimeMillis() + ".png";
                Bitmap bitmap2 = Utility.viewToBitmap(layoutCollage);
                String path1 = Utility.storeImage(bitmap2, fileName2);
                if (path1.length() > 0) {
                    Utility.setWallpaper(getApplicationContext(),path1);
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Puts a fresh collage of the currently selected photos into layoutCollage, filling it apart
     * from a 10-pixel margin on each side.
     */
    public void createNewCollage() {
        layoutCollage.removeAllViews();

        collageChild = new CollageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(10, 10, 10, 10);
        collageChild.setLayoutParams(params);
        collageChild.setFixedCollage(false);
        collageChild.createCollageBitmaps(loadPhotos());
        layoutCollage.addView(collageChild);
    }

    /**
     * Decodes each path in MainActivity.mSelectedImages in order and keeps whatever decodeFile
     * returns, so the list has one entry per selected image, e.g. three selections give three
     * bitmaps in the same order.
     */
    private List<Bitmap> loadPhotos() {
        List<Bitmap> photos = new ArrayList<Bitmap>();
        for (int i = 0; i < MainActivity.mSelectedImages.size(); i++) {
            Bitmap bitmap = Utility.decodeFile(MainActivity.mSelectedImages.get(i).path);
            photos.add(bitmap);
        }
        return photos;
    }


    private void setBackgroundThumbnail() {
        try {
            // The background button toggles the strip; every time the strip opens, a new adapter
            // is built from a fresh listing of the asset folder.
            if (horizontalListView.isShown()) {
                horizontalListView.setVisibility(View.GONE);
            } else {
                horizontalListView.setVisibility(View.VISIBLE);
                mAdapterImages = new HorizontalBgAdapter(
                       getApplicationContext(),
                        Utility.getImage(
                                getApplicationContext(),
                                folderBg), folderBg);
                horizontalListView.setAdapter(mAdapterImages);
                horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                        String fileName = horizontalListView.getAdapter().getItem(position).toString();
                        Log.e("imgPath::", fileName);

                        try {
                            // The drawable is decoded from the asset stream, and the stream is
                            // closed before use. On an IOException the tap does nothing.
                            InputStream ims = getAssets().open(folderBg + "/" + fileName);
                            Drawable d = Drawable.createFromStream(ims, null);
                            ims.close();
                            // View.setBackground exists only from API 16, so on older devices
                            // picking a background changes nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                collageChild.setBackground(d);
                            }
                        } catch (IOException ex) {
                            return;
                        }
                    }
                });
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showColorPickerDialogDemo() {
        // Opening the colour picker also hides the background strip, so only one background tool
        // shows at a time.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(CardActivity.this, -1, new ColorPickerDialog.OnColorSelectedListener() {
            public void onColorSelected(int color) {
                if (layoutCollage != null) {
                    layoutCollage.setBackgroundColor(color);
                }
            }
        });
        colorPickerDialog.show();
        horizontalListView.setVisibility(View.GONE);
    }


    /**
     * Opens a full-screen, transparent sticker picker with a banner ad; any dialog still open is
     * dismissed first, so only one exists. The sticker list is read from assets on a background
     * thread, and the grid gets its adapter when that finishes. Picking a sticker loads it onto
     * the collage and closes the dialog.
     */
    public void showStickerDialog() {
        if (dialog_stc != null) {
            dialog_stc.dismiss();
            dialog_stc = null;
        }
        dialog_stc = new Dialog(CardActivity.this);
        Window window = dialog_stc.getWindow();
        dialog_stc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_stc.setContentView(R.layout.dialog_other_sticker_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog_stc.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The transparent dialog fills the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        adView = new AdView(this, UtilityAds.fb_banner, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) dialog_stc.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        final GridView gridView = (GridView) window.findViewById(R.id.gvStickerlist);
        // Touching outside does not close the dialog; picking a sticker does.
        dialog_stc.setCanceledOnTouchOutside(false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loader stays up from before the asset listing until the grid has its
                // adapter.
                setProgress(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    String[] strArr = getApplicationContext().getAssets().list("stickers");
                    // Clearing happens only after the listing succeeds, so if list throws, the
                    // previous entries remain. b1.png is put first and then skipped in the loop: a
                    // listing of a.png, b1.png and c.png gives b1, a, c, with no duplicate.
                    emoji_one_stc.clear();
                    emoji_one_stc.add("assets://stickers/b1.png");
                    for (String str : strArr) {

                        if (!str.equalsIgnoreCase("b1.png")) {
                            emoji_one_stc.add("assets://stickers/" + str);
                        }
                    }
                } catch (Exception ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                emojiAdpater_stc = new EmojiAdpater(
                        CardActivity.this,
                        imageLoader,
                        emoji_one_stc);
                gridView.setAdapter(emojiAdpater_stc);
                setProgress(false);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the same list the adapter was built from, so it
                        // maps to the tapped cell.
                        loadBitmapofStickerPhoto(emoji_one_stc.get(position));
                        dialog_stc.dismiss();
                    }
                });
            }
        }.execute();

        dialog_stc.show();
    }


    /**
     * Initialises the shared ImageLoader instance with its default configuration; any exception
     * here is ignored.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the sticker URI asynchronously through ImageLoader. The loader is shown when loading
     * starts and hidden on completion, failure or cancel, and only a non-null bitmap becomes a
     * sticker.
     */
    public void loadBitmapofStickerPhoto(String loadpath) {
        imageLoader.loadImage(loadpath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setProgress(false);
                if (loadedImage != null) {
                    initBitmapofStiker(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

                setProgress(false);
            }
        });

    }

    /**
     * Wraps the bitmap in a StickerView that fills and centres in layoutCollage; it draws above
     * the collage because it is added after it. It registers delete and edit callbacks, records
     * the sticker in mViews and makes it the one in edit mode. Any exception while adding is
     * ignored.
     */
    public void initBitmapofStiker(Bitmap loadedImage) {
        if (loadedImage != null) {
            try {

                isEditChange = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(loadedImage);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Delete removes the sticker from both the list and the layout so the two
                        // stay in step.
                        mViews.remove(stickerView);
                        layoutCollage.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Tapping another sticker moves edit mode to it, so only one sticker is in
                        // edit mode at a time.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        isEditChange = true;
                        mCurrentView.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutCollage.addView(stickerView, params);
                mViews.add(stickerView);

                setCurrentEdit(stickerView);

            } catch (Exception e) {

            }
        }

    }

    /**
     * Takes edit mode off the previous sticker, if any, before giving it to the new one.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {

        }
    }

    /**
     * Turns off edit mode but keeps mCurrentView set, so later edits and setCurrentEdit still know
     * the last sticker.
     */
    public void resetFocousofStiker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }


    /**
     * Shows (true) or hides (false) one progress dialog that is created on first use and then
     * reused. Hiding before any show does nothing, and exceptions are ignored.
     */
    private void setProgress(boolean representingProgress) {
        try {
            if (representingProgress) {

                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(CardActivity.this);
                }

                materialProgressDialog.setLoaderColor(Color.parseColor(COLOR_DEFAULT_LOADER));
                materialProgressDialog.run();

            } else {
                if (materialProgressDialog != null) {
                    materialProgressDialog.ClosePD();

                }
            }
        } catch (Exception e) {

        }
    }

    public void resetFocousofStiker1() {
    }
}
