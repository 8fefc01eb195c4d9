/*
 * Tests search, its stored history, the search result and recommendation lists, and the viewed,
 * collected and favourite goods screens. Server state is checked through AppDriver.api and
 * AppDriver.collected. A @Before hook rebuilds the app's database statics for each test. Helpers
 * reach screens from the home header or the Mine tab, find list rows by their text, and confirm
 * the delete dialog. Tests that touch the cart or collections first set the server to a known
 * state, such as an empty cart or an uncollected goods id. The later waits can then succeed only
 * through the action taken on screen.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.ui.activity.CollectActivity;
import com.belrivel.kemai.ui.activity.RecommendActivity;
import com.belrivel.kemai.ui.activity.SearchActivity;
import com.belrivel.kemai.ui.activity.SearchResultActivity;
import com.belrivel.kemai.ui.activity.TrackActivity;
import com.belrivel.kemai.ui.activity.home.FavoriteActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.google.gson.JsonElement;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Search with its history, results and recommendations, and the lists of viewed, collected and
 * favourite goods.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The app keeps its greenDAO session in statics for the life of the process (DaoManager,
     * KMApplication, SearchHelper), while each test has its own application and database: open
     * this test's database as the application's start does.
     */
    @Before
    public void openThisTestsDatabase() throws ReflectiveOperationException {
        // Clearing the singleton makes getInstance build a new manager, which init binds to this
        // test's application. Its session is then put into KMApplication, and SearchHelper's
        // cached session is cleared.
        setStatic(com.belrivel.kemai.config.db.DaoManager.class, "sDaoManager", null);
        com.belrivel.kemai.config.db.DaoManager manager = com.belrivel.kemai.config.db.DaoManager.getInstance();
        manager.init(org.robolectric.RuntimeEnvironment.getApplication());
        setStatic(com.belrivel.kemai.base.KMApplication.class, "sDaoSession", manager.getDaoSession());
        setStatic(com.belrivel.kemai.config.db.SearchHelper.class, "sDaoSession", null);
    }

    /**
     * Writes a private static field by reflection; null is passed as the instance because the
     * field is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The item of {@code rv} that shows {@code text}, or null. */
    private static View find(RecyclerView rv, String text) {
        // Walks every adapter position through AppDriver.item, not only attached children, and
        // returns the first item whose texts contain the exact string. A null adapter ends the
        // loop at once and gives null.
        AppDriver.settle(100);
        for (int n = 0; rv.getAdapter() != null && n < rv.getAdapter().getItemCount(); n++) {
            View item = AppDriver.item(rv, n);
            if (item != null && AppDriver.texts(item).contains(text)) {
                return item;
            }
        }
        return null;
    }

    /**
     * True when any entry returned by cart/index has this goods_id; tests use it as a wait
     * condition after add-to-cart taps.
     */
    private static boolean inCart(String goodsId) {
        for (JsonElement e : AppDriver.api("cart/index").getAsJsonArray("result")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every cart entry by its cart_id, so a later inCart check can pass only through an
     * add made in the test.
     */
    private static void emptyCart() {
        for (JsonElement e : AppDriver.api("cart/index").getAsJsonArray("result")) {
            AppDriver.api("cart/delete", "cart_id", e.getAsJsonObject().get("cart_id").getAsString());
        }
    }

    /**
     * The search box and favourites button sit in the first item of the home list, so the adapter
     * must exist before position 0 is read.
     */
    private static View homeHeader(Activity main) {
        RecyclerView rv = main.findViewById(R.id.rv_home);
        AppDriver.await(() -> rv.getAdapter() != null);
        return AppDriver.item(rv, 0);
    }

    private static Activity openSearch(Activity main) {
        homeHeader(main).findViewById(R.id.ll_home_search).performClick();
        Activity search = AppDriver.next(main);
        assertTrue(search instanceof SearchActivity);
        return search;
    }

    private static Activity search(Activity search, String key) {
        ((EditText) search.findViewById(R.id.et_search_key)).setText(key);
        search.findViewById(R.id.iv_search_launch).performClick();
        AppDriver.settle(200);
        Activity result = AppDriver.next(search);
        assertTrue(result instanceof SearchResultActivity);
        return result;
    }

    private static Activity openFromMine(int entry) {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(300);
        main.findViewById(entry).performClick();
        return AppDriver.next(main);
    }

    /**
     * The delete confirmation is a DialogFragment tagged delete, and its tv_func_main button
     * confirms. The settles give the dialog time to appear and the delete time to finish.
     */
    private static void confirm(Activity activity) {
        AppDriver.settle(100);
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("delete");
        dialog.getDialog().findViewById(R.id.tv_func_main).performClick();
        AppDriver.settle(400);
    }

    @Test
    public void searchKeepsItsHistoryAndClearsIt() {
        Activity main = AppDriver.launchToMain();
        // A first search stores 曲奇 in history. The second search screen must show exactly that one
        // tag, and tapping it starts another search.
        search(openSearch(main), "曲奇");

        Activity again = openSearch(main);
        AppDriver.settle(200);
        TagFlowLayout history = again.findViewById(R.id.tf_search_history);
        AppDriver.await(() -> List.of("曲奇").equals(AppDriver.texts(history)));
        history.getChildAt(0).performClick();
        AppDriver.settle(200);
        assertTrue(AppDriver.next(again) instanceof SearchResultActivity);

        // After the clear is confirmed, the tag layout is INVISIBLE. A newly opened search screen
        // shows it hidden too, so the clear reached storage and not only this view.
        again.findViewById(R.id.iv_search_delete).performClick();
        confirm(again);
        assertEquals(View.INVISIBLE, history.getVisibility());
        AppDriver.settle(200);
        assertEquals(View.INVISIBLE, ((TagFlowLayout) openSearch(main).findViewById(R.id.tf_search_history)).getVisibility());
    }

    @Test
    public void searchResultsListTheMatchingGoodsAndFavourite() {
        AppDriver.login("13800000001", "abc123");
        // Goods 4 is uncollected first, so the wait for collected below can only succeed through
        // the tap on the row.
        AppDriver.api("goods/view_collect_goods_delete", "goods_id", "4");
        Activity results = search(openSearch(AppDriver.launchToMain()), "曲奇");
        RecyclerView rv = results.findViewById(R.id.rv_track);
        AppDriver.await(() -> rv.getAdapter() != null);
        View cookie = find(rv, "黄油手工曲奇");
        assertNotNull(cookie);
        // The results hold the cookie and not 滇红金芽, so the list is filtered by the key.
        assertNull(find(rv, "滇红金芽"));
        cookie.findViewById(R.id.iv_goods_collect).performClick();
        AppDriver.await(() -> AppDriver.collected("4"));
    }

    @Test
    public void recommendationsListGoodsAndFavourite() {
        AppDriver.login("13800000001", "abc123");
        AppDriver.api("goods/view_collect_goods_delete", "goods_id", "7");
        Activity search = openSearch(AppDriver.launchToMain());
        // tv_search_check on the search screen opens RecommendActivity, whose list uses the same
        // rv_track id and collect button as the results.
        search.findViewById(R.id.tv_search_check).performClick();
        Activity recommend = AppDriver.next(search);
        assertTrue(recommend instanceof RecommendActivity);
        RecyclerView rv = recommend.findViewById(R.id.rv_track);
        AppDriver.await(() -> rv.getAdapter() != null);
        View coffee = find(rv, "冻干咖啡");
        assertNotNull(coffee);
        coffee.findViewById(R.id.iv_goods_collect).performClick();
        AppDriver.await(() -> AppDriver.collected("7"));
    }

    @Test
    public void viewedGoodsAreListedAndSearched() {
        AppDriver.login("13800000001", "abc123");
        // Opening goods 5 adds it to the viewed list. Searching that list for 曲奇饼 must then filter
        // the face cream row out.
        GoodsTest.openGoods(AppDriver.launchToMain(), "5");
        Activity track = openFromMine(R.id.ll_my_track);
        assertTrue(track instanceof TrackActivity);
        RecyclerView rv = track.findViewById(R.id.rv_track);
        AppDriver.await(() -> rv.getAdapter() != null);
        assertNotNull(find(rv, "山茶花保湿面霜"));

        ((EditText) track.findViewById(R.id.et_general_input)).setText("曲奇饼");
        track.findViewById(R.id.tv_general_confirm).performClick();
        AppDriver.await(() -> find(rv, "山茶花保湿面霜") == null);
    }

    @Test
    public void collectedGoodsGoToTheCartAndAreDeleted() {
        AppDriver.login("13800000001", "abc123");
        emptyCart();
        AppDriver.api("goods/collect_goods", "goods_id", "4");
        Activity collect = openFromMine(R.id.ll_my_collect);
        assertTrue(collect instanceof CollectActivity);
        RecyclerView rv = collect.findViewById(R.id.rv_collect);
        AppDriver.await(() -> rv.getAdapter() != null);
        // tv_title_other switches the collect list into edit mode, where the row tick boxes and
        // the add and delete actions are used.
        collect.findViewById(R.id.tv_title_other).performClick();
        AppDriver.settle(400);
        find(rv, "黄油手工曲奇").findViewById(R.id.cb_goods_check).performClick();
        collect.findViewById(R.id.tv_check_add).performClick();
        AppDriver.await(() -> inCart("4"));

        collect.findViewById(R.id.tv_check_delete).performClick();
        confirm(collect);
        AppDriver.await(() -> !AppDriver.collected("4"));
    }

    @Test
    public void collectTicksHoldAcrossRebindsAndRefreshesAndDeleteTheirOwnRow() {
        AppDriver.login("13800000001", "abc123");
        AppDriver.api("goods/collect_goods", "goods_id", "3");
        AppDriver.api("goods/collect_goods", "goods_id", "4");
        Activity collect = openFromMine(R.id.ll_my_collect);
        RecyclerView rv = collect.findViewById(R.id.rv_collect);
        // With goods 3 and 4 collected, the adapter holds three items; the test uses positions 1
        // and 2 as the goods rows below the banner at 0.
        AppDriver.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        View manage = collect.findViewById(R.id.tv_title_other);
        manage.performClick();
        AppDriver.settle(400);
        // A ticked row stays ticked when the rows are bound again (edit mode left and entered).
        AppDriver.item(rv, 1).findViewById(R.id.cb_goods_check).performClick();
        // Two taps leave edit mode and enter it again, so the row is bound anew and its tick must
        // come from the row's stored state.
        manage.performClick();
        manage.performClick();
        AppDriver.settle(400);
        assertTrue(((CheckBox) AppDriver.item(rv, 1).findViewById(R.id.cb_goods_check)).isChecked());

        // A refresh lists the rows unticked, and nothing stays selected behind them.
        ((CollectActivity) collect).onRefresh(collect.findViewById(R.id.srl_collect));
        AppDriver.settle(400);
        collect.findViewById(R.id.tv_check_delete).performClick();
        confirm(collect);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // Deleting the lower row (below the banner) takes that row away; the upper one stays in place.
        View kept = AppDriver.item(rv, 1);
        View lower = AppDriver.item(rv, 2);
        String deleted = ((TextView) lower.findViewById(R.id.tv_goods_title)).getText().toString();
        lower.findViewById(R.id.cb_goods_check).performClick();
        collect.findViewById(R.id.tv_check_delete).performClick();
        confirm(collect);
        AppDriver.await(() -> rv.getAdapter().getItemCount() == 2);
        // assertSame checks that the kept row's own view object is still at position 1 after the
        // other row is removed.
        assertSame(kept, AppDriver.item(rv, 1));
        assertNull(find(rv, deleted));
    }

    @Test
    public void homeFavouritesAddToCartAndDelete() {
        AppDriver.login("13800000001", "abc123");
        emptyCart();
        AppDriver.api("goods/collect_goods", "goods_id", "4");
        Activity main = AppDriver.launchToMain();
        // For a logged-in user ib_favorite opens FavoriteActivity; for a guest,
        // emptyInputsAndGuestsAreRefused shows it goes to LoginActivity.
        homeHeader(main).findViewById(R.id.ib_favorite).performClick();
        Activity favourites = AppDriver.next(main);
        assertTrue(favourites instanceof FavoriteActivity);
        RecyclerView rv = favourites.findViewById(R.id.rv_favorite);
        AppDriver.await(() -> rv.getAdapter() != null);
        View cookie = find(rv, "黄油手工曲奇");
        cookie.findViewById(R.id.tv_add_cart).performClick();
        AppDriver.await(() -> inCart("4"));
        // Delete on a favourites row needs no dialog; the test waits both for the server to drop
        // the collection and for the row to leave the list.
        cookie.findViewById(R.id.tv_goods_delete).performClick();
        AppDriver.await(() -> !AppDriver.collected("4"));
        AppDriver.await(() -> find(rv, "黄油手工曲奇") == null);
    }

    @Test
    public void emptyInputsAndGuestsAreRefused() {
        Activity main = AppDriver.launchToMain();
        Activity search = openSearch(main);
        search.findViewById(R.id.iv_search_launch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        android.content.Intent next = shadowOf(search).getNextStartedActivity();
        // The next started intent may be null or have no component; either way no screen was
        // opened for the empty key.
        assertTrue(next == null || next.getComponent() == null);

        homeHeader(main).findViewById(R.id.ib_favorite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // User 13800000002 has nothing collected, so entering edit mode is refused with 请先收藏商品.
        AppDriver.login("13800000002", "abc456");
        Activity collect = openFromMine(R.id.ll_my_collect);
        AppDriver.settle(300);
        collect.findViewById(R.id.tv_title_other).performClick();
        assertEquals("请先收藏商品", ShadowToast.getTextOfLatestToast());
    }
}
