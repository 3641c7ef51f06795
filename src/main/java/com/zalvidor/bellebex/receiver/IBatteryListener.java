/*
 * Callback receiving battery level, scale and charging state from BatteryReceiver broadcasts.
 */
package com.zalvidor.bellebex.receiver;

/**
 * @Description Battery Listener
 */
public interface IBatteryListener {

    void onBatteryLevelChanged(int level, int scale, boolean isCharging);
}
