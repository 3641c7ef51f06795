/*
 * Wraps two permission-gated actions around PermissionUtil.requestPermissionWithLogic, each with
 * its own dialog texts and callbacks that log the outcome. Saving an image runs the save on the UI
 * thread once storage access is granted. After a permanent denial it stores a retry in
 * sPendingAction; handleActivityResult runs and clears that retry when the settings screen opened
 * with REQUEST_CODE_APP_SETTINGS returns. The host Activity must forward permission results to
 * PermissionUtil and activity results to handleActivityResult for these steps to happen.
 */
package com.bellebex.commonlib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.bellebex.commonlib.utils.CommonUtil;
import com.bellebex.commonlib.utils.LogUtil;

public class PermissionActionHelper {
    private static final String TAG = "PermissionActionHelper";
    /**
     * Holds at most one pending retry; a newer permanent denial replaces any earlier one.
     */
    // 定义一个静态变量，用于暂存从【设置】页返回后要执行的任务
    private static Runnable sPendingAction = null;

    // 场景一：保存图片
    public static void saveImageToSystemMedia(Activity activity, String imageFilePath) {
        PermissionUtil.requestPermissionWithLogic(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "存储权限申请",
                "我们需要存储权限来帮助您保存图片到手机相册。",
                "您拒绝了存储权限，无法保存图片。",
                "您已永久禁用存储权限，请前往系统设置页面开启。",
                new IPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        LogUtil.print(TAG, "权限已授予，开始保存图片...");
                        // 权限获取后，执行保存图片的操作
                        activity.runOnUiThread(() -> {
                            boolean success = CommonUtil.saveImageToSystemMedia(activity, imageFilePath);
                            LogUtil.print(TAG, "图片保存结果: " + success);
                        });
                    }

                    @Override
                    public void onDenied() {
                        LogUtil.print(TAG, "用户拒绝了存储权限。");
                    }

                    @Override
                    public void onDeniedForever() {
                        LogUtil.print(TAG, "用户永久拒绝了存储权限。");
                        // 如果用户从设置页返回，自动重试保存操作
                        sPendingAction = () -> {
                            LogUtil.print(TAG, "从设置页返回后，重试保存操作。");
                            // The retry goes through the whole flow again. A permission still
                            // disabled yields another permanent denial, which stores a fresh
                            // retry.
                            saveImageToSystemMedia(activity, imageFilePath);
                        };
                    }
                }
        );
    }

    // 场景二：申请录音权限用于语音聊天
    public static void requestRecordPermission(Activity activity) {
        PermissionUtil.requestPermissionWithLogic(
                activity,
                Manifest.permission.RECORD_AUDIO,
                "录音权限申请",
                "为了在游戏中进行语音聊天，我们需要使用您的麦克风权限。",
                "您拒绝了录音权限，无法在游戏中进行语音聊天。",
                "您已永久禁用录音权限，请前往系统设置页面开启。",
                new IPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        LogUtil.print(TAG, "权限已授予，开始语音聊天...");
                    }

                    @Override
                    public void onDenied() {
                        LogUtil.print(TAG, "用户拒绝了录音权限。");
                    }

                    @Override
                    public void onDeniedForever() {
                        // No retry is stored here, so returning from settings does nothing for
                        // this permission.
                        LogUtil.print(TAG, "用户永久拒绝了录音权限。");
                    }
                }
        );
    }

    // 处理从设置页面返回的方法
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionUtil.REQUEST_CODE_APP_SETTINGS) {
            LogUtil.print(TAG, "从设置页面返回。");
            if (sPendingAction != null) {
                // resultCode and data are not read; the retry re-checks the permission itself.
                sPendingAction.run();
                sPendingAction = null; // 执行后清空
            }
        }
    }
}
