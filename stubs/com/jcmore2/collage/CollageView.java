// Stand-in for the jcmore2 collage library's CollageView, which no registry here serves: written
// from its callers, it lays the given bitmaps out one cell each, scaled to fit, and while the
// collage is not fixed lets a finger drag the picture that it touches.
package com.jcmore2.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CollageView extends View {

    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private final List<RectF> places = new ArrayList<RectF>();
    private boolean fixed = true;
    private RectF dragged;
    private float lastX, lastY;

    public CollageView(Context context) {
        super(context);
    }

    public void setFixedCollage(boolean fixed) {
        this.fixed = fixed;
    }

    public void createCollageBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps.clear();
        this.bitmaps.addAll(bitmaps);
        places.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        places.clear();
    }

    /**
     * A grid of near-square cells, one per bitmap, each picture centred and scaled to fit its cell.
     */
    private void layOut() {
        int count = bitmaps.size();
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = columns == 0 ? 0 : (count + columns - 1) / columns;
        float cellWidth = (float) getWidth() / columns;
        float cellHeight = (float) getHeight() / rows;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            float scale = bitmap == null ? 0 : Math.min(cellWidth / bitmap.getWidth(), cellHeight / bitmap.getHeight());
            float width = bitmap == null ? 0 : bitmap.getWidth() * scale;
            float height = bitmap == null ? 0 : bitmap.getHeight() * scale;
            float left = (i % columns) * cellWidth + (cellWidth - width) / 2;
            float top = (i / columns) * cellHeight + (cellHeight - height) / 2;
            places.add(new RectF(left, top, left + width, top + height));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (places.size() != bitmaps.size()) {
            layOut();
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i) != null) {
                canvas.drawBitmap(bitmaps.get(i), null, places.get(i), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fixed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (int i = places.size() - 1; i >= 0 && dragged == null; i--) {
                    if (bitmaps.get(i) != null && places.get(i).contains(event.getX(), event.getY())) {
                        dragged = places.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.offset(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                dragged = null;
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragged != null;
    }
}
