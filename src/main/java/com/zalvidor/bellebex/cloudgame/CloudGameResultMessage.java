/*
 * Centred overlay that shows one message in a card whose background the base class dims;
 * setMessage replaces the text whether or not the view is showing.
 */
package com.zalvidor.bellebex.cloudgame;

import android.content.Context;
import android.widget.TextView;

public class CloudGameResultMessage extends BaseCustomView {


    public CloudGameResultMessage(Context context) {
        super(context,true);
    }

    @Override
    int getLayoutId() {
        return R.layout.st_cloud_game_result_message_view;
    }

    @Override
    int getCardViewId() {
        return R.id.card_view;
    }

    public void setMessage(String message){
        TextView textView = findViewById(R.id.tv_bubble_tip);
        textView.setText(message);
    }
}
