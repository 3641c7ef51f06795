/*
 * Runs single-permission requests and maps the system's answer to an IPermissionCallBack.
 * requestPermissionWithLogic returns at once if the permission is granted and may first show a
 * rationale dialog. requestInternal then stores the callback in sCallbacks under a fresh request
 * code. onRequestPermissionsResult, which the Activity must forward to, looks the callback up,
 * removes it, and reports granted, denied or denied forever with matching dialogs. Codes and
 * callbacks are static and shared by every Activity, while the settings jump uses the fixed code
 * 999 that PermissionActionHelper checks on return.
 */
package com.bellebex.commonlib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.bellebex.commonlib.utils.LogUtil;

public class PermissionUtil {

    // 1. 定义业务相关的唯一请求码（UI层调用）
    public static final int REQUEST_RECORD_PERMISSION = 100;
    public static final int REQUEST_STORAGE_PERMISSION = 101;

    // 定义一个特殊的请求码，用于跳转到系统设置页
    public static final int REQUEST_CODE_APP_SETTINGS = 999;

    // 2. 一个映射，用于存储【每次请求】的唯一标识，以及对应的回调接口。
    private static final SparseArray<IPermissionCallBack> sCallbacks = new SparseArray<>();

    // 3. 用于生成唯一的权限请求码
    private static int sRequestCode = 100;

    /**
     * 检查权限
     */
    public static boolean checkPermission(Activity activity, String perm) {
        return activity.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 未授权时转发到内部申请方法，传入的请求码不使用
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // An already granted permission sends nothing. Otherwise the result comes back under a
        // generated code to an empty callback, so the caller learns nothing beyond the system
        // dialogs.
        if (checkPermission(activity, permission)) {
            return;
        }
        // 转发到内部方法，使用空回调
        requestInternal(activity, permission, new IPermissionCallBack() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onDeniedForever() {
            }
        });
    }

    /**
     * 封装成一个独立的方法，专门负责最终的权限发起，由内部调用
     */
    private static void requestInternal(Activity activity, String permission, IPermissionCallBack callBack) {
        // Post-increment gives each request its own code (100, then 101, 102), so overlapping
        // requests keep separate callbacks. The callback is stored before sending because the
        // result handler drops codes it cannot find.
        int currentRequestCode = sRequestCode++;
        sCallbacks.put(currentRequestCode, callBack);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, currentRequestCode);
    }

    /**
     * 这是权限申请的核心入口
     */
    public static void requestPermissionWithLogic(Activity activity, String permission, String rationaleTitle, String rationaleMessage, String toastOnDeny, String toastOnDeniedForever, final IPermissionCallBack callBack) {
        // 如果权限已经获取，流程结束
        if (checkPermission(activity, permission)) {
            // This runs synchronously, so onGranted can fire before this method returns, unlike
            // the other paths.
            callBack.onGranted();
            return;
        }

        // 判断是否需要显示权限解释
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

        if (shouldShowRationale) {
            // 如果需要解释，先确保弹窗在UI线程执行
            activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(rationaleTitle).setMessage(rationaleMessage).setPositiveButton("好的", (dialog, which) -> {
                // 用户确认后，发起真正的权限申请
                requestInternal(activity, permission, callBack);
            }).setNegativeButton("取消", (dialog, which) -> {
                // 用户取消，回调拒绝
                callBack.onDenied();
            }).show());
        } else {
            // 不需要解释时，直接通过内部方法以唯一的请求码发起请求
            requestInternal(activity, permission, callBack);
        }
    }

    /**
     * 【这是处理所有权限结果的唯一入口】在 Activity 的 onRequestPermissionsResult 方法中调用此方法。
     * 这个方法能区分【临时拒绝】和【永久拒绝】，并给出对应的提示。
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // 1. 根据唯一的请求码，找到当初注册的回调
        LogUtil.print("onRequestPermissionsResult: "+requestCode);
        IPermissionCallBack callBack = sCallbacks.get(requestCode);
        if (callBack == null) {
            return;
        }
        // Removing the entry makes each callback fire at most once; a repeated or unknown code
        // returns early.
        sCallbacks.remove(requestCode);

        // 2. 首先，处理最简单的情况：权限已授予
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onGranted();
            return;
        }
        // 3. 如果权限被拒绝，则进入详细判断环节
        // ------------------------------------------------------------------------------------

        // 关键判断点：询问系统，这次的拒绝是否允许【再次】请求？
        // An interrupted request delivers empty arrays and counts as a temporary denial.
        boolean canAskAgain = permissions.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);

        // Right after a denial, a false rationale flag means the system will not show its dialog
        // again (case A). A refusal that still allows asking gives true (case B).
        if (!canAskAgain) {
            // 情况 A: canAskAgain 为 false，说明用户【永久拒绝】了（勾选了“不再询问”）
            callBack.onDeniedForever();

            // 用弹窗明确提示用户
            activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                    .setTitle("权限已被禁用").setMessage("您已禁用此权限，请到“设置”页面手动开启。")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        // 使用 startActivityForResult 来跳转，以便返回后继续处理
                        openAppSettingsForResult(activity);
                    })
                    .setNegativeButton("取消", null)
                    .show());

        } else {
            // 情况 B: canAskAgain 为 true，说明用户这次【临时拒绝】了
            callBack.onDenied();

            activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle("权限提醒").setMessage("您拒绝了权限，相关功能将无法使用。").setPositiveButton("好的", null).show());
        }
    }

    /**
     * 跳转到应用设置页，不等待返回结果
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Plain startActivity gives no result, so handleActivityResult never runs after this jump.
        activity.startActivity(intent);
    }

    /**
     * 使用 startActivityForResult 跳转到设置页的方法
     */
    public static void openAppSettingsForResult(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // 使用 startActivityForResult 发起跳转，等待回调
        activity.startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
    }
}
