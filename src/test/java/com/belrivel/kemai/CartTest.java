/*
 * Drives the cart screen under Robolectric against the server, checking what it shows, what it
 * sends and what it refuses. Every test starts from openCart, which resets the server cart to two
 * known rows and opens the cart from the Mine tab. After that, row 0 is the two-item goods, row 1
 * the single goods, row 2 the total and row 3 the recommendations. Rows are read through
 * AppDriver.item, which scrolls a position into view. Results are checked both on screen and by
 * calling cart/index and the favourites list directly.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.ui.activity.mine.CartActivity;
import com.belrivel.kemai.ui.activity.order.OrderConfirmActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The cart reached from the Mine tab: rows, quantity, ticking and the total, delete, move to
 * favourites, check-out and the recommendations under it.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /** Logs in, empties the server cart, puts goods 1 (米白 1.5m) x2 and goods 4 x1 in it, opens the cart. */
    private static Activity openCart() {
        // Logs in first so the direct cart calls below carry this account's token.
        AppDriver.login("13800000001", "abc123");
        List<String> ids = new ArrayList<>();
        // All existing cart ids go into one comma-joined delete, and the call is skipped when the
        // cart is already empty.
        for (JsonElement e : AppDriver.api("cart/index").getAsJsonArray("result")) {
            ids.add(e.getAsJsonObject().get("cart_id").getAsString());
        }
        if (!ids.isEmpty()) {
            AppDriver.api("cart/delete", "cart_id", String.join(",", ids));
        }
        // The first row is added with a product spec and quantity 2, the second with no spec and
        // quantity 1; the price checks below depend on these quantities.
        AppDriver.api("cart/create", "goods_id", "1", "number", "2", "products_id", "101");
        AppDriver.api("cart/create", "goods_id", "4", "number", "1", "products_id", "");
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(300);
        main.findViewById(R.id.ll_my_cart).performClick();
        Activity cart = AppDriver.next(main);
        // Waiting for the adapter keeps row lookups from running against a RecyclerView that has
        // not been filled yet.
        AppDriver.await(() -> rv(cart).getAdapter() != null);
        return cart;
    }

    private static RecyclerView rv(Activity cart) {
        return cart.findViewById(R.id.rv_cart);
    }

    private static View row(Activity cart, int pos) {
        // item scrolls the position into view first and returns null if no view holder is bound
        // there, which makes the caller's findViewById throw.
        return AppDriver.item(rv(cart), pos);
    }

    private static void tick(Activity cart, int pos) {
        ((CheckBox) row(cart, pos).findViewById(R.id.cb_goods)).performClick();
        AppDriver.settle(100);
    }

    private static String total(Activity cart) {
        // The total sits in its own row right after the goods rows, at position 2 while both goods
        // are present.
        return ((TextView) row(cart, 2).findViewById(R.id.tv_total)).getText().toString();
    }

    private static List<JsonObject> serverCart() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : AppDriver.api("cart/index").getAsJsonArray("result")) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static void confirm(Activity activity) {
        // The short settle lets the fragment transaction that shows the dialog commit, so that
        // findFragmentByTag can see it.
        AppDriver.settle(100);
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("delete");
        // The main button of the confirmation carries out the delete, and the longer settle lets
        // the request answer.
        dialog.getDialog().findViewById(R.id.tv_func_main).performClick();
        AppDriver.settle(400);
    }

    @Test
    public void cartShowsTheServerRows() {
        Activity cart = openCart();
        assertTrue(cart instanceof CartActivity);
        // The row's texts serve as the assertion message, so a failure shows what the row held.
        List<String> first = AppDriver.texts(row(cart, 0));
        assertTrue(first.toString(), first.contains("纯棉四件套"));
        assertTrue(first.contains("数量：2"));
        assertTrue(first.contains("¥ 299.00"));
        assertTrue(AppDriver.texts(row(cart, 1)).contains("黄油手工曲奇"));
        // Nothing is ticked on opening, so the total starts at zero.
        assertEquals("¥ 0.00", total(cart));
    }

    @Test
    public void counterChangesTheQuantityOnTheServer() {
        Activity cart = openCart();
        row(cart, 0).findViewById(R.id.iv_counter_add).performClick();
        AppDriver.await(() -> AppDriver.texts(row(cart, 0)).contains("数量：3"));
        // Both the label and the server must follow the counter; the server row is polled rather
        // than read once.
        AppDriver.await(() -> "3".equals(serverCart().get(0).get("number").getAsString()));
        row(cart, 0).findViewById(R.id.iv_counter_sub).performClick();
        AppDriver.await(() -> "2".equals(serverCart().get(0).get("number").getAsString()));
    }

    @Test
    public void tickingRowsTotalsTheCheckedOnes() {
        Activity cart = openCart();
        // Totals are price times quantity over the ticked rows: 2 × 299.00 = 598.00, adding 1 ×
        // 39.90 gives 637.90, and unticking the first row leaves 39.90.
        tick(cart, 0);
        assertEquals("¥ 598.00", total(cart));
        tick(cart, 1);
        assertEquals("¥ 637.90", total(cart));
        tick(cart, 0);
        assertEquals("¥ 39.90", total(cart));

        // The title action enters edit mode, where the select-all box appears; its first click
        // ticks both rows whatever was ticked before, and the second clears them all.
        cart.findViewById(R.id.tv_title_other).performClick();
        AppDriver.settle(400);
        CheckBox all = cart.findViewById(R.id.cb_select_all);
        all.performClick();
        AppDriver.settle(200);
        assertEquals("¥ 637.90", total(cart));
        all.performClick();
        AppDriver.settle(200);
        assertEquals("¥ 0.00", total(cart));
    }

    @Test
    public void deletingTheTickedRowsRemovesThemFromTheServer() {
        Activity cart = openCart();
        // Delete and move-to-favourites are used in edit mode, entered through the title action.
        cart.findViewById(R.id.tv_title_other).performClick();
        AppDriver.settle(400);
        tick(cart, 1);
        cart.findViewById(R.id.tv_func_main).performClick();
        confirm(cart);
        AppDriver.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the first goods remains on the server, and the screen drops the deleted row.
        List<JsonObject> left = serverCart();
        assertEquals(1, left.size());
        assertEquals("1", left.get(0).get("goods_id").getAsString());
        assertTrue(AppDriver.texts(row(cart, 0)).contains("纯棉四件套"));
        AppDriver.await(() -> !AppDriver.texts(row(cart, 1)).contains("黄油手工曲奇"));
        // The total now sits in the second row and follows the ticks there.
        tick(cart, 0);
        // Ticking the one remaining row gives 2 × 299.00.
        assertEquals("¥ 598.00", ((TextView) row(cart, 1).findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void movingTheTickedRowsToFavourites() {
        Activity cart = openCart();
        // Goods 4 is removed from favourites first, so the later collected check proves that the
        // move added it.
        AppDriver.api("goods/view_collect_goods_delete", "goods_id", "4");
        cart.findViewById(R.id.tv_title_other).performClick();
        AppDriver.settle(400);
        tick(cart, 1);
        cart.findViewById(R.id.tv_func_other).performClick();
        AppDriver.await(() -> "已移入收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppDriver.collected("4"));
    }

    @Test
    public void checkOutOpensOrderConfirmationWithTheTickedCartRows() {
        Activity cart = openCart();
        tick(cart, 0);
        tick(cart, 1);
        cart.findViewById(R.id.tv_buy_now).performClick();
        // getNextStartedActivity reads the requested intent without starting the screen, so its
        // extras can be checked directly.
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        List<JsonObject> rows = serverCart();
        // The ticked rows are sent as their cart ids, joined by commas in the order the server
        // lists them.
        assertEquals(rows.get(0).get("cart_id").getAsString() + "," + rows.get(1).get("cart_id").getAsString(),
                intent.getStringExtra(CacheKey.CART_ID));
        assertEquals("2", intent.getStringExtra(CacheKey.ORDER_CHANNEL));
    }

    @Test
    public void favouritingARecommendationReachesTheServer() {
        Activity cart = openCart();
        AppDriver.api("goods/view_collect_goods_delete", "goods_id", "4");
        // Row 3 holds the nested recommendation list, and the settle lets it bind before its first
        // item is read.
        RecyclerView guess = row(cart, 3).findViewById(R.id.rv_guess);
        AppDriver.settle(200);
        // the recommendations are ordered by sales: goods 4 sells most
        AppDriver.item(guess, 0).findViewById(R.id.iv_guess_like).performClick();
        AppDriver.await(() -> AppDriver.collected("4"));
    }

    @Test
    public void nothingTickedAndLoggedOutAreRefused() {
        Activity cart = openCart();
        // With nothing ticked, checkout, move and delete each give a refusal toast.
        cart.findViewById(R.id.tv_buy_now).performClick();
        assertEquals("请选择结算商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.tv_title_other).performClick();
        AppDriver.settle(400);
        cart.findViewById(R.id.tv_func_other).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.tv_func_main).performClick();
        // confirm still finds the dialog, so delete asks first even with nothing ticked; the
        // server count afterwards shows nothing was removed.
        confirm(cart);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(2, serverCart().size());

        // With the stored user cleared, a freshly started cart screen shows the login prompt and
        // never sets an adapter, so no rows appear.
        com.belrivel.kemai.utils.UserInfoUtils.cleanUser();
        Activity guest = AppDriver.start(new Intent(cart, CartActivity.class));
        AppDriver.settle(200);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((RecyclerView) guest.findViewById(R.id.rv_cart)).getAdapter());
    }
}
