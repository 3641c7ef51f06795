/*
 * Scales auth-page layout from a design canvas (720×1280 px at density 2 by default) to the real
 * screen. init must run first: it stores the design size and reads the real pixel size and density
 * into static fields that the set* methods read, so sizes computed before it come out as zero.
 * setViewWidth and setButtonTextSize scale by the width ratio; setViewHeight, setTextSize and the
 * top margin scale by the height ratio; setViewSize scales by the density ratio. The other methods
 * are standalone dp/px and screen-size lookups.
 */
package com.umeng.uverify.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScreenUtil {

    public static float designPixelWidth = 720; //屏幕授权页-设计稿-width720
    public static float designPixelHeight = 1280; //屏幕授权页-设计稿-height1280
    public static float designDensity = 2; //屏幕授权页-设计稿-density，像素密度
    public static float realDensity; //屏幕实际像素密度
    public static float scaleDensity = 1; //像素缩放比例，用于界面适配
    public static int realPixelWidth; //屏幕宽px
    public static int realPixelHeight; //屏幕高px


    /**
     * 初始化，适配不同屏幕尺寸
     *
     * @param context        上下文
     * @param designWidth    屏幕授权页-设计稿-width
     * @param designHeight   屏幕授权页-设计稿-height
     * @param density        屏幕授权页-设计稿-density，像素密度
     */
    public static void init(Context context, float designWidth, float designHeight, float density) {
        designPixelWidth = designWidth;
        designPixelHeight = designHeight;
        designDensity = density;
        // Design values are stored even when context is null, but the real metrics then keep their
        // previous values.
        if (context == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        realPixelWidth = dm.widthPixels;
        realPixelHeight = dm.heightPixels;
        realDensity = dm.density;
        // For example, a real density of 3 against design density 2 gives scaleDensity 1.5.
        scaleDensity = realDensity / designDensity;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param context  上下文
     * @param dpValue  dp值
     * @return px值
     */
    public static int dp2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5 +
            // 0.5, giving 28 px.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            // If the context or its resources fail, the value comes back unconverted, truncated to
            // int.
            return (int) dpValue;
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     *
     * @param context  上下文
     * @param pxValue  px值
     * @return dp值
     */
    public static int px2dp(Context context, float pxValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding: 28 px at density 2.75 is about 10.18 + 0.5, cast to 10 dp.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }

    /**
     * 获取屏幕的宽度，单位为px
     *
     * @param context 上下文
     * @return 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics gives the app's usable area, which can be smaller than the realPixel values
        // that init reads.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度，单位为px
     *
     * @param context 上下文
     * @return 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 设置view的大小
     *
     * @param view          需要设置的视图
     * @param windowWidth   视图宽
     * @param windowHeight  视图高
     */
    public static void setViewSize(View view, double windowWidth, double windowHeight) {
        if (view == null) {
            return;
        }
        // Scales by density ratio, not screen size: with scaleDensity 1.5 a 100×40 design view
        // becomes 150×60 px.
        double width = windowWidth * scaleDensity;
        double height = windowHeight * scaleDensity;
        // The cast requires the view to sit in a RelativeLayout; other layout params throw
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置view的宽度
     *
     * @param view          需要设置的视图
     * @param windowWidth   视图宽
     */
    public static void setViewWidth(View view, double windowWidth) {
        if (view == null) {
            return;
        }
        // Width scales by screen width: 360 of 720 design px on a 1080 px screen gives 0.5 × 1080
        // = 540 px.
        double ratio = windowWidth / designPixelWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) (realPixelWidth * ratio);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置view的高度
     *
     * @param view          需要设置的视图
     * @param windowHeight   视图高
     */
    public static void setViewHeight(View view, double windowHeight) {
        if (view == null) {
            return;
        }
        // On a 1920 px tall screen with the default 1280 design height, 200 design px becomes 300
        // px.
        double ratio = windowHeight / designPixelHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = (int) (realPixelHeight * ratio);
        view.setLayoutParams(layoutParams);
    }


    /**
     * 设置text view文字大小
     *
     * @param view      文本视图
     * @param textSize  文字大小
     */
    public static void setTextSize(TextView view, int textSize) {
        if (view == null) {
            return;
        }
        // Font size follows screen height, not density: 32 design px on a 1920 px tall screen
        // gives 32 × 1.5 = 48 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize * (realPixelHeight/designPixelHeight)));
    }

    /**
     * 设置Button controller 文字大小
     *
     * @param button 按钮组件
     * @param textSizeInPx 文字大小
     */
    public static void setButtonTextSize(Button button, int textSizeInPx) {
        if (button == null) {
            return;
        }
        // Unlike setTextSize this scales by width: 30 px on a 1080 px wide screen with the 720
        // design width gives 45 px.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSizeInPx * (realPixelWidth/designPixelWidth)));
    }

    /**
     * 通过宽度设置 Image view 大小
     *
     * @param view 默认视图
     * @param width 视图宽度
     * @param height 视图高度
     */
    public static void setImageSizeByWidth(View view, float width, float height) {
        if (view == null) {
            return;
        }
        // The denominator is the design height that matches the real aspect ratio, so the height
        // is also scaled by the width ratio and the image keeps its proportions: at 1080×1920 with
        // design width 720, height 100 gives 100 / 1280 × 1920 = 150 px.
        double ratio = height / (((double) realPixelHeight * designPixelWidth) / realPixelWidth);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) ((double) realPixelWidth * (width / designPixelWidth));
        layoutParams.height = (int) (ratio * realPixelHeight);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 通过不同分辨率，来设置不同的偏移位置
     *
     * @param view 视图
     * @param top 上偏移
     * @param bottom 下偏移（未使用）
     * @param left 左偏移（未使用）
     * @param right 右偏移（未使用）
     */
    public static void setLayoutParamsByRatio(RelativeLayout view, float top, float bottom, float left, float right) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Only top is used, scaled by the height ratio; the other margins are reset to zero,
        // overriding any set earlier.
        layoutParams.topMargin = (int) (realPixelHeight / designPixelHeight * top);
        layoutParams.bottomMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获取屏幕的宽度，单位为px
     *
     * @param context 上下文
     * @return 获取屏幕的宽度
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If no WindowManager comes back, the empty DisplayMetrics yields 0 instead of throwing.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度，单位为px
     *
     * @param context 上下文
     * @return 获取屏幕的高度
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // As above, this yields 0 when the WindowManager is missing.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }
}
