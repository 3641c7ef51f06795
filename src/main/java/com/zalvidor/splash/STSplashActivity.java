/*
 * Shows the splash screen and then hands off to the main game activity. On first launch, when no
 * PERMISSION_PAGE value is stored, a PermissionDialog must be confirmed before the GIF logo plays,
 * and cancelling ends the process. showGifImage stores a timestamp under PERMISSION_PAGE so that
 * later launches skip the dialog. It then inflates and sizes the layout, and a worker thread waits
 * out the GIF before redirectToMain starts the main activity and finishes this one. A launcher
 * start into an already running task finishes at once.
 */
package com.zalvidor.splash;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.mobile.game.sdklib.third.SDKManager;
import com.bellebex.commonlib.manager.STActivityManager;
import com.bellebex.commonlib.serice.STRouterUtil;
import com.bellebex.commonlib.utils.ScreenUtil;
import com.bellebex.commonlib.utils.SharedPreferenceUtil;
import com.zalvidor.splash.dialog.PermissionDialog;

import pl.droidsonroids.gif.GifDrawable;

public class STSplashActivity extends Activity {

    /**
     * 特殊权限
     */
    private static final String[] PERMISSION_LIST = { READ_PHONE_STATE };

    /** gif动画播放资源 */
    private GifDrawable gifDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registration with STActivityManager happens before the relaunch check below, so even an
        // instance that finishes immediately is added.
        STActivityManager.getInstance().addActivity(this);
        // 判断是否是从手机桌面点Icon启动的
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Only emptiness is checked; the stored value is a millisecond timestamp written by
        // showGifImage.
        String permissionPageTime = SharedPreferenceUtil.getStringForKey(this, "PERMISSION_PAGE", "");
        if (TextUtils.isEmpty(permissionPageTime)) {
            //为空，代表首次启动app
            new PermissionDialog(STSplashActivity.this)
                    .setOnPermissionListener(new PermissionDialog.OnPermissionListener() {
                        @Override
                        public void onConfirm(AppCompatDialog dialog) {
                            dialog.dismiss();
                            // showGifImage writes the timestamp, so the dialog is not shown on
                            // later launches.
                            showGifImage();
                        }

                        @Override
                        public void onCancel(AppCompatDialog dialog) {
                            dialog.dismiss();
                            finish();
                            // No timestamp is stored on cancel, so the dialog appears again on the
                            // next launch; System.exit ends the whole process, not just this
                            // activity.
                            System.exit(0);
                        }
                    }).show();
        } else {
            //不为空
            showGifImage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gifDrawable != null) {
            // Frees the bitmap memory held by the GIF once the activity goes away.
            gifDrawable.recycle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 leads to navigation; other results are ignored.
        if (requestCode == 1) {
            // 权限请求返回后跳转到MainActivity
            redirectToMain();
        }
    }

    /**
     * 显示gif动画
     */
    private void showGifImage() {
        long systemTime = System.currentTimeMillis();
        // Marking the dialog step done here covers both paths, first launch after confirm and
        // later launches.
        SharedPreferenceUtil.setStringForKey(this, "PERMISSION_PAGE", systemTime + "");
        String layoutName = this.getPackageName() + ":layout/st_activity_splash";
        // Layout is resolved by name in the app's package; getIdentifier returns 0 when no such
        // resource exists.
        int layoutId = getResources().getIdentifier(layoutName, null, null);
        setContentView(LayoutInflater.from(this).inflate(layoutId, null));

        int width = 752;
        int height = 1624;
        int top = 240;
        float scale = 2f;
        // init gets the reference width, height and scale before the sizing calls below, which
        // reuse width and top.
        ScreenUtil.init(STSplashActivity.this, width, height, scale);

        RelativeLayout logoLayout = findViewById(STSplashActivity.this.getResources().getIdentifier("RlLogo",
                "id", STSplashActivity.this.getPackageName()));
        RelativeLayout shaderLayer = findViewById(STSplashActivity.this.getResources().getIdentifier("shader",
                "id", STSplashActivity.this.getPackageName()));
        ScreenUtil.setLayoutParamsByRatio(logoLayout, top, 0, 0, 0);
        ScreenUtil.setLayoutParamsByRatio(shaderLayer, top, 0, 0, 0);

        ImageView logoImage = findViewById(STSplashActivity.this.getResources().getIdentifier("IvLogo",
                "id", STSplashActivity.this.getPackageName()));
        ScreenUtil.setImageSizeByWidth(logoImage, width, 1111f);

        //从ImageView获取gif播放资源
        gifDrawable = (GifDrawable) logoImage.getDrawable();
        //在子线程中等待gif播放完毕后跳转
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (gifDrawable != null) {
                        // getDuration is the length of one loop in milliseconds, so the animation
                        // plays once before navigation; without a GIF the wait is 1000 ms.
                        Thread.sleep(gifDrawable.getDuration());// 播放完gif动画的时间
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep only ends the wait early; navigation still follows.
                    e.printStackTrace();
                }
                // Navigation is started from this worker thread after the wait, not from the UI
                // thread.
                redirectToMain();
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 跳转至游戏首页
     */
    private void redirectToMain() {
        // 跳转到MainActivity
        STRouterUtil.getRouter().startSTMainActivity(this);
        // Finishing removes the splash so Back from the main activity does not return here.
        finish();
    }
}
