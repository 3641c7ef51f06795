/*
 * Every lifecycle callback runs the framework's step first and the delegate's second, except
 * onSaveInstanceState, where the delegate writes into outState before super does. onCreate keeps a
 * fixed order: game data from the launching intent, the native library, the delegate, then super
 * and the delegate's own onCreate. The activity is also the delegate's GameEngineStateProvider.
 */
package com.zalvidor.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellebex.commonlib.utils.LogUtil;
import com.zalvidor.bellebex.delegate.GameActivityDelegate;
import com.zalvidor.bellebex.delegate.GameEngineStateProvider;
import com.zalvidor.bellebex.gamedata.STGameData;
import com.zalvidor.game.common.STGameEngineBehavior;

/**
 * Hosts the native ST game: loads its library from the game data's soPath and routes every
 * lifecycle callback through GameActivityDelegate.
 */
public class STGameActivity extends Activity implements GameEngineStateProvider {

    private static final String TAG = "STGameActivity";

    private GameActivityDelegate delegate;

    private final STGameData gameData = new STGameData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills gameData from the launching intent, because the library path and
        // STGameEngineBehavior both read it.
        gameData.init(getIntent());
        LogUtil.print(TAG, "onCreate GameData = " + gameData);
        // The game library holds PlatformSDK's natives, so it is loaded before any callback can
        // reach them.
        System.load(gameData.getSoPath());
        // The activity is passed twice: once as the delegate's host and once as the provider it
        // asks whether the engine takes events.
        delegate = new GameActivityDelegate(this, new STGameEngineBehavior(gameData), this);
        super.onCreate(savedInstanceState);
        // The delegate's onCreate runs only after super.onCreate has set up the activity.
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This is the one callback where the delegate goes first, so its entries are already in
        // outState when the framework's save runs.
        delegate.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onDestroy() {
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
        // The framework's default back handling has already run by the time the delegate hears of
        // the press.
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
        // Readiness is reported unconditionally, because onCreate has already loaded the game
        // library before the delegate could ask.
        return true;
    }
}
