/*
 * Drives the after-sales screens against a seeded server and checks both the screens and the
 * server's order state. main and initiate walk from login to the RefundInitiateActivity of one
 * seeded order. refundDetail opens a request's detail from the after-sales list. lineStatus reads
 * the server status of an order's first goods line, and apply submits the request form. Tests
 * refer to seeded orders by id (15, 16, 18, 19, 20) and assert the status strings the server
 * reports after each action.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.ui.activity.order.ChooseCompanyActivity;
import com.belrivel.kemai.ui.activity.order.MyOrderActivity;
import com.belrivel.kemai.ui.activity.order.OrderDetailActivity;
import com.belrivel.kemai.ui.activity.order.RefundActivity;
import com.belrivel.kemai.ui.activity.order.RefundDetailActivity;
import com.belrivel.kemai.ui.activity.order.RefundInitiateActivity;
import com.belrivel.kemai.ui.activity.order.RefundTypeActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * After-sales: starting it from an order, refund-only and return requests with their amount
 * limits, the after-sales list and a request's detail, revoking, and sending the goods back.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    /**
     * Logs in as the seeded user, reaches MainActivity and switches to the Mine tab; both
     * navigation helpers below start here.
     */
    private static Activity main() {
        AppDriver.login("13800000001", "abc123");
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(300);
        return main;
    }

    /** Mine, my orders, search the seeded order {@code id}, open its detail, tap 售后 on its goods row. */
    private static Activity initiate(String id) {
        Activity main = main();
        main.findViewById(R.id.tv_check_all).performClick();
        Activity orders = AppDriver.next(main);
        assertTrue(orders instanceof MyOrderActivity);
        AppDriver.settle(300);
        ((EditText) orders.findViewById(R.id.et_search_key)).setText("100000" + id);
        orders.findViewById(R.id.iv_search_start).performClick();
        AppDriver.settle(500);
        RecyclerView rv = orders.findViewById(R.id.vp_my_order).findViewById(R.id.rv_order_list);
        // Waits for the adapter, some visible text and at least three items before clicking
        // position 0, which the test takes to be the searched order.
        AppDriver.await(() -> rv.getAdapter() != null && AppDriver.texts(rv).size() > 0 && rv.getAdapter().getItemCount() >= 3);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppDriver.next(orders);
        assertTrue(detail instanceof OrderDetailActivity);
        ListView goods = detail.findViewById(R.id.lv_order_goods);
        AppDriver.await(() -> goods.getAdapter() != null && goods.getChildCount() > 0);
        // tv_goods_func on the first goods row is the after-sales entry; the next activity must be
        // RefundInitiateActivity showing the cookie goods.
        goods.getChildAt(0).findViewById(R.id.tv_goods_func).performClick();
        Activity initiate = AppDriver.next(detail);
        assertTrue(initiate instanceof RefundInitiateActivity);
        AppDriver.await(() -> AppDriver.texts(initiate.getWindow().getDecorView()).contains("黄油手工曲奇"));
        return initiate;
    }

    /**
     * Asks the server for the order's details and returns the status of the first entry in
     * order_goods_details, so tests see the server's state rather than what the screen shows.
     */
    private static String lineStatus(String orderId) {
        return AppDriver.api("order/orderDetails", "order_attach_id", orderId).getAsJsonObject("result")
                .getAsJsonArray("order_goods_details").get(0).getAsJsonObject().get("status").getAsString();
    }

    /**
     * Fills amount and reason and presses submit; callers read a refusal back through the toast,
     * and a success through isFinishing and lineStatus.
     */
    private static void apply(Activity type, String amount, String reason) {
        ((EditText) type.findViewById(R.id.et_refund_amount)).setText(amount);
        ((EditText) type.findViewById(R.id.et_refund_note)).setText(reason);
        type.findViewById(R.id.tv_submit).performClick();
        AppDriver.settle(500);
    }

    /**
     * Scans the adapter's data, not the visible views, for the first row of item type 1 whose
     * goods id matches. It scrolls to that position before clicking, and fails the test if no row
     * matches.
     */
    private static Activity refundDetail(String orderGoodsId) {
        Activity main = main();
        main.findViewById(R.id.ll_order_sale).performClick();
        Activity list = AppDriver.next(main);
        assertTrue(list instanceof RefundActivity);
        RecyclerView rv = list.findViewById(R.id.rv_refund);
        AppDriver.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            com.belrivel.kemai.bean.mine.order.SplitOrderResult r = (com.belrivel.kemai.bean.mine.order.SplitOrderResult) rows.get(i);
            if (r.getItemType() == 1 && r.getGoodsID().equals(orderGoodsId)) {
                // findViewHolderForAdapterPosition returns null for a position that is not laid
                // out, hence the scroll and short settle first.
                rv.scrollToPosition(i);
                AppDriver.settle(100);
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                Activity detail = AppDriver.next(list);
                assertTrue(detail instanceof RefundDetailActivity);
                AppDriver.await(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("黄油手工曲奇"));
                return detail;
            }
        }
        throw new AssertionError("no request for " + orderGoodsId);
    }

    @Test
    public void afterSalesStartsFromTheOrderDetailsGoodsRow() {
        Activity initiate = initiate("15");
        List<String> texts = AppDriver.texts(initiate.getWindow().getDecorView());
        // The initiate screen shows the line's price, 39.90, which the refund type screen then
        // offers as the upper limit.
        assertTrue(texts.contains("¥39.90"));
        initiate.findViewById(R.id.ll_refund_money).performClick();
        Activity type = AppDriver.next(initiate);
        assertTrue(type instanceof RefundTypeActivity);
        assertTrue(AppDriver.texts(type.getWindow().getDecorView()).contains("最多¥39.90"));
    }

    @Test
    public void aRefundOnlyRequestChecksReasonAndAmountLimits() {
        Activity initiate = initiate("15");
        initiate.findViewById(R.id.ll_refund_money).performClick();
        Activity type = AppDriver.next(initiate);
        // Bad inputs are submitted in turn: a missing reason, a missing amount, then 50, which is
        // over the 39.90 limit. The toast names each failure, and the line status stays at 1.1.
        apply(type, "20", "");
        assertEquals("请输入退款原因", AppDriver.toast());
        apply(type, "", "不想要了");
        assertEquals("请输入退款金额", AppDriver.toast());
        apply(type, "50", "不想要了");
        assertEquals("退款金额不能超过¥39.90", AppDriver.toast());
        assertEquals("1.1", lineStatus("15"));
        ((EditText) type.findViewById(R.id.et_refund_amount)).setText("");
        // Characters are appended one at a time so the field's input handling runs for each; the
        // third decimal digit is dropped and the field keeps 1.23.
        for (char c : "1.234".toCharArray()) {
            ((EditText) type.findViewById(R.id.et_refund_amount)).append(String.valueOf(c));
        }
        assertEquals("1.23", ((EditText) type.findViewById(R.id.et_refund_amount)).getText().toString());

        // An amount equal to the limit is accepted: the screen finishes and the line moves from
        // 1.1 to 5.1.
        apply(type, "39.90", "不想要了");
        assertTrue(type.isFinishing());
        assertEquals("5.1", lineStatus("15"));
    }

    @Test
    public void aReturnAndRefundRequestIsFiled() {
        Activity initiate = initiate("19");
        initiate.findViewById(R.id.ll_refund_goods).performClick();
        Activity type = AppDriver.next(initiate);
        // For a return-and-refund request the goods status row is hidden, and the line ends at 5.2
        // rather than the 5.1 a refund-only request gave.
        assertEquals(View.GONE, type.findViewById(R.id.ll_goods_status).getVisibility());
        apply(type, "30", "尺码不对");
        assertTrue(type.isFinishing());
        assertEquals("5.2", lineStatus("19"));
    }

    @Test
    public void theAfterSalesListLeadsToAWaitingRequestsDetail() {
        AppDriver.login("13800000001", "abc123");
        // The request is filed through the API, not the form, so the detail screen opens in its
        // waiting state; code 0 is the success check.
        assertEquals(0, AppDriver.api("order/refundAndReturn", "order_goods_id", "20", "type", "1", "is_get_goods", "1",
                "refund_amount", "10", "reason", "买错了").get("code").getAsInt());
        Activity detail = refundDetail("20");
        List<String> texts = AppDriver.texts(detail.getWindow().getDecorView());
        // The text list is the failure message if the waiting label is missing; in this state
        // neither revoke nor submit may be offered.
        assertTrue(texts.toString(), texts.contains("待客服确认"));
        assertFalse(texts.contains("撤销申请"));
        assertFalse(texts.contains("提交"));
    }

    @Test
    public void anApprovedReturnCanBeRevoked() {
        // Order 18's request shows the logistics-form prompt. Revoking asks for confirmation in a
        // dialog whose tv_func_main button confirms, and the line status becomes 2.1.
        Activity detail = refundDetail("18");
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("填写退换货物流信息"));
        detail.findViewById(R.id.tv_refund_revoke).performClick();
        AppDriver.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_func_main).performClick();
        AppDriver.settle(500);
        assertTrue(detail.isFinishing());
        assertEquals("2.1", lineStatus("18"));
    }

    @Test
    public void returnShippingNeedsACompanyAndAValidNumber() {
        Activity detail = refundDetail("16");
        detail.findViewById(R.id.tv_commit).performClick();
        // Checks follow the form's order: an empty form fails first on the company, then on the
        // missing number, then on the number's format.
        assertEquals("请选择物流公司名称", AppDriver.toast());

        detail.findViewById(R.id.tv_logistics_name).performClick();
        Activity companies = AppDriver.open(detail);
        assertTrue(companies instanceof ChooseCompanyActivity);
        RecyclerView rv = companies.findViewById(R.id.rv_company);
        AppDriver.await(() -> AppDriver.texts(rv).contains("韵达快递"));
        // Only attached item views are searched, which is enough once the wait above has seen the
        // name in the list.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(R.id.tv_company_name);
            if (v != null && "韵达快递".equals(((android.widget.TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        // The picker is finished back into the detail screen, which must then show the picked
        // company name.
        AppDriver.finishTo(detail, companies);
        assertEquals("韵达快递", ((android.widget.TextView) detail.findViewById(R.id.tv_logistics_name)).getText().toString());

        detail.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入物流单号", AppDriver.toast());
        ((EditText) detail.findViewById(R.id.et_logistics_number)).setText("YD-12#");
        detail.findViewById(R.id.tv_commit).performClick();
        // YD-12# is refused as an invalid number, while YD300400500 is accepted and saved.
        assertEquals("请输入合法单号", AppDriver.toast());
        ((EditText) detail.findViewById(R.id.et_logistics_number)).setText("YD300400500");
        detail.findViewById(R.id.tv_commit).performClick();
        AppDriver.settle(800);
        // The saved express number and company are read back from the server's refund details, not
        // from the screen.
        JsonObject r = AppDriver.api("order/refundDetails", "order_goods_id", "16").getAsJsonObject("result");
        assertEquals("YD300400500", r.get("express_number").getAsString());
        assertEquals("韵达快递", r.get("express_name").getAsString());
    }
}
