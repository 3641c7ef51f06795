package com.zalvidor.bellebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.Objects;

/**
 * @Description Battery Receiver
 */
public class BatteryReceiver extends BroadcastReceiver {

    private final IBatteryListener listener;

    public BatteryReceiver(IBatteryListener listener) {
        this.listener = listener;   
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Start get the current power information, such as power, is charging, and so on
        int level = Objects.requireNonNull(intent.getExtras()).getInt(BatteryManager.EXTRA_LEVEL); // Gets the current power
        // The same extras bundle was already null-checked above, so this read cannot throw; a
        // missing key yields 0.
        int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE); // Gets the maximum power
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery still on the charger counts as charging, so listeners see true at 100%.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        // End get the current power information, such as power, is charging, and so on
        if (listener != null) { // Pass the information back to the listener
            // Level and scale are passed raw; a listener must divide them itself, e.g. 45 of 100
            // is 45%.
            listener.onBatteryLevelChanged(level, scale, isCharging);
        }
    }
}
