/*
 * Walks an Activity through phone-state, storage and audio permissions one at a time.
 * hasPermissionsToApply rebuilds the list of missing ones, and requestPermissions asks for the
 * head of that list or fires the finish listener when the list is empty. The host must forward
 * permission results to onRequestPermissionsResult. A grant loops back to the next missing
 * permission, while a denial shows a dialog whose button either asks again or opens a settings
 * screen. Call hasPermissionsToApply before requestPermissions, or the list is stale or empty and
 * the flow finishes at once.
 */
package com.bellebex.commonlib.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class STPermissionManager {
    /**
     * 1、需要申请的权限数组，目前需要电话、存储及录音权限
     */
    private final String[] allPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * 2、【常量】权限名称
     */
    private final String[][] permissionTips = {
            {Manifest.permission.READ_PHONE_STATE, "访问设备识别码和状态权限"},
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, "访问存储空间权限"},
            {Manifest.permission.RECORD_AUDIO, "访问录音权限"},
    };

    /**
     * 3、记录未通过的权限【成员变量】
     */
    public ArrayList<String> notGrantedPermissions = new ArrayList<>();

    /**
     * 4、权限申请完成回调接口
     */
    public OnFinishRequestListener onFinishRequestListener;

    /**
     * 5、Activity
     */
    private final Activity activity;

    /**
     * Both arguments are stored as given, and the listener is called without a null check.
     */
    public STPermissionManager(Activity activity, OnFinishRequestListener onFinishRequestListener) {
        this.activity = activity;
        this.onFinishRequestListener = onFinishRequestListener;
    }

    /**
     * 6、检查是否有权限需要申请
     * @return 如果有权限未申请，返回true
     */
    public boolean hasPermissionsToApply() {
        // 每次调用，将 未申请权限列表 清空
        notGrantedPermissions.clear();
        boolean needApplyPermission = false;
        // 逐个权限遍历，未申请的加入到 【未申请权限列表】
        for (String permission : allPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needApplyPermission = true;
                notGrantedPermissions.add(permission);
            }
        }
        return needApplyPermission;
    }

    /**
     * 7、申请权限
     * 每次只申请未通过列表中的第一个权限，结果回调后再继续申请下一个
     */
    public void requestPermissions() {
        // After hasPermissionsToApply, index 0 is the first missing permission in declared order;
        // with only storage granted, phone state is asked before audio. The fixed request code 1
        // is never compared in the result handler.
        if (notGrantedPermissions.size() > 0) {
            String permission = notGrantedPermissions.get(0);
            activity.requestPermissions(new String[]{permission}, 1);
        }
        // 没有权限要申请时，直接回调
        else {
            onFinishRequestListener.onFinish();
        }
    }

    /**
     * 8、UI层处理权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 返回的结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Mismatched or empty arrays, which the platform can deliver when a request is
        // interrupted, are dropped without calling the listener, so the flow stops there.
        if (permissions.length != grantResults.length || grantResults.length <= 0) return;

        for (int i = 0; i < grantResults.length; i++) {
            // 单个权限申请被拒绝
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // 确定被拒绝权限名称，以对应提示展示
                int tipIndex = 0;
                // If the denied name is not in permissionTips, tipIndex stays 0 and the
                // phone-state tip is shown.
                for (int j = 0; j < permissionTips.length; j++) {
                    if (permissions[i].equals(permissionTips[j][0])) {
                        tipIndex = j;
                        break;
                    }
                }

                // 是否继续弹窗提示
                boolean isContinueTip = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                // 被禁止，提示去设置页
                if (isContinueTip) {
                    // The rationale flag is false right after a denial when the system will no
                    // longer show its own dialog, so only the settings route can change the
                    // answer.
                    showPermissionDialog(permissionTips[tipIndex][1], 1);
                }
                // 被拒绝，可继续申请
                else {
                    // A plain denial leaves the permission at the head of the rebuilt list, so
                    // pressing the button requests that same permission again.
                    showPermissionDialog(permissionTips[tipIndex][1], 0);
                }
            }
            // 通过
            else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // 如果还有权限要申请，就继续申请，否则直接回调通知
                if (hasPermissionsToApply()) {
                    // Rebuilding the list drops the just-granted permission; with storage and
                    // audio missing, granting storage leads straight to an audio request.
                    requestPermissions();
                } else {
                    onFinishRequestListener.onFinish();
                }
            }
        }
    }

    /**
     * 9、 弹窗提示
     * @param tip   提示语
     * @param state 提示框状态，0->申请权限，1->去设置页
     */
    private void showPermissionDialog(String tip, int state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("权限申请");
        builder.setMessage("为了能正常进行游戏, 请开启" + tip);

        // This is the only button, and back can dismiss the dialog, which ends the flow without
        // calling the listener.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (state == 0) {
                    if (hasPermissionsToApply()) {
                        requestPermissions();
                    } else {
                        onFinishRequestListener.onFinish();
                    }
                } else {
                    // Nothing in this class re-checks on return from settings, so resuming depends
                    // on the host calling hasPermissionsToApply and requestPermissions again.
                    gotoPermissionSettings();
                }
            }
        });
        builder.show();
    }

    /**
     * 10、去设置页（兼容多部主流机型）
     */
    private void gotoPermissionSettings() {
        // Tries settings screens from vendor-specific to generic. Two launch intents are checked
        // for null first. Then three explicit intents are attempted in turn, each failure to start
        // falling to the next, ending at the standard application details screen. If that also
        // throws, the outer catch only prints the stack trace and no screen opens.
        try {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (launchIntent != null) {
                activity.startActivity(launchIntent);
                return;
            }
            launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (launchIntent != null) {
                activity.startActivity(launchIntent);
                return;
            }
            Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            ComponentName miuiComponent = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            miuiIntent.setComponent(miuiComponent);
            miuiIntent.putExtra("extra_pkgname", activity.getPackageName());
            try {
                activity.startActivity(miuiIntent);
            } catch (Exception miuiException) {
                Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("packageName", activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (Exception meizuException) {
                    Intent intentHuawei = new Intent();
                    intentHuawei.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentHuawei.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                    try {
                        activity.startActivity(intentHuawei);
                    } catch (Exception huaweiException) {
                        Intent intentDef = new Intent();
                        intentDef.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentDef.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intentDef.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intentDef);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 权限申请完成接口，权限最终申请完成执行的动作需写到此回调方法中
     */
    public interface OnFinishRequestListener {
        void onFinish();
    }
}
