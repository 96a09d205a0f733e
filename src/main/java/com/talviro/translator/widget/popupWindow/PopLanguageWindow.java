/*
 * Bottom-sheet popup for choosing a source and a target language from lists kept in shared
 * preferences, then saving the pair and sending it to a LanguageSendListener. show2 takes a
 * direction and the two language names, adds a translucent mask to the decor view and inflates the
 * sheet; initViews then reads the lists and opens the left list. leftLanguage and rightLanguage
 * are the state every handler edits, and direction decides which label shows which name and which
 * one is saved as source. Choosing the same language on both sides swaps them. OK either sends at
 * once or first asks through one of two dialogs. The popup and showing flag are static and shared
 * by all instances.
 */
package com.talviro.translator.widget.popupWindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.Constants;
import com.utils.GsonUtil;
import com.utils.LanguageUtils;
import com.utils.SPUtil;
import com.utils.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talviro.translator.R;
import com.talviro.translator.adapter.LanguageSelectAdapter;
import com.telbelix.bean.LanguageBean;
import com.telbelix.bean.LanguageConfigBean;
import com.google.gson.reflect.TypeToken;

import com.widget.dialog.SwitchImgLanguageDialog;
import com.widget.dialog.SwitchLanguageDialog;

import java.util.ArrayList;
import java.util.List;

import com.utils.ToastUtils;

public class PopLanguageWindow extends LinearLayout {
    public final Activity activity;
    /**
     * Cleared by dismissPopup before dismiss, so the dismiss listener's second call into
     * dismissPopup stops at the guard.
     */
    public static boolean showing;
    public static PopupWindow popupWindow;
    public RecyclerView leftRecyclerView;
    public RecyclerView rightRecyclerView;
    public LanguageSendListener listener;
    /**
     * Bean marked in the left list. It is set by showLeftList when a name matches and by
     * onLeftItemSelected; onOkClick checks it and reads its value.
     */
    public LanguageBean leftLanguageBean;
    public LanguageBean rightLanguageBean;

    //左边语言  右边语言
    public String leftLanguage,rightLanguage;
    public TextView tvLeftLanguage;
    public TextView tvRightLanguage;
    public ImageView ivLeftArrow;
    public ImageView ivRightArrow;
    public ConstraintLayout clExchange;

    /**
     * 0 means the left label shows leftLanguage and leftLanguage is saved as source; 1 swaps both.
     * Any other value matches no branch in refreshLanguage, saveLanguages or the arrow handlers.
     */
    public int direction;

    /**
     * Values found in appkeysDTOList by language name; saveLanguages stores each one after its
     * name.
     */
    public String leftValue;
    public String rightValue;
    /**
     * Label side that the right list edits, always the opposite of direction. It is set on each
     * showRightList and is 0 until then.
     */
    public int rightDirection;
    public List<LanguageConfigBean.AppkeysDTO> appkeysDTOList = new ArrayList<>();
    public List<LanguageConfigBean.LanguageDTO> languageDTOList = new ArrayList<>();
    /**
     * When true, OK opens the swap confirmation dialog instead of sending.
     */
    public boolean showDialogFirst;
    /**
     * Used only when showDialogFirst is false: true sends at once, false asks through the language
     * dialog first.
     */
    public boolean sendDirectly;
    public SwitchImgLanguageDialog swapConfirmDialog;
    public SwitchLanguageDialog languageConfirmDialog;

    public PopLanguageWindow(Activity context, boolean showDialogFirst,boolean sendDirectly,
                      LanguageSendListener listener) {
        super(context);
        this.activity = context;
        this.showDialogFirst = showDialogFirst;
        this.sendDirectly = sendDirectly;

        this.listener = listener;

    }

    /**
     * Acts only while no language popup is open. direction and the names must be set before
     * initViews, because refreshLanguage and the list builders read them.
     */
    public void show2(int dir,String left,String right) {
        if(!showing){

            this.direction = dir;
            leftLanguage = left;
            rightLanguage = right;

            showing = true;
            LayoutInflater inflater = LayoutInflater.from(activity);
            View window = inflater.inflate(R.layout.pop_language, null, false);
            popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Focusable, with INPUT_METHOD_NEEDED and ADJUST_PAN, so the sheet can take input and
            // pan above the soft keyboard.
            popupWindow.setFocusable(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            popupWindow.setTouchable(true); // 设置PopupWindow可触摸
            // The interceptor sees every touch on the sheet first and uses it for
            // drag-down-to-close.
            popupWindow.setTouchInterceptor(new ScrollDismissTouchListener()); // 设置触摸事件监听器
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
            popupWindow.setAnimationStyle(R.style.popupWindow);
            // 创建一个半透明的View来作为遮罩层
            View maskView = new View(activity);
            maskView.setBackgroundColor(Color.parseColor("#80000000")); // 透明灰色

            // The mask is a child of the decor view and covers the whole activity, so every close
            // path must remove it.
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            rootView.addView(maskView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            // The view alpha of 0.5 multiplies with the background colour's own alpha, so the mask
            // comes out lighter than the colour alone.
            maskView.setAlpha(0.5f); // 半透明度
            // PopupWindow runs this on every dismissal, so the mask goes however the sheet closes.
            // Calling dismissPopup here resets the flag after a drag or system close.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 移除遮罩层
                    dismissPopup();
                    rootView.removeView(maskView);
                }

            });
            // A tap on the mask closes the sheet and removes the mask directly.
            maskView.setOnClickListener(v -> onOutsideClick(maskView, v));

            initViews(window);


            // 显示PopupWindow
            popupWindow.showAtLocation(window, Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY);
        }
    }

    /**
     * Offsets from the bottom-left corner, passed to showAtLocation; static, and 0 by default.
     */
    public static int offsetX;
    public static int offsetY;

    public static void dismissPopup() {
        if (popupWindow != null && showing) {
            showing = false;
            popupWindow.dismiss();
        }
    }

    // 自定义TouchInterceptor
    public class ScrollDismissTouchListener implements View.OnTouchListener {
        /**
         * Last vertical move measured from lastY. ACTION_UP reads it so that only a final downward
         * motion can close the sheet.
         */
        public float dragDelta = 0;
        public int startX, startY, scrollX, scrollY;
        /**
         * Advances only on downward moves, so upward motion is measured from the last downward
         * point.
         */
        public float lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Masking drops the pointer index, so multi-touch variants fall into the same cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // 记录初始触摸位置
                    lastY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 计算移动距离
                    dragDelta = event.getY() - lastY;

                    // 检测是否向下滑动
                    if (dragDelta > 0) {
                        // Scrolling by a negative amount moves the content down with the finger,
                        // so scrollY goes negative by the total drag.
                        view.scrollBy(0, -(int)dragDelta);
                        lastY = event.getY();
                    }


                    // Keeps the content from being scrolled above its resting position.
                    if (view.getScrollY() > 0) {
                        // 回滚到原始位置
                        view.scrollTo(0, 0);
                    }
                    break;

                // Closes the sheet when it was dragged down more than a fifth of its height and
                // the last move was downward. For example, height 1000 gives a -200 limit: a 250
                // px drag (scrollY -250) closes it, while a 150 px drag only snaps back.
                case MotionEvent.ACTION_UP:
                    // 检测是否有效滑动，如果是则隐藏Popup
                    if (view.getScrollY() < -view.getHeight() / 5 && dragDelta > 0) {

                        dismissPopup();
                    }
                    // 回滚到原始位置
                    view.scrollTo(0, 0);
                    break;
            }
            // Returning false lets each touch reach the sheet's children, so list taps and buttons
            // still work while the drag is tracked.
            return false; // 返回true表示事件被处理完毕
        }
    }


    public final void initViews(View v) {
        leftRecyclerView = v.findViewById(R.id.rv_language);
        rightRecyclerView = v.findViewById(R.id.rv_next_language);
        tvLeftLanguage = v.findViewById(R.id.tv_switch_left);
        tvRightLanguage = v.findViewById(R.id.tv_switch_right);
        ivLeftArrow = v.findViewById(R.id.iv_switch_left);
        ivRightArrow = v.findViewById(R.id.iv_switch_right);
        clExchange = v.findViewById(R.id.cl_exchange);
        // The labels need only the two names, so they can be set before the stored lists are
        // parsed.
        refreshLanguage();


        String languageListJson = SPUtil.getInstance(activity).getString(Constants.LANGUAGE_LIST);
        String appkeyListJson = SPUtil.getInstance(activity).getString(Constants.APP_KEY_LIST);
        // The lists are parsed only when both preferences are stored; until then they stay empty.
        // showLeftList, showRightList and saveLanguages all iterate them.
        if(StringUtils.isValid(languageListJson) && StringUtils.isValid(appkeyListJson)){
            languageDTOList = (List<LanguageConfigBean.LanguageDTO>) GsonUtil.parseJsonToList(languageListJson,new TypeToken<List<LanguageConfigBean.LanguageDTO>>(){}.getType());
            appkeysDTOList = (List<LanguageConfigBean.AppkeysDTO>) GsonUtil.parseJsonToList(appkeyListJson,new TypeToken<List<LanguageConfigBean.AppkeysDTO>>(){}.getType());
        }

        // The sheet always opens on the left list, which also highlights the side given by
        // direction.
        showLeftList();
        tvLeftLanguage.setOnClickListener(this::onLeftArrowClick);
        tvRightLanguage.setOnClickListener(this::onRightArrowClick);
        clExchange.setOnClickListener(this::onExchangeClick);

        v.findViewById(R.id.tv_ok).setOnClickListener(this::onOkClick);
        v.findViewById(R.id.tv_cancel).setOnClickListener(PopLanguageWindow::onCancelClick);


    }




    /**
     * Needs a left selection, and the right name must appear as a substring of that entry's value.
     * If it does not, a toast is shown and the right list opens. Otherwise showDialogFirst leads
     * to the swap dialog, sendDirectly saves, sends and closes, and anything else opens the
     * language dialog. With no left bean, the sheet closes without saving.
     */
    private void onOkClick(View view) {

            if(StringUtils.isValid(leftLanguageBean)){
                if(leftLanguageBean.getValue().contains(rightLanguage)){

                    if(showDialogFirst){
                        showSwapDialog();
                    }else{
                        if(sendDirectly){
                            saveLanguages();
                            if(direction == 0){
                                // Names are joined with no separator, source first. For example,
                                // direction 1 with left "en" and right "fr" sends "fren".
                                listener.onSend(leftLanguage + rightLanguage);
                            }else {
                                listener.onSend(rightLanguage + leftLanguage);
                            }
                            dismissPopup();
                        }else{
                            showLanguageDialog();
                        }
                    }


                }else {
                    ToastUtils.show("未选择翻译语言");
                    showRightList();
                }
            }else {
                dismissPopup();
            }
    }

    public static void onCancelClick(View view) {
        dismissPopup();
    }

    /**
     * Only which == 1 saves, sends and closes; any other value leaves the sheet open.
     */
    private void onSwapConfirmed(int which, Dialog dialog) {

        if(which == 1){
            saveLanguages();
            if(direction == 0){
                listener.onSend(leftLanguage + rightLanguage);
            }else {
                listener.onSend(rightLanguage + leftLanguage);
            }
            dismissPopup();
        }
    }

    /**
     * Same flow as onSwapConfirmed, for the language dialog.
     */
    private void onLanguageConfirmed(int which, Dialog dialog) {
        if(which == 1){
            saveLanguages();
            if(direction == 0){
                listener.onSend(leftLanguage + rightLanguage);
            }else {
                listener.onSend(rightLanguage + leftLanguage);
            }
            dismissPopup();
        }
    }

    //点击左列表 实现选择功能
    private void onLeftItemSelected(List<LanguageBean> list, LanguageSelectAdapter languageAdapter, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // list is the one languageAdapter holds, so indexOf gives each deselected item's
        // adapter position.
        LanguageBean bean = (LanguageBean) adapter.getData().get(position);
        for (LanguageBean languageBean : list) {
            if(languageBean.isSelect()){
                languageBean.setSelect(false);
                languageAdapter.setData(list.indexOf(languageBean),languageBean);
            }
        }
        // In direction 0 the left list edits the left label and in direction 1 the right one, so
        // both the highlight and the label follow direction.
        highlightSide(direction);
        setLabelText(bean.getName(),direction);
        bean.setSelect(true);
        languageAdapter.setData(position,bean);
        leftLanguageBean = bean;
        // temp keeps the old left name in case the new one collides with the right name.
        String temp = leftLanguage;
        leftLanguage = bean.getName();

        // Collision swap: with left "en" and right "fr", choosing "fr" here makes right "en". The
        // labels refresh, and showLeftList rebuilds this list with a new adapter.
        if(leftLanguage.equals(rightLanguage)){
            rightLanguage = temp;
            refreshLanguage();
            showLeftList();
        }
        // In direction 0, choosing a source moves straight on to the target list.
        if(direction == 0){
            showRightList();
        }

    }


    // 右边列表 实现选择功能
    private void onRightItemSelected(List<LanguageBean> list, LanguageSelectAdapter languageAdapter, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        LanguageBean bean = (LanguageBean) adapter.getData().get(position);

        for (LanguageBean languageBean : list) {
            if(languageBean.isSelect()){
                languageBean.setSelect(false);
                languageAdapter.setData(list.indexOf(languageBean),languageBean);
            }
        }

        // rightDirection was set by the showRightList call that built this list, so the label
        // edited is the one opposite direction.
        highlightSide(rightDirection);
        setLabelText(bean.getName(),rightDirection);
        bean.setSelect(true);
        languageAdapter.setData(position,bean);
        rightLanguageBean = bean;

        String temp = rightLanguage;
        rightLanguage = bean.getName();

        // On a collision, left takes the old right name and the view returns to the left list.
        if(rightLanguage.equals(leftLanguage)){
            leftLanguage = temp;
            refreshLanguage();
            showLeftList();
        }

    }

    /**
     * view is the mask. The dismiss listener removes it as well, so the mask is gone after either
     * path.
     */
    private void onOutsideClick(View view,View v) {
        dismissPopup();
        // 移除遮罩层
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.removeView(view);
    }

    /**
     * The left label shows leftLanguage only in direction 0; in direction 1 it shows
     * rightLanguage. The tap therefore opens the list for whichever name the label shows.
     */
    private void onLeftArrowClick(View view) {
        if(direction == 0){
            showLeftList();
        }else if(direction == 1){
            showRightList();
        }
    }
    /**
     * Mirror of onLeftArrowClick for the right label.
     */
    private void onRightArrowClick(View view) {
        if(direction == 0){
            showRightList();
        }else if(direction == 1){
            showLeftList();
        }
    }

    // 交换左右语言，刷新显示并展示左列表
    private void onExchangeClick(View view) {
        String temp = leftLanguage;
        leftLanguage = rightLanguage;
        rightLanguage = temp;

        // leftLanguageBean is updated only when showLeftList finds the new left name in the list.
        refreshLanguage();
        showLeftList();

    }

    /**
     * Builds a new dialog on every call; its answer goes to onSwapConfirmed.
     */
    public final void showSwapDialog(){
        swapConfirmDialog = null;
        swapConfirmDialog = new SwitchImgLanguageDialog(activity, this::onSwapConfirmed);
        swapConfirmDialog.show();
    }
    /**
     * Builds a new dialog on every call; its answer goes to onLanguageConfirmed.
     */
    public final void showLanguageDialog() {
        languageConfirmDialog = null;
        languageConfirmDialog = new SwitchLanguageDialog(activity, this::onLanguageConfirmed);
        languageConfirmDialog.show();
    }
    /**
     * A name missing from appkeysDTOList leaves leftValue or rightValue at its earlier value,
     * which is null until a first match. Each language is stored as "name,value": direction 0
     * saves left as source and right as target, 1 the reverse, and any other value saves nothing.
     */
    public final void saveLanguages() {
        for (LanguageConfigBean.AppkeysDTO appkeysDTO : appkeysDTOList) {
            if(appkeysDTO.getName().equals(leftLanguage)){
               leftValue = appkeysDTO.getValue();
            }
            if(appkeysDTO.getName().equals(rightLanguage)){
                rightValue = appkeysDTO.getValue();
            }
        }
        if(direction == 0){
            SPUtil.getInstance(activity).put(Constants.SOURCE_LANGUAGE, leftLanguage + "," + leftValue );
            SPUtil.getInstance(activity).put(Constants.TARGET_LANGUAGE, rightLanguage + "," + rightValue);
        }else if(direction == 1){
            SPUtil.getInstance(activity).put(Constants.SOURCE_LANGUAGE, rightLanguage + "," + rightValue );
            SPUtil.getInstance(activity).put(Constants.TARGET_LANGUAGE, leftLanguage + "," + leftValue);
        }

    }


    /**
     * 刷新语言显示
     */
    public final void refreshLanguage() {
        // In direction 1 the labels are swapped: the left label shows rightLanguage.
        if(direction == 0){
            tvLeftLanguage.setText(LanguageUtils.getDisplayName(leftLanguage));
            tvRightLanguage.setText(LanguageUtils.getDisplayName(rightLanguage));
        }
        if(direction == 1){
            tvLeftLanguage.setText(LanguageUtils.getDisplayName(rightLanguage));
            tvRightLanguage.setText(LanguageUtils.getDisplayName(leftLanguage));
        }
    }


    /**
     * Rebuilds the beans from languageDTOList on every call, so selection flags never carry over.
     * Only the entry named leftLanguage is marked, and it becomes leftLanguageBean; if none
     * matches, the old bean stays. Each call also replaces the adapter.
     */
    public final void showLeftList() {
        leftRecyclerView.setVisibility(View.VISIBLE);
        rightRecyclerView.setVisibility(View.GONE);


        highlightSide(direction);
        List<LanguageBean> list = new ArrayList<>();
        for (LanguageConfigBean.LanguageDTO language : languageDTOList) {
            list.add(new LanguageBean(language.getName(),language.getValue(),false));
        }

        for (LanguageBean languageBean : list) {
            if(languageBean.getName().equals(leftLanguage)){
                leftLanguageBean = languageBean;
                leftLanguage = languageBean.getName();
                languageBean.setSelect(true);
            }
        }


        LanguageSelectAdapter adapter = new LanguageSelectAdapter();
        adapter.bindToRecyclerView(leftRecyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        leftRecyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        leftRecyclerView.setLayoutManager(linearLayoutManager);
        adapter.setNewData(list);



        // The handler receives this same list and adapter, so it can clear the old selection.
        adapter.setOnItemClickListener(((adapter1, view, position) ->
                onLeftItemSelected(list,adapter,adapter1,view,position)
        ));

    }





    public final void showRightList() {

        rightRecyclerView.setVisibility(View.VISIBLE);

        leftRecyclerView.setVisibility(View.GONE);


        // The right list always edits the side opposite direction.
        if (direction == 0) {
            rightDirection = 1;
        } else {
            rightDirection = 0;
        }
        highlightSide(rightDirection);
        List<LanguageBean> list = new ArrayList<>();
        for (LanguageConfigBean.LanguageDTO language : languageDTOList) {
            list.add(new LanguageBean(language.getName(),language.getValue(),false));
        }

        // Only the entry named rightLanguage is marked; if none matches, rightLanguageBean keeps
        // its earlier value.
        for (LanguageBean languageBean : list) {
            if(languageBean.getName().equals(rightLanguage)){
                rightLanguageBean = languageBean;
                rightLanguage = languageBean.getName();
                languageBean.setSelect(true);
            }
        }

        LanguageSelectAdapter adapter = new LanguageSelectAdapter();

        adapter.bindToRecyclerView(rightRecyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rightRecyclerView.setAdapter(adapter);
        adapter.setNewData(list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rightRecyclerView.setLayoutManager(linearLayoutManager);
        adapter.setNewData(list);


        adapter.setOnItemClickListener(((adapter1, view, position) -> onRightItemSelected(list,adapter,adapter1,view,position)));


    }

    /**
     * dir 0 sets the left label and 1 the right; any other value changes nothing.
     */
    public final void setLabelText(String name,int dir) {
        if (dir == 0) {
            tvLeftLanguage.setText(LanguageUtils.getDisplayName(name));
        }
        if (dir == 1) {
            tvRightLanguage.setText(LanguageUtils.getDisplayName(name));

        }
    }

    /**
     * The chosen side gets the accent colour and the selected arrow icon, the other side the plain
     * ones. Values other than 0 or 1 leave both unchanged.
     */
    public final void highlightSide(int dirct) {
        if (dirct == 0) {
            tvLeftLanguage.setTextColor(Color.parseColor("#FA8A07"));
            tvRightLanguage.setTextColor(Color.parseColor("#101828"));
            ivLeftArrow.setImageResource(R.drawable.icon_down_sel);
            ivRightArrow.setImageResource(R.drawable.icon_down);
        }
        if (dirct == 1) {
            tvLeftLanguage.setTextColor(Color.parseColor("#101828"));
            tvRightLanguage.setTextColor(Color.parseColor("#FA8A07"));
            ivLeftArrow.setImageResource(R.drawable.icon_down);
            ivRightArrow.setImageResource(R.drawable.icon_down_sel);
        }
    }


    /**
     * Receives the two language names joined with no separator, source first.
     */
    public interface LanguageSendListener {
        void onSend(String exParam);
    }
}
