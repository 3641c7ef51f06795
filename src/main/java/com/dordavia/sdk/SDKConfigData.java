/*
 * A string-to-string config map with typed getters. A missing key yields null for strings, false
 * for booleans and zero for numbers.
 */
package com.dordavia.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKConfigData {
    Map<String, String> configs = new HashMap<String, String>();

    public SDKConfigData()
    {

    }
    public boolean contains(String key)
    {
        return configs.containsKey(key);
    }

    public String get(String key)
    {
        return configs.get(key);
    }

    public boolean getBoolean(String key)
    {
        String value = getString(key);
        // parseBoolean ignores case and returns false for anything other than "true".
        return value == null ? false : Boolean.parseBoolean(value);
    }

    /**
     * Returns the live map, so changes made through it affect this object.
     */
    public Map<String, String> getConfigs(){
        return configs;
    }
    public Double getDouble(String key)
    {
        String value = getString(key);
        // Example: "12" gives 12.0, a missing key gives 0, and "abc" throws NumberFormatException.
        // The same applies to the float, int and long getters.
        return value == null ? 0 : Double.parseDouble(value);
    }

    public Float  getFloat(String key)
    {
        String value = getString(key);
        return value == null ? 0 : Float.parseFloat(value);

    }
    public Integer getInt(String key)
    {
        String value = getString(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
    public Long getLong(String key)
    {
        String value = getString(key);
        return value == null ? 0 : Long.parseLong(value);
    }
    public String getString(String key)
    {
        if (contains(key))
            return get(key);
        return null;
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public SDKConfigData(Map<String, String> defaultConfig)
    {
        this();
        if (defaultConfig != null) {
            // Entries are copied one by one, so later changes to the caller's map do not reach
            // this object.
            for (String key : defaultConfig.keySet()) {
                put(key, defaultConfig.get(key));
            }
        }
    }
}
