/*
 * A no-op base for IUser implementations, so subclasses override only the calls they support. By
 * default getSDKInfo returns an empty string and getChannelType returns 0.
 */
package com.dordavia.sdk;

public abstract class SDKUserAdapter implements IUser{
    @Override
    public String getSDKInfo() {
        return "";
    }

    @Override
    public void create(UserParam params) {
    }

    @Override
    public void exit() {
    }

    @Override
    public int getChannelType() {
        return 0;
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void relogin() {
    }

    @Override
    public void update(UserParam userParam) {
    }
}
