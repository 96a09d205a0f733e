/*
 * Shows the user's balance history in one RecyclerView as two paged lists, recharge records and
 * consumption records, switched by a two-tab TabLayout. listType decides which presenter call
 * requestData makes, and the presenter answers through the RechargeDetailView callbacks.
 * pageIndex, endFlag, typeFilter and the entities list are shared by refresh, load-more and those
 * callbacks. A refresh resets to page 1 and clears the rows, and load-more advances pageIndex.
 * Each success callback either rebuilds the rows from page 1 or appends a later page. onResume
 * starts a refresh, so the list reloads each time the screen comes to the front.
 */
package com.telbelix.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.adapter.RechargeDetailAdapter;
import com.databinding.ActivityRechargeDetailBinding;
import com.framework.base.BaseDataBindActivity;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.telbelix.bean.ConsumptionResp;
import com.telbelix.bean.RechargeDetailListEntity;
import com.telbelix.bean.RechargeResp;
import com.telbelix.presenter.RechargeDetailPresenter;
import com.telbelix.view.RechargeDetailView;
import com.utils.FoldScreenUtils;
import com.utils.SPUtil;
import com.widget.dialog.LogOffDialog;
import com.widget.popupWindow.PopConsumptionWindow;
import com.widget.popupWindow.PopHelpWindow;
import com.widget.pullrefreshLayout.PullRefreshLayout;

import com.telbelix.bean.AudioTypes;
import com.telbelix.bean.ChatTypes;
import com.telbelix.bean.SimInterpretTypes;
import com.telbelix.bean.VideoTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.widget.loadmore.CustomLoadMoreView;

import com.utils.CollectionUtils;
import com.utils.PageNavigator;

/**
 * 充值明细界面
 */
public class RechargeDetailActivity extends BaseDataBindActivity<ActivityRechargeDetailBinding> implements RechargeDetailView {

    public SPUtil spUtil;
    public RecyclerView recyclerView;
    public RechargeDetailAdapter adapter;
    public TabLayout tabLayout;
    public ConstraintLayout searchLayout;
    public View helpView;

    public PopConsumptionWindow consumptionWindow;

    public PopHelpWindow helpWindow;

    /**
     * Only these two values make requestData send anything, because its switch has no default.
     * Each success callback drops responses that do not match the current value, so a late answer
     * for the other tab is ignored.
     */
    public String listType = "recharge"; // 默认显示充值列表  值 recharge货币充值列表 consumption余额消耗列表

    public PullRefreshLayout refreshLayout;

    public boolean isRefresh = false;
    public RechargeDetailPresenter presenter = new RechargeDetailPresenter(this);


    public LinearLayoutManager layoutManager;

    /**
     * Shared with the adapter from its constructor onward. Page-1 results rebuild it in place and
     * are handed back through setNewData, while later pages are passed to addData as a separate
     * list.
     */
    public List<RechargeDetailListEntity> entities = new ArrayList<>();

    /**
     * One-based page number; the success callbacks treat a response as the first page exactly when
     * this is 1.
     */
    public int pageIndex = 1;
    public int pageSize = 20;

    /**
     * Stays null until a choice is made in the consumption popup, so consumption requests made
     * before that pass null; choices 0 and 4 set an empty list instead.
     */
    public List<String> typeFilter = null; //消耗搜索条件
    public String endFlag = "0"; //"1" 表示已加载到最后一页

    /**
     * Passed to the popup each time it opens, and switched on in the popup's click handler with
     * cases 0 to 5.
     */
    public int consumptionType = 0; //消耗类型，0 为全部

    public LogOffDialog logOffDialog;

    public TextView headerText;
    public ImageView imageView;
    public TextView footerText;

    private void onDataRefresh() {
        // The empty view stays hidden while the first page loads, so it only appears once a
        // success or error callback turns it back on.
        adapter.isUseEmpty(false);
        refreshLayout.setRefreshing(true);
        isRefresh = true;
        //从第一页开始
        pageIndex = 1;
        endFlag = "0";   //结尾没结束，可以滚动
        // Both the backing list and the adapter are emptied before the request, so rows from the
        // old tab or filter never mix with the new first page.
        entities.clear();
        adapter.setNewData(null);
        requestData();
    }

    private void onLoadMoreRequested() {
        // pageIndex moves forward before the call. If the request fails, onRechargeListError steps
        // it back by one so the same page is asked for next time.
        isRefresh = false;
        adapter.setEnableLoadMore(true);
        pageIndex++;
        requestData();
    }

    /**
     * Single entry point for both lists: besides choosing the call, it shows the consumption type
     * selector only while the consumption list is active.
     */
    private void requestData() {
        switch (listType) {
            case "recharge":
                //充值列表接口
                searchLayout.setVisibility(View.GONE);
                presenter.rechargeList(pageIndex, pageSize);
                break;
            case "consumption":
                //消耗列表接口
                searchLayout.setVisibility(View.VISIBLE);
                presenter.consumptionList(pageIndex, pageSize, typeFilter);
                break;
        }
    }


    /**
     * Only positions 0 and 1 have drawables; for any other position background stays null and the
     * tab's background is removed. It is called with true from onTabSelected and false from
     * onTabUnselected, so the old and new tabs swap looks.
     */
    private void setBackground(TabLayout.Tab tab, Boolean selected) {
        Drawable background = null;
        switch (tab.getPosition()) {
            case 0:
                if (selected) {
                    //左选中
                    background = getDrawable(R.drawable.tab_background_checked);
                } else {
                    //左没选中
                    background = getDrawable(R.drawable.tab_unchecked_first);
                }
                break;
            case 1:

                if (selected) {
                    background = getDrawable(R.drawable.tab_background_checked_second);
                } else {
                    background = getDrawable(R.drawable.tab_unchecked_second);
                }
                break;
        }
        ViewCompat.setBackground(tab.view, background);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        spUtil = SPUtil.getInstance(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        // Opening the recharge screen also finishes this one, so this screen is not left below it.
        findViewById(R.id.bt_set).setOnClickListener(v -> {
            PageNavigator.skip2DomesticRechargeActivity(this);
            finish();
        });
        tabLayout = findViewById(R.id.tl_detail);
        searchLayout = findViewById(R.id.cl_search); //余额消耗记录的类型选择
        // With the fold screen open, each tab gets a custom TextView with centred 8sp text in
        // place of the plain tab label; the label strings are the same in both branches.
        if (FoldScreenUtils.INSTANCE.getFoldOpen()) {
            TabLayout.Tab customTab = tabLayout.newTab();
            TextView customText = new TextView(this);
            customText.setText(R.string.mine_shell_record_recharge);
            customText.setTextSize(8f);
            customText.setGravity(Gravity.CENTER);
            customTab.setCustomView(customText);

            TabLayout.Tab customTab1 = tabLayout.newTab();
            TextView customText1 = new TextView(this);
            customText1.setText(R.string.mine_shell_record_consume);
            customText1.setTextSize(8f);
            customText1.setGravity(Gravity.CENTER);
            customTab1.setCustomView(customText1);

            tabLayout.addTab(customTab);
            tabLayout.addTab(customTab1);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.mine_shell_record_recharge));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.mine_shell_record_consume));
        }


        // TabLayout selects the first tab as it is added, before the listener below exists, so tab
        // 0 never passes through setBackground and gets its checked drawable here. getTabAt(0) is
        // non-null because two tabs were just added.
        ViewCompat.setBackground(tabLayout.getTabAt(0).view, getDrawable(R.drawable.tab_background_checked));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setBackground(tab, true);
                // Position 0 maps to the recharge list and 1 to the consumption list. typeFilter
                // is kept across switches, so returning to consumption reuses the last chosen
                // type.
                switch (tab.getPosition()) {
                    case 0:
                        //充值列表
                        listType = "recharge";
                        break;
                    case 1:
                        //余额消耗
                        listType = "consumption";
                        break;
                }
                endFlag = "0";
                // The new tab always starts from page 1 with its rows cleared.
                onDataRefresh();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setBackground(tab, false);
            }

            // Reselecting the current tab does nothing, so tapping it again does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        recyclerView = findViewById(R.id.rv_order);
        // The adapter is built on the same entities list that the callbacks rebuild.
        adapter = new RechargeDetailAdapter(entities);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(1);
        adapter.setPreLoadNumber(3);

        // Inflated without a parent; isUseEmpty(false) right after keeps it hidden until a
        // callback reports no data.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.recharge_empty_layout, null);
        adapter.setEmptyView(emptyView);

        adapter.isUseEmpty(false);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Load-more starts off. onLoadMoreRequested switches it on, and a short last page or an
        // error switches it off again.
        adapter.setEnableLoadMore(false);
        adapter.setPreLoadNumber(3);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // An endFlag of "1" means the last page was already reached, so instead of asking for
        // pageIndex + 1 the listener only disables load-more.
        adapter.setOnLoadMoreListener(() -> {
            if (endFlag.equals("0")) {
                onLoadMoreRequested();
            } else {
                adapter.setEnableLoadMore(false);
            }
        }, recyclerView);

        refreshLayout = findViewById(R.id.srl_order);

        // Pull-to-refresh runs the same reset as a tab change; the lock callbacks do nothing.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDataRefresh();
            }

            @Override
            public void onLock() {

            }

            @Override
            public void onUnLock() {

            }
        });

        helpView = findViewById(R.id.iv_help);

        helpView.setOnClickListener(v -> {
            showHelpWindow(helpView);
        });

        // Both the type label and its arrow icon open the same popup, and both anchor it to the
        // label.
        mBinding.tvAll.setOnClickListener(v -> {
            showConsumptionWindow(mBinding.tvAll);
        });

        mBinding.ivAll.setOnClickListener(v -> {
            showConsumptionWindow(mBinding.tvAll);
        });

    }


    /**
     * An open popup is dismissed and replaced, so at most one consumption window exists; the new
     * one is built with the current consumptionType.
     */
    private void showConsumptionWindow(View view) {
        if (consumptionWindow != null) {
            consumptionWindow.dismiss();
            consumptionWindow = null;
        }
        consumptionWindow = new PopConsumptionWindow(this, view, consumptionType);
        consumptionWindow.initRecordWindow();
        // A choice resets paging and calls requestData without clearing rows; the page-1 success
        // callback clears and refills them. For example, choosing 3 sets typeFilter to the
        // SimInterpretTypes list for "sim_int", "sim_int_live" and "sim_int_double", sets the
        // label, and requests page 1 with that filter.
        consumptionWindow.setPopClick(type -> {
            consumptionType = type;

            //这里根据tpe 类型去请求
            pageIndex = 1;
            endFlag = "0";
            // A type outside 0 to 5 matches no case and keeps the previous typeFilter and label.
            switch (consumptionType) {
                case 0:
                    typeFilter = Collections.emptyList();
                    mBinding.tvAll.setText(R.string.bill_shell_consumption_type_1);
                    //全  加载全部数据
                    //文本改变全部
                    break;
                case 1:
                    typeFilter = ChatTypes.of("chat");
                    mBinding.tvAll.setText(R.string.simult_chat);
                    break;
                case 2:
                    typeFilter = VideoTypes.of("video");
                    mBinding.tvAll.setText(R.string.mine_translate_video);
                    break;
                case 3:
                    typeFilter = SimInterpretTypes.of("sim_int", "sim_int_live", "sim_int_double");
                    mBinding.tvAll.setText(R.string.simult_interpret);
                    break;
                // Type 4 sends no filter, like type 0, but leaves the label as it was.
                case 4:
                    //不改变文本
                    typeFilter = Collections.emptyList();
                    break;
                case 5:
                    typeFilter = AudioTypes.of("audio");
                    mBinding.tvAll.setText(R.string.home_audio);
                    break;

            }

            requestData();
        });
    }


    /**
     * As with the consumption popup, an open help window is dismissed before a new one is made,
     * anchored to the help icon.
     */
    private void showHelpWindow(View view) {
        if (helpWindow != null) {
            helpWindow.dismiss();
            helpWindow = null;
        }
        helpWindow = new PopHelpWindow(this, view);
        helpWindow.initRecordWindow();
    }

    @Override
    public void onRechargeListSuccess(RechargeResp resp) {
        // The spinner stops even when the response belongs to the other tab and is dropped.
        refreshLayout.setRefreshing(false);
        if (listType.equals("recharge")) {
            if (pageIndex == 1) {
                entities.clear();
                // A null response or an empty first page shows the empty view and leaves the list
                // cleared.
                if (CollectionUtils.isEmpty(resp) || CollectionUtils.isEmpty(resp.getList())) {
                    adapter.isUseEmpty(true);
                    return;
                }
                // Recharge rows use item type 0; purchased_at and provider are turned into strings
                // for the row data.
                for (RechargeResp.ListDTO datum : resp.getList()) {
                    entities.add(new RechargeDetailListEntity(0, new RechargeDetailListEntity.DataDTO(datum.getPrice(), datum.getPay_info().getCountry(), datum.getIdentifier(),
                            datum.getId(), String.valueOf(datum.getPurchased_at()), datum.getShell(), datum.getUser_id(), String.valueOf(datum.getProvider()), datum.getProduct_name(), datum.getCreated_at())));
                }
                adapter.setNewData(entities);
            } else {
                // A page with fewer than pageSize items marks the end of the list; its rows are
                // still added. With pageSize 20, a page of 20 asks for more and a page of 7 sets
                // endFlag to "1".
                if (CollectionUtils.isEmpty(resp.getList()) || resp.getList().size() < pageSize) {
                    endFlag = "1";
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreEnd();
                }
                // A full page, or a short non-empty last page, is appended; an empty page adds
                // nothing.
                if (CollectionUtils.isNotEmpty(resp.getList())) {
                    adapter.loadMoreComplete();
                    List<RechargeDetailListEntity> dataList = new ArrayList<>();
                    for (RechargeResp.ListDTO datum : resp.getList()) {
                        dataList.add(new RechargeDetailListEntity(0, new RechargeDetailListEntity.DataDTO(datum.getPrice(), datum.getPay_info().getCountry(), datum.getIdentifier(), datum.getId(), String.valueOf(datum.getPurchased_at()), datum.getShell(), datum.getUser_id(), String.valueOf(datum.getProvider()), datum.getProduct_name(), datum.getCreated_at())));
                    }
                    adapter.addData(dataList);

                }
            }
        }
    }

    @Override
    public void onRechargeListError(String server_error) {
        // The spinners stop and load-more is switched off until the next refresh; a failed
        // load-more steps pageIndex back to the last page shown.
        refreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
        adapter.setEnableLoadMore(false);
        if (pageIndex > 1) pageIndex--;
    }

    /**
     * Same flow as the recharge callback, but rows get item type 1 and carry the chat fields and
     * both timestamps.
     */
    @Override
    public void onConsumptionListSuccess(ConsumptionResp resp) {
        refreshLayout.setRefreshing(false);
        if (listType.equals("consumption")) {
            if (pageIndex == 1) {
                entities.clear();
                // entities backs the adapter after a filter change, so the adapter is told it was
                // cleared.
                if (CollectionUtils.isEmpty(resp) || CollectionUtils.isEmpty(resp.getList())) {
                    adapter.isUseEmpty(true);
                    adapter.notifyDataSetChanged();
                    return;
                }

                for (ConsumptionResp.ListDTO datum : resp.getList()) {
                    entities.add(new RechargeDetailListEntity(1, new RechargeDetailListEntity.DataDTO(datum.getShell(), datum.getChat_id(), datum.getId(),
                            datum.getUser_id(), datum.getRandom(), datum.getChat_type(), datum.getCreated_at(), datum.getUpdated_at())));
                }
                adapter.setNewData(entities);
            } else {
                // As with recharge, a page shorter than pageSize ends loading; with pageSize 20,
                // an empty page also ends it.
                if (CollectionUtils.isEmpty(resp.getList()) || resp.getList().size() < pageSize) {
                    endFlag = "1";
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreEnd();

                }
                if (CollectionUtils.isNotEmpty(resp.getList())) {
                    adapter.loadMoreComplete();
                    List<RechargeDetailListEntity> dataList = new ArrayList<>();
                    for (ConsumptionResp.ListDTO datum : resp.getList()) {
                        dataList.add(new RechargeDetailListEntity(1, new RechargeDetailListEntity.DataDTO(datum.getShell(), datum.getChat_id(), datum.getId(),
                                datum.getUser_id(), datum.getRandom(), datum.getChat_type(), datum.getCreated_at(), datum.getUpdated_at())));
                    }
                    adapter.addData(dataList);

                }
            }
        }
    }

    @Override
    public void onConsumptionListError(String server_error) {

        // A failed consumption request shows the empty view; the spinners stop as for a failed
        // recharge request.
        adapter.isUseEmpty(true);
        onRechargeListError(server_error);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first load after start also comes from here. onDataRefresh needs adapter and
        // refreshLayout, which initView assigns.
        onDataRefresh();
    }

    @Override
    public void initImmersionBar() {
        // Both system bars are transparent with dark icons, and fitsSystemWindows(false) adds no
        // padding for them.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.transparent)
                .navigationBarDarkIcon(true)
                .init();
    }
}
