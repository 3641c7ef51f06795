/*
 * A LinearLayout that paints itself with a solid rectangle background in a color looked up by
 * resource name in the host app's package. Each constructor applies this default right after the
 * superclass constructor has run. At that point cornerRadius has never been assigned, so the
 * default background has square corners (radius 0f).
 */
package com.torvovio.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

class BackgroundLayout extends LinearLayout {
    public BackgroundLayout(Context context) {
        super(context);
        applyDefaultColor();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultColor();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultColor();
    }


    public int shapeType;
    public float cornerRadius;

    /**
     * The color is found by name at runtime. If the app defines no such color, getIdentifier
     * returns 0 and getColor then throws Resources.NotFoundException, which aborts view
     * construction.
     */
    public final void applyDefaultColor(){
        // 获取颜色
        int colorId = getResources().getIdentifier("kprogresshud_default_color","color",getContext().getPackageName());
        int color = getContext().getResources().getColor(colorId);
        // 生成符合条件的背景样式
        createBackground(color,cornerRadius);
    }
    /**
     * Builds a new drawable on each call and replaces the whole background, so a later call with a
     * radius such as 12f rounds the corners.
     */
    public final void createBackground(int color, float cornerRadius) {
        GradientDrawable bg = new GradientDrawable();
        // RECTANGLE is the only shape on which the corner radius takes effect.
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(color);
        bg.setCornerRadius(cornerRadius);
        setBackground(bg);
    }
}
