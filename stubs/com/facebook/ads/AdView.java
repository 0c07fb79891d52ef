// Stand-in for the Facebook Audience Network banner: an empty view that loads and shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }
}
