package com.mobile.game.sdklib.oaid;

import com.bellebex.commonlib.utils.DeviceUtil;

/**
 * The OAID for the SDK delegates: the one DeviceUtil keeps.
 */
public class OaidHelper {

    /**
     * Returns DeviceUtil.getOaid's value unchanged and does no lookup of its own.
     */
    public static String getOAID() {
        return DeviceUtil.getOaid();
    }
}
