/*
 * Drives the My Orders screens under Robolectric. Each test signs in, opens MyOrderActivity from
 * one of the Mine tab's order entries, and finds an order in the current tab's list. It then
 * presses a button on the order's row or detail page and checks the new status through
 * AppDriver.api. The list is read straight from the BaseQuickAdapter data as SplitOrderResult
 * rows, with each order split into header, goods and footer rows. orderIds and row map an order id
 * to those rows and to adapter positions, and detail searches by order number before opening the
 * header row.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrivel.kemai.bean.mine.order.SplitOrderResult;
import com.belrivel.kemai.ui.activity.mine.InputPaymentActivity;
import com.belrivel.kemai.ui.activity.mine.SetPaymentActivity;
import com.belrivel.kemai.ui.activity.order.EvaluationActivity;
import com.belrivel.kemai.ui.activity.order.MyOrderActivity;
import com.belrivel.kemai.ui.activity.order.OrderDetailActivity;
import com.belrivel.kemai.ui.activity.order.PayResultActivity;
import com.belrivel.kemai.ui.activity.order.ViewLogisticsActivity;
import com.belrivel.kemai.widget.common.CodeEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My orders: the tabs and search, confirm receipt, buy again, remind, the order detail with cancel
 * and pay, logistics and evaluation with images.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** Signed in as the seeded user, {@link #openMyOrders}. */
    private static Activity myOrders(int entry) {
        AppDriver.login("13800000001", "abc123");
        return openMyOrders(entry);
    }

    /** Mine tab, then the order entry {@code entry}. */
    private static Activity openMyOrders(int entry) {
        // The entry id decides which tab MyOrderActivity starts on; ll_order_payment, for example,
        // opens tab index 1.
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(300);
        main.findViewById(entry).performClick();
        Activity orders = AppDriver.next(main);
        assertTrue(orders instanceof MyOrderActivity);
        return orders;
    }

    private static RecyclerView list(Activity orders) {
        ViewPager pager = orders.findViewById(R.id.vp_my_order);
        AppDriver.settle(300);
        // Takes the fragment for the current pager item from the adapter and requires its view, so
        // this needs the pager to have attached it; the settle above gives it time.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView rv = f.requireView().findViewById(R.id.rv_order_list);
        // Waits only for an adapter to exist, so callers must still await the rows they expect.
        AppDriver.await(() -> rv.getAdapter() != null);
        return rv;
    }

    private static List<SplitOrderResult> rows(RecyclerView rv) {
        List<SplitOrderResult> out = new ArrayList<>();
        // Every adapter item is cast to SplitOrderResult, so any other item type would fail the
        // cast.
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            out.add((SplitOrderResult) o);
        }
        return out;
    }

    private static List<String> orderIds(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (SplitOrderResult r : rows(rv)) {
            // Type 0 is the header row, and each order has one, so this yields each order id once,
            // in list order.
            if (r.getItemType() == 0) {
                ids.add(r.getId());
            }
        }
        return ids;
    }

    /** The row view of order {@code id} of the given type (0 header, 1 goods, 2 footer with buttons). */
    private static View row(RecyclerView rv, String id, int type) {
        List<SplitOrderResult> rows = rows(rv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getId().equals(id) && rows.get(i).getItemType() == type) {
                // Adapter positions are shifted by the header views, so data index i sits at i
                // plus the header count. With one header, for example, data row 4 is position 5.
                int pos = i + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
                // Scrolls and settles first because findViewHolderForAdapterPosition only finds
                // rows that are laid out, and an off-screen row would give null.
                rv.scrollToPosition(pos);
                AppDriver.settle(100);
                return rv.findViewHolderForAdapterPosition(pos).itemView;
            }
        }
        // Reaching this point means no row matched both the id and the type.
        throw new AssertionError("no order " + id);
    }

    private static void confirmDialog(Activity host) {
        AppDriver.settle(200);
        // Takes the most recent dialog Robolectric recorded, presses its main button, then settles
        // so the resulting request can complete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_func_main).performClick();
        AppDriver.settle(500);
    }

    private static String status(String id) {
        // Returns the status as a string. The tests compare it with "1" after paying, "3" after
        // confirming receipt, "4" after evaluating and "6" after cancelling.
        return AppDriver.api("order/orderDetails", "order_attach_id", id).getAsJsonObject("result").get("status").getAsString();
    }

    /** The detail of seeded order {@code id} (number 2404..100000id). */
    private static Activity detail(String id) {
        // The search key is the id prefixed with "100000"; id "11", for example, becomes
        // "10000011".
        return detail(myOrders(R.id.tv_check_all), id, "100000" + id);
    }

    /** The detail of order {@code id}, found in {@code orders} by its number. */
    private static Activity detail(Activity orders, String id, String number) {
        RecyclerView rv = list(orders);
        ((EditText) orders.findViewById(R.id.et_search_key)).setText(number);
        orders.findViewById(R.id.iv_search_start).performClick();
        // Waits until the search leaves exactly this one order, so the header row clicked next is
        // unambiguous.
        AppDriver.await(() -> orderIds(rv).equals(java.util.Collections.singletonList(id)));
        row(rv, id, 0).performClick();
        Activity detail = AppDriver.next(orders);
        assertTrue(detail instanceof OrderDetailActivity);
        // The detail counts as loaded once the status view shows any text.
        AppDriver.await(() -> AppDriver.texts(detail.findViewById(R.id.tv_order_status)).size() > 0);
        return detail;
    }

    @Test
    public void myOrdersOpenOnTheChosenTabAndSearchByGoodsName() {
        Activity orders = myOrders(R.id.ll_order_payment);
        // The payment entry opens on tab 1. The test then switches to tab 0 without animation so
        // the list shows all orders.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_my_order)).getCurrentItem());
        ((ViewPager) orders.findViewById(R.id.vp_my_order)).setCurrentItem(0, false);
        RecyclerView all = list(orders);
        List<String> server = new ArrayList<>();
        // Builds the expected ids from the server's first page of 10 with no status filter; the
        // screen must show the same ids in the same order.
        for (JsonElement e : AppDriver.api("order/orderList", "status", "", "page", "1", "num", "10")
                .getAsJsonObject("result").getAsJsonArray("data")) {
            server.add(e.getAsJsonObject().get("order_attach_id").getAsString());
        }
        AppDriver.await(() -> orderIds(all).equals(server));

        ((EditText) orders.findViewById(R.id.et_search_key)).setText("滇红");
        orders.findViewById(R.id.iv_search_start).performClick();
        // Searching by goods name must keep order 1 and drop at least one other order. Every goods
        // row left (type 1) must then carry that title.
        AppDriver.await(() -> orderIds(all).contains("1") && orderIds(all).size() < server.size());
        for (SplitOrderResult r : rows(all)) {
            if (r.getItemType() == 1) {
                assertEquals("滇红金芽", r.getGoods().getTitle());
            }
        }
        assertTrue(orderIds(all).contains("1"));
    }

    @Test
    public void confirmingReceiptMovesTheOrderOn() {
        Activity orders = myOrders(R.id.ll_order_receive);
        RecyclerView rv = list(orders);
        AppDriver.await(() -> orderIds(rv).contains("11"));
        // The right footer button on order 11 asks for confirmation. After accepting, the status
        // becomes "3" and the order leaves this tab's list.
        row(rv, "11", 2).findViewById(R.id.tv_operation_right).performClick();
        confirmDialog(orders);
        assertEquals("3", status("11"));
        AppDriver.await(() -> !orderIds(rv).contains("11"));
    }

    @Test
    public void buyAgainPutsTheGoodsInTheCart() {
        Activity orders = myOrders(R.id.ll_order_evaluate);
        RecyclerView rv = list(orders);
        AppDriver.await(() -> orderIds(rv).contains("17"));
        // The left footer button on order 17 adds its goods to the cart. Every cart row is
        // scanned, so any row with that goods name passes.
        row(rv, "17", 2).findViewById(R.id.tv_operation_left).performClick();
        AppDriver.settle(500);
        boolean found = false;
        for (JsonElement e : AppDriver.api("cart/index").getAsJsonArray("result")) {
            found |= e.getAsJsonObject().get("goods_name").getAsString().equals("黄油手工曲奇");
        }
        assertTrue(found);
    }

    @Test
    public void remindingTheSellerSaysSo() {
        Activity orders = myOrders(R.id.ll_order_ship);
        RecyclerView rv = list(orders);
        AppDriver.await(() -> orderIds(rv).contains("15"));
        // The right footer button on order 15 in the to-ship tab only shows a reminder toast.
        row(rv, "15", 2).findViewById(R.id.tv_operation_right).performClick();
        assertEquals("已帮您提醒商家", AppDriver.toast());
    }

    @Test
    public void orderDetailShowsTheOrder() {
        Activity detail = detail("11");
        // Collects every text in the decor view. The status, the consignee line and the goods
        // title must all appear, and the whole list is printed if the first check fails.
        List<String> texts = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("卖家已发货"));
        assertTrue(texts.contains("小麦：13800000001"));
        assertTrue(texts.contains("冻干咖啡"));
    }

    @Test
    public void anUnpaidOrderCanBeCancelledFromItsDetail() {
        Activity detail = detail("13");
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("待付款"));
        // The center button cancels the order; after confirming, its status becomes "6".
        detail.findViewById(R.id.tv_operation_center).performClick();
        confirmDialog(detail);
        assertEquals("6", status("13"));
    }

    /** The detail's pay button, then the balance channel. */
    private static void payByBalance(Activity detail) {
        // Settles briefly so the payment popup is showing before its channel and pay button are
        // clicked.
        detail.findViewById(R.id.tv_operation_right).performClick();
        AppDriver.settle(100);
        android.widget.PopupWindow pay = AppDriver.popup();
        pay.getContentView().findViewById(R.id.rb_balance).performClick();
        pay.getContentView().findViewById(R.id.tv_pay_now).performClick();
    }

    @Test
    public void anUnpaidOrderCanBePaidFromItsDetail() {
        Activity detail = detail("14");
        payByBalance(detail);
        Activity input = AppDriver.open(detail);
        assertTrue(input instanceof InputPaymentActivity);
        ((CodeEditText) input.findViewById(R.id.et_input_code)).setText("123456");
        AppDriver.settleUntil(input::isFinishing);
        AppDriver.finishTo(detail, input);
        assertEquals("1", status("14"));
        assertTrue(AppDriver.next(detail) instanceof PayResultActivity);
    }

    @Test
    public void aPaymentPasswordSetFromTheDetailIsAskedForNext() {
        AppDriver.login("13800000002", "abc456");
        // Creates an address and a fresh unpaid order through the API for the second account. The
        // detail is then opened by the returned order_id and order_number instead of a seeded id.
        String address = AppDriver.api("address/create", "name", "阿山", "phone", "13800000002", "province", "北京市",
                "city", "北京市", "area", "朝阳区", "street", "望京街道", "address", "广顺北大街5号", "is_default", "1")
                .getAsJsonObject("data").get("address_id").getAsString();
        JsonObject order = AppDriver.api("order/confirm", "member_address_id", address, "pay_channel", "1", "id_set", "4",
                "products_id", "401", "quantity", "1").getAsJsonObject("result");
        Activity detail = detail(openMyOrders(R.id.tv_check_all), order.get("order_id").getAsString(),
                order.get("order_number").getAsString());
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("待付款"));

        payByBalance(detail);
        Activity set = AppDriver.open(detail);
        assertTrue(set instanceof SetPaymentActivity);
        // The same six digits are typed and submitted twice before the screen is awaited to
        // finish.
        for (int i = 0; i < 2; i++) {
            ((CodeEditText) set.findViewById(R.id.et_payment_code)).setText("246810");
            set.findViewById(R.id.tv_set_submit).performClick();
            AppDriver.settle(300);
        }
        AppDriver.settleUntil(set::isFinishing);
        AppDriver.finishTo(detail, set);
        // Back on the detail, the payment popup is used again. Pay-now must now open
        // InputPaymentActivity, so the password just set is in effect.
        AppDriver.popup().getContentView().findViewById(R.id.tv_pay_now).performClick();
        assertTrue(AppDriver.next(detail) instanceof InputPaymentActivity);
    }

    @Test
    public void logisticsShowTheExpressTrail() {
        Activity detail = detail("16");
        detail.findViewById(R.id.ll_order_delivery).performClick();
        Activity logistics = AppDriver.next(detail);
        assertTrue(logistics instanceof ViewLogisticsActivity);
        AppDriver.await(() -> AppDriver.texts(logistics.getWindow().getDecorView()).contains("韵达快递已揽收"));
        assertTrue(AppDriver.texts(logistics.getWindow().getDecorView()).toString().contains("YD5550116"));
    }

    @Test
    public void anEvaluationWithAnImageIsPublished() throws Exception {
        Activity orders = myOrders(R.id.ll_order_evaluate);
        RecyclerView rv = list(orders);
        AppDriver.await(() -> orderIds(rv).contains("12"));
        // The right footer button on order 12 opens EvaluationActivity for its goods.
        row(rv, "12", 2).findViewById(R.id.tv_operation_right).performClick();
        Activity evaluation = AppDriver.next(orders);
        assertTrue(evaluation instanceof EvaluationActivity);
        ListView goods = evaluation.findViewById(R.id.lv_order_goods);
        AppDriver.await(() -> goods.getAdapter() != null && goods.getChildCount() > 0);
        View item = goods.getChildAt(0);
        ((EditText) item.findViewById(R.id.et_evaluation_note)).setText("很好喝");
        RecyclerView pictures = item.findViewById(R.id.rv_evaluation_picture);
        // The first picture cell holds the picker cover. It opens a dialog whose gallery option
        // starts the picture selector.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_picker_cover).performClick();
        AppDriver.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_gallery).performClick();
        AppDriver.settle(200);

        // Writes a few bytes to a temp file so the picked media points at a file that exists.
        File photo = File.createTempFile("review", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setCompressPath(photo.getPath());
        // The path, compressed path and Android Q path all name the same file, so whichever one
        // the upload reads resolves.
        picked.setAndroidQToPath(photo.getPath());
        List<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // Delivers a one-item result through the selector's static listener, as the picker would
        // after a choice.
        PictureSelectionConfig.listener.onResult(result);
        AppDriver.settle(800);

        // Releasing the first goods item's evaluation finishes the activity. Order 12 then reads
        // status "4", and the newest review of goods 7 must hold the note and one file.
        goods.getChildAt(0).findViewById(R.id.rc_evaluation_release_ok).performClick();
        AppDriver.settleUntil(evaluation::isFinishing);
        assertEquals("4", status("12"));
        JsonObject review = AppDriver.api("evaluate/index", "goods_id", "7", "page", "1")
                .getAsJsonObject("result").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("很好喝", review.get("content").getAsString());
        assertEquals(1, review.getAsJsonArray("multiple_file").size());
    }
}
