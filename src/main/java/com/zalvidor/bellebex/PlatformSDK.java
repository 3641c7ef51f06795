/*
 * Static bridge between the game engine and PyzSDK, the wechatDelegate and the device helpers.
 * init must run first: it stores the Activity and delegate that most methods dereference, and it
 * installs a PyzSDK listener that routes result codes to gameEngineBehavior. Login, role and pay
 * calls build JSON strings and hand them to PyzUser or PyzPay. The native methods declare entry
 * points into the engine's native code. deletePatchSoFiles removes .so files, patch archives and
 * user.db from the app's own directories.
 */
package com.zalvidor.bellebex;

import android.Manifest;
import android.app.Activity;

import com.mobile.game.sdklib.ali.AliPayActivity;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.dordavia.sdk.PayParam;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.dordavia.sdk.UserParam;
import com.dordavia.sdk.components.PyzPay;
import com.dordavia.sdk.components.PyzUser;
import com.bellebex.commonlib.interfaces.ISDKDataProvider;
import com.bellebex.commonlib.permission.PermissionActionHelper;
import com.bellebex.commonlib.permission.PermissionUtil;
import com.bellebex.commonlib.utils.AppUtil;
import com.bellebex.commonlib.utils.CommonUtil;
import com.bellebex.commonlib.utils.DeviceUtil;
import com.bellebex.commonlib.utils.LogUtil;
import com.bellebex.commonlib.utils.NetUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    private static final String TAG = "PlatformSDK";

    /**
     * requestPermission takes a position in this array, so index 0 is RECORD_AUDIO and index 1 is
     * WRITE_EXTERNAL_STORAGE; reordering changes what each index requests.
     */
    private static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set only by init. Methods that need a Context dereference it directly and throw
     * NullPointerException before init; requestPermission and deletePatchSoFiles check for null,
     * and getAppPackageName catches the failure.
     */
    private static Activity activity = null;

    /**
     * This class reads these three hooks but never assigns them, so every method that uses one
     * throws NullPointerException until it is set.
     */
    public static ISDKDataProvider dataProvider;
    public static IGameEngineBehavior gameEngineBehavior;
    public static IProjectBehavior projectBehavior;

    public static WechatDelegate wechatDelegate = null;

    /**
     * Nothing in this class writes the battery fields, so the getters return 0 and false unless
     * outside code updates them.
     */
    public static int batteryLevel = 0;
    public static boolean batteryCharging = false;

    /**
     * Only written and logged by setUseServerBillIn; nothing in this class reads it.
     */
    public static boolean useServerBillIn = false;

    /**
     * Returned by getNotchHeight and never written here, so it stays 0 unless set from outside.
     */
    public static int notchHeight = 0;

    public static void init(Activity activity, WechatDelegate wechatDelegate) {
        PlatformSDK.wechatDelegate = wechatDelegate;
        AliPayActivity.init(activity);
        PlatformSDK.activity = activity;
        // The listener dispatches to gameEngineBehavior, which must already be assigned when the
        // SDK reports a code, or the callback throws. Codes not matched below are only logged.
        PyzSDK.getInstance().setSDKListener((sdkCode, msg) -> {
            LogUtil.print(TAG, "code = " + sdkCode + " msg:" + msg);
            // Login success and failure both go to onLoginResult with no flag, so the engine can
            // tell them apart only from msg.
            if (sdkCode == SDKCode.CODE_LOGIN_SUCCESS || sdkCode == SDKCode.CODE_LOGIN_FAIL) {
                gameEngineBehavior.onLoginResult(msg);
            } else if (sdkCode == SDKCode.CODE_PAY_SUCCESS) {
                // callbackType is sdkCode.ordinal(), so the number the engine sees depends on the
                // declaration order of SDKCode.
                gameEngineBehavior.onPayResult(sdkCode.ordinal(), msg, true);
            } else if (sdkCode == SDKCode.CODE_PAY_FAIL) {
                gameEngineBehavior.onPayResult(sdkCode.ordinal(), msg, false);
            } else if (sdkCode == SDKCode.CODE_RELOGIN_SUCCESS || sdkCode == SDKCode.CODE_RELOGIN_FAIL) {
                gameEngineBehavior.onSwitchAccount(msg);
            } else if (sdkCode == SDKCode.CODE_LOGOUT_SUCCESS) {
                gameEngineBehavior.onLogout();
            } else if (sdkCode == SDKCode.CODE_EXIT_SUCCESS) {
                gameEngineBehavior.onExit();
            }
        });
    }


    /**
     * payType becomes the string productId and orderData becomes productName; for example, pay(3,
     * "x") sends {"productId":"3","productName":"x"} through thirdPay. A JSONException only prints
     * a stack trace, and no payment starts.
     */
    public static void pay(int payType, String orderData) {
        LogUtil.print(TAG, "pay plat:" + payType + " info: " + orderData);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", payType + "");
            jsonObject.put("productName", orderData);
            thirdPay(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * payParam must be the JSON string that the PayParam constructor parses; pay and qucikPay both
     * build one.
     */
    public static void thirdPay(String payParam) {
        PayParam params = new PayParam(payParam);
        PyzPay.getInstance().pay(params);
    }

    /**
     * The wx methods call wechatDelegate directly, so init must have run with a non-null delegate.
     */
    public static void wxSignIn() {
        wechatDelegate.signIn();
    }

    public static void wxShareText(int scene, String text) {
        wechatDelegate.shareText(scene, text);
    }

    public static void wxShareCapture(int scene, String path) {
        wechatDelegate.shareCapture(scene, path);
    }

    public static void wxShareWebpage(int scene, String urlStr, String title, String desc) {
        wechatDelegate.shareWebpage(scene, urlStr, title, desc, 0);
    }

    /**
     * Only WECHAT checks that the app is installed. Every other id, including unknown ones, counts
     * as available.
     */
    public static boolean hasPayPlatform(int platId) {
        if (platId == PayPlatformType.WECHAT.value()) {
            return wechatDelegate.isWXAppInstalled();
        }
        return true;
    }

    // 生成的唯一标志
    public static String getUUID() {
        // The id is taken from the engine's GameData; nothing is generated here despite the method
        // name.
        return gameEngineBehavior.getGameData().getDeviceId();
    }

    // 获取mac地址
    public static String getMacAddress() {
        // Always returns an empty string; no hardware address is read.
        return "";
    }

    // 获取设备型号
    public static String getDeviceType() {
        return DeviceUtil.getDeviceType(activity.getApplicationContext());
    }

    // 判断当前网络是否WiFi链接
    public static boolean isWifiConnected() {
        // Any network type other than NET_TYPE_WIFI, including no connection, gives false.
        return NetUtil.getNetType(activity.getBaseContext()) == NetUtil.NET_TYPE_WIFI;
    }

    // 获取网络信号级别
    public static int getNetSignalLevel() {
        return DeviceUtil.getNetSignalLevel(activity);
    }

    // 获取设备电量
    public static int getBatteryLevel() {
        return batteryLevel;
    }

    // 设备是否在充电
    public static boolean batteryIsCharging() {
        return batteryCharging;
    }

    // 剪切板赋值
    public static void setPasteboardText(String txt) {
        CommonUtil.setPasteboardText(activity, txt);
    }

    // 获取剪切板的值
    public static String getClipboardText() {
        return CommonUtil.getClipboardText(activity);
    }

    public static boolean joinQQGroup(String key) {
        return CommonUtil.joinQQGroup(activity, key);
    }

    public static boolean useTokenLoginFailureIsOpenLoginGUI() {
        return projectBehavior.useTokenLoginFailureIsOpenLoginGUI();
    }

    public static String getAccountInfo() {
        return gameEngineBehavior.getGameData().getAccountInfo();
    }

    public static String getStPoint() {
        return gameEngineBehavior.getGameData().getStPoint();
    }

    public static int getAppVersion() {
        return AppUtil.getVersionCode(activity);
    }

    public static String getDeviceData() {
        return DeviceUtil.getDeviceData();
    }

    public static void umengReg(String json) {
        dataProvider.umengReg(json);
    }

    public static void umengLogin(String json) {
        dataProvider.umengLogin(json);
    }

    public static void umengCreateRole(String json) {
        dataProvider.umengCreateRole(json);
    }

    public static void umengStartPay(String orderId, String productId, String productName, String amount) {
        dataProvider.umengStartPay(orderId, productId, productName, amount);
    }

    public static void umengClientFinishPay(int result) {
        dataProvider.umengClientFinishPay(result);
    }

    public static void umengServerFinishPay(String orderId, String productId, String productName, String amount, int result) {
        dataProvider.umengServerFinishPay(orderId, productId, productName, amount, result);
    }

    public static boolean isEmulator() {
        return gameEngineBehavior.getGameData().isEmulator();
    }

    public static boolean isOfficialSDK() {
        return false;
    }

    /**
     * The request code is the index plus 100, so index 1 asks for WRITE_EXTERNAL_STORAGE with
     * request code 101. Nothing happens when no activity is set or it is finishing, and an
     * out-of-range index is only logged.
     */
    public static void requestPermission(int permissionIndex) {
        if (null != activity && !activity.isFinishing()) {
            // 添加范围验证
            if (permissionIndex >= 0 && permissionIndex < REQUEST_PERMISSIONS.length) {
                int requestCode = permissionIndex + 100;
                PermissionUtil.requestPermission(activity, REQUEST_PERMISSIONS[permissionIndex], requestCode);
            } else {
                LogUtil.print(TAG, "Invalid permission index: " + permissionIndex);
            }
        }
    }

    // 保存图片权限
    public static boolean saveImageToSystemMedia(String folder) {
        // Returns true only when the permission is already granted and the save call succeeds.
        // Otherwise it hands the folder to PermissionActionHelper and returns false at once,
        // whatever that helper does afterwards.
        if (PermissionUtil.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return CommonUtil.saveImageToSystemMedia(activity, folder);
        } else {
            PermissionActionHelper.saveImageToSystemMedia(activity, folder);
            return false;
        }
    }

    // 获取支付SDK版本
    public static String getPaySDKList() {
        // A fixed string; no SDK is queried.
        return "1.2";
    }

    public static String getAppPackageName() {
        String strAppPackageName = "";

        // Any exception, such as activity still being null before init, is caught and yields an
        // empty string.
        try {
            strAppPackageName = activity.getApplication().getPackageName();
        } catch (Exception e) {
            return "";
        }
        return strAppPackageName;
    }

    public static void setYidunRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, String gameJson) {
        LogUtil.print(TAG, "PlatformSDK setYidunRoleInfo roleId:" + roleId + " roleName:" + roleName
                + " roleAccount:" + roleAccount + " roleServer:" + roleServer + " gameJson:" + gameJson);
        // Arguments are logged in full and then forwarded unchanged.
        dataProvider.setYidunRoleInfo(roleId, roleName, roleAccount, roleServer, gameJson);
    }

    public static void setHTPImpIoctl(int gamePlayId, int sceneId) {
        LogUtil.print(TAG, "PlatformSDK setHTPImpIoctl gamePlayId:" + gamePlayId + " sceneId:" + sceneId);
        dataProvider.setHTPImpIoctl(gamePlayId, sceneId);
    }

    public static void setUseServerBillIn(boolean useIn) {
        LogUtil.print(TAG, "setUseServerBillIn: " + useIn);
        useServerBillIn = useIn;
    }

    public static void LoadUrlWithScheme(String urlStr) {
        DeviceUtil.loadUrlWithScheme(activity, urlStr);
    }

    public static void setMobileBrightness(float brightness) {
        DeviceUtil.setMobileBrightness(activity, brightness);
    }

    public static float getMobileBrightness() {
        return DeviceUtil.getMobileBrightness(activity);
    }

    public static int getNotchHeight() {
        return notchHeight;
    }

    /**
     * Clears the dataProvider session before asking PyzUser to log out. A CODE_LOGOUT_SUCCESS that
     * the SDK reports reaches the engine through the init listener as onLogout.
     */
    public static void logout() {
        LogUtil.print(TAG, "第三方SDK logout");
    	sdklogout();
    	PyzUser.getInstance().logout();
    }
    public static void sdklogout() {
		dataProvider.sdkLogout();
    }

    /**
     * sdkExit, exit and quickExit all make the same PyzUser exit call.
     */
    public static void sdkExit() {
        PyzUser.getInstance().exit();
    }

    public static void exit() {
    	PyzUser.getInstance().exit();
    }

    /**
     * Declared native, so these are implemented through JNI, and calling one before its library is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native void onLogout();

    public static native void onExit();

    public static native void onClickCloudGameFloatingIcon();

    public static native void onWechatAuthResult(int errCode, String code);

    public static native void onWeChatShare(boolean success);

    public static native void onHTPHeartBeat(int command, byte[] token, int tokenLen, byte[] result);

    public static native void onHTPToken(String token);

    public static native void onCommonLogin(boolean success, String param1, String param2, String param3, String param4, String param5, String param6);

    public static native void onPayResult(int code, String message);

    public static native void onQuickLogin(boolean success, String param1, String param2, String param3, String param4, String param5);

    public static native void onQuickSwitchAccount(boolean success, String param1, String param2, String param3, String param4, String param5);

    public static native void onStartCloudGame(int param1, String param2, String param3, int param4, int param5);

    public static native void onSwitchAccount(boolean success, String param1, String param2, String param3, String param4, String param5);

    public static void closeCloudGameDialog() {
        // The cloud-game methods pass the stored activity and the engine's current GameData into
        // projectBehavior.
        projectBehavior.closeCloudGameDialog(activity, gameEngineBehavior.getGameData());
    }

    public static boolean canShowCloudFloatingIcon() {
        return projectBehavior.canShowCloudFloatingIcon();
    }

    public static void showCloudGameFloatingIcon() {
        // A click on the floating icon is routed back to the engine's
        // onClickCloudGameFloatingIconEvent instead of being handled here.
        projectBehavior.showCloudGameFloatingIcon(activity, gameEngineBehavior.getGameData(), () -> gameEngineBehavior.onClickCloudGameFloatingIconEvent());
    }

    public static void dismissCloudGameFloatingIcon() {
        projectBehavior.dismissCloudGameFloatingIcon();
    }

    public static void showCloudGameResultMessage(String data) {
        projectBehavior.showCloudGameResultMessage(activity, data);
    }

    public static int getCloudDeviceId() {
        // Read straight from GameData; projectBehavior.getCloudDeviceId and getCloudGameUrl are
        // not consulted.
        return gameEngineBehavior.getGameData().getCloudDeviceId();
    }

    public static String getCloudGameUrl() {
        return gameEngineBehavior.getGameData().getCloudApi();
    }

    public static void showStartCloudGameView(boolean useGPU, String data) {
        projectBehavior.showStartCloudGameView(activity, useGPU, data);
    }

    // 获取oaid
    public static String getOaid() {
        return DeviceUtil.getOaid();
    }

    public static String getImei() {
        return DeviceUtil.getImei(activity.getApplicationContext());
    }

    public static String getWebViewUserAgent() {
        return DeviceUtil.getWebViewUserAgent();
    }

    public static void login() {
    	PyzUser.getInstance().login();
    }

    public static void relogin() {
    	PyzUser.getInstance().relogin();
    }

    public static void createRole(String roleData) {
        // roleData must be the JSON string that UserParam parses; quickSetData builds the same
        // kind of string field by field.
        UserParam param = new UserParam(roleData);
        PyzUser.getInstance().create(param);
    }

    public static void updateRole(String roleData) {
        UserParam param = new UserParam(roleData);
        PyzUser.getInstance().update(param);
    }

    public static String getSDKInfo() {
        return PyzUser.getInstance().getSDKInfo();
    }

    /**
     * Holds the last non-empty name given to quickSetData. qucikPay falls back to it when its own
     * name argument is null or empty, so a payment made before any named quickSetData sends an
     * empty roleName.
     */
    private static String quickRoleName = "";

    public static void quickLogin() {
        PyzUser.getInstance().login();
    }

    /**
     * Unlike logout, this skips dataProvider.sdkLogout and only tells PyzUser.
     */
    public static void quickLogout() {
        PyzUser.getInstance().logout();
    }

    public static void quickExit() {
        PyzUser.getInstance().exit();
    }

    /**
     * An empty name keeps the previously stored role name. level, vipLevel and diamond must be
     * integer strings, and sex "男" maps to 1 while anything else maps to 2. Any parse failure or
     * null argument is caught and logged, and then no role data is sent.
     */
    public static void quickSetData(boolean isCreate, String roleId, String name, String level, String serverID, String serverName, String diamond, String vipLevel, String gangName, String createTime, String groupId, String sex, String age, String param4, String param5, String param6, String param7, String param8) {
        try {
            // The name is stored before any parsing, so it persists even when a later
            // Integer.parseInt fails and no role data is sent.
            if(!name.isEmpty())
                quickRoleName = name;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", quickRoleName);
            jsonObject.put("roleLevel", Integer.parseInt(level));
            jsonObject.put("roleGender", sex.equals("男")?1:2);
            // roleJob and roleRein are fixed values, age is sent as rolePower, and param4 to
            // param8 are never used.
            jsonObject.put("roleJob", 1);
            jsonObject.put("roleVip", Integer.parseInt(vipLevel));
            jsonObject.put("roleBalance", Integer.parseInt(diamond));
            jsonObject.put("roleRein", 0);
            jsonObject.put("rolePower", age);
            jsonObject.put("roleExp", "");
            jsonObject.put("custom", "");
            jsonObject.put("createTime", createTime);
            jsonObject.put("familyId", groupId);
            jsonObject.put("familyName", gangName);
            jsonObject.put("serverId", serverID);
            jsonObject.put("serverName", serverName);

            UserParam params =  new UserParam(jsonObject.toString());
            LogUtil.print(TAG,params.toString());
            if (isCreate) {
                PyzUser.getInstance().create(params);
            } else {
                PyzUser.getInstance().update(params);
            }
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    /**
     * Builds a payment JSON and sends it through PyzPay. level and vipLevel must be integer
     * strings, and any exception, including a null productId or extra, is caught and logged with
     * no payment sent.
     */
    public static void qucikPay(String roleId, String quickRoleName, String level, String serverID, String serverName, String diamond, String vipLevel, String gangName, String orderId, String productName, String productId, int quantity, double money, String extra) {
        try {
            //quickRoleName为空时，使用已保存的角色名
            String roleName = "";
            if(quickRoleName!=null&&!quickRoleName.isEmpty())
            {
                roleName = quickRoleName;
            }
            else
            {
                // The class name is needed because the quickRoleName parameter shadows the static
                // field.
                roleName=PlatformSDK.quickRoleName;
            }
            JSONObject payData = new JSONObject();
            payData.put("roleId",roleId);
            payData.put("roleName", roleName);
            payData.put("roleLevel",Integer.parseInt(level));
            payData.put("roleGender",1);
            payData.put("roleJob",1);
            payData.put("roleVip",Integer.parseInt(vipLevel));
            payData.put("orderNo",orderId);
            payData.put("money", money);
            payData.put("count", quantity);
            // An empty productId is replaced by money*100 formatted as a double; for example,
            // money 6.0 gives "600.0", not "600".
            payData.put("productId", productId.isEmpty()?String.valueOf(money*100):productId);
            payData.put("productName", productName);
            payData.put("productDesc", productName);
            payData.put("serverId", serverID);
            payData.put("serverName", serverName);
            payData.put("agentId", gameEngineBehavior.getGameData().getAgentId());

            // The first field becomes username, and the sixth becomes customParam only when there
            // are exactly six fields; for example, "u^a^b^c^d^x" gives customParam x. split drops
            // trailing empty fields, so "u^a^b^c^d^" yields five fields and an empty customParam,
            // and a string of only '^' yields none.
            String[] extraParams = extra.split("\\^");
            if (extraParams.length > 0) {
                payData.put("username", extraParams[0]);
            } else {
                LogUtil.print("字符串格式不正确");
            }
            if (extraParams.length == 6) {
                payData.put("customParam", extraParams[5]);
            } else {
                payData.put("customParam", "");
                LogUtil.print("extraParams length = " + extraParams.length);
            }
            LogUtil.print("quickPay:"+payData.toString());

            PayParam params =  new PayParam(payData.toString());
            PyzPay.getInstance().pay(params);
        }catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    public static int quickGetChannelType() {
        return PyzUser.getInstance().getChannelType();
    }

    /**
     * 删除补丁so相关文件和数据库
     */
    public static void deletePatchSoFiles() {
        // 安全检查：确保 activity 不为空
        if (activity == null) {
            LogUtil.print(TAG, "deletePatchSoFiles: activity is null, skip");
            return;
        }

        // 动态获取外部存储目录路径
        File externalDir = activity.getExternalFilesDir(null);

        // 外部目录存在时，检查其中的Exe目录是否存在
        File exeDir = new File(externalDir, "Exe");
        // getExternalFilesDir can return null when external storage is unavailable. In that case
        // the Exe check is skipped and only the internal cleanup runs; with a non-null directory,
        // cleanup runs only if an Exe subdirectory exists.
        if (externalDir != null && !exeDir.exists()) {
            LogUtil.print(TAG, "deletePatchSoFiles: exe directory not found in externalDir,is not emulator, skip");
            return;
        }

        // Steps run in order: internal .so files and user.db, then AndroidPatch .so files,
        // patch/AndroidPatch.zip, and .so files at the external root. A failed delete is only
        // logged, while an exception stops the remaining steps.
        try {
            // 删除内部文件目录下的so文件和数据库
            File filesDir = activity.getApplicationContext().getFilesDir();
            deleteSoFiles(filesDir);
            deleteFile(filesDir, "user.db");

            // 删除外部文件目录下的so文件和补丁包
            if (externalDir != null) {
                File externalPatchDir = new File(externalDir, "AndroidPatch");
                deleteSoFiles(externalPatchDir);
                deleteFile(new File(externalDir, "patch"), "AndroidPatch.zip");
                deleteSoFiles(externalDir);
            }
        } catch (Exception e) {
            LogUtil.print(TAG, "deletePatchSoFiles error: " + e.toString());
        }
    }

    /**
     * 删除目录下所有so、so.new和so.zip文件
     */
    private static void deleteSoFiles(File dir) {
        // Not recursive: only matching files directly inside dir are removed, and a missing dir is
        // a no-op.
        if (dir == null || !dir.exists()) return;

        File[] files = dir.listFiles((d, name) ->
                name.endsWith(".so") || name.endsWith(".so.new") || name.endsWith(".so.zip"));

        // listFiles returns null on an I/O error, which this check turns into a no-op.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    LogUtil.print(TAG, "deleted: " + file.getAbsolutePath());
                } else {
                    LogUtil.print(TAG, "failed to delete: " + file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 删除指定文件
     */
    private static void deleteFile(File dir, String filename) {
        File file = new File(dir, filename);
        // A missing file is silently ignored, and a failed delete is only logged.
        if (file.exists()) {
            if (file.delete()) {
                LogUtil.print(TAG, "deleted: " + file.getAbsolutePath());
            } else {
                LogUtil.print(TAG, "failed to delete: " + file.getAbsolutePath());
            }
        }
    }

}
