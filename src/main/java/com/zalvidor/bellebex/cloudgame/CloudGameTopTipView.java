/*
 * Centred overlay with a fixed layout only; showing, hiding and card dimming all come from the
 * base class.
 */
package com.zalvidor.bellebex.cloudgame;

import android.content.Context;

public class CloudGameTopTipView extends BaseCustomView {
    public CloudGameTopTipView(Context context) {
        super(context,true);
    }

    @Override
    int getLayoutId() {
        return R.layout.st_cloud_game_top_tip_view;
    }

    @Override
    int getCardViewId() {
        return R.id.card_view;
    }
}
