package com.telbelix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.evmenex.WXPayEntryActivity;
import com.framework.network.repository.RechargeApi;
import com.google.android.material.tabs.TabLayout;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.Order;
import com.standin.server.StandInServer.User;
import com.standin.server.StandInTestServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.StandInWXAPI;
import com.widget.dialog.RechargeCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.standin.server.Screens.startedActivity;
import static com.standin.server.Screens.texts;
import static com.standin.server.Screens.toast;
import static com.standin.server.StandInTestServer.failOnce;
import static com.standin.server.StandInTestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The wallet screens against the stand-in server and the stand-in WeChat: recharge, records,
 * redemption codes.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Set by logIn; tests add orders, consumptions and codes on it and read them back.
     */
    private StandInServer server;
    private User user;

    @Test
    public void productsShowAndPayingEndsUnpaid() throws Exception {
        logIn("13900000901");
        // Kept so the test can show that a cancelled payment leaves the balance unchanged.
        int balance = user.shell;
        Activity activity = Robolectric.buildActivity(DomesticRechargeActivity.class).setup().get();
        View list = activity.findViewById(R.id.rv_recharge);
        StandInTestServer.await(() -> texts(list).containsAll(Arrays.asList("入门包", "新人礼包", "超值包", "300 shells")));

        // No row is tapped, so the order must be for the product the screen has already selected,
        // welcome_pack.
        activity.findViewById(R.id.cl_buy).performClick();
        StandInTestServer.await(() -> !server.orders.isEmpty() && server.orders.get(server.orders.size() - 1).user == user);
        Order order = server.orders.get(server.orders.size() - 1);
        assertEquals("welcome_pack", order.product.name);
        Intent answer = startedActivity();
        // The started component is the package's wxapi.WXPayEntryActivity, which the manifest
        // resolves to WXPayEntryActivity through targetActivity.
        assertEquals(activity.getPackageName() + ".wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        assertEquals(WXPayEntryActivity.class.getName(), activity.getPackageManager().getActivityInfo(answer.getComponent(), 0).targetActivity);
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        // settle lets the result reach the recharge screen before the toast is read.
        settle();
        assertEquals("充值已取消", toast());
        assertFalse(activity.isFinishing());
        // The order stays unpaid and the screen stays open, so the user can try again.
        assertNull(order.paidAt);
        assertEquals(balance, user.shell);
    }

    @Test
    public void recordsListWhatTheServerHoldsPerType() throws Exception {
        logIn("13900000902");
        Activity recharge = Robolectric.buildActivity(DomesticRechargeActivity.class).setup().get();
        StandInTestServer.await(() -> texts(recharge.findViewById(R.id.rv_recharge)).contains("超值包"));
        // Queues a success answer, so this purchase ends with the success toast and the recharge
        // screen finishing.
        StandInWXAPI.answerNextPay(BaseResp.ErrCode.ERR_OK);
        recharge.findViewById(R.id.cl_buy).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, startedActivity()).setup();
        StandInTestServer.await(() -> "充值成功".equals(toast()) && recharge.isFinishing());
        int balance = user.shell;
        // Paying the order on the server is what credits the shells: 330 for this product.
        server.payOrder(server.orders.get(server.orders.size() - 1).prepayId);
        assertEquals(balance + 330, user.shell);
        // Three consumptions of different types, later listed newest first on the second tab.
        server.consume(user, "chat", "11", 5);
        server.consume(user, "video", "12", 20);
        server.consume(user, "sim_int_live", "13", 7);

        RechargeDetailActivity activity = Robolectric.buildActivity(RechargeDetailActivity.class).setup().get();
        View list = activity.findViewById(R.id.rv_order);
        // The recharge tab shows the product name, the shells added and the price paid.
        StandInTestServer.await(() -> texts(list).containsAll(Arrays.asList("welcome_pack", "+330", "¥30.0")));

        TabLayout tabs = activity.findViewById(R.id.tl_detail);
        tabs.getTabAt(1).select();
        List<String> all = Arrays.asList("Simultaneous interpretation", "-7", "Video translation", "-20", "Chat", "-5");
        // names drops the time rows, leaving type and amount pairs in newest-first order.
        StandInTestServer.await(() -> names(list).equals(all));

        activity.findViewById(R.id.tv_all).performClick();
        activity.consumptionWindow.popupWindow.getContentView().findViewById(R.id.tv_type_video).performClick();
        StandInTestServer.await(() -> names(list).equals(Arrays.asList("Video translation", "-20")));
        assertEquals("Video translation", ((TextView) activity.findViewById(R.id.tv_all)).getText().toString());

        activity.findViewById(R.id.tv_all).performClick();
        activity.consumptionWindow.popupWindow.getContentView().findViewById(R.id.tv_type_audio).performClick();
        // No consumption of the audio type exists, so the list shows only the empty-records text.
        StandInTestServer.await(() -> texts(list).equals(Arrays.asList(activity.getString(R.string.wallet_records_empty))));
    }

    @Test
    public void recordsAddTheRowsOfAShortLastPage() throws Exception {
        logIn("13900000904");
        List<Object> heard = new ArrayList<>();
        // 27 orders go through the API directly; recorder gathers each answer, so the wait below
        // knows all were created.
        for (int i = 0; i < 27; i++) new RechargeApi().payApp("starter_pack", StandInTestServer.recorder(heard));
        StandInTestServer.await(() -> heard.size() == 27);
        server.orders.stream().filter(order -> order.user == user).forEach(order -> server.payOrder(order.prepayId));
        for (int i = 0; i < 27; i++) server.consume(user, "chat", String.valueOf(i), 1);

        RechargeDetailActivity activity = Robolectric.buildActivity(RechargeDetailActivity.class).setup().get();
        for (int tab = 0; tab < 2; tab++) {
            activity.tabLayout.getTabAt(tab).select();
            // The first page holds 20 rows, so 7 of the 27 are left for a short last page.
            StandInTestServer.await(() -> activity.adapter.getData().size() == 20);
            // Scrolling to the last row loads the next page, whose 7 rows must be added to the 20
            // already shown.
            activity.recyclerView.scrollToPosition(19);
            StandInTestServer.await(() -> activity.adapter.getData().size() == 27);
        }
    }

    @Test
    public void aFailedRecordsRequestStopsItsSpinner() throws Exception {
        logIn("13900000905");
        // 25 consumptions make the tab have a second page whose request can be failed.
        for (int i = 0; i < 25; i++) server.consume(user, "chat", String.valueOf(i), 1);
        RechargeDetailActivity activity = Robolectric.buildActivity(RechargeDetailActivity.class).setup().get();
        StandInTestServer.await(() -> !activity.refreshLayout.mRefreshing);
        // failOnce makes only the next request of that name fail and reports through the flag when
        // it has.
        AtomicBoolean failed = failOnce("recharge_list");
        activity.refreshLayout.mListener.onRefresh();
        // The spinner must stop even though the refresh failed.
        StandInTestServer.await(() -> failed.get() && !activity.refreshLayout.mRefreshing);

        activity.tabLayout.getTabAt(1).select();
        StandInTestServer.await(() -> activity.adapter.getData().size() == 20);
        AtomicBoolean failedMore = failOnce("consumption_list");
        activity.recyclerView.scrollToPosition(19);
        // After the failed page load, loading is cleared and pageIndex stays 1, so a later scroll
        // asks for the same page again.
        StandInTestServer.await(() -> failedMore.get() && !activity.adapter.isLoading());
        assertEquals(1, activity.pageIndex);
    }

    @Test
    public void aValidCodeAddsItsShellsOnce() throws Exception {
        logIn("13900000903");
        // The code is good for 30 more days, so it is valid when redeemed.
        server.putRedemptionCode("WALLET-TEST-50", 50, LocalDate.now().plusDays(30));
        int balance = user.shell;
        Activity activity = Robolectric.buildActivity(RedemptionCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_code)).setText("WALLET-TEST-50");
        activity.findViewById(R.id.bt_code).performClick();
        StandInTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof RechargeCodeDialog);
        assertEquals("Redeemed: 50 shells added", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(balance + 50, user.shell);

        // Redeeming the same code again must be refused with a toast and add nothing.
        activity.findViewById(R.id.bt_code).performClick();
        StandInTestServer.await(() -> "This redemption code has already been used".equals(toast()));
        assertEquals(balance + 50, user.shell);
    }

    /** The texts of the shown rows, without the times. */
    private static List<String> names(View list) {
        List<String> texts = texts(list);
        // Rows starting with four digits and a dash are taken as times and removed.
        texts.removeIf(text -> text.matches("\\d{4}-.*"));
        return texts;
    }

    /**
     * Must run before anything that uses server or user, which stay null until here.
     */
    private void logIn(String phone) throws Exception {
        server = StandInTestServer.get();
        user = StandInTestServer.logIn(phone);
    }
}
