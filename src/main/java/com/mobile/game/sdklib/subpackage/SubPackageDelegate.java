/*
 * Reads sub-package channel numbers from the HumeSDK and TurboHelper libraries during preInit and
 * exposes the first usable one. It takes no parameters, has no init step and handles no events,
 * and isCanInit always returns true. getSubPackageChannel prefers the Hume channel, falls back to
 * the Turbo channel, and returns an empty string when neither parses as an int, so it has a useful
 * result only after preInit has run.
 */
package com.mobile.game.sdklib.subpackage;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.bellebex.commonlib.utils.LogUtil;

/**
 * 分包渠道号管理
 */
public class SubPackageDelegate extends IThirdSDKDelegate {

    public static final String TAG = "SubPackageDelegate";

    private String humeChannel;
    private String turboChannel;

    public SubPackageDelegate(Context context, String... args) {
        super(context, args);
    }

    @Override
    protected void formatParams(Context context, String... args) {

    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " start pre init......");

        // Each lookup has its own try, so a failure in one leaves that field null without stopping
        // the other.
        try{
            humeChannel = HumeSDK.getChannel(context);
        }catch (Exception ex){
            LogUtil.printExceptionInfo(ex);
        }

        try{
            turboChannel = TurboHelper.getChannel(context);
        }catch (Exception ex){
            LogUtil.printExceptionInfo(ex);
        }

        SDKLogPrinter.print(TAG + " pre init success humeChannel-->" + humeChannel + "  turboChannel-->" + turboChannel);
    }

    @Override
    public boolean isCanInit() {
        return true;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {

    }

    public String getSubPackageChannel() {
        String channel;
        // For example, Hume "abc" and Turbo "105": the first check yields "", and the method
        // returns "105".
        channel = checkIsInt(humeChannel);
        if (!TextUtils.isEmpty(channel)){
            return humeChannel;
        }

        channel = checkIsInt(turboChannel);
        if (!TextUtils.isEmpty(channel)){
            return turboChannel;
        }

        return "";
    }

    /** Returns the channel if it parses as an int, otherwise "". */
    final private String checkIsInt (String channel) {
        if (TextUtils.isEmpty(channel)){
            return "";
        }

        try{
            // Used only as a test; a value outside int range such as "99999999999" also throws and
            // is rejected.
            Integer.parseInt(channel);
        }catch (Exception er){
            er.printStackTrace();
            return "";
        }

        return channel;
    }
}
