/*
 * Declares one callback that takes no arguments and returns nothing, for passing an action to run
 * later.
 */
package com.bellebex.commonlib.interfaces;

public interface ICallBack {
    void call();
}
