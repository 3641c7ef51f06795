/*
 * Stand-in for the channel's sign-in plug-in (the Pyz SDK's type-1 user component, named in
 * assets/plugin_config.xml; not in this repo). A sign-in service: login and relogin answer not
 * signed in, unless a test's own call has signed a user in; logout and exit succeed; role data is
 * only logged.
 */
package com.dordavia.channel;

import android.app.Activity;
import android.util.Log;

import com.dordavia.sdk.LoginResult;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.dordavia.sdk.SDKUserAdapter;
import com.dordavia.sdk.UserParam;

public class ChannelUser extends SDKUserAdapter {
    private static final String TAG = "ChannelUserStub";
    private static LoginResult signedIn;

    public ChannelUser(Activity activity) {
        Log.i(TAG, "created for " + activity);
    }

    /** For tests only: the user the next logins answer with. */
    public static void signInForTests(String uid, String name, String token) {
        signedIn = new LoginResult();
        signedIn.setUid(uid);
        signedIn.setName(name);
        signedIn.setToken(token);
    }

    private String answer() {
        if (signedIn != null) {
            return signedIn.toString();
        }
        LoginResult result = new LoginResult();
        result.setError("not signed in: no channel account on this device");
        return result.toString();
    }

    @Override
    public void login() {
        PyzSDK.getInstance().onResult(signedIn != null ? SDKCode.CODE_LOGIN_SUCCESS : SDKCode.CODE_LOGIN_FAIL, answer());
    }

    @Override
    public void relogin() {
        PyzSDK.getInstance().onResult(signedIn != null ? SDKCode.CODE_RELOGIN_SUCCESS : SDKCode.CODE_RELOGIN_FAIL, answer());
    }

    @Override
    public void logout() {
        PyzSDK.getInstance().onResult(SDKCode.CODE_LOGOUT_SUCCESS, "");
    }

    @Override
    public void exit() {
        PyzSDK.getInstance().onResult(SDKCode.CODE_EXIT_SUCCESS, "");
    }

    @Override
    public void create(UserParam params) {
        Log.i(TAG, "create role " + params);
    }

    @Override
    public void update(UserParam userParam) {
        Log.i(TAG, "update role " + userParam);
    }
}
