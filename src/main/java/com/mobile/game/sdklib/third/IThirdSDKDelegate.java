/*
 * Base type for each third-party SDK adapter: the constructor parses raw argument strings through
 * formatParams and runs preInit right away only when isCanInit accepts them. Later, the manager
 * calls init, which in UCDelegate sets isInitSuccess. SDKManager forwards events, permission and
 * activity results and lifecycle stages only to delegates whose flag is true.
 */
package com.mobile.game.sdklib.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

public abstract class IThirdSDKDelegate {
    protected static final String DEFAULT_REPORT_SEPARATOR = "~~ ";
    private static final String DEFAULT_SPLIT_KEY = "\\|";
    protected boolean isInitSuccess;
    /**
     * formatParams runs inside super(), before subclass field initializers, so a subclass field
     * declared with an explicit initial value would overwrite what formatParams stored.
     */
    public IThirdSDKDelegate(Context context,String... args){
        formatParams(context,args);
        if (isCanInit()){
            preInit(context);
        }

    }
    protected abstract void formatParams(Context context,String... args);
    public boolean isInitSuccess(){
        return isInitSuccess;
    }
    protected abstract void preInit(Context context);
    public abstract boolean isCanInit();
    public abstract void init(Context context);
    public abstract void onEvent(Context context, SDKEvent sdkEvent, String... args);
    public void onRequestPermissionsResult(Context context, int requestCode, String permissions[], int[] grantResults){}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){};

    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event stage, Object... args) {}

    //根据|、-、~、_划分参数的方法,没有包含的,直接支持|
    protected String findSplitKey(String args){
        // The pipe takes priority over the other separators, and it is returned as the regex "\\|"
        // because callers pass the result to String.split; for example "a-b|c" yields "\\|" and
        // "a-b~c" yields "-".
        if(TextUtils.isEmpty(args) || args.contains("|")){
            return DEFAULT_SPLIT_KEY;
        }
        if(args.contains("-")){
            return "-";
        }
        if(args.contains("~")){
            return "~";
        }
        if(args.contains("_")){
            return "_";
        }
        return DEFAULT_SPLIT_KEY;
    }
}
