/*
 * A lazily created singleton that maps integer plugin types to class names read from the
 * plugin_config.xml asset, then builds plugin instances by reflection. init must run before
 * initComponent, because the map stays empty until loadComponentInfo parses the asset. Both the
 * parsing and getSDKConfigData read the Activity held by PyzSDK, so that context must be stored
 * first. initComponent looks up the class name, loads the class and calls its constructor that
 * takes an Activity; each failure is logged and returns null.
 */
package com.dordavia.sdk;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import com.dordavia.sdk.utils.SDKTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description: 组件工厂
 */
public class ComponentFactory {

    private static ComponentFactory instance;
    private Map<Integer, String> supportedComponents = new HashMap<Integer, String>();

    private ComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    private String getComponentName(int plugin_type) {
        if (isSupportComponent(plugin_type)) {
            return supportedComponents.get(plugin_type);
        }
        return null;
    }

    private boolean isSupportComponent(int plugin_type) {
        return supportedComponents.containsKey(plugin_type);
    }

    private void loadComponentInfo() {
        // The asset comes from PyzSDK's stored context, not from the Activity passed to init.
        try (InputStream in = PyzSDK.getInstance().getContext().getAssets().open("plugin_config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");

            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // Attributes are read by position, not by name: the first is the class name
                    // and the second is the numeric type. A later plugin entry with the same type
                    // replaces an earlier one.
                    String pluginName = parser.getAttributeValue(0);
                    int pluginType = Integer.parseInt(parser.getAttributeValue(1));
                    this.supportedComponents.put(pluginType, pluginName);
                    Log.e("pyz_plugin", "Cur Supported Plugin: " + pluginType + ";name:" + pluginName);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public SDKConfigData getSDKConfigData() {
        // Entries from developer_config.properties form the base config, and PyzSDK.init then
        // overlays its JSON keys on top of them.
        Map<String, String> configMap = SDKTools.getAssetPropConfig(PyzSDK.getInstance().getContext(), "developer_config.properties");
        return new SDKConfigData(configMap);
    }

    public void init(Activity context) {
        loadComponentInfo();
    }

    public Object initComponent(int type) {
        Class componentClass;
        try {
            if (!isSupportComponent(type)) {
                Log.e("PyzSDK", "The config of PyzSDK is not support plugin type:" + type);
                return null;
            }

            String componentName = getComponentName(type);
            componentClass = Class.forName(componentName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // The plugin class must declare a constructor taking an Activity; it receives PyzSDK's
            // stored context.
            return componentClass.getDeclaredConstructor(Activity.class).newInstance(PyzSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
