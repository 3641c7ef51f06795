/*
 * Answers which Android process the calling code runs in, and whether a sibling process of the
 * same app is alive, by scanning the ActivityManager list of running app processes. Target names
 * are built as the package name plus a suffix such as GAME_PROCESS_SUFFIX and compared whole with
 * equals. getCurrentProcessName finds the entry whose pid matches this process, and
 * isRunningInTargetProcess and isMainProcess compare its result with the package name, with or
 * without a suffix. Lookups fall back to false or an empty string when the context, the manager or
 * the list is missing.
 */
package com.bellebex.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程工具类
 */
public class ProcessUtil {
    // 游戏进程后缀
    public static final String GAME_PROCESS_SUFFIX = ":game";

    /**
     * 判断目标进程是否存活
     * @param context 上下文（Application/Activity均可）
     * @param processSuffix 目标进程后缀（如:game）
     * @return true=存活，false=已终止
     */
    public static boolean isTargetProcessAlive(Context context, String processSuffix) {
        // 入参校验
        if (context == null || processSuffix == null || processSuffix.isEmpty()) {
            // An empty suffix is rejected because the full name would then equal the bare package
            // name and this would report on the main process instead.
            return false;
        }

        // 1. 获取系统进程管理器
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        // 2. 获取正在运行的进程列表
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null || runningProcesses.isEmpty()) {
            // A null or empty list gives no evidence the process exists, so it is reported as not
            // alive.
            return false;
        }

        // 3. 精准匹配目标进程名（包名+后缀）
        String fullTargetProcessName = context.getPackageName() + processSuffix;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // 精准匹配进程名（避免子串误判）
            if (fullTargetProcessName.equals(processInfo.processName)) {
                return true; // 找到目标进程，存活
            }
        }

        return false; // 未找到，进程已终止
    }

    /**
     * 获取当前进程名
     * @param context 应用上下文
     * @return 当前进程名，找不到时返回空字符串
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        // The pid of the calling process is the key used to pick its own entry out of the list.
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            // 遍历所有进程，匹配当前 pid
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // An empty string never equals a package name, so callers comparing against it get false
        // when the lookup fails.
        return "";
    }

    /**
     * 判断是否处于目标进程（如：:game）
     * @param context 应用上下文
     * @param targetProcess 目标进程后缀
     * @return true=当前是目标进程，false=当前是其他进程
     */
    public static boolean isRunningInTargetProcess(Context context, String targetProcess) {
        String currentProcess = getCurrentProcessName(context);
        String fullTargetProcess = context.getPackageName() + targetProcess;
        return fullTargetProcess.equals(currentProcess);
    }

    /**
     * 判断当前是否为主进程
     * @param context 应用上下文
     * @return true=主进程，false=子进程（如:game）
     */
    public static boolean isMainProcess(Context context) {
        try {
            String packageName = context.getPackageName();
            String processName = getCurrentProcessName(context);
            // The main process is named exactly after the package, so any suffixed process or a
            // failed lookup returning an empty string gives false.
            return packageName.equals(processName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
