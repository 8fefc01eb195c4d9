/*
 * Drives the goods detail screen and checks results in three ways: texts on screen, intents
 * recorded by the shadow activity, and the server's lists read with AppDriver.api. openGoods finds
 * a goods card in the home feed's data, taps it and waits for the name to load, and loggedInGoods
 * logs in first. propertyDialog, pick and slide operate the spec dialog and the slide-to-buy
 * control, and fragment finds a page of the detail screen by class. Tests that skip the login run
 * into the login gates instead.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.bean.home.HomeResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.order.OrderConfirmActivity;
import com.belrivel.kemai.ui.activity.order.ShareProductActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.belrivel.kemai.ui.fragment.HomeFragment;
import com.belrivel.kemai.ui.fragment.home.GoodsDetailsFragment;
import com.belrivel.kemai.ui.fragment.home.GoodsReviewFragment;
import com.belrivel.kemai.widget.preview.VideoPlayerActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavenia.ui.JXChatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The goods detail screen reached from the home feed: specs and price, quantity, cart, buy now,
 * favourite, price-drop notice, support, video, reviews, recommendations and the share page.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    /** Opens the goods from its "guess" card on the home feed, as a user taps it. */
    static Activity openGoods(Activity main, String goodsId) {
        // Searches the adapter's data instead of its views, so cards that are off screen still
        // count. Only item type 7 rows have their guess field read, and the first matching card
        // wins. If no card matches, the AssertionError names the goods id.
        RecyclerView rv = main.findViewById(R.id.rv_home);
        AppDriver.await(() -> rv.getAdapter() != null);
        List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int n = 0; n < rows.size(); n++) {
            HomeResult row = (HomeResult) rows.get(n);
            if (row.getItemType() == 7 && row.guess.getGoods_id().equals(goodsId)) {
                AppDriver.item(rv, n).performClick();
                Activity detail = AppDriver.next(main);
                // Returns only once the name text is filled, so callers always start from loaded
                // data.
                AppDriver.await(() -> ((TextView) detail.findViewById(R.id.tv_goods_name)).getText().length() > 0);
                return detail;
            }
        }
        throw new AssertionError("no card for goods " + goodsId);
    }

    /**
     * Logs in before the launch so the main screen, and the detail opened from it, start with a
     * session.
     */
    static Activity loggedInGoods(String goodsId) {
        AppDriver.login("13800000001", "abc123");
        return openGoods(AppDriver.launchToMain(), goodsId);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The caller must first tap the control that opens the spec dialog. The settle lets that
     * fragment transaction run, so the DialogFragment tagged property can be found. The returned
     * view is the dialog's content root.
     */
    private static View propertyDialog(Activity detail) {
        AppDriver.settle(200);
        Fragment f = ((AppCompatActivity) detail).getSupportFragmentManager().findFragmentByTag("property");
        return ((DialogFragment) f).getDialog().findViewById(android.R.id.content);
    }

    /** Taps the tag at {@code index} in spec row {@code row} of the property dialog. */
    private static void pick(View dialog, int row, int index) {
        RecyclerView rv = dialog.findViewById(R.id.rv_goods_property);
        TagFlowLayout tags = AppDriver.item(rv, row).findViewById(R.id.tf_property_tags);
        tags.getChildAt(index).performClick();
        AppDriver.settle(300);
    }

    /**
     * Sends down at x 1, mid-height, then a move to the full width 50 ms later, then up 50 ms
     * after that, so the gesture crosses the whole track. A view that is not laid out yet has
     * width 0, so the slide would not move at all.
     */
    private static void slide(View lock) {
        long t = SystemClock.uptimeMillis();
        float y = lock.getHeight() / 2f;
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, lock.getWidth(), y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, lock.getWidth(), y, 0));
        AppDriver.settle(300);
    }

    /**
     * Accepts two reply shapes: result is either the row array itself or an object holding the
     * array under data. Returns true when any row's goods_id matches.
     */
    private static boolean serverHas(String table, String goodsId) {
        JsonObject reply = AppDriver.api(table);
        JsonElement rows = reply.get("result");
        if (rows.isJsonObject()) {
            rows = rows.getAsJsonObject().get("data");
        }
        for (JsonElement e : rows.getAsJsonArray()) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeCardOpensTheGoodsWithItsSpecs() {
        Activity detail = openGoods(AppDriver.launchToMain(), "1");
        assertTrue(detail instanceof GoodsDetailActivity);
        assertEquals("纯棉四件套", text(detail, R.id.tv_goods_name));
        assertEquals("亲肤透气", text(detail, R.id.tv_goods_type));
        // The price is shown with a space after the currency sign and with two decimals.
        assertEquals("¥ 299.00", text(detail, R.id.tv_goods_price));
        assertEquals("共4款", text(detail, R.id.tv_property_num));
    }

    @Test
    public void choosingASpecShowsItsPrice() {
        Activity detail = openGoods(AppDriver.launchToMain(), "1");
        detail.findViewById(R.id.ll_goods_property).performClick();
        View dialog = propertyDialog(detail);
        // Picks the first tag of spec row 0 and the second of row 1. For goods 1 that combination
        // costs 329.00, which the main screen's price shows once it updates.
        pick(dialog, 0, 0);
        pick(dialog, 1, 1);
        AppDriver.await(() -> "¥ 329.00".equals(text(detail, R.id.tv_goods_price)));
    }

    @Test
    public void quantityWindowSetsTheCount() {
        Activity detail = openGoods(AppDriver.launchToMain(), "4");
        detail.findViewById(R.id.ll_cart_num).performClick();
        AppDriver.settle(200);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = window.getContentView().findViewById(R.id.rv_num_selector);
        // Position 2 in the quantity list sets the count to 3, so counts start at 1 at position 0.
        AppDriver.item(rv, 2).performClick();
        AppDriver.settle(100);
        assertEquals("3", text(detail, R.id.tv_cart_num));
    }

    @Test
    public void addingASpecToTheCartStoresItOnTheServer() {
        Activity detail = loggedInGoods("2");
        detail.findViewById(R.id.tv_cart_join).performClick();
        View dialog = propertyDialog(detail);
        // The second tag of goods 2's first spec row is product 202. That product must appear in
        // the server cart after the success toast.
        pick(dialog, 0, 1);
        dialog.findViewById(R.id.tv_add_cart).performClick();
        AppDriver.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        boolean found = false;
        for (JsonElement e : AppDriver.api("cart/index").getAsJsonArray("result")) {
            JsonObject row = e.getAsJsonObject();
            // Using |= scans every row and keeps found true once any row holds product 202.
            found |= row.get("products_id").getAsString().equals("202");
        }
        assertTrue(found);
    }

    @Test
    public void buyNowSlidesToOrderConfirmationWithTheSpec() {
        Activity detail = loggedInGoods("3");
        // With no spec chosen, the first slide opens the spec dialog. After a tag is picked, a
        // slide on the dialog's own control starts the order.
        slide(detail.findViewById(R.id.slv_to_order));
        View dialog = propertyDialog(detail);
        pick(dialog, 0, 1);
        AppDriver.await(() -> "¥ 198.00".equals(text(detail, R.id.tv_goods_price)));
        slide(dialog.findViewById(R.id.slv_to_order));
        // The intent carries goods 3, product 302 for the picked tag, the price without the
        // currency sign, and channel 1.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra(CacheKey.GOODS_ID));
        assertEquals("302", intent.getStringExtra(CacheKey.PRODUCT_ID));
        assertEquals("198.00", intent.getStringExtra(CacheKey.GOODS_PRICE));
        assertEquals("1", intent.getStringExtra(CacheKey.ORDER_CHANNEL));
    }

    @Test
    public void favouriteReachesTheServer() {
        Activity detail = loggedInGoods("5");
        // Deletes any earlier favourite of goods 5 on the server first, so the first tap adds it
        // and the second tap removes it.
        AppDriver.api("goods/view_collect_goods_delete", "goods_id", "5");
        detail.findViewById(R.id.iv_goods_favorite).performClick();
        AppDriver.await(() -> serverHas("goods/collect_goods_list", "5"));
        // The settle lets the icon take its new state before the second tap.
        AppDriver.settle(200);
        detail.findViewById(R.id.iv_goods_favorite).performClick();
        AppDriver.await(() -> !serverHas("goods/collect_goods_list", "5"));
    }

    @Test
    public void priceDropNoticeIsSubscribed() {
        Activity detail = loggedInGoods("5");
        detail.findViewById(R.id.ll_goods_notice).performClick();
        AppDriver.await(() -> "降价后将通知您".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void supportButtonOpensTheSupportChat() {
        Activity detail = loggedInGoods("1");
        // The loop below drains recorded intents, skipping any without a component, until one
        // targets JXChatActivity. The test fails if the queue runs out first.
        ShadowToast.reset();
        detail.findViewById(R.id.ll_goods_support).performClick();
        AppDriver.settle(300);
        Intent next = shadowOf(detail).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !JXChatActivity.class.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(detail).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void goodsVideoPlaysInThePreview() {
        Activity detail = openGoods(AppDriver.launchToMain(), "3");
        View player = detail.findViewById(R.id.iv_banner_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        player.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("PLAY_URL").endsWith("/img/goods/3.mp4"));
        // Starts the preview for real from the recorded intent; its back button must then finish
        // it.
        Activity preview = AppDriver.start(intent);
        preview.findViewById(R.id.back).performClick();
        AppDriver.await(preview::isFinishing);
    }

    @Test
    public void reviewsFilterAndEndWithRecommendations() {
        Activity detail = openGoods(AppDriver.launchToMain(), "3");
        ((com.google.android.material.tabs.TabLayout) detail.findViewById(R.id.tl_goods_detail)).getTabAt(2).select();
        AppDriver.settle(300);
        // Tab 2 is the reviews page. fragment finds its GoodsReviewFragment among the activity's
        // fragments once the settle has let the tab switch run.
        GoodsReviewFragment reviews = fragment(detail, GoodsReviewFragment.class);
        RecyclerView rv = reviews.requireView().findViewById(R.id.rv_goods_detail);
        // Goods 3 has two reviews. The list positions are the filter header at 0, the reviews at 1
        // and 2, and the recommendations at 3.
        AppDriver.await(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2);
        List<String> texts = AppDriver.texts(reviews.requireView());
        assertTrue(texts.toString(), texts.containsAll(List.of("有图（1）", "最新（0）", "好评（1）", "茶不错，物流有点慢。")));
        // one page only: the last page ends with the recommendations
        assertTrue(AppDriver.texts(AppDriver.item(rv, 3)).contains("猜你喜欢"));
        // Tapping the 有图 filter in the header reloads only the reviews that have media, which
        // leaves one.
        AppDriver.item(rv, 0).findViewById(R.id.tv_is_media).performClick();
        AppDriver.await(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 1);
    }

    @Test
    public void favouritingARecommendedGoodsReachesTheServer() {
        Activity detail = loggedInGoods("1");
        // Removes goods 6 from the server favourites first, so the tap below adds it.
        AppDriver.api("goods/view_collect_goods_delete", "goods_id", "6");
        GoodsDetailsFragment details = fragment(detail, GoodsDetailsFragment.class);
        RecyclerView rv = details.requireView().findViewById(R.id.rv_goods_detail);
        AppDriver.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        int at = -1;
        // Scans every row and keeps the last index whose goods id is 6. If none matches, at stays
        // -1.
        for (int n = 0; n < data.size(); n++) {
            at = ((com.belrivel.kemai.bean.goods.cart.GuessBean) data.get(n)).getGoods_id().equals("6") ? n : at;
        }
        // Adapter positions count header views but getData does not, so adding the header count
        // maps a data index to its view position. For example, data index 2 with one header is
        // position 3.
        int headers = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        AppDriver.item(rv, at + headers).findViewById(R.id.iv_guess_like).performClick();
        AppDriver.await(() -> serverHas("goods/collect_goods_list", "6"));
    }

    @Test
    public void sharePageSavesThePosterAndTheQrCode() {
        Activity detail = openGoods(AppDriver.launchToMain(), "1");
        detail.findViewById(R.id.iv_title_other).performClick();
        Activity share = AppDriver.next(detail);
        assertTrue(share instanceof ShareProductActivity);
        AppDriver.settle(300);
        assertEquals("纯棉四件套", text(share, R.id.tv_share_title));
        assertEquals("¥ 299.00", text(share, R.id.tv_share_price));

        // the pictures go to the media store as its first and second images
        java.io.ByteArrayOutputStream poster = new java.io.ByteArrayOutputStream();
        java.io.ByteArrayOutputStream qr = new java.io.ByteArrayOutputStream();
        // Both streams are registered before any save, so each write to media rows 1 and 2 lands
        // in its own buffer.
        shadowOf(share.getContentResolver()).registerOutputStream(android.net.Uri.parse("content://media/external/images/media/1"), poster);
        shadowOf(share.getContentResolver()).registerOutputStream(android.net.Uri.parse("content://media/external/images/media/2"), qr);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.ll_share_save).performClick();
        AppDriver.settle(200);
        assertTrue(AppDriver.texts(((ShareProductActivity) share).mLoadingDialog.getWindow().getDecorView()).contains("保存成功"));
        // Reads the first two bytes low byte first, so 0xd8ff means the file starts with FF D8,
        // the JPEG start-of-image marker.
        assertEquals(0xd8ff, (poster.toByteArray()[0] & 0xff) | (poster.toByteArray()[1] & 0xff) << 8);

        share.findViewById(R.id.iv_share_qr).performLongClick();
        AppDriver.settle(200);
        assertTrue(AppDriver.texts(((ShareProductActivity) share).mLoadingDialog.getWindow().getDecorView()).contains("保存成功"));
        assertEquals(0xd8ff, (qr.toByteArray()[0] & 0xff) | (qr.toByteArray()[1] & 0xff) << 8);
        // Insert statement 1 is the QR code's media row, and its MIME type must be image/jpeg.
        assertEquals("image/jpeg", shadowOf(share.getContentResolver()).getInsertStatements().get(1).getContentValues().getAsString("mime_type"));
    }

    @Test
    public void loginGatesAndSpecChecks() {
        Activity detail = openGoods(AppDriver.launchToMain(), "1");
        // Without a login, each of these four controls must start LoginActivity instead of acting.
        // Each check consumes the recorded intent, so the next control's check sees only its own.
        for (int id : new int[]{R.id.tv_cart_join, R.id.iv_goods_favorite, R.id.ll_goods_notice, R.id.ll_goods_support}) {
            detail.findViewById(id).performClick();
            AppDriver.settle(100);
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }

        AppDriver.login("13800000001", "abc123");
        detail.findViewById(R.id.tv_cart_join).performClick();
        View dialog = propertyDialog(detail);
        // Choosing only a tag in row 0 leaves goods 1's spec incomplete. Adding to the cart is
        // then refused with the choose-spec toast.
        pick(dialog, 0, 0);
        dialog.findViewById(R.id.tv_add_cart).performClick();
        AppDriver.settle(200);
        assertEquals("请选择产品规格", ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
