/*
 * Holds a provider authority with its cached string and number, which ChangeReceiver resets.
 */
package app.deviceid;

public class ProviderTarget {
    public String authority;
    public String providerValue;
    public long numericValue;

    public ProviderTarget(String authority) {
        this.authority = authority;
    }
}
