/*
 * Shows a settings panel at the bottom of an activity with a dimming mask behind it, filled from
 * values stored through SPUtil: avatar, nickname, text size, playback speed and a switch.
 * showWindow builds the popup and mask and displays the popup, then bindViews reads the stored
 * values and wires the rows. The size and speed rows open a PopSmallChildWindow, and its choice
 * updates the label here and is passed on to SettingsCallback. The popup and the showing flag are
 * static, so one panel exists at a time across instances, and the dismiss listener removes the
 * mask however the popup closes.
 */
package com.talviro.translator.widget.popupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.utils.GlideUtil;
import com.utils.Constants;
import com.utils.SPUtil;
import com.utils.StringUtils;
import com.utils.PageNavigator;

import com.talviro.translator.R;
import com.talviro.translator.widget.SwitchButton;
import com.widget.popupWindow.PopSmallChildWindow;

public class PopSmallWindow extends LinearLayout {
    /**
     * Shared by all instances; dismiss acts on whichever popup showWindow created last.
     */
    public static PopupWindow popupWindow;

    /**
     * Clears showing before calling PopupWindow.dismiss, because that call fires the dismiss
     * listener, which calls back into this method; with the flag already false the nested call
     * does nothing.
     */
    public static void dismiss() {
        if (popupWindow != null && showing) {
            showing = false;
            popupWindow.dismiss();
        }
    }

    /**
     * Set true before the popup is built and set false only in dismiss; while true, showWindow
     * returns at once.
     */
    public static boolean showing = false;

    public interface SettingsCallback {
        void onSpeedChanged(int speed);
        void onSizeChanged(int size);
    }

    /**
     * Pixel offsets passed to showAtLocation from the bottom-left corner; both default to 0, which
     * puts the panel flush with the bottom edge.
     */
    public static int offsetX;
    public static int offsetY;
    public final Activity activity;
    /**
     * Receives the speed and size chosen in the child window, so it must be non-null by the time
     * such a choice is made.
     */
    public SettingsCallback callback;
    public View maskView;
    public TextView speedLabel;
    public TextView sizeLabel;
    public ImageView avatarView;
    public TextView nameView;

    public PopSmallWindow(Activity activity, SettingsCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A repeated call while the panel is open returns here, so panels and masks never stack.
     */
    public void showWindow() {
        if(showing) {
            return;
        }
        showing = true;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_info, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        // Every touch on the popup passes through DragDismissListener first, which lets the panel
        // be dragged down to close.
        popupWindow.setTouchInterceptor(new DragDismissListener());
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
        popupWindow.setAnimationStyle(R.style.popupWindow);

        // Create mask view
        maskView = new View(activity);
        maskView.setBackgroundColor(Color.parseColor("#80000000"));
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The mask lives in the activity's own window, beneath the popup window, so it catches
        // taps outside the panel while taps on the panel still reach the panel.
        decorView.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        maskView.setAlpha(0.5f);

        // Runs on every close, whatever triggers it: it resets showing through dismiss and takes
        // the mask off the decor view.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopSmallWindow.dismiss();
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.removeView(maskView);
            }
        });

        // Set mask view click listener
        maskView.setOnClickListener(this::onMaskClicked);

        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY);
        // The label fields are assigned only here, so showChildWindow and the update methods need
        // showWindow to have run first.
        bindViews(contentView);
    }

    /**
     * Reads each stored setting once per showing; an empty avatar string falls back to the bundled
     * default image, and a missing nickname uses a fixed default.
     */
    public final void bindViews(View contentView) {
        avatarView = contentView.findViewById(R.id.iv_pop_user);
        if (StringUtils.isEmpty(SPUtil
                .getInstance(activity)
                .getString(Constants.AVATAR))) {
            GlideUtil.INSTANCE.loadResource(activity, avatarView, R.mipmap.icon_default_avatar);
        } else {
            GlideUtil.INSTANCE.loadUrl(activity, avatarView, SPUtil
                    .getInstance(activity)
                    .getString(Constants.AVATAR));
        }

        nameView = contentView.findViewById(R.id.tv_pop_user);
        nameView.setText(SPUtil
                .getInstance(activity)
                .getStringOrDefault(Constants.NICKNAME, "翻译家10100"));

        // The first row is the text size and opens child mode 1; the second is the playback speed
        // and opens mode 2.
        ConstraintLayout firstOption = contentView.findViewById(R.id.cl_first);
        sizeLabel = contentView.findViewById(R.id.tv_first);
        ConstraintLayout secondOption = contentView.findViewById(R.id.cl_second);
        speedLabel = contentView.findViewById(R.id.tv_second);

        // Set current speed/size values
        updateSpeedLabel(SPUtil
                .getInstance(activity)
                .getInt(Constants.PLAY_SPEED, 3));
        // With nothing stored, speed defaults to 3, shown as 1.0x, and size defaults to 2;
        // PopSmallChildWindow reads the same keys with the same defaults, so both popups mark the
        // same choice.
        updateSizeLabel(SPUtil
                .getInstance(activity)
                .getInt(Constants.TEXT_SIZE, 2));

        // Set click listeners
        firstOption.setOnClickListener(view -> onFirstOptionClicked(firstOption, view));
        secondOption.setOnClickListener(view -> onSecondOptionClicked(secondOption, view));

        // Setup toggle switch
        SwitchButton thirdOption = contentView.findViewById(R.id.iv_third);
        // The switch defaults to on, and each change is written straight back under POP_SWITCH.
        thirdOption.setChecked(SPUtil
                .getInstance(activity)
                .getBoolean(Constants.POP_SWITCH, true));
        thirdOption.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchToggled(buttonView, isChecked));
        contentView.findViewById(R.id.cl_pop_top).setOnClickListener(this::onTopClicked);
    }
    //显示子弹窗
    public void showChildWindow(View anchor, int mode) {
        // Child choices reach this panel only through this callback: the label is refreshed first,
        // then SettingsCallback is told; language and copy events are ignored.
        PopSmallChildWindow childWindow = new PopSmallChildWindow(activity, new PopSmallChildWindow.OnPopBtnClickBack() {
            @Override
            public void onSetLanguage(int value) {
            }

            @Override
            public void onSetSpeechSpeed(int speed) {
                updateSpeedLabel(speed);
                PopSmallWindow.this.callback.onSpeedChanged(speed);
            }

            @Override
            public void onSetFontSize(int size) {
                updateSizeLabel(size);
                PopSmallWindow.this.callback.onSizeChanged(size);
            }

            @Override
            public void onSetCopy(int value) {
            }
        });
        // Does nothing if a child popup is already open, because PopSmallChildWindow keeps its own
        // static showing flag.
        childWindow.initSmallChildWindow(anchor, mode);
    }

    private void onMaskClicked(View view) {
        PopSmallWindow.dismiss();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(maskView);
    }

    private void onFirstOptionClicked(ConstraintLayout firstOption, View view) {
        showChildWindow(firstOption, 1);
    }

    private void onSecondOptionClicked(ConstraintLayout secondOption, View view) {
        showChildWindow(secondOption, 2);
    }

    private void onSwitchToggled(SwitchButton buttonView, boolean isChecked) {
        SPUtil settings =  SPUtil.getInstance(activity);
        settings.putBoolean(Constants.POP_SWITCH, isChecked);
    }

    private void onTopClicked(View view) {
        PageNavigator.launch(activity);
        PopSmallWindow.dismiss();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(maskView);
    }
    //更新速度提示标签
    public void updateSpeedLabel(int speed) {
        // Maps stored levels 1 to 6 to a multiplier text, e.g. 4 becomes 1.2x; any other value
        // leaves the previous text in place.
        switch (speed) {
            case 1:
                speedLabel.setText("0.5x");
                break;
            case 2:
                speedLabel.setText("0.8x");
                break;
            case 3:
                speedLabel.setText("1.0x");
                break;
            case 4:
                speedLabel.setText("1.2x");
                break;
            case 5:
                speedLabel.setText("1.5x");
                break;
            case 6:
                speedLabel.setText("2.0x");
                break;
        }
    }
    //更新大小提示标签
    public void updateSizeLabel(int size) {
        // Levels 1 to 4 run from the smallest to the largest size name; any other value leaves the
        // label unchanged.
        switch (size) {
            case 1:
                sizeLabel.setText("小");
                break;
            case 2:
                sizeLabel.setText("标准");
                break;
            case 3:
                sizeLabel.setText("大");
                break;
            case 4:
                sizeLabel.setText("超大");
                break;
        }
    }

    /**
     * Lets the popup content follow a downward finger drag and closes the panel if it is released
     * far enough down.
     */
    public class DragDismissListener implements View.OnTouchListener {
        /**
         * Y where the last downward step ended; upward moves do not update it.
         */
        public float lastY;
        /**
         * Delta of the latest move event; ACTION_UP reads it, so the panel closes only if the
         * final movement was downward.
         */
        public float dragOffset = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Scrolling by minus the delta makes scrollY negative, which draws the content
                    // lower: a 40px drag down scrolls by -40.
                    dragOffset = event.getY() - lastY;
                    if (dragOffset > 0) {
                        v.scrollBy(0, -(int) dragOffset);
                        lastY = event.getY();
                    }
                    // A positive scroll would lift the content above its resting place, so it is
                    // clamped back to 0.
                    if (v.getScrollY() > 0) {
                        v.scrollTo(0, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Dismiss once dragged down by more than a fifth of the height
                    if (v.getScrollY() < -(v.getHeight() / 5) && dragOffset > 0) {
                        PopSmallWindow.dismiss();
                    }
                    // Whether or not the panel closes, the content snaps back to rest. Example: a
                    // height of 500 gives a threshold of -100, so scrollY -150 after a downward
                    // last move dismisses, while -80 does not.
                    v.scrollTo(0, 0);
                    break;
            }
            // Returning false lets the popup handle the touch as usual, so rows inside it stay
            // clickable.
            return false;
        }
    }
}
