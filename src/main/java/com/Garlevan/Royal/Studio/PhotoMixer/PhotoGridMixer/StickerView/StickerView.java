/*
 * A view that draws one sticker. It stores the sticker's centre and scale and recomputes the
 * bitmap rectangle from them on every draw and touch. bitmapRect centres the bitmap the first time
 * the view has a width. onTouchEvent works as a state machine: a down chooses delete, resize, drag
 * or refusal, a second finger switches to pinch zoom, moves update the centre or scale, and up or
 * cancel resets. setBitmap and setOperationListener must be called before the view draws or gets
 * touches, because both paths use them.
 */
package com.Garlevan.Royal.Studio.PhotoMixer.PhotoGridMixer.StickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the collage. It draws its bitmap, centred at first; while in edit it shows a
 * frame, a delete control at the top left and a resize handle at the bottom right. A finger on the
 * bitmap drags it, the handle or a second finger resizes it, and touches beside the bitmap pass
 * on to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    /**
     * NONE between gestures; DRAG moves the centre; RESIZE scales by the handle's distance from
     * the centre; ZOOM scales by the distance between two fingers.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2, ZOOM = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of both corner controls and of their touch zones: 12 dp, which is 24 px at density 2.
     */
    private final float controlRadius;
    private Bitmap bitmap;
    private OperationListener operationListener;
    private boolean inEdit;
    /**
     * False until bitmapRect has centred and scaled the current bitmap; setBitmap clears it so
     * that a new bitmap is placed again.
     */
    private boolean placed;
    private float centerX, centerY, scale = 1;
    private int mode = NONE;
    /**
     * lastX and lastY hold the previous event's first-pointer position for drag deltas.
     * startDistance and startScale are captured when a resize or zoom begins.
     */
    private float lastX, lastY, startDistance, startScale;

    public StickerView(Context context) {
        super(context);
        controlRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private RectF bitmapRect() {
        // Placement waits until the view has a width, so the centre is not fixed at 0,0 before
        // layout.
        if (!placed && getWidth() > 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            // Fits the bitmap's longer side into half of the view's shorter side and never
            // enlarges it. Example: in a 1080x1600 view a 400x300 bitmap gets min(1, 540/400) = 1,
            // and an 800x600 bitmap gets 540/800 = 0.675.
            scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            placed = true;
        }
        float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
        return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = bitmapRect();
        canvas.drawBitmap(bitmap, null, rect, null);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(rect.left, rect.top, controlRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(rect.right, rect.bottom, controlRadius, paint);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF rect = bitmapRect();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete control is checked first, so a touch on it deletes even though it
                // lies on the bitmap's corner.
                if (inEdit && distance(x, y, rect.left, rect.top) <= controlRadius) {
                    operationListener.onDeleteClick();
                    return true;
                }
                // The start distance is measured from the centre, so the scale follows the handle
                // proportionally. Starting 100 px from the centre at scale 1 and moving to 150 px
                // gives scale 1.5.
                if (inEdit && distance(x, y, rect.right, rect.bottom) <= controlRadius) {
                    mode = RESIZE;
                    startDistance = distance(x, y, centerX, centerY);
                    startScale = scale;
                } else if (rect.contains(x, y)) {
                    // The first touch on a sticker that is not in edit reports it through onEdit
                    // and also starts a drag in the same gesture.
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    mode = DRAG;
                } else {
                    // Returning false for a down outside the bitmap lets views below take the
                    // gesture, and this view then gets no further events from it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger counts only while this view owns the gesture.
                if (mode != NONE) {
                    mode = ZOOM;
                    startDistance = distance(x, y, event.getX(1), event.getY(1));
                    startScale = scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == RESIZE && startDistance > 0) {
                    scale = startScale * distance(x, y, centerX, centerY) / startDistance;
                } else if (mode == ZOOM && event.getPointerCount() > 1 && startDistance > 0) {
                    scale = startScale * distance(x, y, event.getX(1), event.getY(1)) / startDistance;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after every handled event, down included, so the first move's delta is measured
        // from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
