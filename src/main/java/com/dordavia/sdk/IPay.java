/*
 * Payment component contract: a single call that takes the parsed payment parameters.
 */
package com.dordavia.sdk;

public interface IPay {
    void pay(final PayParam params);
}
