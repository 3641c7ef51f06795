/*
 * Reads config.xml from the app's assets into a shared singleton on each parseXml call. Attributes
 * of the root element set the multi, contact-button and OEM values, and child tags give the
 * client-version URL text, the user protocol and the sub-agent id. After the parse, whether it
 * succeeded or not, the client-version text is split on semicolons into a list for the indexed
 * getter.
 */
package com.zalvidor.main.manager;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Config {

    private static Config instance;
    private final String CONFIG_NAME = "config.xml";
    private final ArrayList<String> clientVersionUrlList = new ArrayList<String>();
    private String clientVersionUrl = "";
    private String userProtocol = "";
    /**
     * Keeps "0" when config.xml has no SubAgentID tag.
     */
    private String subAgentId = "0";
    private String oem = "";
    private boolean isMulti = false;
    /**
     * Defaults to true; only a showContactUsBtn attribute whose value is not "1" turns it off.
     */
    private boolean showContactUsBtn = true;

    private Config() {

    }

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public String getClientVersionURL() {
        return clientVersionUrl;
    }

    public String getClientVersionURL(int idx) {
        if (clientVersionUrlList.size() > idx) {
            return clientVersionUrlList.get(idx);
        }
        return "";
    }

    public int getClientVersionUrlNum() {
        return clientVersionUrlList.size();
    }

    public String getUserProtocol() {
        return userProtocol;
    }

    public String getSubAgentID() {
        return subAgentId;
    }

    public boolean isMulti() { return isMulti; }

    public boolean showContactUsBtn() { return showContactUsBtn; }

    public String getOem() { return oem; }

    public void parseXml(Activity activity) {
        if (activity == null) {
            return;
        }
        //解析assets下的配置文件
        try (InputStream is = activity.getAssets().open(CONFIG_NAME)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals("root")) {
                            // A missing attribute leaves isMulti and showContactUsBtn at their
                            // current values, while a missing oem attribute resets oem to "".
                            String isMultiString = parser.getAttributeValue(null, "isMulti");
                            if (isMultiString != null) {
                                isMulti = isMultiString.equals("1");
                            }
                            String showContactUsBtnString = parser.getAttributeValue(null, "showContactUsBtn");
                            if (showContactUsBtnString != null) {
                                showContactUsBtn = showContactUsBtnString.equals("1");
                            }
                            String oemString = parser.getAttributeValue(null, "oem");
                            if (oemString == null) {
                                oemString = "";
                            }
                            oem = oemString;
                        } else if (name.equals("ClientVersion")) {
                            // Stored without trim, so whitespace around the separators stays in
                            // the list entries built below.
                            clientVersionUrl = parser.nextText();
                        } else if (name.equals("UserProtocol")) {
                            userProtocol = parser.nextText();
                            // trim drops the line breaks and indentation around the protocol text.
                            userProtocol = userProtocol.trim();
                        } else if (name.equals("SubAgentID")) {
                            subAgentId = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
        }
        // Runs even when the asset is missing or parsing failed, and rebuilds the list from
        // whatever clientVersionUrl holds. For example, "a;b" gives two entries, so
        // getClientVersionURL(1) returns "b". String.split drops trailing empty pieces, so "a;b;"
        // also gives two.
        clientVersionUrlList.clear();
        String[] versionList = clientVersionUrl.split(";");
        if (versionList.length > 0) {
            Collections.addAll(clientVersionUrlList, versionList);
        }
    }
}
