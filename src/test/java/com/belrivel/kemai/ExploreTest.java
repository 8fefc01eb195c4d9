/*
 * Opens the first post in the Explore feed as a logged-in user and checks it end to end. It covers
 * the goods points placed on the post's picture, the popup card behind a point, the goods rows,
 * adding to the cart from a row icon and from the cart window, and collecting the post and taking
 * it back. cartNumber reads quantities back from the server, so each addition is checked as a
 * change from a count taken just before it.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.ui.activity.ExploreDetailActivity;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.google.gson.JsonElement;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An explore post opened from the Explore tab: its goods as points on the picture, the goods rows,
 * the cart window and collecting the post.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    /**
     * Sums number over every cart row whose goods_id matches, so several rows for one goods add
     * up. The result is 0 when the goods is not in the cart.
     */
    private static int cartNumber(String goodsId) {
        int n = 0;
        for (JsonElement e : AppDriver.api("cart/index").getAsJsonArray("result")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
                n += e.getAsJsonObject().get("number").getAsInt();
            }
        }
        return n;
    }

    @Test
    public void explorePostShowsItsGoodsAsPointsAndAddsThemToTheCart() {
        AppDriver.login("13800000002", "abc456");
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_explore).performClick();
        // The Explore tab's list may not exist right after the tab tap, so each poll looks it up
        // again instead of holding an earlier result.
        AppDriver.await(() -> main.findViewById(R.id.rv_explore) != null
                && ((RecyclerView) main.findViewById(R.id.rv_explore)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rv_explore)).getAdapter().getItemCount() == 3);
        RecyclerView feed = main.findViewById(R.id.rv_explore);
        AppDriver.tapRow(feed, 0);
        Activity detail = AppDriver.next(main);
        assertTrue(detail instanceof ExploreDetailActivity);
        AppDriver.await(() -> ((RecyclerView) detail.findViewById(R.id.rv_explore_goods)).getAdapter() != null);
        AppDriver.settle(300);

        // Post 1 (750 x 1000) puts goods 1 at (225, 550): the point sits at 30% / 55% of the picture.
        ViewGroup points = detail.findViewById(R.id.fl_point_map);
        // The expected margins are the server coordinates scaled to the picture's laid-out size.
        // For example, with a width of 1080, x 225 of 750 gives (int)(1080 * 225 / 750.0) = 324.
        int width = points.getLayoutParams().width;
        int height = points.getLayoutParams().height;
        FrameLayout.LayoutParams first = (FrameLayout.LayoutParams) points.getChildAt(0).getLayoutParams();
        assertEquals((int) (width * 225 / 750.0), first.leftMargin);
        assertEquals((int) (height * 550 / 1000.0), first.topMargin);
        // The post has two points. Tapping the first opens a popup card, which must show goods 1's
        // price of ¥299.00.
        assertEquals(2, points.getChildCount());
        points.getChildAt(0).findViewById(R.id.imgPoint).performClick();
        AppDriver.settle(200);
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> cardTexts = AppDriver.texts(card.getContentView());
        assertTrue(cardTexts.toString(), cardTexts.contains("¥299.00"));

        RecyclerView goods = detail.findViewById(R.id.rv_explore_goods);
        List<String> rows = AppDriver.texts(goods);
        assertTrue(rows.toString(), rows.contains("¥299.00") && rows.contains("¥49.00"));

        // The row's cart icon adds that goods; the row opens it.
        int before = cartNumber("1");
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_goods_cart).performClick();
        AppDriver.await(() -> cartNumber("1") == before + 1);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click is checked through the intent the shadow recorded, without starting the
        // screen. That intent must target GoodsDetailActivity with goods id 1.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra(CacheKey.GOODS_ID));

        // The cart window: select all, add both.
        int before6 = cartNumber("6");
        detail.findViewById(R.id.iv_explore_cart).performClick();
        AppDriver.settle(200);
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.cb_all).performClick();
        window.findViewById(R.id.tv_add_cart).performClick();
        // Selecting all in the cart window adds one of each goods. Goods 1 therefore ends two
        // above its first count (one from the row icon, one from here), and goods 6 ends one above
        // its count.
        AppDriver.await(() -> cartNumber("6") == before6 + 1 && cartNumber("1") == before + 2);

        // Collect the post, then take it back.
        detail.findViewById(R.id.iv_explore_collect).performClick();
        AppDriver.await(() -> AppDriver.api("explore/getDetail", "explore_id", "1", "page", "1", "num", "10")
                .getAsJsonObject("result").get("collect").getAsString().equals("1"));
        // The collect icon keeps its state in its view tag, which is "1" once collected.
        assertEquals("1", detail.findViewById(R.id.iv_explore_collect).getTag());
        detail.findViewById(R.id.iv_explore_collect).performClick();
        // The second tap takes the collection back, and the server must then report collect 0.
        AppDriver.await(() -> AppDriver.api("explore/getDetail", "explore_id", "1", "page", "1", "num", "10")
                .getAsJsonObject("result").get("collect").getAsString().equals("0"));
    }
}
