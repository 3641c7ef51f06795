/*
 * Adapts SDKMain to the IPay interface. Constructing it initializes SDKMain with the activity and
 * PyzSDK's config, and pay forwards each request with that same activity.
 */
package com.dordavia.sdk.st;

import android.app.Activity;

import com.dordavia.sdk.IPay;
import com.dordavia.sdk.PayParam;
import com.dordavia.sdk.PyzSDK;

public class SDKPay implements IPay {

    private Activity context ;

    public SDKPay(Activity context) {
        this.context = context;
        SDKMain.getInstance().initSDK(context, PyzSDK.getInstance().getSDKParams());
    }

    @Override
    public void pay(PayParam param) {
        SDKMain.getInstance().pay(context,param);
    }

}
