/*
 * Singleton that holds the registered SDK delegates in insertion order and fans each host callback
 * out to them. Registration fills the static map. startInit then loads the report key from app
 * metadata and calls init on each delegate not excluded by key. Event, permission, activity-result
 * and lifecycle calls afterwards reach only delegates whose isInitSuccess is set. Apart from
 * onEvent with a non-Activity context, dispatch is posted with runOnUiThread, so delegates see
 * each call in registration order on the UI thread. Game group, server and agent ids are kept here
 * and exposed through getters.
 */
package com.mobile.game.sdklib.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.mobile.game.sdklib.utils.CommonMetaDataTool;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 管理所有需要接入的SDK,处理生命周期相关流程
 *
 */
public final class SDKManager {
    private final String TAG="SDKManager";
    private static final String DEFAULT_REPORT_KEY="DEFAULT_GAME_REPORT_KEY";
    /**
     * -1 marks the report key as not yet loaded so initReportKey will read it. Group, server and
     * agent ids hold "0"/0 until withGameServerData replaces them.
     */
    private SDKManager(){
        gameReportKey = -1;
        gameGroupId="0";
        gameServerId=0;
        gameAgentId=0;
    }

    public static SDKManager getInstance(){
        return SDKEnum.SINGLETON.instance;
    }

    /**
     * The JVM creates the enum constant once, when SDKEnum is first loaded on the first
     * getInstance call, so exactly one SDKManager exists.
     */
    private enum SDKEnum{
        SINGLETON;
        final SDKManager instance;
        SDKEnum(){
            instance = new SDKManager();
        }
    }
    /**
     * Static and package-visible, so SDKManagerExt reads it directly. LinkedHashMap keeps
     * registration order, and that order is the order in which delegates are initialized and
     * notified.
     */
    static final Map<String, IThirdSDKDelegate> SDK_DELEGATE_MAP = new LinkedHashMap<>();
    //注册代理类。key,名字，之后需要用来判断，避免重复。
    public SDKManager register(String key, IThirdSDKDelegate delegate){
        // Putting an existing key replaces the earlier delegate but keeps that key's original
        // position in the iteration order.
        SDK_DELEGATE_MAP.put(key,delegate);
        return this;
    }

    public SDKManager register(IThirdSDKDelegate delegate){
        // Keyed by fully qualified class name, so registering two instances of the same class
        // keeps only the last one.
        SDK_DELEGATE_MAP.put(delegate.getClass().getName(),delegate);
        return this;
    }

    public IThirdSDKDelegate findDelegateByKey(String key){
        if (SDK_DELEGATE_MAP.containsKey(key)){
            return SDK_DELEGATE_MAP.get(key);
        }

        return null;
    }

    private int gameReportKey;
    private String gameGroupId;
    private int gameServerId;
    private int gameAgentId;

    public SDKManager withGameServerData(String groupId,int serverId,int agentId){
        gameGroupId = groupId;
        gameServerId = serverId;
        gameAgentId = agentId;
        return this;
    }

    public int getGameReportKey() {
        return gameReportKey;
    }
    public int getGameAgentId() {
        return gameAgentId;
    }

    public int getGameServerId() {
        return gameServerId;
    }

    public String getGameGroupId() {
        return gameGroupId;
    }


    /**
     * args lists keys to skip; for example startInit(activity, "UCDelegate") initializes every
     * other delegate. Each init is posted to the UI thread and may run after startInit returns,
     * while preInit already ran when each delegate was constructed.
     */
    public void startInit(Activity activity,String... args){
        initReportKey(activity);
        List<String> filterList = Arrays.asList(args);
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            if (filterList.contains(key)){
                continue;
            }
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate){
                activity.runOnUiThread(()->{
                    delegate.init(activity);
                });

            }
        }
    }

    public void onEvent(Context context, SDKEvent event, String... args) {
        SDKLogPrinter.print("SDKManager onEvent--> context:"+context+"  event:"+event+"  args:"+ Arrays.toString(args));
        // A null context drops the event after it has been logged.
        if(null==context){
            return;
        }
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            // isInitSuccess is read when the loop runs, so a delegate whose posted init has not
            // executed yet is skipped for this event.
            if (null!=delegate && delegate.isInitSuccess){
                //Activity类型的Context切到UI线程执行
                if (context instanceof Activity){
                    ((Activity)context).runOnUiThread(()->{
                        delegate.onEvent(context,event,args);
                    });
                }else {
                    delegate.onEvent(context,event,args);
                }
            }
        }
    }

    /**
     * Permission and activity results go only to initialized delegates, each call posted to the UI
     * thread of the given Activity.
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String permissions[], int[] grantResults){
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate && delegate.isInitSuccess){
                context.runOnUiThread(()->{
                    delegate.onRequestPermissionsResult(context,requestCode,permissions,grantResults);
                });
            }
        }
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data){
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate && delegate.isInitSuccess){
                context.runOnUiThread(()->{
                    delegate.onActivityResult(context,requestCode,resultCode,data);
                });
            }
        }
    }

    /**
     * All lifecycle forwarders follow one pattern: initialized delegates only, each posted to the
     * UI thread with the matching Lifecycle.Event. Only ON_CREATE passes an extra argument, the
     * saved-state bundle.
     */
    public void onActivityCreate(Activity activity, Bundle bundle) {
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate && delegate.isInitSuccess){
                activity.runOnUiThread(()->{
                    delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_CREATE,bundle);
                });
            }
        }
    }

    public void onActivityStart(Activity activity) {
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate && delegate.isInitSuccess){
                activity.runOnUiThread(()->{
                    delegate.onActivityLifeCycleEvent(activity,Lifecycle.Event.ON_START);
                });
            }
        }
    }

    public void onActivityResume(Activity activity) {
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate && delegate.isInitSuccess){
                activity.runOnUiThread(()->{
                    delegate.onActivityLifeCycleEvent(activity,Lifecycle.Event.ON_RESUME);
                });
            }
        }
    }

    public void onActivityPause(Activity activity) {
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate && delegate.isInitSuccess){
                activity.runOnUiThread(()->{
                    delegate.onActivityLifeCycleEvent(activity,Lifecycle.Event.ON_PAUSE);
                });
            }
        }
    }

    public void onActivityStop(Activity activity) {
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate && delegate.isInitSuccess){
                activity.runOnUiThread(()->{
                    delegate.onActivityLifeCycleEvent(activity,Lifecycle.Event.ON_STOP);
                });
            }
        }
    }

    public void onActivityDestroy(Activity activity) {
        Set<String> keys = SDK_DELEGATE_MAP.keySet();
        for(String key:keys){
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (null!=delegate && delegate.isInitSuccess){
                activity.runOnUiThread(()->{
                    delegate.onActivityLifeCycleEvent(activity,Lifecycle.Event.ON_DESTROY);
                });
            }
        }
    }

    /**
     * A positive key short-circuits, so metadata is read once. A stored -1 (the fallback passed
     * when the entry is missing) or 0 is read again on the next startInit.
     */
    private void initReportKey(Context context) {
        if (gameReportKey>0){
            return;
        }
        gameReportKey = CommonMetaDataTool.getAppMetaDataInt(context,DEFAULT_REPORT_KEY,-1);
    }
}
