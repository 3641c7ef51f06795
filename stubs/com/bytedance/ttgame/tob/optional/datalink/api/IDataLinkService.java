/*
 * Stand-in for the ByteDance ttgame DataLink service, not served: the calls the app makes on it.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

public interface IDataLinkService {
    boolean onGameActive();

    boolean onAccountRegister(String userId);

    boolean onAccountLogin(String userId, long loginTime);

    boolean onRoleRegister(String userId, String roleName);

    boolean onPay(String userId, String payType, String orderId, int amount, String productId,
                  String productName, String currency);
}
