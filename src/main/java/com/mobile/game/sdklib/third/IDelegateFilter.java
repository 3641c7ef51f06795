/*
 * Predicate on a delegate, used to select registry keys in SDKManagerExt.
 */
package com.mobile.game.sdklib.third;

public interface IDelegateFilter {
    boolean doFilter(IThirdSDKDelegate delegate);
}
