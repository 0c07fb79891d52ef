/*
 * Browses the images returned by Utility.getImagesPathSdcard in a horizontal Gallery strip with a
 * large preview and left/right arrows, and can share the selected image or set it as wallpaper.
 * selectedImagePosition is the shared state: the arrows change it, the gallery's selection
 * listener sets it, and the menu actions read it. onCreate loads the list before attaching the
 * selection listener, because the listener and its initial selection read arraylistImages. If no
 * images are found, a no-data message replaces the strip and the preview.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Adapter.GalleryImageAdapter;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.R;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility.Utility;
import com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility.UtilityAds;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.List;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llDisplayImage;
    private RelativeLayout relGallery;
    private ImageView selectedImageView;
    private ImageView leftArrowImageView;
    private ImageView rightArrowImageView;
    private Gallery gallery;
    private TextView tvNoDataFound;
    private ImageView back;
    /**
     * Index into arraylistImages for the image shown in the preview.
     */
    private int selectedImagePosition = 0;
    private GalleryImageAdapter galImageAdapter;
    /**
     * Image paths shown in the strip; a null or empty list switches the screen to its no-data
     * state.
     */
    private List<String> arraylistImages;
    private AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilityAds.isOnline(getApplicationContext())) {
                    UtilityAds.fullScreenAdGgl(getApplicationContext());
                }
                Intent intent = new Intent(GalleryActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // init finds the views, and getDrawablesList fills arraylistImages, before the selection
        // listener that uses both is set up.
        init();
        getDrawablesList();

        adView = new AdView(this, UtilityAds.fb_banner, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        setupGalleryOnItemSelectedListener();
    }

    private void init() {
        selectedImageView = (ImageView) findViewById(R.id.selected_imageview);
        leftArrowImageView = (ImageView) findViewById(R.id.left_arrow_imageview);
        rightArrowImageView = (ImageView) findViewById(R.id.right_arrow_imageview);
        gallery = (Gallery) findViewById(R.id.gallery);
        llDisplayImage = (LinearLayout) findViewById(R.id.llDisplayImage);
        relGallery = (RelativeLayout) findViewById(R.id.relGallery);
        tvNoDataFound = (TextView) findViewById(R.id.tvNoDataFound);

        leftArrowImageView.setOnClickListener(this);
        rightArrowImageView.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card, menu);
        // The menu is shared with the collage screen, so reset and save are hidden here, leaving
        // share and wallpaper.
        menu.findItem(R.id.actionReset).setVisible(false);
        menu.findItem(R.id.actionSave).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.actionShare:
                // With no images, share falls through to the default handling instead of consuming
                // the click.
                if (arraylistImages != null && arraylistImages.size() > 0) {
                    String imagePath = arraylistImages.get(selectedImagePosition);
                    if (imagePath.length() > 0) {
                        Utility.shareImage(GalleryActivity.this, imagePath);
                    }
                    return true;
                }
                break;
            // Wallpaper consumes the click even when there is no image to use.
            case R.id.actionSetWallpaper:
                if (arraylistImages != null && arraylistImages.size() > 0) {
                    Utility.setWallpaper(getApplicationContext(), arraylistImages.get(selectedImagePosition));
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_arrow_imageview:
                // The left arrow stops at 0; the gallery is still told the position, so the
                // selection matches the index.
                if (selectedImagePosition > 0) {
                    selectedImagePosition -= 1;
                }
                gallery.setSelection(selectedImagePosition, false);
                break;
            case R.id.right_arrow_imageview:
                // The right arrow stops at the last index: with 3 images at position 2 it stays at
                // 2.
                if (selectedImagePosition < (arraylistImages.size() - 1)) {
                    selectedImagePosition += 1;
                }
                gallery.setSelection(selectedImagePosition, false);
                break;
        }
    }

    private void setupGalleryOnItemSelectedListener() {
        // Add an item selected listener to the gallery
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                selectedImagePosition = position;

                // Each arrow shows enabled exactly when it can move; with one image both are
                // disabled.
                if (selectedImagePosition > 0) {
                    leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_enabled));
                } else {
                    leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_disabled));
                }
                if (selectedImagePosition < arraylistImages.size() - 1) {
                    rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_enabled));
                } else {
                    rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
                }

                changeBorderForSelectedImage(selectedImagePosition);
                setSelectedImage(selectedImagePosition);
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });

        // The first image is selected at start only when the list has entries.
        if (arraylistImages != null && arraylistImages.size() > 0) {
            gallery.setSelection(selectedImagePosition, false);
        }

        // With a single image the right arrow is set to disabled from the start.
        if (arraylistImages != null && arraylistImages.size() == 1) {
            rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
        }
    }

    /**
     * Gives every child currently shown in the strip the plain border, then gives the selected
     * view the highlight border, all with 3-pixel padding. Only visible children are changed.
     */
    private void changeBorderForSelectedImage(int selectedIndex) {
        int count = gallery.getChildCount();
        for (int idx = 0; idx < count; idx++) {
            ImageView view = (ImageView) gallery.getChildAt(idx);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
            view.setPadding(3, 3, 3, 3);
        }

        // Set up the highlight on the selected view (ImageView)
        ImageView view = (ImageView) gallery.getSelectedView();
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_image_border));
        view.setPadding(3, 3, 3, 3);
    }

    private void getDrawablesList() {

        // A null or empty result shows the no-data text and hides the strip and the preview.
        arraylistImages = Utility.getImagesPathSdcard();
        if (arraylistImages != null && arraylistImages.size() > 0) {
            galImageAdapter = new GalleryImageAdapter(GalleryActivity.this, arraylistImages);
            gallery.setAdapter(galImageAdapter);
        } else {
            tvNoDataFound.setVisibility(View.VISIBLE);
            relGallery.setVisibility(View.GONE);
            llDisplayImage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the selected path into the preview with Glide, scaled to fit inside the view.
     */
    private void setSelectedImage(int selectedIndex) {
        Glide.with(getApplicationContext())
                .load(arraylistImages.get(selectedIndex))
                .fitCenter()
                .into(selectedImageView);
    }


}
