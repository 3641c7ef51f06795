/*
 * Callback contract that mirrors Android Activity lifecycle and result events; PyzSDK forwards
 * each of its matching methods to the one listener registered with it.
 */
package com.dordavia.sdk;

import android.content.Intent;
import android.os.Bundle;

public interface IActivityListener {
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(final Intent intent);

    void onPause();

    void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    void onWindowFocusChanged(final boolean hasFocus);
}
