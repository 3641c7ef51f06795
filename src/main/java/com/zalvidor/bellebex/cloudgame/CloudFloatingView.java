/*
 * Draggable floating button that docks to the nearer side of its parent and fades to partial
 * transparency after a long idle wait. Its touch listener handles each gesture. Down restores full
 * opacity and cancels the fade timer. Move drags the image once it passes the touch slop, clamped
 * inside the parent. Up or cancel animates the button to the left or right edge, restarts the fade
 * timer and may turn the gesture into a click. The debounced click calls the supplied callback
 * only while the ":game" process is alive. dismiss stops the timer before detaching the view.
 */
package com.zalvidor.bellebex.cloudgame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellebex.commonlib.interfaces.ICallBack;
import com.bellebex.commonlib.utils.ProcessUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CloudFloatingView extends BaseCustomView {

    private final ICallBack callback;

    private static final long DEFAULT_DURATION = 60200; // 悬浮窗变为半透明前的等待时长,单位毫秒
    private static final float DEFAULT_HIDDEN_ALPHA = 0.7f; // 隐藏时保留的alpha值
    private static final float DEFAULT_SHOWN_ALPHA = 1.0f;  // 恢复显示时的alpha值
    /**
     * Zero marks "not yet measured". The first touch fills this value and the parent geometry
     * below, and later touches reuse them, so a parent resized after the first touch keeps its old
     * measurements.
     */
    private int mTouchSlop = 0;
    private final Rect parentLocation = new Rect(); // parent 外边界距四边的坐标
    private boolean isDrag = false;         // 是否拖动view
    private int lastPosX = 0, lastPosY = 0; // 最后一次落点View的相对坐标
    private int parentViewHeight = 0, parentViewWidth = 0;  // 容忍ViewGroup的宽高
    private int leftMargin = 0, topMargin = 0, rightMargin = 0, bottomMargin = 0;   // 视图的margin
    private long lastDownTime = 0; // 记录上次按下时的时间戳

    ImageView ivFloating;
    /**
     * Null when no timer is live: stopTimer cancels and clears it, and hidden creates a new one on
     * demand, because a cancelled Timer rejects new tasks.
     */
    Timer alphaTimer;

    public CloudFloatingView(Context context, ICallBack callback) {
        super(context);
        this.callback = callback;
        initView();
    }

    private void initView() {
        ivFloating = findViewById(R.id.iv_st_cloud_floating);
        // Starts the first fade countdown as soon as the view is built, before any touch.
        hidden();

        ivFloating.setOnClickListener(new DebounceClickListener(v -> {
            if (getContext() == null) return;
            // The callback runs only if the process named ":game" is alive; otherwise the click
            // does nothing.
            if (ProcessUtil.isTargetProcessAlive(getContext(),":game")){
                callback.call();
            }
        }));

        ivFloating.setOnTouchListener((v, event) -> {
            // 首次触摸时获取父布局的位置、尺寸以及视图的margin
            if (mTouchSlop == 0) {
                mTouchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                ((View) v.getParent()).getGlobalVisibleRect(parentLocation);
                parentViewHeight = ((View) v.getParent()).getHeight();
                parentViewWidth = ((View) v.getParent()).getWidth();

                final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    if (leftMargin == 0) {
                        leftMargin = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
                    }
                    if (topMargin == 0) {
                        topMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
                    }
                    if (rightMargin == 0) {
                        rightMargin = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
                    }
                    if (bottomMargin == 0) {
                        bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                    }
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDrag = false;
                    // A press makes the button fully opaque and cancels the pending fade; release
                    // schedules a new fade through doPullOverAnimation.
                    ivFloating.setAlpha(DEFAULT_SHOWN_ALPHA);
                    stopTimer();
                    // Keeps the parent from intercepting the rest of this gesture, so a drag is
                    // not taken over by the parent; this is released again on up or cancel.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Stored in the view's own coordinates and used only for the slop test.
                    lastPosX = (int) event.getX();
                    lastPosY = (int) event.getY();
                    lastDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Falls back to an 8 px slop when the first-touch query produced 0.
                    if (mTouchSlop == 0) {
                        mTouchSlop = 8;
                    }

                    // 如果触摸的距离小于系统的常量, 不做处理
                    if (Math.abs(event.getX() - lastPosX) > mTouchSlop ||
                            Math.abs(event.getY() - lastPosY) > mTouchSlop) {
                        // Once set, isDrag stays true until the next down, so small moves later in
                        // a drag still move the view.
                        isDrag = true;
                    }
                    // 移动控件
                    if (isDrag) {
                        // 处理拖曳是时超出容忍的ViewGroup范围
                        final int parentViewRawX = (int) event.getRawX() - parentLocation.left;
                        final int parentViewRawY = (int) event.getRawY() - parentLocation.top;
                        final int halfWidth = v.getWidth() / 2;
                        final int halfHeight = v.getHeight() / 2;
                        final int tempX = parentViewRawX - halfWidth - v.getLeft();
                        v.setTranslationX(tempX >= 0 ? tempX : 0);
                        // Bottom clamp example: parent height 1000, top 100, height 60,
                        // bottomMargin 20. A tempY of 900 gives aimHeight 1080, which is over
                        // 1000, so the translation becomes 1000-60-100-20=820 and the bottom edge
                        // sits at 980.
                        final int tempY = parentViewRawY - halfHeight - v.getTop() - topMargin;
                        // 处理超出容忍ViewGroup的bottom
                        final int aimHeight = tempY + v.getHeight() + v.getTop() + bottomMargin;
                        v.setTranslationY(aimHeight > parentViewHeight ? parentViewHeight - v.getHeight() - v.getTop() - bottomMargin : tempY);
                        // 处理超出容忍ViewGroup的top
                        final int currentY = (int) (v.getTop() + v.getTranslationY() - topMargin);
                        if (currentY < 0) {
                            v.setTranslationY(-v.getTop() + topMargin);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 动画吸附到左右两侧
                    doPullOverAnimation(v);
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    v.setPressed(false);
                    // Counts as a click when no drag started, or when the whole gesture lasted
                    // under 120 ms even if it moved past the slop.
                    if (!isDrag || (System.currentTimeMillis() - lastDownTime < 120) ) {
                        v.performClick();
                    }
                    break;
            }
            // Consuming every event keeps the view's own click detection out, so the click
            // listener is reached only through the performClick above.
            return true;
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.st_floating_view;
    }

    @Override
    int getCardViewId() {
        return 0;
    }

    private void doPullOverAnimation(View view) {
        ObjectAnimator pullOverAnimation;
        // Compares the view's current centre x (left + translation + half width) with the parent's
        // midline. Example: a parent 1080 wide, left 0, width 100 and translation 600 give a
        // centre of 650, which is past 540, so the view docks right at translation
        // 1080-100-rightMargin.
        if ((view.getTranslationX() + view.getWidth() / 2.0f + view.getLeft()) > parentViewWidth / 2.0f) {
            // 控件中心点在容忍ViewGroup中心线的后面，吸附到右侧
            pullOverAnimation = ObjectAnimator.ofFloat(view, "translationX",
                    view.getTranslationX(), parentViewWidth - view.getWidth() - view.getLeft() - rightMargin);
        } else {
            // Left docking puts the view's left edge at leftMargin.
            pullOverAnimation = ObjectAnimator.ofFloat(view, "translationX",
                    view.getTranslationX(), -view.getLeft() + leftMargin);
        }
        pullOverAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pullOverAnimation.setDuration(200);
        pullOverAnimation.start();
        // Called right after start, so the fade countdown begins at release, not when the 200 ms
        // animation ends.
        hidden();
    }

    private void hidden() {
        // If the timer still exists because no down has come since the last schedule, the new task
        // joins it and two fade tasks can be pending; both set the same alpha.
        if (alphaTimer == null) {
            alphaTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; the view is changed on the main thread.
                ivFloating.post(() -> ivFloating.setAlpha(DEFAULT_HIDDEN_ALPHA));
            }
        };
        alphaTimer.schedule(task, DEFAULT_DURATION); // 设置超时时间
    }

    @Override
    public void dismiss(Activity activity) {
        // Cancels any pending fade before the view is detached.
        stopTimer();
        super.dismiss(activity);
    }

    private void stopTimer() {
        if (alphaTimer != null) {
            alphaTimer.cancel();            // 终止计时器，并丢弃所有已安排的任务
            alphaTimer.purge();             // 清除已取消的 TimerTask 来释放内存
            alphaTimer = null;
        }
    }

}
