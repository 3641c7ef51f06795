/*
 * Lets the delegate ask whether the engine accepts SDK events yet.
 */
package com.zalvidor.bellebex.delegate;

public interface GameEngineStateProvider {
    boolean isGameEngineReadyForEvents();
}
