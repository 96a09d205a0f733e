/*
 * Runs the app's main screen as a three-page pager that plain text views switch between, and acts
 * as the view for MainPresenter. Each success callback below saves its result into SPUtil for
 * other screens to read, while every error callback does nothing. The region requests are chained:
 * region list success, then choosing the fastest node, then an access token request, then storing
 * the token, its region and the time it was stored. Event-bus subscribers let other code close
 * this screen, log a token refresh or show a video error.
 */
package com.telbelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.R;
import com.framework.base.BaseDataBindActivity;
import com.service.TokenRefreshThread;
import com.databinding.ActivityIndexBinding;
import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.RegionBean;
import com.telbelix.bean.RegisterFcmResp;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.fragment.history.HistoryFragment;
import com.telbelix.fragment.home.HomeFragment;
import com.telbelix.fragment.mine.MineFragment;
import com.telbelix.presenter.MainPresenter;
import com.telbelix.view.MainView;
import com.umeng.message.PushAgent;
import com.utils.Constants;
import com.utils.LogUtil;
import com.utils.NodeUtil;
import com.utils.SPUtil;
import com.utils.ToastUtils;
import com.widget.alphatabs.OnTabChangedListener;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Main screen: the Home, History and Mine tabs. At start it loads the user, the reward rules, the
 * speech region and its token, starts the token refresher and registers the push device.
 */
public class IndexActivity extends BaseDataBindActivity<ActivityIndexBinding> implements MainView, OnTabChangedListener {

    /**
     * Passing this while fields are initialised means the presenter holds the activity as its view
     * from construction on.
     */
    public final MainPresenter presenter = new MainPresenter(this);
    public final HomeFragment homeFragment = new HomeFragment();
    /**
     * Array order sets the page index and must match the tabs array built in initView: 0 home, 1
     * history, 2 mine.
     */
    public final Fragment[] fragments = {homeFragment, new HistoryFragment(), new MineFragment()};
    public TextView[] tabs;
    public SPUtil spUtil;

    @Override
    public void initView(Bundle savedInstanceState) {
        spUtil = SPUtil.getInstance(this);
        tabs = new TextView[]{mBinding.tvHome, mBinding.tvHistory, mBinding.tvMine};
        // A limit equal to the page count keeps all three pages alive, and the resume-only-current
        // behaviour still resumes only the page on screen.
        mBinding.vpIndex.setOffscreenPageLimit(fragments.length);
        mBinding.vpIndex.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The pager always gets the prebuilt instances, so homeFragment is the same object
                // that onNewIntent later calls.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // The loop index is copied into a per-iteration local so that each click lambda
            // captures its own tab number.
            int tabId = i;
            tabs[i].setOnClickListener(v -> {
                // Tapping the tab already shown goes to the re-tap handler, which is empty,
                // instead of selecting the page again.
                if (mBinding.vpIndex.getCurrentItem() == tabId) {
                    onTabPresentSkip(tabId);
                } else {
                    onTabSelected(tabId);
                }
            });
        }
        // Only the first tab starts highlighted because the pager opens at page 0.
        tabs[0].setSelected(true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // All three requests are fired without waiting on each other, and their results come back
        // through the MainView callbacks below.
        presenter.getUserInfo();
        presenter.reward();
        presenter.regionList();
        // The singleton gets the application context rather than the activity, and it is stopped
        // in onDestroy.
        TokenRefreshThread.INSTANCE.init(getApplicationContext());
        TokenRefreshThread.INSTANCE.start();
        PushAgent.getInstance(this).register(deviceToken -> {
            spUtil.put("deviceToken", deviceToken);
            // The device token is saved locally and also sent with the device's language code, for
            // example "en".
            presenter.registerFcm(new RegisterFcmResp(deviceToken, Locale.getDefault().getLanguage()));
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Calling setIntent makes later getIntent calls return this newer intent, not the one that
        // first launched the screen.
        setIntent(intent);
        homeFragment.launchOpenVideo(intent);
    }

    @Override
    public void onTabSelected(int tabId) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tabId);
        }
        // Passing false switches pages without the scroll animation.
        mBinding.vpIndex.setCurrentItem(tabId, false);
    }

    @Override
    public void onTabPresentSkip(int tabId) {
    }

    @Override
    public void onDestroy() {
        // The refresher and the pending requests are shut down before super.onDestroy, so no
        // callback arrives at a destroyed view.
        TokenRefreshThread.INSTANCE.stop();
        presenter.removeReq();
        super.onDestroy();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/finish")
    private void onFinish(String msg) {
        finish();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "app/MainActivity/refreshToken")
    private void onRefreshToken(String msg) {
        LogUtil.INSTANCE.showLog("IndexActivity", "region token refreshed: " + spUtil.getString(Constants.regionValueKey));
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/videoError")
    private void onVideoError(String msg) {
        ToastUtils.show(getString(R.string.index_video_error));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRegionListSuccess() {
        // The region list is read back from SPUtil under regionListKey instead of coming as a
        // parameter, and the cast is unchecked.
        ArrayList<RegionBean> regions = (ArrayList<RegionBean>) spUtil.getObject(Constants.regionListKey);
        // Passing presenter::accessToken as the callback lets the chosen node start the token
        // request, whose result comes back in onAccessTokenSuccess.
        NodeUtil.INSTANCE.getFastestNode(regions, presenter::accessToken);
    }

    @Override
    public void onRegionListError(String msg) {
    }

    @Override
    public void onAccessTokenSuccess(String token, String region) {
        spUtil.put(Constants.regionTokenKey, token);
        spUtil.put(Constants.regionValueKey, region);
        // The stored time is in epoch milliseconds, taken when the token was saved.
        spUtil.put(Constants.regionTimeKey, System.currentTimeMillis());
    }

    @Override
    public void onAccessTokenError(String msg) {
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean userInfoBean) {
        spUtil.put(Constants.nicknameKey, userInfoBean.getNickname());
    }

    @Override
    public void onUserInfoError(String msg) {
    }

    @Override
    public void onRegisterFcmSuccess() {
    }

    @Override
    public void onRegisterFcmError(String msg) {
    }

    @Override
    public void onRewardSuccess(RewardBean rewardBean) {
        // The whole reward bean is stored as one object under rewardBeanKey.
        spUtil.putObject(Constants.rewardBeanKey, rewardBean);
    }

    @Override
    public void onRewardError(String msg) {
    }

    @Override
    public void onGetMediaStatusSuccess(MeadiaStatusBean meadiaStatusBean, int position) {
    }

    @Override
    public void onGetMediaStatusFail(String msg) {
    }
}
