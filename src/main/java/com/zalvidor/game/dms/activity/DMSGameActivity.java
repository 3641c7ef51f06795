/*
 * Hosts a Unity player for the DMS game and hands every lifecycle, intent, activity-result and
 * permission callback to a GameActivityDelegate built with a DMSGameEngineBehavior. onCreate first
 * fills a DmsGameData from the launching intent and shares that same object with the behavior. It
 * then optionally loads native libraries, and only after that lets UnityPlayerActivity run its own
 * setup. The activity reports itself as always ready for engine events.
 */
package com.zalvidor.game.dms.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bellebex.commonlib.utils.LogUtil;
import com.unity3d.player.UnityPlayerActivity;
import com.zalvidor.game.dms.common.DMSGameEngineBehavior;
import com.zalvidor.bellebex.Boostrap;
import com.zalvidor.bellebex.delegate.GameActivityDelegate;
import com.zalvidor.bellebex.delegate.GameEngineStateProvider;
import com.zalvidor.bellebex.gamedata.DmsGameData;

public class DMSGameActivity extends UnityPlayerActivity implements GameEngineStateProvider {

    private static final String TAG = "DMSGameActivity";

    private GameActivityDelegate delegate;

    /**
     * Created empty together with the activity and filled in onCreate; the behavior receives this
     * same instance, so the values set here are what it later sends to Unity.
     */
    private final DmsGameData gameData = new DmsGameData();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Must run before the hook-type check below reads the parsed data.
        gameData.init(intent);
        gameData.setWxAppId("YOUR_WECHAT_APP_ID");

        delegate = new GameActivityDelegate(this,
                new DMSGameEngineBehavior(gameData),
                this);

        LogUtil.print(TAG, "onCreate GameData = " + gameData);

        String dataDir = getApplication().getApplicationContext().getFilesDir().getPath();

        // Compares against the enum's ordinal, where UseApkVersion is 0. A hook type of 1 or 2
        // (UseHookVersion, DownloadNewSo) initializes native libraries from the files directory,
        // while 0 skips this step. Reordering HookType would change this decision.
        if (gameData.getHookType() != HookType.UseApkVersion.ordinal()){
            Boostrap.InitNativeLibBeforeUnityPlay(dataDir, true);
        }


        // Runs after the native initialization above, and the delegate's onCreate runs only after
        // this super call.
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart(){
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // Unlike the other callbacks, the delegate runs before super here, so it can add to
        // outState before the base class saves it.
        delegate.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        delegate.onRestart();
    }

    @Override
    protected void onStop(){
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        delegate.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isGameEngineReadyForEvents() {
        // Returns true unconditionally; readiness is not tracked for this engine.
        return true;
    }
}
