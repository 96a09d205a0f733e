/*
 * Shows a full-screen original or translated image for the IndexBean passed in the intent. The
 * "type" extra picks the starting state. Two switch labels then flip between the images, and mode
 * follows the current one. Every image goes through loadImageWithFallback, which keeps retrying
 * through the shared handler until the image loads. Tapping a language label opens
 * PopLanguageWindow. A chosen language is posted on EventBus together with the bean's original
 * content and OSS path, and then the screen closes. onDestroy empties the handler so no retry
 * outlives the activity.
 */
package com.talviro.translator.mvp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.GlideUtil;
import com.utils.LanguageUtils;
import com.utils.StringUtils;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;
import com.telbelix.bean.IndexBean;
import com.telbelix.bean.PreviewImgBean;
import com.talviro.translator.widget.popupWindow.PopImgWindow;
import com.talviro.translator.widget.popupWindow.PopLanguageWindow;
import com.gyf.immersionbar.ImmersionBar;

import org.simple.eventbus.EventBus;

public class PreviewImgActivity extends BaseActivity {
    /**
     * Read from the "type" extra, default 0. Afterwards the two switch handlers only ever set it
     * to 1 or 0.
     */
    public int mode;
    public TextView titleView;
    public String leftLanguageName, rightLanguageName;

    public PopImgWindow imgPopup;

    public IndexBean indexBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_img);

        mode = getIntent().getIntExtra("type", 0);
        leftLanguageName = getIntent().getStringExtra("leftLanguageName");
        rightLanguageName = getIntent().getStringExtra("rightLanguageName");
        // Every image load and both switch handlers read indexBean, so this extra is required.
        indexBean = (IndexBean)getIntent().getSerializableExtra("indexBean");

        initViews();
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * 0-原图
     * 1-译图
     * 2-原图+展开图片窗口
     * 3-原图+loading
     *
     */
    private void initViews() {

        findViewById(R.id.iv_back).setOnClickListener(this::closeActivity);

        final TextView languageSourceTv = findViewById(R.id.tv_switch_left);
        final TextView languageTargetTv = findViewById(R.id.tv_switch_right);
        final ImageView origideIv = findViewById(R.id.iv_pre_original_img);
        final TextView cuttrentSwitchOrigiTv = findViewById(R.id.tv_switch_original);
        final TextView tvLoad = findViewById(R.id.tv_load);
        final ImageView transIv = findViewById(R.id.iv_pre_translate_img);
        final TextView cuttrentSwitchTransTv = findViewById(R.id.tv_switch_translate);

        languageSourceTv.setText(LanguageUtils.getDisplayName(leftLanguageName));
        languageTargetTv.setText(LanguageUtils.getDisplayName(rightLanguageName));
        languageSourceTv.setOnClickListener((v) -> onLeftSwitchClick(v));
        languageTargetTv.setOnClickListener((v) -> onRightSwitchClick(v));

        // The loading label starts hidden and only mode 3 shows it. A mode outside 0 to 3 loads no
        // image at all.
        tvLoad.setVisibility(View.GONE);
        switch (mode){
            case 0://原图
                origideIv.setVisibility(View.VISIBLE);
                // The switch label appears only when there is a translated image to switch to.
                if(StringUtils.isNotEmpty(indexBean.getTranslateContent())){
                    cuttrentSwitchOrigiTv.setVisibility(View.VISIBLE);
                }
                // The id handed to GlideUtil is the bean id followed by "0" for the original or
                // "1" for the translation. For example, id 42 gives "420" and "421", so the two
                // variants of one bean get distinct ids.
                loadImageWithFallback(origideIv, indexBean.getId() + "0", indexBean.getOriginalContent(), 10);
                break;
            case 1://译图
                origideIv.setVisibility(View.VISIBLE);
                cuttrentSwitchTransTv.setVisibility(View.VISIBLE);
                // The translated image goes into the same ImageView as the original. transIv is
                // only ever hidden.
                loadImageWithFallback(origideIv, indexBean.getId() + "1", indexBean.getTranslateContent(), 10);
                break;
            case 2://展开显示
                origideIv.setVisibility(View.VISIBLE);
                cuttrentSwitchOrigiTv.setVisibility(View.INVISIBLE);
                loadImageWithFallback(origideIv, indexBean.getId() + "0", indexBean.getOriginalContent(), 10);
                // Posted so the popup opens only after the label is attached, because the popup is
                // anchored to that view.
                languageSourceTv.post(() -> showImgPopup(languageSourceTv));
                break;
            case 3://loading
                origideIv.setVisibility(View.VISIBLE);
                cuttrentSwitchOrigiTv.setVisibility(View.INVISIBLE);
                tvLoad.setVisibility(View.VISIBLE);
                loadImageWithFallback(origideIv, indexBean.getId() + "0", indexBean.getOriginalContent(), 10);
                break;
        }

        // In original mode the first label is visible and tapping it shows the translation. The
        // second label then appears and switches back.
        cuttrentSwitchOrigiTv.setOnClickListener((v) ->
                showTranslatedImage(origideIv, cuttrentSwitchOrigiTv, transIv, cuttrentSwitchTransTv, v));

        cuttrentSwitchTransTv.setOnClickListener((v) ->
                showOriginalImage(origideIv, cuttrentSwitchOrigiTv, transIv, cuttrentSwitchTransTv, v));
    }

    /**
     * Every failure posts another attempt with the same arguments through handler, a second later.
     * That attempt can fail and post again until the image loads, another image is asked for or
     * the screen is destroyed.
     */
    public void loadImageWithFallback(ImageView imageView, String id, String path, int cornerDp) {
        // This must run before the new load starts. It cancels a retry still pending from an
        // earlier image, so only the newest request keeps retrying.
        handler.removeCallbacksAndMessages(null);
        GlideUtil.INSTANCE.glideBanner2(this, imageView, id, path, cornerDp, new GlideUtil.OnGLideClickBack() {
            @Override
            public void onSuccess() { }

            @Override
            public void onFail() {
                // retry loading on the main thread
                handler.postDelayed(() -> loadImageWithFallback(imageView, id, path, cornerDp), 1000);
            }
        });
    }

    /**
     * Built with the activity on the main thread, so the retries it posts run there too.
     */
    public final Handler handler = new Handler();

    private void showTranslatedImage(ImageView origideIv, TextView cuttrentSwitchOrigiTv, ImageView transIv, TextView cuttrentSwitchTransTv, View v) {
        mode = 1;
        origideIv.setVisibility(View.VISIBLE);
        cuttrentSwitchOrigiTv.setVisibility(View.INVISIBLE);
        transIv.setVisibility(View.GONE);
        cuttrentSwitchTransTv.setVisibility(View.VISIBLE);
        loadImageWithFallback(origideIv, indexBean.getId() + "1", indexBean.getTranslateContent(), 10);
    }

    private void showOriginalImage(ImageView origideIv, TextView cuttrentSwitchOrigiTv, ImageView transIv, TextView cuttrentSwitchTransTv, View v) {
        mode = 0;
        origideIv.setVisibility(View.VISIBLE);
        cuttrentSwitchOrigiTv.setVisibility(View.VISIBLE);
        transIv.setVisibility(View.GONE);
        cuttrentSwitchTransTv.setVisibility(View.INVISIBLE);
        loadImageWithFallback(origideIv, indexBean.getId() + "0", indexBean.getOriginalContent(), 10);
    }

    /**
     * 展开图片窗口
     */
    public void showImgPopup(final View v) {
        // At most one image popup exists: an earlier one is dismissed before the new one replaces
        // it.
        if (imgPopup != null) {
            imgPopup.dismiss();
            imgPopup = null;
        }
        imgPopup = new PopImgWindow(this, v);

        imgPopup.show();
    }

    /**
     * 点击原文语种
     * @see #showLanguagePopup(int, String, String)
     */
    private void onLeftSwitchClick(View v) {
        //选择原文语种
        showLanguagePopup(0, leftLanguageName, rightLanguageName);
    }

    /**
     * 点击译文语种
     * @see #showLanguagePopup(int, String, String)
     */
    private void onRightSwitchClick(View v) {
        //选择译文语种
        showLanguagePopup(1, rightLanguageName, leftLanguageName);//0-原文 1-译文

    }

    /**
     * 选择语言窗口
     * @param languageType 0-原文 1-译文
     */
    public void showLanguagePopup(final int languageType, final String leftLanguage, final String rightLanguage) {
        //弹出语言选择窗口
        PopLanguageWindow popLanguageWindow = new PopLanguageWindow(this, true, false, this::onLanguageSelected);
        // The language being chosen comes first: a left tap passes (0, left, right) and a right
        // tap passes (1, right, left).
        popLanguageWindow.show2(languageType, leftLanguage, rightLanguage);
    }

    /**
     * 语言选择
     */
    private void onLanguageSelected(String language) {
        //通知
        EventBus.getDefault().post(new PreviewImgBean(language,indexBean.getOriginalContent(),indexBean.getImgOssPath()),"app/IndexActivity/language");
        // The posted bean holds only the chosen language, the original content and the OSS path.
        // onBackPressed then closes the screen and any image popup.
        onBackPressed();
    }


    @Override
    public void initImmersionBar() {
        // Dark status and navigation bars with light status bar icons, laid out inside the system
        // windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .statusBarColor("#0C111D")
                .navigationBarColor("#0C111D")
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onDestroy() {
        // Drops any pending retry so none runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The image popup is dismissed after super has handled the back press.
        super.onBackPressed();
        if (imgPopup != null) {
            imgPopup.dismiss();
            imgPopup = null;
        }
    }
}
