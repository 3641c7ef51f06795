/*
 * Declares the hooks a host supplies: role info reporting, an integer option setter, and event
 * hooks for registration, login, role creation and payment start and finish. It also declares the
 * login, logout and role creation actions. Only signatures are fixed here, not call order.
 */
package com.bellebex.commonlib.interfaces;

public interface ISDKDataProvider {
    void setYidunRoleInfo(String userID, String userName, String serverID, String serverName, String level);

    void setHTPImpIoctl(int optionName, int optionValue);

    void umengClientFinishPay(int result);

    void umengStartPay(String cporderId, String payMlCode, String payAmount, String subName);

    void umengServerFinishPay(String orderId, String provider, String payAmount, String coinType, int payType);

    void umengReg(String userId);

    void umengLogin(String userId);

    void umengCreateRole(String roleName);

    void login();

    void sdkLogout();

    void logout();

    void createRole(String name);
}
