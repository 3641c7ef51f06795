/*
 * Opens STMainActivity, reusing the Flutter engine cached under FlutterUtil.ENGINE_ID with an
 * opaque background when one exists, and starting a plain activity otherwise.
 */
package com.zalvidor.main.activity;

import android.content.Context;
import android.content.Intent;

import com.bellebex.commonlib.serice.STRouterInterface;
import com.zalvidor.main.flutter.FlutterUtil;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

public class STRouterImpl implements STRouterInterface {

    @Override
    public void startSTMainActivity(Context context) {
        if (FlutterUtil.hasCachedEngine()) {
            context.startActivity(
                    STMainActivity.withCachedEngine(FlutterUtil.ENGINE_ID)
                            .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                            .build(context)
            );
        } else {
            // Without a cached engine the activity creates its own, and configureFlutterEngine
            // then registers the generated plugins on it.
            context.startActivity(new Intent(context, STMainActivity.class));
        }
    }
}
