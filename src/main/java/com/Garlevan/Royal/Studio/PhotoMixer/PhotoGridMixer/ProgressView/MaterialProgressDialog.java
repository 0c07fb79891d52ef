/*
 * Modal loading dialog with no title whose only content is an indeterminate ProgressBar; the back
 * button cannot cancel it. run shows it and ClosePD dismisses it.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.ProgressView;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small dialog with a spinning loader in the colour that setLoaderColor gives.
 */
public class MaterialProgressDialog extends Dialog {

    private final ProgressBar progressBar;

    public MaterialProgressDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context);
        setContentView(progressBar);
        setCancelable(false);
    }

    public void setLoaderColor(int color) {
        // Tints the spinner with a single colour for every state; setIndeterminateTintList
        // requires API 21 or newer.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void run() {
        show();
    }

    public void ClosePD() {
        dismiss();
    }
}
