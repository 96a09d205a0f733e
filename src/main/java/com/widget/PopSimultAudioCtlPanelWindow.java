/*
 * Builds and shows a popup panel where a left and a right language each get one of three audio
 * output options, over a dimming mask added to the activity's decor view. initSmallWindow inflates
 * the layout and creates the static PopupWindow. It shows the popup centred when the fold screen
 * is open, or along the bottom otherwise, and then wires the radio groups. Stored choices are read
 * from SPUtil as indices 0 to 2; a selection is reported through OnPopBtnClickBack, and the
 * description is picked from a 3×3 string table. The third option on each side accepts touches
 * only while a wired or Bluetooth headset is reported connected.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;
import com.app.MyApp;
import com.utils.Constants;
import com.utils.FoldScreenUtils;
import com.utils.SPUtil;


import com.utils.LogUtil;
import com.utils.HeadsetUtils;

import com.utils.ToastUtils;

public class PopSimultAudioCtlPanelWindow extends LinearLayout {

    /**
     * Kept as an Activity because the mask is added to and removed from its window's decor view.
     */
    private final Activity mContext;
    private OnPopBtnClickBack mClickBack;
    /**
     * Static, so dismiss() on any instance closes the most recently created popup; each
     * initSmallWindow call replaces it.
     */
    public static PopupWindow popWindow;
    //半透明遮罩视图
    private View maskView;
    private static int offsetX;
    private static int offsetY;
    /**
     * When false, updateViews checks option 0 on both sides instead of the stored choices.
     */
    private boolean isPlaying;
    private View panelView;
    private String leftLan;
    private String rightLan;

    /**
     * Row is the left output index and column the right one, e.g. left 1 and right 2 select des6;
     * a stored index outside 0..2 would throw ArrayIndexOutOfBoundsException.
     */
    private int[][] titleDesIds = new int[][]{
            new int[]{R.string.play_audio_title_des1, R.string.play_audio_title_des2, R.string.play_audio_title_des3},
            new int[]{R.string.play_audio_title_des4, R.string.play_audio_title_des5, R.string.play_audio_title_des6},
            new int[]{R.string.play_audio_title_des7, R.string.play_audio_title_des8, R.string.play_audio_title_des9},
    };

    public PopSimultAudioCtlPanelWindow(Activity context, OnPopBtnClickBack clickBack) {
        super(context);
        mContext = context;
        mClickBack = clickBack;
    }

    /**
     * Uses each third button's selected flag, not its checked state, as the gate its touch
     * listener reads. With no headset, the flags are cleared and a stored 2 on either side is
     * written back as 0. updateViews and updateTitleDes, which run after this in initView, then
     * see option 0.
     */
    private void checkAndSettingEarphoneState(@NonNull View panelView) {
        boolean state = HeadsetUtils.isBluetoothHeadsetConnected(panelView.getContext()) || HeadsetUtils.isHeadsetConnected(panelView.getContext());
        if (state) {
            panelView.findViewById(R.id.radioLan13).setSelected(true);
            panelView.findViewById(R.id.radioLan23).setSelected(true);
            LogUtil.INSTANCE.showLog("xxccbb", "checkAndSettingEarphoneState state = true");
            return;
        }

        panelView.findViewById(R.id.radioLan13).setSelected(false);
        panelView.findViewById(R.id.radioLan23).setSelected(false);

        int leftRadioCheckedIndex = SPUtil.getInstance().getInt(Constants.leftLanguageAudioOutputTypeKey, 0);
        int rightRadioCheckedIndex = SPUtil.getInstance().getInt(Constants.rightLanguageAudioOutputTypeKey, 0);

        if (leftRadioCheckedIndex == 2) {
            SPUtil.getInstance().put(Constants.leftLanguageAudioOutputTypeKey, 0);
        }

        if (rightRadioCheckedIndex == 2) {
            SPUtil.getInstance().put(Constants.rightLanguageAudioOutputTypeKey, 0);
        }

        LogUtil.INSTANCE.showLog("xxccbb", "checkAndSettingEarphoneState state = false");
    }

    /**
     * Runs again from updateSettingEarphoneState, resetting labels, gates, checked buttons and
     * listeners each time. The headset check must come before updateViews so that a reset index is
     * what gets checked. On the first call no change listener is attached yet when updateViews
     * checks buttons; on later calls the previous listeners are still set and fire.
     */
    private void initView(View panelView) {
        TextView language1 = panelView.findViewById(R.id.language1);
        TextView language2 = panelView.findViewById(R.id.language2);

        //重新设置显示的语言名称
        language1.setText(leftLan);
        language2.setText(rightLan);

        final RadioButton radioLan13 = panelView.findViewById(R.id.radioLan13);
        final RadioButton radioLan23 = panelView.findViewById(R.id.radioLan23);

        //默认设置为都可以选中
        radioLan13.setSelected(true);
        radioLan23.setSelected(true);

        // While the button is not selected, every touch is consumed so it cannot be checked, and
        // the warning toast appears once, on ACTION_UP; once selected, false lets the RadioButton
        // handle the touch.
        radioLan13.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!radioLan13.isSelected()) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ToastUtils.show(getResources().getString(R.string.no_headset_warn));
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });

        // Same headset gate as radioLan13, for the right side.
        radioLan23.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!radioLan23.isSelected()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ToastUtils.show(getResources().getString(R.string.no_headset_warn));
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        final RadioGroup radioGroup1 = panelView.findViewById(R.id.radioGroup1);
        final RadioGroup radioGroup2 = panelView.findViewById(R.id.radioGroup2);

        //检测是否有耳机设备插入
        checkAndSettingEarphoneState(panelView);

        //更新RadioGroup的显示情况, 播放没播放的时候不一样
        updateViews(radioGroup1, radioGroup2);

        //刷新信息显示
        updateTitleDes(panelView);

        // Reports left index 0, 1 or 2 by button. updateTitleDes reads the indices from SPUtil,
        // not from id, so the text follows whatever is stored when it runs.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.radioLan11:
                        mClickBack.onSelectLeft(0);
                        updateTitleDes(panelView);
                        break;
                    case R.id.radioLan12:
                        mClickBack.onSelectLeft(1);
                        updateTitleDes(panelView);
                        break;
                    case R.id.radioLan13:
                        // A third button checked while unselected reports nothing and leaves the
                        // description as it was.
                        if (radioLan13.isSelected()) {
                            mClickBack.onSelectLeft(2);
                            updateTitleDes(panelView);
                        }

                        break;
                }
            }
        });

        // Mirrors radioGroup1 for the right side through onSelectRight.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.radioLan21:
                        mClickBack.onSelectRight(0);
                        updateTitleDes(panelView);
                        break;
                    case R.id.radioLan22:
                        mClickBack.onSelectRight(1);
                        updateTitleDes(panelView);
                        break;
                    case R.id.radioLan23:
                        if (radioLan23.isSelected()) {
                            mClickBack.onSelectRight(2);
                            updateTitleDes(panelView);
                        }

                        break;
                }
            }
        });
    }

    //按左右两侧当前的输出方式选择标题描述
    private void updateTitleDes(@NonNull View contentView) {
        // Both indices default to 0, so with nothing stored the text comes from des1.
        int leftRadioCheckedIndex = SPUtil.getInstance().getInt(Constants.leftLanguageAudioOutputTypeKey, 0);
        int rightRadioCheckedIndex = SPUtil.getInstance().getInt(Constants.rightLanguageAudioOutputTypeKey, 0);

        TextView ctlInfoView = contentView.findViewById(R.id.ctlInfo);
        int id = titleDesIds[leftRadioCheckedIndex][rightRadioCheckedIndex];
        // Every occurrence of lan1 and lan2 is replaced by the language names; these must be
        // non-null, as String.replace throws on a null replacement.
        ctlInfoView.setText(getContext().getString(id).replace("lan1", leftLan).replace("lan2", rightLan));
    }

    private void updateUIStyle(View panelView) {
        View mContentView = panelView.findViewById(R.id.cl_pop_content);

        // Both branches set the same drawable, so the stored left index does not change the
        // result.
        int leftRadioCheckedIndex = SPUtil.getInstance(MyApp.context).getInt(Constants.leftLanguageAudioOutputTypeKey, 0);
        if (leftRadioCheckedIndex == 0) {
            mContentView.setBackgroundResource(R.drawable.bottom_dlg_bg_20);
        } else {
            mContentView.setBackgroundResource(R.drawable.bottom_dlg_bg_20);
        }
    }

    @SuppressLint("ResourceType")
    private void updateViews(RadioGroup radioGroup1, RadioGroup radioGroup2) {
        int leftRadioCheckedIndex = SPUtil.getInstance().getInt(Constants.leftLanguageAudioOutputTypeKey, 0);
        int rightRadioCheckedIndex = SPUtil.getInstance().getInt(Constants.rightLanguageAudioOutputTypeKey, 0);

        int[] checkIds1 = new int[]{
                R.id.radioLan11,
                R.id.radioLan12,
                R.id.radioLan13,
        };

        int[] checkIds2 = new int[]{
                R.id.radioLan21,
                R.id.radioLan22,
                R.id.radioLan23,
        };

        if (isPlaying) {
            radioGroup1.check(checkIds1[leftRadioCheckedIndex]);
            radioGroup2.check(checkIds2[rightRadioCheckedIndex]);
        } else {
            radioGroup1.check(checkIds1[0]);
            radioGroup2.check(checkIds2[0]);
        }
    }

    /**
     * Does nothing before a popup exists; closing the popup triggers its dismiss listener, which
     * removes the mask.
     */
    public void dismiss() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Must run before updateSettingEarphoneState can act, since it sets panelView. Each call
     * inflates a new panel, replaces the static popWindow and adds another mask to the decor view.
     */
    public void initSmallWindow(String leftLan, String rightLan, boolean playerIsPlaying) {
        this.leftLan = leftLan;
        this.rightLan = rightLan;
        this.isPlaying = playerIsPlaying;
        panelView = LayoutInflater.from(mContext).inflate(R.layout.pop_simult_audio_ctl_panel, null, false);
        // Fold open gives a wrap-content width, centred, with no drag-to-dismiss; otherwise the
        // popup spans the full width at the bottom and uses the drag interceptor.
        boolean isFoldOpen = FoldScreenUtils.INSTANCE.getFoldOpen();
        if (isFoldOpen) {
            popWindow = new PopupWindow(panelView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        } else {
            popWindow = new PopupWindow(panelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }

        popWindow.setTouchable(true);
        if (!isFoldOpen) {
            // Resolves to the inner FloatingOnTouchListener below, which shadows the com.widget
            // class of the same name.
            popWindow.setTouchInterceptor(new FloatingOnTouchListener());
        }
        popWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.colorTranslate));
        popWindow.setAnimationStyle(R.style.popupAnimation);
        // 设置半透明覆盖视图
        maskView = new View(mContext);
        maskView.setBackgroundColor(Color.parseColor("#80000000")); // 半透明黑色
        ((ViewGroup) mContext.getWindow().getDecorView()).addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //设置透明度 0为透明 1.0f为不透明
        maskView.setAlpha(0.5f);
        // Any way the popup closes removes the mask here.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopSimultAudioCtlPanelWindow.this.dismiss();
                // 关闭半透明覆盖视图
                ((ViewGroup) mContext.getWindow().getDecorView())
                        .removeView(maskView);
            }
        });
        // A tap on the mask closes the popup and removes the mask; the dismiss listener then runs
        // its own removal as well.
        maskView.setOnClickListener(view -> {
            PopSimultAudioCtlPanelWindow.this.dismiss();
            // 关闭半透明覆盖视图
            ((ViewGroup) mContext.getWindow().getDecorView()).removeView(maskView);
        });

        if (isFoldOpen) {
            popWindow.showAtLocation(panelView, Gravity.CENTER, offsetX, offsetY);
        } else {
            popWindow.showAtLocation(panelView, Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY);
        }

        // Views are wired after showAtLocation, looked up in panelView, which is the popup's
        // content.
        initView(panelView);
        updateUIStyle(panelView);
    }

    public void showInfoDialog(@NonNull View picView, int type) {

    }

    /**
     * Unlike the standalone com.widget listener, this one has no top-area limit and no callback.
     * Downward moves scroll the view by the finger's travel, upward moves are ignored, and a
     * release beyond one fifth of the height calls the outer dismiss(). Returning false lets the
     * touch still reach the panel.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {

        float startY;
        float moveY = 0;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // E.g. startY 100 and a finger at 130 scroll by -30 and move startY to 130. An
                    // upward move leaves startY unchanged, so the finger must pass it downward
                    // again before scrolling resumes.
                    moveY = event.getY() - startY;
                    if (moveY > 0) {
                        v.scrollBy(0, -(int) moveY);
                        startY = event.getY();
                    }
                    // Keeps the panel from being scrolled upward past its resting position.
                    if (v.getScrollY() > 0) {
                        v.scrollTo(0, 0);
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    // For a 400 px panel, a scroll below -80 dismisses.
                    if (v.getScrollY() < -v.getHeight() / 5) {
                        PopSimultAudioCtlPanelWindow.this.dismiss();
                    }

                    v.scrollTo(0, 0);
                    break;
            }
            return false;
        }
    }

    /**
     * idx is the output option 0, 1 or 2 on that side, in the order of its radio buttons.
     */
    public interface OnPopBtnClickBack {
        void onSelectLeft(int idx);

        void onSelectRight(int idx);
    }


    /**
     * Does nothing until initSmallWindow has inflated panelView; then it re-runs the headset check
     * and rebinds the panel, even if the popup has since been dismissed.
     */
    public void updateSettingEarphoneState() {
        LogUtil.INSTANCE.showLog("xxccbb", "updateSettingEarphoneState");
        if (panelView != null) {
            LogUtil.INSTANCE.showLog("xxccbb", "updateSettingEarphoneState1");
            initView(panelView);
            updateUIStyle(panelView);
        }
    }
}
