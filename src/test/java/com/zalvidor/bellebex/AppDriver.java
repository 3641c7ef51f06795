package com.zalvidor.bellebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellebex.commonlib.utils.ProcessUtil;
import com.bellebex.commonlib.utils.SharedPreferenceUtil;
import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.service.IYidunClientAidlInterface;
import com.zalvidor.service.IYtGameAidlInterface;
import com.zalvidor.service.YidunClientService;
import com.zalvidor.service.YtGameService;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the phone and the user for the start and the tests: starts the activities the app asks
 * for, prints each screen, taps views by id name and calls Flutter channels as Dart would.
 */
public class AppDriver {
    private final PrintStream out;
    private final long settleMillis;
    /**
     * Kept in start order. The last entry is the top activity, which recreate and destroyFinished
     * rely on.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    public Activity current;
    public Object lastReply;
    public Intent lastStarted;
    /**
     * Names of processes already entered. A name's first addition is what runs
     * Application.onCreate again in startProcess.
     */
    private final java.util.Set<String> runningProcesses = new java.util.HashSet<>();
    public final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * Each permission request is answered at most once, even if a grant and a deny both name it.
     */
    private final Set<ShadowActivity.PermissionsRequest> answeredRequests = new HashSet<>();

    public AppDriver(PrintStream out, long settleMillis) {
        this.out = out;
        this.settleMillis = settleMillis;
        // With application meta-data in the manifest, Robolectric leaves the process name unset;
        // a device names the main process after the package.
        if (app().getApplicationInfo().processName == null) {
            app().getApplicationInfo().processName = app().getPackageName();
        }
        // ROWS is static, so clearing it keeps rows from an earlier driver in the same JVM out of
        // this run.
        DeviceMediaStore.ROWS.clear();
        // The authority matches the platform's MediaStore authority, so the app's media queries
        // reach this provider.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's LAUNCHER activity, as a tap on the app icon does. */
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Precondition: the manifest declares a LAUNCHER activity in this package. A null result
        // is not handled.
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        out.println("-> launch " + info.activityInfo.name);
        start(intent);
    }

    /** A returning user: consent given before, the app launched and on its main screen. */
    public void openMainScreen() {
        SharedPreferenceUtil.setStringForKey(app(), "PERMISSION_PAGE", "1");
        launch();
        waitFor(STMainActivity.class);
    }

    /** Starts the activity the intent resolves to and follows what it starts in turn. */
    @SuppressWarnings("unchecked")
    public void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            // A permission request starts no activity here. The user answers it later with grant:
            // or deny:, which dispatches the result.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                out.println("== the system asks the user for the permission: answer with grant: or deny:");
                return;
            }
            if (info == null) {
                out.println("== no activity takes " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            ActivityInfo activityInfo = app().getPackageManager().getActivityInfo(component, 0);
            String process = activityInfo.processName;
            // An activity-alias is started as its target class, because Class.forName needs a real
            // activity. The process still comes from the alias's entry.
            if (activityInfo.targetActivity != null) {
                component = new ComponentName(component.getPackageName(), activityInfo.targetActivity);
            }
            // Entering another process first runs that process's Application setup, as the OS does
            // on a cold start.
            if (!process.equals(currentProcess())) {
                startProcess(process);
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the views exist
            // before the screen is printed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            current = controller.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // If the new activity starts another, settle starts it in turn. This call returns once the
        // last one in the chain has settled.
        settle();
    }

    public String currentProcess() {
        return ProcessUtil.getCurrentProcessName(app());
    }

    /**
     * Runs the app in another of its processes, as the OS does when an activity of that process
     * starts: the process becomes current and, the first time, its half of Application.onCreate
     * runs. Robolectric keeps one JVM, so what the other process set up stays in place.
     */
    public void startProcess(String process) {
        out.println("== process " + process);
        runningProcesses.add(app().getPackageName()); // Robolectric created the main one
        boolean started = runningProcesses.add(process);
        List<RunningAppProcessInfo> infos = new ArrayList<>();
        for (String name : runningProcesses) {
            // Only the process being entered gets this JVM's pid. The others get distinct pids
            // above it. With two processes, the new one gets myPid() and the other myPid()+1 or
            // +2, depending on HashSet order.
            infos.add(new RunningAppProcessInfo(name, name.equals(process) ? Process.myPid() : Process.myPid() + infos.size() + 1, null));
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(infos);
        // Only on a process's first entry. Services are built after onCreate, so they see the
        // state it set up.
        if (started) {
            app().onCreate();
            offerServiceBinders();
        }
    }

    /**
     * Robolectric's bindService creates no service: each of the app's services is created and its
     * onBind binder handed over, as the OS would on bind. YidunClientService first, since
     * YtGameService binds it in its own onBind.
     */
    private void offerServiceBinders() {
        offerBinder(YidunClientService.class, IYidunClientAidlInterface.class.getName());
        offerBinder(YtGameService.class, IYtGameAidlInterface.class.getName());
    }

    private void offerBinder(Class<? extends Service> type, String action) {
        Intent intent = new Intent(app(), type).setAction(action);
        // The service is created but not bound. onBind is called directly below, and its binder is
        // registered for bindService.
        Service service = Robolectric.buildService(type, intent).create().get();
        services.put(type, service);
        // Every later bindService to this component receives this same binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), type), service.onBind(intent));
    }

    /** Runs the main looper until no activity is asked for within the settle time. */
    public void settle() {
        settle(true);
    }

    private void settle(boolean printAtEnd) {
        // The window starts afresh on each call. A started activity ends this call early, and
        // start then settles again with a new window.
        long end = System.currentTimeMillis() + settleMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                lastStarted = next;
                // Activities that finished are destroyed before the next one starts, so the list's
                // top is a live screen.
                destroyFinished();
                out.println("-> startActivity " + next);
                start(next);
                return;
            }
            if (System.currentTimeMillis() >= end) {
                destroyFinished();
                if (printAtEnd) {
                    printScreen();
                }
                return;
            }
            // Polls every 20 ms of real time, so results posted from other threads get a chance to
            // reach the main looper.
            sleep(20);
        }
    }

    /** Recreates the current activity, as a configuration change does, keeping its saved state. */
    public void recreate() {
        // Works on the top activity. With nothing started, the list is empty and get throws.
        ActivityController<? extends Activity> controller = controllers.get(controllers.size() - 1);
        controller.recreate();
        current = controller.get();
        settle();
    }

    /** Follows the app until the current screen is of that type, for at most five seconds. */
    public void waitFor(Class<? extends Activity> type) {
        long end = System.currentTimeMillis() + 5000;
        // Five seconds of real time. settle(false) returns as soon as an activity starts, so each
        // screen on the way is followed without being printed.
        while (!type.isInstance(current) && System.currentTimeMillis() < end) {
            settle(false);
        }
        if (!type.isInstance(current)) {
            throw new AssertionError("no " + type.getSimpleName() + " within 5 s, on " + current);
        }
    }

    /**
     * Ends what the run started, as the OS does when the app's processes end: activities are
     * destroyed and services unbound, so nothing stays subscribed to the JVM-wide EventBus.
     */
    public void close() {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Only activities not yet destroyed go through pause, stop and destroy.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        for (Service service : services.values()) {
            // The service is unbound before it is destroyed, the order the OS uses when the last
            // client unbinds.
            service.onUnbind(new Intent());
            service.onDestroy();
        }
        services.clear();
    }

    private void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = controllers.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            // Only finishing activities that are still alive are destroyed and dropped. Ones
            // already destroyed stay in the list.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
        // If the current screen finished, the top of what remains becomes current. With nothing
        // left, current keeps the finished activity, and printScreen marks it finished.
        if (current != null && current.isFinishing() && !controllers.isEmpty()) {
            current = controllers.get(controllers.size() - 1).get(); // back to the screen below
        }
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public void printScreen() {
        out.println("== screen: " + (current == null ? "none" : current.getClass().getName()
                + (current.isFinishing() ? " (finished)" : "")));
        if (current != null && !current.isFinishing()) {
            printTexts(current.getWindow().getDecorView(), "   ");
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.println("== dialog: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView(), "   ");
        }
    }

    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text prints its text. Another view prints only if it has an id and no
        // children, so filled layouts are walked without a line of their own.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(indent + "[" + idName(view) + "] " + ((TextView) view).getText());
        } else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            out.println(indent + "[" + idName(view) + "] " + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String idName(View view) {
        try {
            // NO_ID and ids outside the resources throw here, and those views print as "-".
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "-";
        }
    }

    /** Taps the view with that id name, in the shown dialog first, then in the activity. */
    public void tap(String idName) {
        // An unknown id name yields 0.
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        Dialog dialog = dialog();
        // The dialog is searched first, since it lies over the activity.
        View view = dialog == null ? null : dialog.findViewById(id);
        if (view == null && current != null) {
            view = current.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        out.println("-> tap " + idName);
        view.performClick();
        // The screen the tap left is printed once. Any activity the tap starts is then followed
        // without a second print.
        shadowOf(Looper.getMainLooper()).idle();
        printScreen();
        settle(false);
    }

    /** Sends a method call on a Flutter channel of the current screen's engine, as Dart does. */
    public void dart(String channel, String method, Object arguments) {
        out.println("-> Dart calls " + channel + " " + method + "(" + arguments + ")");
        ((FlutterActivity) current).getFlutterEngine().getDartExecutor().callFromDart(channel,
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        lastReply = result;
                        out.println("<- reply " + result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // Only the code is kept, so callers compare lastReply with the code
                        // string.
                        lastReply = errorCode;
                        out.println("<- error " + errorCode + ": " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        // notImplemented and a success with null both leave null, so the two
                        // cannot be told apart.
                        lastReply = null;
                        out.println("<- not implemented");
                    }
                });
        settle();
    }

    /** Calls a PlatformSDK static method as the game's code does, and prints what it returns. */
    public Object callPlatformSdk(String name, JSONArray arguments) throws Exception {
        for (Method method : PlatformSDK.class.getMethods()) {
            // The first method with this name and argument count is used. getMethods has no fixed
            // order, so overloads with equal counts are not told apart.
            if (!method.getName().equals(name) || method.getParameterCount() != arguments.length()) {
                continue;
            }
            Object[] values = new Object[arguments.length()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Conversion follows the parameter types, e.g. [3, true, 1.5, "x"] for (int,
                // boolean, float, String) gives 3, true, 1.5f, "x". Any other type takes a string,
                // or null for JSON null.
                values[i] = type == int.class ? arguments.getInt(i)
                        : type == boolean.class ? arguments.getBoolean(i)
                        : type == float.class ? (float) arguments.getDouble(i)
                        : type == double.class ? arguments.getDouble(i)
                        : arguments.isNull(i) ? null : arguments.getString(i);
            }
            // Brackets become parentheses so the line reads like a call: sdk:x:[1] prints
            // PlatformSDK.x(1).
            out.println("-> game calls PlatformSDK." + name + arguments.toString().replace('[', '(').replace(']', ')'));
            // A null receiver works only for static methods.
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                out.println("<- " + result);
            }
            lastReply = result;
            settle();
            return result;
        }
        throw new IllegalArgumentException("no PlatformSDK." + name + " with " + arguments.length() + " arguments");
    }

    /**
     * Plays WeChat answering the app: a response of that kind (auth, share or pay, with errCode and
     * code) goes to <package>.wxapi.WXEntryActivity or WXPayEntryActivity the way WeChat sends it,
     * through the OpenSDK's own MMessageActV2.
     */
    public void wechatAnswers(String kind, JSONObject answer) throws Exception {
        BaseResp resp;
        String entry = ".wxapi.WXEntryActivity";
        if ("auth".equals(kind)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = answer.optString("code");
            auth.state = "gamesdk";
            resp = auth;
        } else if ("pay".equals(kind)) {
            PayResp pay = new PayResp();
            pay.prepayId = answer.optString("prepayId");
            pay.extData = answer.optString("extData");
            resp = pay;
            // Pay responses go to the pay entry activity; auth and share responses go to
            // WXEntryActivity.
            entry = ".wxapi.WXPayEntryActivity";
        } else {
            // Any kind other than auth or pay is sent as a share response.
            resp = new SendMessageToWX.Resp();
        }
        // A missing errCode gives 0.
        resp.errCode = answer.optInt("errCode");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's own mark
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + entry;
        args.bundle = bundle;
        out.println("-> WeChat answers " + kind + " " + answer);
        MMessageActV2.send(app(), args);
        settle();
    }

    /**
     * One command of the start: tap:ID, dart:CHANNEL:METHOD[:JSON], sdk:METHOD[:JSON-ARRAY],
     * wechat:auth|share|pay:JSON, grant:PERMISSION, deny:PERMISSION, launch, wait:MS.
     */
    public void command(String command) throws Exception {
        // A limit of 4 keeps colons inside dart: JSON in parts[3]: dart:ch:m:{"a":"b:c"} gives
        // dart, ch, m, {"a":"b:c"}.
        String[] parts = command.split(":", 4);
        switch (parts[0]) {
            case "tap":
                tap(parts[1]);
                break;
            case "dart":
                dart(parts[1], parts[2], parts.length > 3 ? toJava(new JSONTokener(parts[3]).nextValue()) : null);
                break;
            case "sdk":
                // The array is taken as everything after the second colon, since its own colons
                // may have been split off. indexOf from 4 skips the colon at 3: in sdk:m:["a:b"]
                // the array starts at index 6.
                callPlatformSdk(parts[1], parts.length > 2 ? new JSONArray(command.substring(command.indexOf(':', 4) + 1)) : new JSONArray());
                break;
            case "wechat":
                // The split cut the JSON at its first colon, so the parts are joined back:
                // wechat:auth:{"code":"c"} gives parts {"code" and "c"}, rejoined as {"code":"c"}.
                wechatAnswers(parts[1], new JSONObject(parts[2] + (parts.length > 3 ? ":" + parts[3] : "")));
                break;
            case "grant":
                // The state is set first, because the answer below reads it back through
                // checkSelfPermission.
                shadowOf(app()).grantPermissions(parts[1]);
                answerPermissionRequest(parts[1]);
                break;
            case "deny":
                shadowOf(app()).denyPermissions(parts[1]);
                answerPermissionRequest(parts[1]);
                break;
            case "launch":
                launch();
                break;
            case "wait":
                // Real time passes first, then settle follows whatever the app started meanwhile.
                sleep(Long.parseLong(parts[1]));
                settle();
                break;
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
    }

    /**
     * Plays the system's permission dialog: the current activity's unanswered request for that
     * permission gets each requested permission's state, once, as on a phone.
     */
    private void answerPermissionRequest(String permission) {
        ShadowActivity.PermissionsRequest request = current == null ? null : shadowOf(current).getLastRequestedPermission();
        // Nothing happens when no request is open, the request does not name this permission, or
        // it was already answered.
        if (request == null || !Arrays.asList(request.requestedPermissions).contains(permission) || !answeredRequests.add(request)) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Every permission in the request gets its current state, not only the one named.
            results[i] = current.checkSelfPermission(request.requestedPermissions[i]);
        }
        out.println("-> user answers permission request " + request.requestCode + ": "
                + Arrays.toString(request.requestedPermissions) + " " + Arrays.toString(results) + " (0 granted, -1 denied)");
        // delivered as the system does, which also closes the activity's open request
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Called through reflection because the method is not public API.
        ReflectionHelpers.callInstanceMethod(Activity.class, current, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        settle();
    }

    /** JSON objects become maps, as Flutter's codec hands them to Java. */
    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes null. Numbers, strings and booleans pass through as the tokener
        // produced them.
        return json == JSONObject.NULL ? null : json;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The sleep ends early, and the interrupt status is restored so callers can still see
            // it.
            Thread.currentThread().interrupt();
        }
    }
}
