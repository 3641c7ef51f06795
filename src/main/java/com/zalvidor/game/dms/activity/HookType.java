/*
 * Native library source choices, compared by ordinal position in DMSGameActivity.
 */
package com.zalvidor.game.dms.activity;

enum HookType {
    UseApkVersion,
    UseHookVersion,
    DownloadNewSo,
}
