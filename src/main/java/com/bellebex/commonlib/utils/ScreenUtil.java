/*
 * Scales views and text from a design canvas, by default 720 by 1280 pixels at density 2.0, to the
 * real screen. init stores the design values and reads the real screen metrics into static fields;
 * the set methods read those fields, so init must run first or real sizes stay 0 and scaled sizes
 * come out as 0. The layout methods cast existing layout params to RelativeLayout.LayoutParams, so
 * the view must sit inside a RelativeLayout. dp2px, px2dp and the screen-size getters query the
 * context directly and ignore the static state.
 */
package com.bellebex.commonlib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScreenUtil {
    public static float designPixelWidth = 720f;
    public static float designPixelHeight = 1280f;
    public static float designDensity = 2.0f;
    public static int realPixelWidth;
    public static int realPixelHeight;
    public static float realDensity;
    /**
     * Starts at 1.0 so setViewSize leaves design pixels unchanged until init has run.
     */
    public static float scaleDensity = 1.0f;

    public static void init(Context context, float width, float height, float density) {
        designPixelWidth = width;
        designPixelHeight = height;
        designDensity = density;
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics reports the full display including system bars, whereas the
            // getMetrics calls below can report a smaller area.
            manager.getDefaultDisplay().getRealMetrics(dm);
            realPixelWidth = dm.widthPixels;
            realPixelHeight = dm.heightPixels;
            realDensity = dm.density;
            // For a real density of 3.0 and design density of 2.0 this is 1.5.
            scaleDensity = realDensity / designDensity;
        }

    }

    public static int dp2px(Context context, float dp) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density
            // 2.75 gives 27.5 + 0.5, so 28.
            return (int)(dp * scale + 0.5F);
        } catch (Exception e) {
            // On any failure the input is returned unconverted, truncated to an int.
            return (int)dp;
        }
    }

    public static int px2dp(Context context, float px) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int)(px / scale + 0.5F);
        } catch (Exception e) {
            return (int)px;
        }
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static void setViewSize(View view, double widthByDesignPixel, double heightByDesignPixel) {
        if (view != null) {
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)view.getLayoutParams();
            // Width and height both scale by the density ratio: 100 design pixels at a ratio of
            // 1.5 become 150 real pixels.
            para.width = (int) ((double)scaleDensity * widthByDesignPixel);
            para.height =(int)((double)scaleDensity * heightByDesignPixel);
            view.setLayoutParams(para);
        }

    }

    public static void setViewWidth(View view, double widthByDesignPixel) {
        if (view != null) {
            // Width is taken as a fraction of the design width: 360 of 720 is 0.5, giving 540 on a
            // 1080-pixel-wide screen.
            double widthPercent = widthByDesignPixel / (double)designPixelWidth;
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)view.getLayoutParams();
            para.width = (int)((double)realPixelWidth * widthPercent);
            view.setLayoutParams(para);
        }

    }

    public static void setViewHeight(View view, double heightByDesignPixel) {
        if (view != null) {
            double heightPercent = heightByDesignPixel / (double)designPixelHeight;
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)view.getLayoutParams();
            para.height = (int)((double)realPixelHeight * heightPercent);
            view.setLayoutParams(para);
        }

    }

    public static void setTextSize(TextView textView, int textSizeByDesignPixel) {
        if (textView != null) {
            // Text scales by screen height: 1920 over 1280 is 1.5, so 24 design pixels becomes 36
            // real pixels, truncated to a whole pixel.
            float heightPercent = realPixelHeight / designPixelHeight;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((int)(textSizeByDesignPixel * heightPercent)));
        }

    }

    public static void setButtonTextSize(Button button, int textSizeByDesignPixel) {
        if (button != null) {
            // Button text scales by screen width rather than height, so the two text methods
            // differ on screens with another aspect ratio.
            float widthPercent = realPixelWidth / designPixelWidth;
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((int)(textSizeByDesignPixel * widthPercent)));
        }

    }

    public static void setImageSizeByWidth(View view, float widthByDesignPixel, float heightByDesignPixel) {
        if (view != null) {
            // This is the real screen height in design-width units: 720 times 1920 over 1080 gives
            // 1280.
            double realScreenHeightWithoutStatusHeight = (double)designPixelWidth * (double)realPixelHeight / (double)realPixelWidth;
            double heightByDesignPixelPercent = (double)heightByDesignPixel / realScreenHeightWithoutStatusHeight;
            double widthByDesignPixelPercent = widthByDesignPixel / designPixelWidth;
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)view.getLayoutParams();
            para.width = (int)((double)realPixelWidth * widthByDesignPixelPercent);
            // Since the height percent divides by that converted height, height ends up scaled by
            // realPixelWidth over designPixelWidth, the same factor as width, keeping the image
            // aspect ratio.
            para.height = (int)((double)realPixelHeight * heightByDesignPixelPercent);
            view.setLayoutParams(para);
        }

    }

    public static void setLayoutParamsByRatio(RelativeLayout view, float topByDesignPixel, float bottomByDesignPixel, float leftByDesignPixel, float rightByDesignPixel) {
        if (view != null) {
            // Only the top margin is scaled, by the height ratio; bottom, left and right margins
            // are set to zero.
            float heightPercent = realPixelHeight / designPixelHeight;
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)view.getLayoutParams();
            para.topMargin = (int)(topByDesignPixel * heightPercent);
            para.bottomMargin = 0;
            para.leftMargin = 0;
            para.rightMargin = 0;
            view.setLayoutParams(para);
        }

    }

    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If no WindowManager is returned, dm keeps its default zero fields and 0 is returned.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            // As with the width getter, a missing WindowManager leaves the height at 0.
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.heightPixels;
    }
}
