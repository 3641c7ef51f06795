/*
 * Static helpers that query SDKManager's shared delegate map with an IDelegateFilter. One collects
 * the matching keys in registration order, and the others report whether any matching key appears
 * in a given list, by default a fixed list of simple class names.
 */
package com.mobile.game.sdklib.third;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class SDKManagerExt {
    //默认需要检查是否接入的SDK代理key
    private static final String[] DEFAULT_NEED_CHECK_KEYS = new String[]{
            "ByteDanceDelegate",
            "UmengDelegate",
            "UCDelegate",
            "KuaiShouDelegate",
            "DMPDelegate",
            "BaiDuDelegate",
    };
    public static List<String> findKeysByFilter(IDelegateFilter filter){
        List<String> keyList = new ArrayList<>();
        for(Map.Entry<String, IThirdSDKDelegate> pair:SDKManager.SDK_DELEGATE_MAP.entrySet()){
            if (filter.doFilter(pair.getValue())){
                keyList.add(pair.getKey());
            }
        }
        return keyList;
    }

    public static boolean isFilterKeysImport(IDelegateFilter filter){
        return isFilterKeysImport(filter,DEFAULT_NEED_CHECK_KEYS);
    }

    /**
     * True only when some key passes the filter and also appears in keys. For example, matching
     * keys [UCDelegate, X] against keys [UCDelegate] gives true, while empty keys or no matches
     * give false.
     */
    public static boolean isFilterKeysImport(IDelegateFilter filter,String... keys){
        if (keys.length==0){
            return false;
        }
        List<String> keyList = findKeysByFilter(filter);
        if (keyList.isEmpty()){
            return false;
        }
        // retainAll works on the freshly built list, so the shared map is left untouched.
        keyList.retainAll(Arrays.asList(keys));
        if (keyList.size()>0){
            return true;
        }
        return false;
    }
}
