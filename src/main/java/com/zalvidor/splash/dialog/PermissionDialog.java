/*
 * Shows a two-step consent dialog. First it shows an agreement paragraph in which three bracketed
 * titles become colored, tappable links, whose URLs come from a JSON asset under the keys
 * "service", "privacy" and "sdk"; tapping one opens that URL with an ACTION_VIEW intent. The first
 * confirm press swaps the title, button label and body to a permissions explanation. A later
 * press, more than 200 ms after that swap, calls the listener's onConfirm, while the cancel
 * control calls onCancel in either step. No code here dismisses the dialog; that is left to the
 * listener callbacks.
 */
package com.zalvidor.splash.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.NestedScrollView;

import com.bellebex.commonlib.utils.ScreenUtil;
import com.zalvidor.splash.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议Dialog
 */
public class PermissionDialog extends AppCompatDialog {

    /**
     * Each of these three titles must appear verbatim in AGREEMENT_CONTENT, because
     * generateAgreementText finds each link range with indexOf on them; if one is missing, indexOf
     * yields -1 and the span range becomes invalid.
     */
    private static final String AGREEMENT_SERVICE_TEXT = "《游戏用户服务协议》";
    private static final String AGREEMENT_PRIVACY_TEXT = "《隐私协议》";
    private static final String AGREEMENT_SDK_TEXT = "《第三方SDK目录》";
    private static final int DEFAULT_CLICKABLE_TEXT_COLOR = Color.parseColor("#FCB73B"); // 协议超链接颜色

    private OnPermissionListener onPermissionListener;
    private TextView tvTitle;
    private NestedScrollView svContent;
    private TextView tvContent;
    private TextView tvCancel;
    private Button btnConfirm;

    /**
     * 0 while the agreement text is shown, 1 after the first confirm press has switched to
     * PERMISSION_CONTENT; no other value is ever assigned.
     */
    private int contentState = 0;
    /**
     * Milliseconds at which contentState became 1; used only to ignore a confirm press that
     * follows too soon.
     */
    private long lastClickTimestamp;

    private static final String AGREEMENT_CONTENT = "您在使用本产品或服务前，请认真阅读并充分理解相关用户条款、平台规则及隐私政策，当您点击同意相关条款，并开始使用产品或服务，即表示您已理解并同意该条款。\n您可阅读《游戏用户服务协议》、《隐私协议》和《第三方SDK目录》了解详情，如您同意，请点击“同意并继续”开始接受我们的服务。";
    private static final String PERMISSION_CONTENT = "[电话权限/设备状态信息]\n     获取设备唯一标识符、手机号、IMEI、IMSI、OAID、目的为保障账号安全、正常游戏体验，特地向您申请该权限。您可以在系统设置中关闭授权，但可能会影响部分功能的使用。\n[存储权限]\n    允许保存图片和资源下载更新等游戏功能。为保证您的正常游戏体验，特地向您申请该权限。";

    public PermissionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        // Touches outside the dialog do not close it, so the user leaves through the two controls.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_permission_title);
        svContent = findViewById(R.id.sv_permission_content_view);
        tvContent = findViewById(R.id.tv_permission_content);
        tvCancel = findViewById(R.id.btn_permission_cancel);
        btnConfirm = findViewById(R.id.btn_permission_confirm);
        // Reports cancel in either step; with no listener set, the tap does nothing.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPermissionListener != null) {
                    onPermissionListener.onCancel(PermissionDialog.this);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press only advances the dialog: it replaces the linked agreement text
                // with plain permission text and scrolls to the top so the new text starts in
                // view.
                if (contentState == 0) {
                    tvTitle.setText("权限说明");
                    btnConfirm.setText("同意");
                    tvContent.setText(PERMISSION_CONTENT);
                    svContent.scrollTo(0, 0);
                    contentState = 1;
                    lastClickTimestamp = System.currentTimeMillis();
                } else if (contentState == 1) {
                    // Example: the switch happens at t=1000; a press at 1150 gives 150 ≤ 200 and
                    // is ignored, while a press at 1250 confirms. This keeps a double tap from
                    // switching and confirming in one go.
                    if (System.currentTimeMillis() - lastClickTimestamp <= 200) {
                        // 防止连续点击直接确认
                        return;
                    }
                    if (onPermissionListener != null) {
                        onPermissionListener.onConfirm(PermissionDialog.this);
                    }
                }

            }
        });
        // The links are built once here, so the asset is read once per onCreate.
        initContentText();
    }

    @Override
    public void show() {
        // super.show() runs first, which creates the content on first show; the window attributes
        // are adjusted after that. For example, a width of 1080 px from ScreenUtil.getScreenWidth
        // gives 1080 × 0.86 = 928.8, truncated to 928; the height is fixed at 387 dp converted by
        // ScreenUtil.dp2px.
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.86);
        layoutParams.height = ScreenUtil.dp2px(getContext(), 387f);
        // Clearing the window background leaves only the layout's own background visible around
        // the content.
        getWindow().setBackgroundDrawable(null);
        window.setAttributes(layoutParams);
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public PermissionDialog setOnPermissionListener(OnPermissionListener permissionListener) {
        this.onPermissionListener = permissionListener;
        return this;
    }

    /**
     * Both callbacks receive this dialog, so the receiver can dismiss it or keep it open.
     */
    public interface OnPermissionListener {
        void onCancel(AppCompatDialog dialog);

        void onConfirm(AppCompatDialog dialog);
    }

    /**
     * 设置协议内容文本
     */
    private void initContentText() {
        tvContent.setText(generateAgreementText());
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 读取Assets文件中的json协议数据
     *
     * @return 返回服务条款文本
     */
    private CharSequence readAssetsFile() {
        // Lines are appended without separators, so line breaks are dropped; that is harmless for
        // JSON, where newlines are only whitespace. On an IOException, whatever was read so far,
        // possibly nothing, is returned.
        StringBuffer resultBuffer = new StringBuffer(); // 结果
        InputStream is = null; // 输入流
        BufferedReader bf = null; // 读取器
        InputStreamReader isr = null;
        try {
            is = getContext().getAssets().open("st.json"); // assets文件夹下的json文件名
            isr = new InputStreamReader(is);
            bf = new BufferedReader(isr);
            String inputText;
            while ((inputText = bf.readLine()) != null) {
                resultBuffer.append(inputText);
            }
            bf.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
                if (isr != null) {
                    isr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBuffer;
    }

    /**
     * 跳转浏览器
     */
    private void redirectToBrowser(String url) {
        // A missing or empty URL makes the link a no-op instead of firing an intent with no data.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    /**
     * 生成用户协议文本
     *
     * @return string
     */
    private SpannableString generateAgreementText() {
        // If the text is not valid JSON, the catch leaves all three URLs as "", and each link then
        // does nothing. optString also returns "" when a key is absent, so a single missing key
        // disables only its own link.
        String json = readAssetsFile().toString();
        String service = "";
        String privacy = "";
        String sdk = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            service = jsonObject.optString("service");
            privacy = jsonObject.optString("privacy");
            sdk = jsonObject.optString("sdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SpannableString agreementSpannableString = new SpannableString(AGREEMENT_CONTENT);
        // 游戏用户服务协议
        String finalService = service;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Drops any pending input events on the TextView before the browser intent is
                // started.
                widget.cancelPendingInputEvents();
                redirectToBrowser(finalService);
            }
        };
        int agreementServiceStart = AGREEMENT_CONTENT.indexOf(AGREEMENT_SERVICE_TEXT);
        // The end index is start plus title length. The clickable span and the color span cover
        // the same range, so exactly the colored text is tappable.
        agreementSpannableString.setSpan(clickableSpan, agreementServiceStart, agreementServiceStart + AGREEMENT_SERVICE_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementSpannableString.setSpan(new ForegroundColorSpan(DEFAULT_CLICKABLE_TEXT_COLOR), agreementServiceStart, agreementServiceStart + AGREEMENT_SERVICE_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 隐私协议
        String finalPrivacy = privacy;
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.cancelPendingInputEvents();
                redirectToBrowser(finalPrivacy);
            }
        };
        int agreementPrivacyStart = AGREEMENT_CONTENT.indexOf(AGREEMENT_PRIVACY_TEXT);
        // Same pattern as the service link, with the privacy URL captured in the effectively final
        // copy finalPrivacy.
        agreementSpannableString.setSpan(clickableSpan, agreementPrivacyStart, agreementPrivacyStart + AGREEMENT_PRIVACY_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementSpannableString.setSpan(new ForegroundColorSpan(DEFAULT_CLICKABLE_TEXT_COLOR), agreementPrivacyStart, agreementPrivacyStart + AGREEMENT_PRIVACY_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 第三方SDK目录
        String finalSdk = sdk;
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.cancelPendingInputEvents();
                redirectToBrowser(finalSdk);
            }
        };
        int agreementSdkStart = AGREEMENT_CONTENT.indexOf(AGREEMENT_SDK_TEXT);
        // Same pattern again for the SDK list title; the lambda-captured finalSdk is needed
        // because sdk is reassigned in the try block.
        agreementSpannableString.setSpan(clickableSpan, agreementSdkStart, agreementSdkStart + AGREEMENT_SDK_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementSpannableString.setSpan(new ForegroundColorSpan(DEFAULT_CLICKABLE_TEXT_COLOR), agreementSdkStart, agreementSdkStart + AGREEMENT_SDK_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return agreementSpannableString;
    }

}
