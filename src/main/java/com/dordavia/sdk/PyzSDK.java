/*
 * A lazily created singleton at the center of the SDK. init stores the Activity, loads plugin
 * definitions and the properties config through ComponentFactory, overlays keys from a JSON
 * string, and then initializes the user and payment components. Games forward Activity lifecycle
 * calls here, and each one goes to the single registered IActivityListener if one is set. Results
 * come back through onResult to the single IPyzSDKListener. ComponentFactory and LoginResult read
 * the stored context and config, so init must run before they do.
 */
package com.dordavia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dordavia.sdk.components.PyzPay;
import com.dordavia.sdk.components.PyzUser;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PyzSDK {

    private static PyzSDK instance;

    public static final int TYPE_USER = 1;
    public static final int TYPE_PAY = 2;
    private IActivityListener activityListener;
    private IPyzSDKListener sdkListener;

    /**
     * Bound to the main Looper in the constructor, so posted work runs on the UI thread no matter
     * which thread calls runOnMainThread.
     */
    private Handler mainThreadHandler;
    private Activity context;
    /**
     * Null until init runs, so calling addSDKParam or getSDKParams().getString before init throws
     * NullPointerException.
     */
    private SDKConfigData developInfo;

    private PyzSDK()
    {
        mainThreadHandler =new Handler(Looper.getMainLooper());
    }
    /**
     * Overrides any key of the same name from the properties file or the init JSON.
     */
    public void addSDKParam (String key,String value)
    {
        developInfo.put(key,value);
    }

    public Activity getContext()
    {
        return context;
    }
    public SDKConfigData getSDKParams()
    {
        return developInfo;
    }

    public static PyzSDK getInstance() {
        if (instance == null)
            instance = new PyzSDK();
        return instance;
    }

    public void init(Activity context,String confData)
    {
        this.context = context;
        // context is assigned first because ComponentFactory reads it back through getContext
        // while loading assets.
        ComponentFactory.getInstance().init(context);
        // Replaces any earlier config, so keys added with addSDKParam before a repeated init are
        // lost.
        developInfo = ComponentFactory.getInstance().getSDKConfigData();
        try {
            // JSON keys override properties with the same name, and getString turns numeric values
            // into text. Malformed JSON is logged, keys put before the error stay, and setup
            // continues.
            JSONObject jsonObject = new JSONObject(confData);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = jsonObject.getString(key);
                developInfo.put(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PyzSDK","init error :"+e.toString());
        }
        // Runs even when the JSON failed to parse.
        PyzUser.getInstance().init();
        PyzPay.getInstance().init();
    }

    /**
     * 转发activity事件
     *
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 数据
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each forwarder does nothing while no listener is set, so events that arrive before
        // setActivityListener are dropped, not queued.
        if (this.activityListener != null) {
            this.activityListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 转发activity事件
     */
    public void onBackPressed() {
        if (this.activityListener != null) {
            this.activityListener.onBackPressed();
        }

    }

    /**
     * 转发activity事件
     *
     * @param savedInstanceState 实例状态已保存
     */
    public void onCreate(final Bundle savedInstanceState) {
        if (this.activityListener != null) {
            this.activityListener.onCreate(savedInstanceState);
        }

    }

    /**
     * 转发activity事件
     */
    public void onDestroy() {
        if (this.activityListener != null) {
            this.activityListener.onDestroy();
        }

    }

    /**
     * 转发activity事件
     *
     * @param intent 意图
     */
    public void onNewIntent(final Intent intent) {
        if (this.activityListener != null) {
            this.activityListener.onNewIntent(intent);
        }

    }

    /**
     * 转发activity事件
     */
    public void onPause() {
        if (this.activityListener != null) {
            this.activityListener.onPause();
        }

    }

    /**
     * 转发activity事件
     *
     * @param requestCode 请求代码
     * @param permissions 权限
     * @param grantResults 授予结果
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (this.activityListener != null) {
            this.activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 转发activity事件
     */
    public void onRestart() {
        if (this.activityListener != null) {
            this.activityListener.onRestart();
        }

    }

    /**
     * Every result is logged first; with no listener set, it is only logged.
     */
    public void onResult(SDKCode type, String msg) {
        Log.e("PyzSDK Action Result:","code:"+type+";msg:"+msg);
        if (this.sdkListener != null) {
            this.sdkListener.onResult(type, msg);
        }
    }


    /**
     * 转发activity事件
     */
    public void onResume() {
        if (this.activityListener != null) {
            this.activityListener.onResume();
        }

    }

    /**
     * 转发activity的事件
     */
    public void onStart() {
        if (this.activityListener != null) {
            this.activityListener.onStart();
        }

    }

    /**
     * 转发activity事件
     */
    public void onStop() {
        if (this.activityListener != null) {
            this.activityListener.onStop();
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.activityListener != null) {
            this.activityListener.onWindowFocusChanged(hasFocus);
        }

    }

    /**
     * 运行在主线程
     *
     * @param runnable 可运行
     */
    public void runOnMainThread(final Runnable runnable) {
        // post queues the runnable even when the caller is already on the main thread, so it runs
        // later, not inline.
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        }

    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setActivityListener(final IActivityListener listener) {
        // Replaces any previous listener, so only one receives events.
        this.activityListener = listener;
    }

    public void setSDKListener(final IPyzSDKListener listener) {
        this.sdkListener = listener;
    }



}
