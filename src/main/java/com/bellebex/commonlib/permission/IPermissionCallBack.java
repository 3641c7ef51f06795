/*
 * Receives one of three outcomes for a single permission request made through PermissionUtil.
 */
package com.bellebex.commonlib.permission;

public interface IPermissionCallBack {

    //权限已授予时调用
    void onGranted();

    //权限被拒绝但可再次请求时调用
    void onDenied();

    //权限被永久拒绝（用户选择了“不再询问”）时调用
    void onDeniedForever();
}
