// A small stand-in for the QuadFlask colorpicker (com.flask.colorpicker) written for this project,
// because the library isn't served by any registry here.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue/saturation colour wheel. Hue is the angle around the centre, measured from the positive
 * x axis (clockwise on screen); saturation is the distance from the centre over the radius,
 * quantised to density rings (the centre ring is white, the outer ring is saturation 1). A
 * touched colour has full value and alpha; the dialog's sliders set those.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private static final int DEFAULT_SIZE_DP = 250;

    private int density = 12;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener onColorSelectedListener;

    // Where the marker is drawn: hue in degrees, distance from the centre as a fraction of radius.
    private float markerHue;
    private float markerDistance;

    private SweepGradient[] ringShaders;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.FILL);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(1, density);
        ringShaders = null;
        invalidate();
    }

    /**
     * Sets the colour shown as selected before any touch. Does not call the listener.
     */
    public void setInitialColor(int color) {
        selectedColor = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        markerHue = hsv[0];
        markerDistance = hsv[1];
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(desired, widthMeasureSpec);
        int height = resolveSize(desired, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ringShaders = null;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(w, h)) / 2f;
    }

    /** Saturation of ring k (0 is the centre ring). */
    private float ringSaturation(int ring) {
        if (density <= 1) {
            return 1f;
        }
        return ring / (float) (density - 1);
    }

    /** The ring that a distance (as a fraction of the radius) falls into. */
    private int ringAt(float distance) {
        int ring = (int) Math.floor(distance * density);
        return Math.max(0, Math.min(density - 1, ring));
    }

    private void buildShaders(float cx, float cy) {
        ringShaders = new SweepGradient[density];
        float[] hsv = new float[3];
        int[] colors = new int[7];
        for (int ring = 0; ring < density; ring++) {
            hsv[1] = ringSaturation(ring);
            hsv[2] = 1f;
            for (int i = 0; i < colors.length; i++) {
                hsv[0] = (i * 60) % 360;
                colors[i] = Color.HSVToColor(255, hsv);
            }
            ringShaders[ring] = new SweepGradient(cx, cy, colors, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        if (r <= 0) {
            return;
        }
        float cx = centerX();
        float cy = centerY();
        if (ringShaders == null) {
            buildShaders(cx, cy);
        }

        // Outer rings first; each smaller disc covers the middle of the one before.
        for (int ring = density - 1; ring >= 0; ring--) {
            ringPaint.setShader(ringShaders[ring]);
            canvas.drawCircle(cx, cy, r * (ring + 1) / density, ringPaint);
        }

        double angle = Math.toRadians(markerHue);
        float distance = Math.min(1f, markerDistance) * r;
        float mx = cx + (float) (Math.cos(angle) * distance);
        float my = cy + (float) (Math.sin(angle) * distance);
        float markerRadius = Math.max(4f, r / 20f);
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(mx, my, markerRadius, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(mx, my, markerRadius - markerPaint.getStrokeWidth(), markerPaint);
    }

    /**
     * Moves the marker to a point of the view and returns the colour under it.
     */
    private int selectAt(float x, float y) {
        float r = radius();
        float dx = x - centerX();
        float dy = y - centerY();
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        markerHue = hue < 0 ? hue + 360f : hue;
        markerDistance = r > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / r) : 1f;
        return Color.HSVToColor(255, new float[] {markerHue % 360f, ringSaturation(ringAt(markerDistance)), 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        int color = selectAt(event.getX(), event.getY());
        boolean changed = color != selectedColor;
        selectedColor = color;
        invalidate();

        if ((action == MotionEvent.ACTION_DOWN || changed) && onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(color);
        }
        return true;
    }
}
