/*
 * Static helpers for a connectivity check and for creating and loading Google and Facebook
 * interstitials under fixed placement ids. These calls only load the ads; nothing here shows them.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.ads.InterstitialAd;

/**
 * Network check and the ad placements; the ad SDKs are stand-ins in stubs/ that show no ad.
 */
public class UtilityAds {

    /**
     * Public and not final, so any class can read or replace this banner placement id.
     */
    public static String fb_banner = "fb_banner_placement";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, and that counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void fullScreenAdGgl(Context context) {
        com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(context);
        ad.setAdUnitId("ggl_interstitial_unit");
        ad.loadAd();
    }

    public static void FbFullAd(Context context) {
        new InterstitialAd(context, "fb_interstitial_placement").loadAd();
    }
}
