package com.zalvidor.bellebex.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.bellebex.commonlib.utils.LogUtil;

/**
 * Base for overlay views that inflate their own layout into themselves and attach directly to an
 * activity window's decor view. Subclasses supply a layout id and an optional card id, and the
 * constructor inflates the layout and then dims that card's background. show adds the view to the
 * decor view on the first call and afterwards only makes it visible again. hide leaves the view
 * attached but invisible, while dismiss detaches it.
 */
public abstract class BaseCustomView extends FrameLayout {
    /**
     * Fixed at construction; when true, show attaches the view at match-parent size with centre
     * gravity.
     */
    private boolean inCenter = false;

    public BaseCustomView(Context context) {
        this(context,false);
    }

    public BaseCustomView(Context context,boolean inCenter) {
        super(context);
        this.inCenter = inCenter;
        // Called from the superclass constructor, so a subclass's getLayoutId and getCardViewId
        // run before that subclass's own constructor body and field initialisers; they can only
        // rely on constants.
        setContentView();
    }

    private void setContentView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        setCardViewAlpha();
    }

    abstract int getLayoutId();

    abstract int getCardViewId();

    public void show(final Activity activity) {
        // Once the view is attached, show never adds it again, because addView throws for a child
        // that already has a parent; it only restores visibility.
        if (hasParent()){
            if (getVisibility() == INVISIBLE){
                setVisibility(VISIBLE);
            }
        }else {
            if (inCenter){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                ((ViewGroup)activity.getWindow().getDecorView()).addView(this,layoutParams);
            }else {
                ((ViewGroup)activity.getWindow().getDecorView()).addView(this);
            }
        }

    }

    public boolean hasParent() {
        if (getParent() == null){
            return false;
        }else {
            // Checks the parent's child list as well as getParent, so a view whose parent link is
            // set but which the parent no longer lists counts as not attached.
            return ((ViewGroup) getParent()).indexOfChild(this) >= 0;
        }
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void dismiss(Activity activity) {
        // dismiss does nothing when the view is not attached or no activity is given; removal
        // errors are only logged.
        if (!hasParent()){
            return;
        }
        if (activity == null) {
            return;
        }
        try {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(this);
            LogUtil.print("dismiss cloud view");
        } catch (Exception e) {
            LogUtil.print("dismiss view error");
            LogUtil.print(e.toString());
        }
    }

    protected void setCardViewAlpha() {
        int cardViewId = getCardViewId();
        // A card id of 0 means there is no card to dim, which is what CloudFloatingView returns.
        if (cardViewId == 0) {
            return;
        }

        final CardView cardView = findViewById(cardViewId);
        if (cardView != null) {
            // 229 on the 0–255 drawable alpha scale leaves the card background about 90% opaque.
            cardView.getBackground().setAlpha(229);
        }
    }
}
