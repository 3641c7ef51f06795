/*
 * Single process-wide instance, held by an enum, that owns at most one of each overlay view: top
 * tip, floating button, start panel and result message. Each one is shown over the activity last
 * passed to setActivity. The show methods create their view lazily and reuse it on later calls.
 * The tip and floating views are discarded on dismiss, while the start and result views are kept.
 * startGame forwards to the registered listener, and the start panel's button calls it.
 */
package com.zalvidor.bellebex.cloudgame;

import android.app.Activity;

import com.bellebex.commonlib.interfaces.ICallBack;

/**
 * 云游戏管理类
 */
public class CloudGameManager {
    /**
     * Holds a strong reference; callers must reset it when the activity changes.
     */
    private Activity activity;
    private CloudGameTopTipView cloudGameTipDialog;
    private CloudFloatingView cloudFloatingView;
    private boolean showCloudGameFloatView = false;
    private CloudGameStartView cloudGameStartView;
    private CloudGameResultMessage cloudGameResultMessage;
    private StartCloudGameListener listener;

    private CloudGameManager() {
    }

    public void setListener(StartCloudGameListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowCloudGameFloatView() {
        return showCloudGameFloatView;
    }

    public static CloudGameManager getInstance() {
        return SingleTon.INSTANCE.cloudGameManager;
    }

    public void showTipDialog() {
        if (cloudGameTipDialog == null) {
            // A view is built with the activity that is current at its first show and keeps that
            // context; later shows only re-add it or make it visible on whichever activity is
            // current then.
            cloudGameTipDialog = new CloudGameTopTipView(activity);
        }
        cloudGameTipDialog.show(activity);
    }

    public void dismissTipDialog() {
        if (cloudGameTipDialog != null) {
            cloudGameTipDialog.dismiss(activity);
            // Nulling the field after dismiss makes the next showTipDialog build a fresh view.
            cloudGameTipDialog = null;
        }
    }

    public void showFloatingView(ICallBack callback) {
        if (cloudFloatingView == null) {
            // The callback is bound only when the view is first built; later calls with a
            // different callback reuse the existing view and ignore the new one.
            cloudFloatingView = new CloudFloatingView(activity, callback);
        }
        cloudFloatingView.show(activity);
        showCloudGameFloatView = true;
    }

    public void dismissFloatingView() {
        if (cloudFloatingView != null) {
            cloudFloatingView.dismiss(activity);
            cloudFloatingView = null;
        }
        // The flag is cleared even when no view existed.
        showCloudGameFloatView = false;
    }

    public void showStartView(boolean isShowBackBtn, String reminderText) {
        if (cloudGameStartView == null) {
            cloudGameStartView = new CloudGameStartView(activity);
        }
        // Back button visibility and text are applied on every show, including for a reused view.
        cloudGameStartView.setShowBackBtn(isShowBackBtn);
        cloudGameStartView.setTextView(reminderText);
        cloudGameStartView.show(activity);
    }

    public void startGame() {
        // With no listener set, pressing start on the panel only hides it.
        if (listener != null) {
            listener.onStart();
        }
    }

    public void showResult(String message) {
        if (cloudGameResultMessage == null) {
            cloudGameResultMessage = new CloudGameResultMessage(activity);
        }
        // The text is replaced on every call; the kept view is either re-added or just made
        // visible again.
        cloudGameResultMessage.setMessage(message);
        cloudGameResultMessage.show(activity);
    }


    /**
     * The enum constant is created once, when SingleTon is first used, so getInstance returns the
     * same manager every time.
     */
    enum SingleTon {
        INSTANCE;
        private final CloudGameManager cloudGameManager = new CloudGameManager();
    }
}
