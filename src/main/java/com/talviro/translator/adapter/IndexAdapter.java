/*
 * Renders a chat-style translation list of text and image bubbles, each on the left or right, with
 * the layout chosen by each IndexBean's item type. For text rows, convert applies the saved font
 * size and lets the original-content status decide which views show; that status defers to the
 * translation status, and the network-error flag is applied last. Image rows show a progress ring
 * and load the original and translated pictures through GlideUtil, with up to three posted retries
 * each. When recognition fails, the translated image is replaced by an inline error message. Retry
 * counters and the vibrate flag are stored on the bean, not the view holder.
 */
package com.talviro.translator.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.VibrateUtils;
import com.utils.Constants;
import com.utils.GlideUtil;
import com.utils.SPUtil;
import com.utils.StringUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviro.translator.R;
import com.telbelix.bean.IndexBean;
import com.talviro.translator.widget.CircularProgressBar;

import androidx.annotation.NonNull;

import java.util.List;

import org.simple.eventbus.EventBus;

public class IndexAdapter extends BaseMultiItemQuickAdapter<IndexBean, BaseViewHolder> {

    /**
     * Only TYPE_LEFT_TEXT selects the left-hand play icons and text colours in the helpers below;
     * any other type gets the right-hand variants.
     */
    public static final int TYPE_LEFT_TEXT = 0;
    public static final int TYPE_RIGHT_TEXT = 1;
    public static final int TYPE_LEFT_IMAGE = 2;
    public static final int TYPE_RIGHT_IMAGE = 3;

    public IndexAdapter(List<IndexBean> data) {
        super(data);
        addItemType(TYPE_LEFT_TEXT, R.layout.item_left_index);
        addItemType(TYPE_RIGHT_TEXT, R.layout.item_right_index);
        addItemType(TYPE_LEFT_IMAGE, R.layout.item_left_img_index);
        addItemType(TYPE_RIGHT_IMAGE, R.layout.item_right_img_index);
    }

    /**
     * Reads the saved choice, defaulting to 2, and maps 1 to 4 onto 14, 16, 18 and 20 sp; for
     * example, choice 3 sets both the original and the translated text to 18.
     */
    public final void updateTextSize(BaseViewHolder helper) {
        int select = SPUtil.getInstance(mContext).getInt(Constants.TEXT_SIZE, 2);
        float size = 0;
        switch (select) {
            case 1:
                size = 14;
                break;
            case 2:
                size = 16;
                break;
            case 3:
                size = 18;
                break;
            case 4:
                size = 20;
                break;
            default:
                break;
        }
        TextView tvSay = helper.getView(R.id.tv_original);
        TextView tvTranslate = helper.getView(R.id.tv_translate);
        tvSay.setTextSize(size);
        tvTranslate.setTextSize(size);
    }

    /**
     * Status 1 shows the loading variant of the play icon, and statuses 0 and 2 show the idle
     * icon.
     */
    public final void updatePlayIcon(BaseViewHolder helper, IndexBean item) {
        switch (item.getTranslatePlayStatus()) {
            case 1:
                helper.setImageResource(R.id.iv_play, item.getItemType() == TYPE_LEFT_TEXT ?
                        R.drawable.icon_left_play_loading : R.drawable.icon_right_play_loading);
                break;
            case 0:
            case 2:
                helper.setImageResource(R.id.iv_play, item.getItemType() == TYPE_LEFT_TEXT ?
                        R.drawable.icon_left_play : R.drawable.icon_right_play);
                break;
            default:
                break;
        }
    }

    /**
     * Status 1 shows the play controls and the translated text and hides the spinner. Status 0
     * shows the spinner and hides the play controls with INVISIBLE, so they keep their space.
     */
    public final void updateTranslateStatus(BaseViewHolder helper, IndexBean item) {
        switch (item.getTranslateStatus()) {
            case 1:
                updatePlayIcon(helper, item);
                helper.setVisible(R.id.iv_loading, false)
                        .setVisible(R.id.iv_play, true)
                        .setVisible(R.id.cl_play, true)
                        .setVisible(R.id.tv_translate, true);
                break;
            case 0:
                helper.setVisible(R.id.iv_loading, true)
                        .setVisible(R.id.iv_play, false)
                        .setVisible(R.id.cl_play, false);
                break;
            default:
                break;
        }
    }

    /**
     * Statuses 0 and 1 show the status animation and set every view below the original text to
     * GONE. Status 2 restores the normal colour, shows the original's controls, divider, spinner
     * and more button, and hides the translation views. It then calls updateTranslateStatus last,
     * so that method's visibility choices override these defaults.
     */
    public final void updateOriginalStatus(BaseViewHolder helper, IndexBean item) {
        switch (item.getOriginalStatus()) {
            case 0:
            case 1:
                helper.setTextColor(R.id.tv_original, item.getItemType() == TYPE_LEFT_TEXT ?
                        mContext.getResources().getColor(R.color.text_primary_status) : mContext.getResources().getColor(R.color.text_right_primary_status))
                        .setVisible(R.id.iav_say_status, true)
                        .setGone(R.id.iv_original, false)
                        .setGone(R.id.cl_original, false)
                        .setGone(R.id.divider, false)
                        .setGone(R.id.tv_translate, false)
                        .setGone(R.id.iv_play, false)
                        .setGone(R.id.cl_play, false)
                        .setGone(R.id.iv_loading, false)
                        .setGone(R.id.iv_more, false);
                break;
            case 2:
                helper.setTextColor(R.id.tv_original, item.getItemType() == TYPE_LEFT_TEXT ?
                        mContext.getResources().getColor(R.color.text_primary) : mContext.getResources().getColor(R.color.text_right_translate))
                        .setVisible(R.id.iav_say_status, false)
                        .setGone(R.id.iv_original, true)
                        .setGone(R.id.cl_original, true)
                        .setVisible(R.id.divider, true)
                        .setGone(R.id.tv_translate, false)
                        .setGone(R.id.iv_play, false)
                        .setGone(R.id.cl_play, false)
                        .setVisible(R.id.iv_loading, true)
                        .setVisible(R.id.iv_more, true);
                updateTranslateStatus(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Created with the adapter, so it posts to the Looper of the thread that built the adapter;
     * the image retries are queued through it.
     */
    public final Handler handler = new Handler();

    // 更新分割线显示
    public static void updateDividerVisibility(BaseViewHolder helper, TextView tvTranslate) {
        // getLineCount returns 0 until the TextView has been laid out, which is why convert calls
        // this through post. Two or more lines make view_bottom visible; one line makes it GONE.
        int lineCount = tvTranslate.getLineCount();
        boolean isMultiline = lineCount > 1;
        
        // 如果有多行内容，显示分割线；只有一行文字时隐藏
        helper.setGone(R.id.view_bottom, isMultiline);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IndexBean item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEFT_TEXT:
            case TYPE_RIGHT_TEXT:
                // The isTxtError branch runs after the status helpers, so a network failure hides
                // the translation and the play icon whatever the status says.
                updateTextSize(helper);
                updateOriginalStatus(helper, item);
                helper.setText(R.id.tv_original, item.getOriginalContent())
                        .setText(R.id.tv_translate, item.getTranslateContent())
                        .addOnClickListener(R.id.cl_item)
                        .addOnClickListener(R.id.cl_original)
                        .addOnClickListener(R.id.cl_play)
                        .addOnClickListener(R.id.iv_more)
                        .addOnClickListener(R.id.cl_warn_net);
                // 初始化时检查分割线显示
                TextView item_tv_translate = helper.getView(R.id.tv_translate);
                item_tv_translate.post(() -> updateDividerVisibility(helper, item_tv_translate));
                if (item.isTxtError()) {
                    helper.setGone(R.id.tv_translate, false)
                            .setGone(R.id.iv_play, false)
                            .setVisible(R.id.cl_warn_net, true);
                } else {
                    helper.setGone(R.id.cl_warn_net, false);
                }
                break;
            case TYPE_LEFT_IMAGE:
            case TYPE_RIGHT_IMAGE:
                // Each bind resets the row to its loading state and empties tv_error; because
                // showOcrError appends its text, a recycled row would otherwise repeat the
                // message.
                helper.setGone(R.id.iv_loading, true)
                        .setGone(R.id.cl_error, false)
                        .setGone(R.id.iv_img_translate, false)
                        .setText(R.id.tv_error, "")
                        .addOnClickListener(R.id.iv_img_more)
                        .addOnClickListener(R.id.iv_img_original)
                        .addOnClickListener(R.id.iv_img_translate)
                        .addOnClickListener(R.id.cl_error);
                ImageView ivOriginal = helper.getView(R.id.iv_img_original);

                // 处理进度条显示
                // 进度条visibility由bean.isLoading()控制
                CircularProgressBar cpbLoad = helper.getView(R.id.cpb_load);
                // The progress is reset to 0 when the row is not loading, so a recycled ring does
                // not show a stale value when it appears again.
                if (item.isLoading()) {
                    helper.getView(R.id.cl_progress).setVisibility(View.VISIBLE);
                    cpbLoad.setProgress(item.getProgress());
                } else {
                    helper.getView(R.id.cl_progress).setVisibility(View.GONE);
                    cpbLoad.setProgress(0);
                }

                // The "0" and "1" suffixes give the original and the translated picture of one
                // item different id strings.
                ImageView ivTranslate = helper.getView(R.id.iv_img_translate);
                
                // 加载原图
                loadOriginalImage(ivOriginal, item.getId() + "0", item.getOriginalContent(), 8, item);
                
                // 检查识别错误
                if (item.isOcrError()) {
                    showOcrError(helper);
                } else if (StringUtils.isNotEmpty(item.getTranslateContent())) {
                    // 加载翻译图片
                    loadTranslateImage(helper, ivTranslate, item.getId() + "1", item.getTranslateContent(), 8, item);
                } else {
                    // With no error and no translated content, the spinner stays visible and the
                    // translated image stays hidden.
                    helper.setGone(R.id.iv_loading, true)
                            .setGone(R.id.iv_img_translate, false);
                }
                break;
            default:
                break;
        }
    }

    private Drawable getDrawableById(final String url) {
        // The src is the drawable resource id written in decimal by showOcrError's img tag; a
        // non-numeric src throws NumberFormatException.
        int id = Integer.parseInt(url);
        Drawable drawable = mContext.getResources().getDrawable(id);
        // The image span draws the drawable inside its bounds, so without this call the icon would
        // take no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Hides the spinner and the translated image, shows the error panel, and appends a message;
     * its img tag carries the warning icon's resource id, which Html.fromHtml passes to
     * getDrawableById.
     */
    public final void showOcrError(BaseViewHolder helper) {
        helper.setGone(R.id.iv_loading, false)
                .setGone(R.id.iv_img_translate, false)
                .setGone(R.id.cl_error, true);

        TextView errorTv = helper.getView(R.id.tv_error);
        String error = "<img src='" + R.drawable.icon_ocr_warn + "'/> 未能识别到「左侧语言」内容，请重新拍摄照片，或点击此处，选择正确对应语言";
        errorTv.append(Html.fromHtml(error, this::getDrawableById, null));
    }

    public final void loadOriginalImage(ImageView ivOriginal, String originalId, String originalContent, int cornerRadius, IndexBean item) {
        GlideUtil.INSTANCE.glideBanner2(mContext, ivOriginal, originalId, originalContent, cornerRadius, new GlideUtil.OnGLideClickBack() {
            @Override
            public void onFail() {
                // A failure at count 0, 1 or 2 increments the count and retries, so each picture
                // gets at most three retries after the first attempt; a success resets the count
                // to 0.
                if (item.getOriginalImgErrorTimes() < 3) {
                    item.setOriginalImgErrorTimes(item.getOriginalImgErrorTimes() + 1);
                    // Posting starts the retry after this failure callback returns, instead of
                    // calling into GlideUtil from inside it.
                    handler.post(() -> reload(ivOriginal, originalId, originalContent, cornerRadius, item));
                }
            }

            @Override
            public void onSuccess() {
                item.setOriginalImgErrorTimes(0);
            }
        });
    }

    private void reload(ImageView ivOriginal, String originalId, String originalContent, int cornerRadius, IndexBean item) {
        loadOriginalImage(ivOriginal, originalId, originalContent, cornerRadius, item);
    }

    public final void loadTranslateImage(BaseViewHolder helper, ImageView ivTranslate, String translateId, String translateContent, int cornerRadius, IndexBean item) {
        GlideUtil.INSTANCE.glideBanner2(mContext, ivTranslate, translateId, translateContent, cornerRadius, new GlideUtil.OnGLideClickBack() {
            @Override
            public void onFail() {
                // This uses the same limit with a separate counter, so failures of the original
                // picture do not use up this one's retries.
                if (item.getTranslateImgErrorTimes() < 3) {
                    item.setTranslateImgErrorTimes(item.getTranslateImgErrorTimes() + 1);
                    handler.post(() -> reload(helper, ivTranslate, translateId, translateContent, cornerRadius, item));
                }
            }

            @Override
            public void onSuccess() {
                // The flag is cleared first, so the single vibration (10 ms delay, 50 ms buzz, -1
                // for no repeat) and the "end" event fire once per item even if the image loads
                // again.
                if (item.isNeedVibrator()) {
                    item.setNeedVibrator(false);
                    VibrateUtils.vibrate(new long[]{10, 50}, -1);
                    EventBus.getDefault().post("end", "app/IndexActivity/end");
                }
                item.setTranslateImgErrorTimes(0);
                helper.setGone(R.id.iv_loading, false)
                        .setGone(R.id.iv_img_translate, true);
                // Posted on every successful load, tagged so that only subscribers of that tag
                // receive it.
                EventBus.getDefault().post("scroll", "app/IndexActivity/scroll");
            }
        });
    }

    private void reload(BaseViewHolder helper, ImageView ivTranslate, String translateId, String translateContent, int cornerRadius, IndexBean item) {
        loadTranslateImage(helper, ivTranslate, translateId, translateContent, cornerRadius, item);
    }
}
