/*
 * Adapts the SDK data-provider callbacks onto the AidlServiceManager given at construction, mostly
 * by forwarding each event's arguments to a matching result call. login, createRole and umengReg
 * do nothing, and logout and sdkLogout both end in the same onLogoutResult call, so the service
 * cannot tell them apart.
 */
package com.mobile.game.core;

import com.bellebex.commonlib.interfaces.ISDKDataProvider;
import com.zalvidor.service.AidlServiceManager;

public class RemoteProvider implements ISDKDataProvider {
    AidlServiceManager aidlServiceManager;

    public RemoteProvider(AidlServiceManager aidlServiceManager) {
        this.aidlServiceManager = aidlServiceManager;
    }
    @Override
    public void login() {

    }

    @Override
    public void createRole(String name) {

    }

    @Override
    public void umengLogin(String prefsUserInfo) {
        aidlServiceManager.onLoginResult(prefsUserInfo);
    }

    @Override
    public void umengReg(String prefsUserInfo) {

    }

    @Override
    public void umengCreateRole(String role) {
        aidlServiceManager.onCreateRoleResult(role);
    }

    @Override
    public void umengStartPay(String orderNo, String amount, String productId, String productName) {
        // The argument order changes here: productName moves to first place and orderNo to third,
        // so this call must be kept in step with the order onStartPayResult declares.
        aidlServiceManager.onStartPayResult(productName, amount, orderNo, productId);
    }

    @Override
    public void umengClientFinishPay(int status) {
        aidlServiceManager.onFinishPayResult(status);
    }

    @Override
    public void umengServerFinishPay(String orderNo, String signature, String amount, String productName, int status) {
        aidlServiceManager.onServerFinishPayResult(orderNo, signature, amount, productName, status);
    }

    @Override
    public void setYidunRoleInfo(String roleName, String roleId, String serverId, String source, String sdkUserId) {
        // The five role fields are passed in the same order they arrive.
        aidlServiceManager.onSetRoleInfoResult(roleName, roleId, serverId, source, sdkUserId);
    }

    @Override
    public void setHTPImpIoctl(int whichDirectionPad, int screenPos) {
        aidlServiceManager.onSetHTPImpIoctlResult(whichDirectionPad, screenPos);
    }

    @Override
    public void logout() {
        aidlServiceManager.onLogoutResult();
    }

    @Override
    public void sdkLogout() {
        aidlServiceManager.onLogoutResult();
    }
}
