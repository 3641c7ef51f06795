/*
 * Callback that CloudGameManager.startGame invokes when the start panel's start button is pressed.
 */
package com.zalvidor.bellebex.cloudgame;

public interface StartCloudGameListener {
    void onStart();
}
