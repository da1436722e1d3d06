// A small stand-in for materialshadowninepatch (com.h6ah4i) written for this project,
// because the library isn't served by any registry here.
package com.h6ah4i.android.materialshadowninepatch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a simple drop shadow under its first child. The shadow is offset down
 * by the elevation and softened by stacking a few translucent, slightly larger rectangles.
 */
public class MaterialShadowContainerView extends FrameLayout {

    private static final int SHADOW_LAYERS = 4;
    private static final int LAYER_ALPHA = 0x18;

    private float shadowElevation;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();

    public MaterialShadowContainerView(Context context) {
        super(context);
        init();
    }

    public MaterialShadowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.argb(LAYER_ALPHA, 0, 0, 0));
    }

    /**
     * Sets the shadow depth in pixels; 0 (or less) draws no shadow.
     */
    public void setShadowElevation(float px) {
        shadowElevation = Math.max(0f, px);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shadowElevation > 0 && getChildCount() > 0) {
            View child = getChildAt(0);
            if (child.getVisibility() == VISIBLE) {
                drawShadow(canvas, child);
            }
        }
        super.dispatchDraw(canvas);
    }

    private void drawShadow(Canvas canvas, View child) {
        float left = child.getLeft() + child.getTranslationX();
        float top = child.getTop() + child.getTranslationY() + shadowElevation;
        float right = child.getRight() + child.getTranslationX();
        float bottom = child.getBottom() + child.getTranslationY() + shadowElevation;
        // The widest layer is faintest; each narrower one adds to the darkness nearer the middle.
        float spread = shadowElevation / 2f;
        for (int i = 0; i < SHADOW_LAYERS; i++) {
            float grow = spread * (SHADOW_LAYERS - i) / SHADOW_LAYERS;
            shadowRect.set(left - grow, top - grow, right + grow, bottom + grow);
            canvas.drawRoundRect(shadowRect, grow, grow, shadowPaint);
        }
    }
}
