/*
 * Bridges the Flutter method channel "mobile_game_flutter_util" to Android actions.
 * onAttachedToEngine stores the application context and registers this object as handler, and
 * onMethodCall then sends each method name either to a helper or to a fixed reply. The helpers
 * read a text asset, start a package install through a FileProvider content URI, open a group-join
 * deep link built from a JSON key, and broadcast a game-launch intent. Every helper uses the
 * stored context, so calls depend on attach having run first.
 */
package com.mobile.flutterutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class FlutterUtilPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String TAG = "FlutterUtilPlugin";
    private MethodChannel channel;
    private Context context;


    /**
     * Reads the asset line by line and joins the lines with "\n", so a non-empty file always comes
     * back ending in a newline, and CRLF endings become LF. An IOException partway through keeps
     * the lines read so far; any failure to open the asset returns "".
     */
    public String readAssetsFile(String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            InputStreamReader isr = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only a gameType of exactly "bellebex", or a null or empty one, broadcasts "jumpToSTGame"; any
     * other value broadcasts "jumpToDMSGame". Both extras are attached either way.
     */
    private void jumpToGameActivity(String stJsonData, String gameType) {
        Log.d(TAG, "gameType = " + gameType);
        Log.d(TAG, "stJsonData = " + stJsonData);

        Intent intent = new Intent();
        intent.putExtra("jsonData", stJsonData);
        intent.putExtra("gameType", gameType);
        if (gameType == null || gameType.isEmpty()) {
            intent.setAction("jumpToSTGame");
        } else {
            if (gameType.equals("bellebex")) {
                intent.setAction("jumpToSTGame");
            } else {
                intent.setAction("jumpToDMSGame");
            }
        }
        // The broadcast names no component or package, so it reaches whichever registered
        // receivers match the action string.
        context.sendBroadcast(intent);
    }

    private boolean installApp(String path) {
        Log.d(TAG, "path = " + path);
        File file = new File(path);
        if (!file.exists()) {
            Log.d(TAG, "APK文件不存在 ");
            return false;
        }

        Uri contentUri;
        // The authority is the package name plus ".provider" and has to match a FileProvider
        // declared in the manifest; getUriForFile sits outside the try below, so an exception it
        // throws goes up to onMethodCall rather than to the Toast branch.
        contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);

        try {
            // 执行安装
            Log.d(TAG, file.length() + " " + file.getPath());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the context is the application context, not an Activity;
            // the read-URI grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            Toast.makeText(context, "文件解析失败", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private boolean joinQQGroup(String key) {
        try {
            // The argument must be a JSON object with a "qqKey" string, which is appended as-is
            // after the already percent-encoded URL in the deep link; bad JSON, a missing key, or
            // no app handling the link all end in the catch and return false.
            JSONObject obj = new JSONObject(key);
            String qqKey = obj.getString("qqKey");
            Intent intent = new Intent().setAction("joinQQGroup");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "未安装手Q或安装的版本不支持");
            Log.d(TAG, "joinQQGroup error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The first three cases pass on call.arguments.toString(), so they need a non-null
        // argument, and a map argument would arrive as its toString text.
        switch (call.method) {
            case "installApp":
                result.success(installApp(call.arguments.toString()));
                break;

            case "readAssetsFile":
                result.success(readAssetsFile(call.arguments.toString()));
                break;
            case "joinQQGroup":
                result.success(joinQQGroup(call.arguments.toString()));
                break;
            // These four cases reply with constant values and read nothing from the device.
            case "getUuidForDevice":
                result.success("unknown");
                break;
            case "isEmulator":
                result.success(false);
                break;
            case "getLocation":
                result.success("0::0");
                break;
            case "getMacAddress":
                result.success("02:00:00:00:00:12");
                break;
            case "jumpToGame":
                Log.d(TAG, "flutter util jump to Game");
                // jumpToGame expects a map argument; call.argument returns null for an absent key,
                // and a null gameType selects the "jumpToSTGame" action. The reply "" is sent
                // right after the broadcast, without waiting for any receiver.
                String stJsonData = call.argument("data");
                String gameType = call.argument("gameType");
                jumpToGameActivity(stJsonData, gameType);
                result.success("");
                break;
            default:
                Log.d("bellebex_flutter_util", "method not implemented, " + call.method);
                result.notImplemented();
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "mobile_game_flutter_util");
        context = binding.getApplicationContext();
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

        // Only the handler and the channel are cleared; the stored context is kept.
        channel.setMethodCallHandler(null);
        channel = null;
    }
}
