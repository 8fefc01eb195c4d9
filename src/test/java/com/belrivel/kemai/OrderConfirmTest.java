/*
 * Drives the order confirmation screen end to end under Robolectric through AppDriver. Each test
 * signs in, opens a goods page or the cart, reaches OrderConfirmActivity, changes one setting and
 * submits. It then checks both the screen and the server state read back through AppDriver.api.
 * The helpers chain in a fixed order: buyNow logs in and slides the goods page's control to open
 * confirmation, submit taps pay and waits for the popup, and newestOrder and balance reread server
 * data afterwards. The payment tests then pick a channel in that popup and follow whichever
 * activity AppDriver reports next.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.mine.CartActivity;
import com.belrivel.kemai.ui.activity.mine.InputPaymentActivity;
import com.belrivel.kemai.ui.activity.mine.SetPaymentActivity;
import com.belrivel.kemai.ui.activity.order.AddressListActivity;
import com.belrivel.kemai.ui.activity.order.InvoiceInputActivity;
import com.belrivel.kemai.ui.activity.order.MyOrderActivity;
import com.belrivel.kemai.ui.activity.order.OrderConfirmActivity;
import com.belrivel.kemai.ui.activity.order.PayResultActivity;
import com.belrivel.kemai.ui.activity.order.SelectTicketActivity;
import com.belrivel.kemai.widget.common.CodeEditText;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Confirming an order (buy-now and cart), its address, delivery, coupon, invoice, points and
 * quantity, submitting it and paying it (balance, WeChat, Alipay, abandoned), and the pay result.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    /**
     * Casts the found view to TextView, so an id naming any other view type fails with
     * ClassCastException instead of returning text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fakes a drag with three events: down at x=1, a move to x=5000 after 50 ms, and an up at the
     * same x after 100 ms, so the gesture ends far past the view's right edge.
     */
    private static void slide(View lock) {
        long t = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5000f, 1f, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5000f, 1f, 0));
    }

    private static Activity goods(String id) {
        // The goods id travels as the CacheKey.GOODS_ID string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, id);
        Activity goods = AppDriver.start(intent);
        // Gives the page 500 ms through AppDriver.settle before callers touch its widgets.
        AppDriver.settle(500);
        return goods;
    }

    /** Buy-now of one cookie box (39.90, no specs) from its goods page, as user 小麦. */
    private static Activity buyNow() {
        AppDriver.login("13800000001", "abc123");
        Activity goods = goods("4");
        // Buy-now is triggered by sliding the slv_to_order view rather than by a click.
        slide(goods.findViewById(R.id.slv_to_order));
        Activity confirm = AppDriver.open(goods);
        assertTrue(confirm instanceof OrderConfirmActivity);
        // Confirmation fills in asynchronously, so the helper returns only once the goods total
        // shows 39.90, and callers can read totals without waiting again.
        AppDriver.await(() -> text(confirm, R.id.tv_total_goods).contains("39.90"));
        return confirm;
    }

    private static PopupWindow submit(Activity confirm) {
        // Tapping tv_pay submits the order. The popup awaited here is the one the payment tests
        // later use to choose a channel.
        confirm.findViewById(R.id.tv_pay).performClick();
        AppDriver.await(() -> AppDriver.popup() != null && AppDriver.popup().isShowing());
        return AppDriver.popup();
    }

    /**
     * Lists page 1 with an empty status filter and 10 rows, then takes row 0, which the tests read
     * as the order they have just submitted.
     */
    private static JsonObject newestOrder() {
        return AppDriver.api("order/orderList", "status", "", "page", "1", "num", "10")
                .getAsJsonObject("result").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static String balance() {
        // Reads usable_money as a string, so callers can compare it as exact text or feed it to
        // BigDecimal.
        return AppDriver.api("recharge/balance_record", "page", "1").getAsJsonObject("result").get("usable_money").getAsString();
    }

    @Test
    public void buyNowShowsTheGoodsTheDefaultAddressAndTheTotal() {
        Activity confirm = buyNow();
        // The address, goods title and total are all filled in without any user input, and the
        // total equals the single item price because nothing else has been applied.
        assertEquals("小麦", text(confirm, R.id.tv_address_name));
        assertTrue(text(confirm, R.id.tv_address_detail).contains("科苑路88号2栋501"));
        assertTrue(AppDriver.texts(confirm.findViewById(R.id.lv_order_goods)).contains("黄油手工曲奇"));
        assertEquals("¥ 39.90", text(confirm, R.id.tv_total));
    }

    @Test
    public void cartRowsGoToConfirmationAndSubmittingEmptiesThem() {
        AppDriver.login("13800000001", "abc123");
        Activity goods = goods("7");
        // Joining the cart from goods 7 and then tapping the title bar's secondary icon is the
        // route into CartActivity.
        goods.findViewById(R.id.tv_cart_join).performClick();
        AppDriver.settle(500);
        goods.findViewById(R.id.ctb_goods_detail).findViewById(R.id.iv_title_deputy).performClick();
        Activity cart = AppDriver.next(goods);
        assertTrue(cart instanceof CartActivity);
        RecyclerView rows = cart.findViewById(R.id.rv_cart);
        AppDriver.await(() -> AppDriver.texts(rows).contains("冻干咖啡"));
        // Select-all ticks every cart row, so buy-now carries the whole cart to confirmation, not
        // only goods 7.
        cart.findViewById(R.id.cb_select_all).performClick();
        cart.findViewById(R.id.tv_buy_now).performClick();
        Activity confirm = AppDriver.next(cart);
        assertTrue(confirm instanceof OrderConfirmActivity);
        AppDriver.await(() -> AppDriver.texts(confirm.findViewById(R.id.lv_order_goods)).contains("冻干咖啡"));

        // The returned popup is not used. Submitting alone must already leave cart/index with an
        // empty result array, and the newest order must list the goods.
        submit(confirm);
        assertEquals(0, AppDriver.api("cart/index").getAsJsonArray("result").size());
        assertTrue(newestOrder().getAsJsonArray("order_goods_list").toString().contains("冻干咖啡"));
    }

    @Test
    public void anotherAddressCanBePicked() {
        Activity confirm = buyNow();
        confirm.findViewById(R.id.rl_order_address).performClick();
        Activity list = AppDriver.open(confirm);
        assertTrue(list instanceof AddressListActivity);
        RecyclerView rv = list.findViewById(R.id.rv_address_list);
        AppDriver.await(() -> AppDriver.texts(rv).contains("麦父"));
        // Position 1 picks the second address. After returning, both the screen and the submitted
        // order's consignee, read via order/orderDetails with the newest order_attach_id, must
        // carry its name.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.finishTo(confirm, list);
        assertEquals("麦父", text(confirm, R.id.tv_address_name));
        submit(confirm);
        assertEquals("麦父", AppDriver.api("order/orderDetails", "order_attach_id", newestOrder().get("order_attach_id").getAsString())
                .getAsJsonObject("result").get("consignee_name").getAsString());
    }

    @Test
    public void deliveryOffersExpressOnly() {
        Activity confirm = buyNow();
        confirm.findViewById(R.id.ll_delivery_method).performClick();
        PopupWindow window = AppDriver.popup();
        // rb_home is offered but refused: submitting it only raises a toast and leaves the popup
        // open. rb_normal then closes the popup and sets the delivery label.
        window.getContentView().findViewById(R.id.rb_home).performClick();
        window.getContentView().findViewById(R.id.tv_submit).performClick();
        assertEquals("敬请期待", AppDriver.toast());
        assertTrue(window.isShowing());
        window.getContentView().findViewById(R.id.rb_normal).performClick();
        window.getContentView().findViewById(R.id.tv_submit).performClick();
        assertFalse(window.isShowing());
        assertEquals("快递免邮", text(confirm, R.id.tv_delivery));
    }

    @Test
    public void aCouponThatFitsTheAmountComesOffTheTotal() {
        Activity confirm = buyNow();
        // Five taps on the counter make six items: 39.90 × 6 = 239.40, which clears the threshold
        // of the coupon chosen next.
        for (int i = 0; i < 5; i++) {
            confirm.findViewById(R.id.lv_order_goods).findViewById(R.id.iv_counter_add).performClick();
        }
        AppDriver.settle(100);
        assertEquals("¥ 239.40", text(confirm, R.id.tv_total_goods));
        confirm.findViewById(R.id.ll_order_ticket).performClick();
        Activity tickets = AppDriver.open(confirm);
        assertTrue(tickets instanceof SelectTicketActivity);
        RecyclerView rv = tickets.findViewById(R.id.rv_select_ticket);
        AppDriver.await(() -> AppDriver.texts(rv).contains("满200减30"));
        // Picking the first ticket takes 30 off: 239.40 − 30 = 209.40. The server must store that
        // subtotal with quantity 6.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.finishTo(confirm, tickets);
        assertEquals("¥ 209.40", text(confirm, R.id.tv_total));
        submit(confirm);
        JsonObject order = newestOrder();
        assertEquals("209.40", order.get("subtotal_price").getAsString());
        assertEquals("6", order.get("number").getAsString());
    }

    @Test
    public void anInvoiceIsSavedAndNamedOnTheOrder() {
        Activity confirm = buyNow();
        confirm.findViewById(R.id.ll_order_invoice).performClick();
        Activity invoice = AppDriver.open(confirm);
        assertTrue(invoice instanceof InvoiceInputActivity);
        // Settles before typing so the invoice form is ready. The header, phone and mail fields
        // are filled before saving.
        AppDriver.settle(300);
        ((EditText) invoice.findViewById(R.id.et_invoice_header)).setText("小麦");
        ((EditText) invoice.findViewById(R.id.et_invoice_phone)).setText("13800000001");
        ((EditText) invoice.findViewById(R.id.et_invoice_mail)).setText("xiaomai@example.com");
        invoice.findViewById(R.id.tv_save_invoice).performClick();
        // Saving finishes the invoice activity. finishTo brings control back to confirmation,
        // which must then show a non-empty invoice type.
        AppDriver.await(invoice::isFinishing);
        AppDriver.finishTo(confirm, invoice);
        assertFalse(text(confirm, R.id.tv_invoice_type).isEmpty());
        // The saved header comes back as the title from invoice_explain/getInvoice with rise "1".
        assertEquals("小麦", AppDriver.api("invoice_explain/getInvoice", "rise", "1").getAsJsonObject("result").get("title").getAsString());
    }

    @Test
    public void pointsComeOffTheTotalWhenTicked() {
        Activity confirm = buyNow();
        // The points offer must be shown before ticking, and the assertion message prints its text
        // if the check fails.
        String offer = text(confirm, R.id.tv_deduction);
        assertTrue(offer, offer.startsWith("可用") && offer.contains("积分抵用"));
        confirm.findViewById(R.id.cb_deduction).performClick();
        // Ticking cb_deduction lowers 39.90 to 35.91, a reduction of 3.99, and the submitted order
        // must carry that same subtotal.
        assertEquals("¥ 35.91", text(confirm, R.id.tv_total));
        submit(confirm);
        assertEquals("35.91", newestOrder().get("subtotal_price").getAsString());
    }

    @Test
    public void submittingMakesAnUnpaidOrderAndOffersThePaymentChannels() {
        Activity confirm = buyNow();
        ((EditText) confirm.findViewById(R.id.et_order_note)).setText("请尽快发货");
        PopupWindow pay = submit(confirm);
        // Any text at all in the popup counts as the payment channels being offered.
        assertTrue(AppDriver.texts(pay.getContentView()).size() > 0);
        JsonObject order = newestOrder();
        assertEquals("0", order.get("status").getAsString());
        assertEquals("39.90", order.get("subtotal_price").getAsString());
    }

    @Test
    public void balancePaymentTakesThePasswordAndShowsTheResult() {
        Activity confirm = buyNow();
        PopupWindow pay = submit(confirm);
        // The balance is read after submitting but before paying, so only the payment itself can
        // change it.
        String before = balance();
        pay.getContentView().findViewById(R.id.rb_balance).performClick();
        pay.getContentView().findViewById(R.id.tv_pay_now).performClick();
        Activity input = AppDriver.open(confirm);
        assertTrue(input instanceof InputPaymentActivity);
        ((CodeEditText) input.findViewById(R.id.et_input_code)).setText("123456");
        AppDriver.settleUntil(input::isFinishing);
        AppDriver.finishTo(confirm, input);
        assertEquals("1", newestOrder().get("status").getAsString());
        // The balance must fall by exactly the order's 39.90, compared as BigDecimal values.
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("39.90")), new java.math.BigDecimal(balance()));

        // After payment, confirmation hands on to PayResultActivity. Its list must state success
        // and the paid 39.90, and its check-order button must lead to MyOrderActivity.
        Activity result = AppDriver.next(confirm);
        assertTrue(result instanceof PayResultActivity);
        RecyclerView rv = result.findViewById(R.id.rv_pay_result);
        AppDriver.await(() -> AppDriver.texts(rv).contains("支付成功"));
        assertTrue(AppDriver.texts(rv).contains("实付￥39.90"));
        result.findViewById(R.id.tv_check_order).performClick();
        assertTrue(AppDriver.next(result) instanceof MyOrderActivity);
    }

    @Test
    public void withoutAPaymentPasswordTheBalanceAsksToSetOne() {
        // Uses the second account and gives it an address through the API before buying, so
        // confirmation has an address to submit with.
        AppDriver.login("13800000002", "abc456");
        AppDriver.api("address/create", "name", "阿山", "phone", "13800000002", "province", "北京市", "city", "北京市",
                "area", "朝阳区", "street", "望京街道", "address", "广顺北大街5号", "is_default", "0");
        Activity goods = goods("4");
        slide(goods.findViewById(R.id.slv_to_order));
        Activity confirm = AppDriver.open(goods);
        AppDriver.await(() -> text(confirm, R.id.tv_total_goods).contains("39.90"));
        PopupWindow pay = submit(confirm);
        pay.getContentView().findViewById(R.id.rb_balance).performClick();
        pay.getContentView().findViewById(R.id.tv_pay_now).performClick();
        // For this account, the balance channel opens SetPaymentActivity instead of the password
        // input.
        assertTrue(AppDriver.next(confirm) instanceof SetPaymentActivity);
    }

    @Test
    public void aWrongPaymentPasswordLeavesTheOrderUnpaid() {
        Activity confirm = buyNow();
        PopupWindow pay = submit(confirm);
        // Follows the same path as the successful payment but types a different code. Afterwards
        // the order must still be status "0", the balance unchanged and the payment popup still
        // open.
        String before = balance();
        pay.getContentView().findViewById(R.id.rb_balance).performClick();
        pay.getContentView().findViewById(R.id.tv_pay_now).performClick();
        Activity input = AppDriver.open(confirm);
        ((CodeEditText) input.findViewById(R.id.et_input_code)).setText("654321");
        AppDriver.settleUntil(input::isFinishing);
        AppDriver.finishTo(confirm, input);
        assertEquals("0", newestOrder().get("status").getAsString());
        assertEquals(before, balance());
        assertTrue(pay.isShowing());
    }

    @Test
    public void weChatPayNeedsTheWeChatApp() {
        Activity confirm = buyNow();
        PopupWindow pay = submit(confirm);
        pay.getContentView().findViewById(R.id.rb_wechat).performClick();
        pay.getContentView().findViewById(R.id.tv_pay_now).performClick();
        // Without the WeChat app, this channel stops at a toast and the order stays unpaid.
        assertEquals("请先安装微信客户端", AppDriver.toast());
        assertEquals("0", newestOrder().get("status").getAsString());
    }

    @Test
    public void alipayAnswersUnpaidAndTheResultSaysSo() {
        Activity confirm = buyNow();
        PopupWindow pay = submit(confirm);
        pay.getContentView().findViewById(R.id.rb_alipay).performClick();
        pay.getContentView().findViewById(R.id.tv_pay_now).performClick();
        // The Alipay path still opens PayResultActivity, which must report failure with 39.90
        // still due, while the order stays status "0".
        AppDriver.settle(500);
        Activity result = AppDriver.next(confirm);
        assertTrue(result instanceof PayResultActivity);
        RecyclerView rv = result.findViewById(R.id.rv_pay_result);
        AppDriver.await(() -> AppDriver.texts(rv).contains("支付失败"));
        assertTrue(AppDriver.texts(rv).contains("应付￥39.90"));
        assertEquals("0", newestOrder().get("status").getAsString());
    }

    @Test
    public void closingThePaymentLeadsToMyOrders() {
        Activity confirm = buyNow();
        PopupWindow pay = submit(confirm);
        // Closing the popup abandons payment: confirmation finishes and MyOrderActivity opens with
        // its pager.
        pay.getContentView().findViewById(R.id.iv_close_pay).performClick();
        assertTrue(confirm.isFinishing());
        Activity orders = AppDriver.next(confirm);
        assertTrue(orders instanceof MyOrderActivity);
        assertNotEquals(null, orders.findViewById(R.id.vp_my_order));
    }
}
