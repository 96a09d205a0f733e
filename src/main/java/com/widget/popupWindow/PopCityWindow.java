/*
 * Shows a bottom popup that lists country entries read from the city_no.json asset, grouped under
 * letter header rows, and writes the chosen entry's country code into the host activity's tv_phone
 * view. initPopCityWindow builds the popup and a dimming overlay. setupCityList then loads and
 * sorts the data, inserts the headers at fixed positions and connects a letter bar that scrolls to
 * those same positions. The popup, the offsets and the showing flag are static and shared by every
 * instance, which lets the static dismissCityPopup and the drag listener reach the popup without
 * holding an instance. DragTouchListener moves a shown popup vertically by changing the static
 * offsetY.
 */
package com.widget.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.AssetUtil;
import com.utils.GsonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talviro.translator.R;
import com.talviro.translator.adapter.CitySelectAdapter;
import com.telbelix.bean.CitizenEntity;
import com.telbelix.bean.CitizenListEntity;
import com.talviro.translator.widget.QuickLocationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PopCityWindow extends LinearLayout {
    public final Activity activity;
    public int selectedIndex = 11;
    public RecyclerView cityList;
    public CitySelectAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LinearSmoothScroller smoothScroller;
    public static int offsetX;
    /**
     * Read by showAtLocation with BOTTOM | LEFT gravity, so a larger offsetY places the popup
     * higher above the bottom edge.
     */
    public static int offsetY;
    public static PopupWindow cityPopup;

    public static int getOffsetY() {
        return offsetY;
    }

    /**
     * Returns the newly stored value, so the call can be used inline.
     */
    public static int setOffsetY(int y) {
        return offsetY = y;
    }

    /**
     * Set before the popup is shown and cleared before dismiss(). The dismiss listener's call back
     * into dismissCityPopup then finds it false and returns without doing anything.
     */
    public static boolean showing;

    public static int getOffsetX() {
        return offsetX;
    }

    public PopCityWindow(Activity context) {
        super(context);
        activity = context;
    }

    /**
     * Does not remove the overlay itself; that is done by the dismiss listener set in
     * initPopCityWindow, which dismiss() triggers.
     */
    public static void dismissCityPopup() {
        if (cityPopup != null && showing) {
            showing = false;
            cityPopup.dismiss();
        }
    }

    /**
     * Works in raw screen coordinates, which stay fixed while the popup moves under the finger;
     * coordinates relative to the view would shift with every update.
     */
    public class DragTouchListener implements OnTouchListener {
        public int lastX, lastY; // 记录移动的最后的位置
        public int startX, startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();// 获取手指第一次接触屏幕时x的坐标
                    lastY = (int) event.getRawY();// 获取手指第一次接触屏幕时y的坐标
                    startX = (int) event.getRawX();// 获取手指第一次接触屏幕时x的坐标
                    startY = (int) event.getRawY();// 获取手指第一次接触屏幕时y的坐标
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 获取手指移动的距离
                    int eventX = (int) event.getRawX();
                    int eventY = (int) event.getRawY();
                    // Only vertical motion moves the popup. lastX is tracked, but no horizontal
                    // offset is ever changed.
                    int dy = eventY - lastY;
                    // 要移动的位置
                    lastX = eventX;
                    lastY = eventY;

                    //移动到指定位置
                    setOffsetY(getOffsetY() - dy);
                    // Passing -1 for width and height keeps the current size, so only the position
                    // changes.
                    getCityPopup().update(getOffsetX(), getOffsetY(), -1, -1);
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    // A release counts as a tap only at exactly the press coordinates; a drift of
                    // one pixel fails the test.
                    if (startX == upX && startY == upY) {
                        PopCityWindow popCityWindow = new PopCityWindow(activity);
                    }
                    break;
            }
            // Returning false lets the touched view handle the event as usual.
            return false;
        }
    }

    public static PopupWindow getCityPopup() {
        return cityPopup;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initPopCityWindow() {
        if (!showing) {
            showing = true;
            View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_city, null, false);
            cityPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            cityPopup.setFocusable(true);
            // INPUT_METHOD_NEEDED together with focus lets the search field bring up the keyboard
            // over the popup, and ADJUST_PAN shifts the window instead of resizing it.
            cityPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            cityPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            cityPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
            cityPopup.setAnimationStyle(R.style.popupWindow);
            //初始化蒙版
            final View overlay = new View(activity);
            overlay.setBackgroundColor(Color.parseColor("#80000000"));
            ViewGroup windowRoot = (ViewGroup) activity.getWindow().getDecorView();
            // The overlay fills the activity window's decor view, while the popup draws in its own
            // window above it.
            windowRoot.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            overlay.setAlpha(0.5f);
            // Runs on every close, including those started by the system, so the overlay added
            // above is always taken off the decor view.
            cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    dismissCityPopup();
                    ViewGroup windowRoot = (ViewGroup) activity.getWindow().getDecorView();
                    windowRoot.removeView(overlay);
                }
            });

            // The dismiss listener triggered by dismissCityPopup also removes the overlay.
            overlay.setOnClickListener(v -> {
                //当用户点击空白区域时，关闭 PopupWindow
                dismissCityPopup();
                windowRoot.removeView(overlay);
            });
            // The list is filled before showAtLocation, so the popup opens with its rows already
            // in place.
            setupCityList(contentView);
            cityPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY);
        }
    }

    private void setupCityList(View contentView) {
        EditText editText = contentView.findViewById(R.id.et_search);
        editText.requestFocus();

        // The asset is read and parsed on the calling thread each time the popup opens.
        String jsonStr = AssetUtil.readText(activity, "city_no.json");
        CitizenEntity dict = GsonUtil.parseJsonToBean(jsonStr, CitizenEntity.class);
        List<CitizenEntity.DataDTO> data = dict.getData();
        // Sorted in place in ascending order of the sort key. Collections.sort is stable, so
        // entries with equal keys keep their JSON order. The fixed header positions below depend
        // on this order.
        Collections.sort(data, (v1, v2) -> v1.getSort().compareTo(v2.getSort()));

        List<CitizenListEntity> sourceDateList = new ArrayList<>();
        for (CitizenEntity.DataDTO dto : data) {
            // Every country row is built with type 1, while the headers inserted below use type 0
            // and carry only their letter.
            CitizenListEntity listEntity = new CitizenListEntity(1, dto);
            sourceDateList.add(listEntity);
        }
        //添加字母标题 忽略掉I、O、Q、U、V
        sourceDateList.add(0, new CitizenListEntity(0, new CitizenEntity.DataDTO("A")));
        sourceDateList.add(19, new CitizenListEntity(0, new CitizenEntity.DataDTO("B")));
        sourceDateList.add(41, new CitizenListEntity(0, new CitizenEntity.DataDTO("C")));
        sourceDateList.add(43, new CitizenListEntity(0, new CitizenEntity.DataDTO("D")));
        sourceDateList.add(49, new CitizenListEntity(0, new CitizenEntity.DataDTO("E")));
        sourceDateList.add(52, new CitizenListEntity(0, new CitizenEntity.DataDTO("F")));
        sourceDateList.add(59, new CitizenListEntity(0, new CitizenEntity.DataDTO("G")));
        sourceDateList.add(69, new CitizenListEntity(0, new CitizenEntity.DataDTO("H")));
        sourceDateList.add(76, new CitizenListEntity(0, new CitizenEntity.DataDTO("J")));
        sourceDateList.add(86, new CitizenListEntity(0, new CitizenEntity.DataDTO("K")));
        sourceDateList.add(94, new CitizenListEntity(0, new CitizenEntity.DataDTO("L")));
        sourceDateList.add(106, new CitizenListEntity(0, new CitizenEntity.DataDTO("M")));
        sourceDateList.add(127, new CitizenListEntity(0, new CitizenEntity.DataDTO("N")));
        sourceDateList.add(137, new CitizenListEntity(0, new CitizenEntity.DataDTO("P")));
        sourceDateList.add(139, new CitizenListEntity(0, new CitizenEntity.DataDTO("R")));
        sourceDateList.add(143, new CitizenListEntity(0, new CitizenEntity.DataDTO("S")));
        sourceDateList.add(164, new CitizenListEntity(0, new CitizenEntity.DataDTO("T")));
        sourceDateList.add(173, new CitizenListEntity(0, new CitizenEntity.DataDTO("W")));
        sourceDateList.add(181, new CitizenListEntity(0, new CitizenEntity.DataDTO("X")));
        sourceDateList.add(189, new CitizenListEntity(0, new CitizenEntity.DataDTO("Y")));
        sourceDateList.add(202, new CitizenListEntity(0, new CitizenEntity.DataDTO("Z")));

        RecyclerView recyclerView = contentView.findViewById(R.id.rv_city);
        CitySelectAdapter adapter = new CitySelectAdapter(sourceDateList);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        // Positions match sourceDateList because the adapter was built from that list. Header rows
        // are ignored; a country row writes "+" and its country code into tv_phone, then closes
        // the popup, and the dismiss listener removes the overlay.
        adapter.setOnItemClickListener((a, view, position) -> {
            if (sourceDateList.get(position).getItemType() == CitySelectAdapter.TYPE_CONTENT) {
                ((TextView) activity.findViewById(R.id.tv_phone)).setText("+" + sourceDateList.get(position).getData().getCountry_code());
                dismissCityPopup();
            }
        });

        // SNAP_TO_START makes the target header stop at the top of the list, instead of stopping
        // as soon as it comes into view.
        smoothScroller = new LinearSmoothScroller(activity) {
            //控制滑动的位置
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

        };
        //定义布局管理器
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        //设置快速滑动
        QuickLocationBar locationBar = contentView.findViewById(R.id.qlb_letter);
        locationBar.setOnTouchLitterChangedListener(letter -> {
            switch (letter) {
                case "A":
                    recyclerView.scrollToPosition(0);
                    break;
                case "B":
                    smoothScroller.setTargetPosition(19);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "C":
                    smoothScroller.setTargetPosition(41);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "D":
                    smoothScroller.setTargetPosition(43);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "E":
                    smoothScroller.setTargetPosition(49);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "F":
                    smoothScroller.setTargetPosition(52);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "G":
                    smoothScroller.setTargetPosition(59);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "H":
                    smoothScroller.setTargetPosition(69);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "I":
                case "J":
                    smoothScroller.setTargetPosition(76);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "K":
                    smoothScroller.setTargetPosition(86);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "L":
                    smoothScroller.setTargetPosition(94);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "M":
                    smoothScroller.setTargetPosition(106);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "N":
                    smoothScroller.setTargetPosition(127);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "O":
                case "P":
                    smoothScroller.setTargetPosition(137);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "Q":
                case "R":
                    smoothScroller.setTargetPosition(139);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "S":
                    smoothScroller.setTargetPosition(143);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "T":
                    smoothScroller.setTargetPosition(164);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "U":
                case "V":
                case "W":
                    smoothScroller.setTargetPosition(173);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "X":
                    smoothScroller.setTargetPosition(181);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "Y":
                    smoothScroller.setTargetPosition(189);
                    layoutManager.startSmoothScroll(smoothScroller);
                    break;
                case "Z":
                    // Z jumps to the last row instead of the Z header at 202, and does so without
                    // animation.
                    recyclerView.scrollToPosition(sourceDateList.size() - 1);
                    break;
                default:
                    recyclerView.scrollToPosition(0);
                    break;
            }
        });
    }
}
