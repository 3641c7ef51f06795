/*
 * Centred start panel with a tips text, close and back buttons, and a start button. Close and back
 * only make the panel invisible, leaving it attached for reuse. Start is debounced to one press
 * per second, asks the shared CloudGameManager to start the game and then hides the panel.
 */
package com.zalvidor.bellebex.cloudgame;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

public class CloudGameStartView extends BaseCustomView {

    TextView textView;
    ImageView ivBack;

    public CloudGameStartView(Context context) {
        super(context,true);
        initView();
    }

    private void initView() {
        textView = findViewById(R.id.tv_tips);
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> setVisibility(INVISIBLE));
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> setVisibility(INVISIBLE));
        ImageView ivStart = findViewById(R.id.iv_start);
        ivStart.setOnClickListener(new DebounceClickListener(v -> {
            CloudGameManager.getInstance().startGame();
            hide();
        }));
    }

    /**
     * flag must not be null, because the if unboxes it. GONE rather than INVISIBLE means a hidden
     * back button takes up no layout space.
     */
    public void setShowBackBtn(Boolean flag) {
        if (flag) {
            ivBack.setVisibility(VISIBLE);
        } else {
            ivBack.setVisibility(GONE);
        }
    }

    public void setTextView(String text) {
        textView.setText(text);
    }

    @Override
    int getLayoutId() {
        return R.layout.st_cloud_game_start_view;
    }

    @Override
    int getCardViewId() {
        return R.id.cv_start;
    }
}
