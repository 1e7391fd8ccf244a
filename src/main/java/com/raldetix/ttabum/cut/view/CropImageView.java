package com.raldetix.ttabum.cut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture with a crop box over it. The picture fills the view (setParams gives its shown size);
 * the box keeps the aspect ratio set with setAspectRatio. Dragging inside the box moves it,
 * dragging near one of its corners resizes it; the box stays on the picture. getCroppedImage cuts
 * out the part of the bitmap under the box.
 */
public class CropImageView extends FrameLayout {

    /** Called when the user has moved or resized the crop box (with true). */
    public interface OnCropOverViewMovedListener {
        void viewMovedCallBack(boolean moved);
    }

    /** The box starts at this share of the picture's shorter fitting side, centred. */
    private static final float START_SIZE = 0.8f;
    /** How near (in dp) to a corner a touch grabs that corner. */
    private static final int CORNER_DP = 24;
    /** The smallest box side, in dp. */
    private static final int MIN_SIZE_DP = 40;

    private final ImageView imageView;
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final float density;
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    /** The shown size of the picture, which is this view's size. */
    private int shownWidth;
    private int shownHeight;
    /** The crop box in view coordinates. */
    private final RectF box = new RectF();
    /** What the current drag does: -1 nothing, 0 move, 1..4 resize from the corner opposite to (1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right). */
    private int dragMode = -1;
    private float lastX;
    private float lastY;
    private OnCropOverViewMovedListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadePaint.setColor(Color.argb(140, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetBox();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The picture's shown size (height, width), which the activity also gives this view, and the
     * window's. The box works within the shown picture, which the activity already fitted into the
     * window, so the window's size needs nothing more.
     */
    public void setParams(int height, int width, int windowHeight, int windowWidth) {
        shownHeight = height;
        shownWidth = width;
        resetBox();
    }

    public void setOnCropOverViewMovedListener(OnCropOverViewMovedListener listener) {
        this.listener = listener;
    }

    /** The part of the bitmap under the box, or null before there is a picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || shownWidth <= 0 || shownHeight <= 0) {
            return null;
        }
        float scaleX = (float) bitmap.getWidth() / shownWidth;
        float scaleY = (float) bitmap.getHeight() / shownHeight;
        int left = Math.round(box.left * scaleX);
        int top = Math.round(box.top * scaleY);
        int width = Math.min(Math.round(box.width() * scaleX), bitmap.getWidth() - left);
        int height = Math.min(Math.round(box.height() * scaleY), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** The largest box of the aspect ratio that fits the picture, shrunk to START_SIZE and centred. */
    private void resetBox() {
        if (shownWidth <= 0 || shownHeight <= 0) {
            return;
        }
        float width = shownWidth;
        float height = width * aspectY / aspectX;
        if (height > shownHeight) {
            height = shownHeight;
            width = height * aspectX / aspectY;
        }
        width *= START_SIZE;
        height *= START_SIZE;
        box.set((shownWidth - width) / 2, (shownHeight - height) / 2,
                (shownWidth + width) / 2, (shownHeight + height) / 2);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (box.isEmpty()) {
            return;
        }
        // Shade the picture outside the box, then outline the box.
        canvas.drawRect(0, 0, shownWidth, box.top, shadePaint);
        canvas.drawRect(0, box.bottom, shownWidth, shownHeight, shadePaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, shadePaint);
        canvas.drawRect(box.right, box.top, shownWidth, box.bottom, shadePaint);
        canvas.drawRect(box, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = grab(x, y);
                lastX = x;
                lastY = y;
                return dragMode >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    moveBox(x - lastX, y - lastY);
                } else if (dragMode > 0) {
                    resizeBox(x);
                }
                lastX = x;
                lastY = y;
                if (dragMode >= 0 && listener != null) {
                    listener.viewMovedCallBack(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = -1;
                return true;
            default:
                return true;
        }
    }

    /** What a touch at (x, y) takes hold of: a corner (1..4), the box (0) or nothing (-1). */
    private int grab(float x, float y) {
        float near = CORNER_DP * density;
        boolean left = Math.abs(x - box.left) <= near;
        boolean right = Math.abs(x - box.right) <= near;
        boolean top = Math.abs(y - box.top) <= near;
        boolean bottom = Math.abs(y - box.bottom) <= near;
        if (top && left) {
            return 1;
        }
        if (top && right) {
            return 2;
        }
        if (bottom && left) {
            return 3;
        }
        if (bottom && right) {
            return 4;
        }
        return box.contains(x, y) ? 0 : -1;
    }

    /** Moves the box by (dx, dy), stopping at the picture's edges. */
    private void moveBox(float dx, float dy) {
        dx = Math.max(-box.left, Math.min(shownWidth - box.right, dx));
        dy = Math.max(-box.top, Math.min(shownHeight - box.bottom, dy));
        box.offset(dx, dy);
        invalidate();
    }

    /**
     * Moves the grabbed corner while the opposite corner stays: the new width follows the touch's
     * x, the height follows the aspect ratio, within the picture and not below the smallest size.
     */
    private void resizeBox(float x) {
        boolean leftCorner = dragMode == 1 || dragMode == 3;
        boolean topCorner = dragMode == 1 || dragMode == 2;
        float fixedX = leftCorner ? box.right : box.left;
        float fixedY = topCorner ? box.bottom : box.top;
        float maxWidth = leftCorner ? fixedX : shownWidth - fixedX;
        float maxHeight = topCorner ? fixedY : shownHeight - fixedY;
        maxWidth = Math.min(maxWidth, maxHeight * aspectX / aspectY);
        float minWidth = Math.min(MIN_SIZE_DP * density, maxWidth);
        float width = Math.max(minWidth, Math.min(maxWidth, Math.abs(x - fixedX)));
        float height = width * aspectY / aspectX;
        box.set(leftCorner ? fixedX - width : fixedX, topCorner ? fixedY - height : fixedY,
                leftCorner ? fixedX : fixedX + width, topCorner ? fixedY : fixedY + height);
        invalidate();
    }
}
