/*
 * Holds one shared record of app version data. setClientVersion fills the installed package's
 * version code, version name, package name and label from the PackageManager, and parseXML fills
 * the server side from an update XML stream. isNeedUpgrade then compares the two integer versions,
 * and the indexed getters hand out entries of the URL lists. Each list is rebuilt by
 * CommonUtil.splitUrlToList from one tag's text, and setOemUrl can replace the OEM list at any
 * time, including after parsing.
 */
package com.zalvidor.main.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.bellebex.commonlib.utils.CommonUtil;
import com.bellebex.commonlib.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppInfo {

    private static final String TAG = "AppInfo";
    private static AppInfo instance;
    /**
     * Stays 0 until a ver tag is parsed, so before parsing isNeedUpgrade is false for any
     * non-negative client version code.
     */
    private int serverVersion = 0;
    private int clientVersion = 0;
    private String clientName = "";
    private String soVersionUrl = "";
    private ArrayList<String> soVersionUrlList = new ArrayList<String>();
    private String appUrl = "";
    private ArrayList<String> appUrlList = new ArrayList<String>();
    /**
     * Set only after a parse reaches END_DOCUMENT without an exception; from then on parseXML
     * ignores every later stream.
     */
    private boolean isParsedXml = false;
    private String agentListUrl = "";
    private String agentListKey = "";
    private String packageName = "";
    private String appName = "";
    private boolean forceUpdateApp = false;
    private ArrayList<String> oemSvrLstUrlList = new ArrayList<String>();

    private AppInfo() {
    }

    public boolean isForceUpdateApp() {
        return forceUpdateApp;
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public int getVersion() {
        return serverVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    /**
     * An index at or past the list size returns "" rather than throwing.
     */
    public String getAppUrl(int nIndex) {
        if (nIndex < appUrlList.size()) {
            return appUrlList.get(nIndex);
        }
        return "";
    }

    public void setOemUrl(String urls) {
        oemSvrLstUrlList.clear();
        CommonUtil.splitUrlToList(urls, oemSvrLstUrlList);
    }

    public int getAppUrlNum() {
        return appUrlList.size();
    }

    public String getOemSvrLstUrl(int nIndex) {
        if (nIndex < oemSvrLstUrlList.size()) {
            return oemSvrLstUrlList.get(nIndex);
        }
        return "";
    }

    public int getOemNum() {
        return oemSvrLstUrlList.size();
    }

    public String getSoVersionUrl() {
        return soVersionUrl;
    }

    public String getSoVersionUrl(int nIndex) {
        if (nIndex < soVersionUrlList.size()) {
            return soVersionUrlList.get(nIndex);
        }
        return "";
    }

    public int getSoVersionUrlNum() {
        return soVersionUrlList.size();
    }

    /**
     * A null activity changes nothing; a failed lookup is logged, and fields assigned before the
     * failure keep their new values, so the version can be set while appName stays "".
     */
    public void setClientVersion(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            clientVersion = info.versionCode;
            clientName = info.versionName;
            packageName = info.packageName;
            // labelRes is 0 when the manifest label is a plain string rather than a resource, and
            // then getString throws and the catch below handles it.
            int labelRes = info.applicationInfo.labelRes;
            appName = activity.getResources().getString(labelRes);
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return clientName;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * True only when the server version is strictly greater: client 12 and server 13 gives true,
     * while 13 and 13 gives false.
     */
    public boolean isNeedUpgrade() {
        LogUtil.print(TAG, "app version client  = " +
                getClientVersion() + " server = " + getServerVersion());
        return (getClientVersion() < getServerVersion());
    }

    /**
     * Each known start tag's text is read with nextText, which also moves the parser to that tag's
     * end; unknown tags fall through, and their children are still visited.
     */
    public void parseXML(InputStream inputStream) {
        if (isParsedXml) {
            return;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if (name.equals("ver")) {
                            String ver = xmlPullParser.nextText();
                            ver = ver.trim();
                            // A value such as " 13 " parses to 13 after trim. Non-digit text makes
                            // parseInt throw, which ends the loop in the catch. Tags already
                            // handled keep their new values, and isParsedXml stays false, so a
                            // later call parses again.
                            serverVersion = Integer.parseInt(ver);
                        } else if (name.equals("url")) {
                            appUrl = xmlPullParser.nextText();
                            appUrlList.clear();
                            CommonUtil.splitUrlToList(appUrl, appUrlList);
                        } else if (name.equals("OEMServerList")) {
                            String urls = xmlPullParser.nextText();
                            oemSvrLstUrlList.clear();
                            CommonUtil.splitUrlToList(urls, oemSvrLstUrlList);
                        } else if (name.equals("SoVersion")) {
                            soVersionUrl = xmlPullParser.nextText();
                            soVersionUrlList.clear();
                            CommonUtil.splitUrlToList(soVersionUrl, soVersionUrlList);
                        } else if (name.equals("AgentListUrl")) {
                            agentListUrl = xmlPullParser.nextText();
                        } else if (name.equals("AgentListKey")) {
                            agentListKey = xmlPullParser.nextText();
                        } else if (name.equals("ForceUpdateApp")) {
                            String force = xmlPullParser.nextText();
                            // Only the exact text "1" turns forcing on; "true", or "1" with spaces
                            // around it, gives false.
                            forceUpdateApp = force.equals("1");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            isParsedXml = true;
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }
    }
}
