/*
 * Dialog whose content is a four-column GridLayout of 56 dp swatches: the caller's initial colour
 * first, then the COLORS palette in order. A tap on a swatch reports that swatch's colour to the
 * listener and closes the dialog. The light grey grid background shows between swatches through
 * their 4 px margins.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid of colour swatches, the initial colour first; a tap reports that colour and closes it.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Twelve colours; with the initial colour that makes 13 swatches, so the last row holds one.
     * Swatch index 0 is the initial colour, and index k is COLORS[k - 1].
     */
    static final int[] COLORS = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.RED, Color.parseColor("#FF9800"), Color.YELLOW,
            Color.GREEN, Color.parseColor("#009688"), Color.CYAN, Color.BLUE, Color.parseColor("#9C27B0"),
            Color.MAGENTA};

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Pick a colour");
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setBackgroundColor(Color.LTGRAY);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        // Starting the loop at -1 puts the initial colour ahead of the palette without copying the
        // array.
        for (int i = -1; i < COLORS.length; i++) {
            // Final so each click listener keeps the colour of its own iteration.
            final int color = i < 0 ? initialColor : COLORS[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
