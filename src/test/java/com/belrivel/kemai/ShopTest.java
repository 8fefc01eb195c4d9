/*
 * Exercises the shopping screens against the test server through AppDriver. Each test opens the
 * main screen and finds rows in the home or mall RecyclerView by item type. It then clicks into
 * them and waits for the server state or the next started activity to show the expected goods.
 * openCategory is the shared path into the category list: main screen, mall tab, first row of type
 * 2, then MallListActivity once its list has an adapter. Tests that toggle favourites first reset
 * that favourite on the server so they start from a known state.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.bean.home.HomeResult;
import com.belrivel.kemai.bean.mall.MallListResult;
import com.belrivel.kemai.bean.mall.MallResult;
import com.belrivel.kemai.ui.activity.MallListActivity;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites on the home cards and combos, opening goods from the home and mall, and the mall's
 * category list with its sort, filter, sub-tabs and share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Returns the index of the first item whose item type matches, scanning the adapter data in
     * order. Items that are not HomeResult are cast to MallResult, so this serves the home and
     * mall lists alike. It fails the test when no row matches.
     */
    private static int rowOfType(RecyclerView rv, int type) {
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int n = 0; n < data.size(); n++) {
            int t = data.get(n) instanceof HomeResult ? ((HomeResult) data.get(n)).getItemType() : ((MallResult) data.get(n)).getItemType();
            if (t == type) {
                return n;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /**
     * The adapter is set only once the home feed is loaded, so callers can read its data right
     * after this returns.
     */
    private static RecyclerView home(Activity main) {
        RecyclerView rv = main.findViewById(R.id.rv_home);
        AppDriver.await(() -> rv.getAdapter() != null);
        return rv;
    }

    /**
     * Reads goods names from the adapter data rather than from views, so the order checked is the
     * order the list received, including rows not laid out yet.
     */
    private static List<String> names(Activity list) {
        RecyclerView rv = list.findViewById(R.id.rv_shop);
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            names.add(((MallListResult.ResultBean.DataBean) o).goods_name);
        }
        return names;
    }

    /**
     * Row type 2 in the mall list holds the category cover; the returned activity is ready once
     * its rv_shop list has an adapter.
     */
    private static Activity openCategory() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rv_mall).performClick();
        AppDriver.settle(200);
        RecyclerView mall = GoodsTest.fragment(main, com.belrivel.kemai.ui.fragment.MallFragment.class).requireView().findViewById(R.id.rv_mall);
        AppDriver.await(() -> mall.getAdapter() != null);
        AppDriver.item(mall, rowOfType(mall, 2)).findViewById(R.id.iv_plate_cover).performClick();
        Activity list = AppDriver.next(main);
        AppDriver.await(() -> ((RecyclerView) list.findViewById(R.id.rv_shop)).getAdapter() != null);
        return list;
    }

    /**
     * Settles first so the click that opens the window has been handled, then returns the latest
     * popup window the application shadow has seen.
     */
    private static PopupWindow popup() {
        AppDriver.settle(200);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeGoodsCardsFavourite() {
        AppDriver.login("13800000001", "abc123");
        // Removes goods 2 from favourites first, so the first tap must add it and the second must
        // remove it, whatever state the account was left in.
        AppDriver.api("goods/view_collect_goods_delete", "goods_id", "2");
        Activity main = AppDriver.launchToMain();
        RecyclerView rv = home(main);
        // Type 3 is the row holding the hearts list; the test relies on its entry at position 1
        // being goods 2.
        RecyclerView hearts = AppDriver.item(rv, rowOfType(rv, 3)).findViewById(R.id.rv_home_hearts);
        AppDriver.item(hearts, 1).findViewById(R.id.iv_header_favorite).performClick();
        AppDriver.await(() -> AppDriver.collected("2"));
        AppDriver.item(hearts, 1).findViewById(R.id.iv_header_favorite).performClick();
        AppDriver.await(() -> !AppDriver.collected("2"));
    }

    @Test
    public void homeComboCardFavourites() {
        AppDriver.login("13800000001", "abc123");
        // Clears the collect flag on explore 1 so the tap must set it; the wait then reads collect
        // on the first explore_list entry of index/index.
        AppDriver.api("explore/collect_delete", "explore_id", "1");
        Activity main = AppDriver.launchToMain();
        RecyclerView rv = home(main);
        RecyclerView combos = AppDriver.item(rv, rowOfType(rv, 6)).findViewById(R.id.rv_mall_suggest);
        AppDriver.item(combos, 0).findViewById(R.id.iv_suggest_collect).performClick();
        AppDriver.await(() -> "1".equals(AppDriver.api("index/index").getAsJsonObject("data").getAsJsonArray("explore_list")
                .get(0).getAsJsonObject().get("collect").getAsString()));
    }

    @Test
    public void heartsAndMallGridsOpenTheGoods() {
        Activity main = AppDriver.launchToMain();
        RecyclerView rv = home(main);
        RecyclerView hearts = AppDriver.item(rv, rowOfType(rv, 3)).findViewById(R.id.rv_home_hearts);
        // Tapping a hearts entry starts the detail screen; its goods name arrives only after the
        // detail request, hence the await.
        AppDriver.item(hearts, 2).performClick();
        Activity detail = AppDriver.next(main);
        assertTrue(detail instanceof GoodsDetailActivity);
        AppDriver.await(() -> AppDriver.texts(detail.findViewById(R.id.tv_goods_name)).contains("滇红金芽"));

        // The banner's first child is its pager, and the pager's first page must open the goods
        // named in the next wait.
        ViewGroup pager = (ViewGroup) ((ViewGroup) AppDriver.item(rv, 0).findViewById(R.id.banner_header)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Activity fromBanner = AppDriver.next(main);
        AppDriver.await(() -> AppDriver.texts(fromBanner.findViewById(R.id.tv_goods_name)).contains("纯棉四件套"));

        main.findViewById(R.id.rv_mall).performClick();
        AppDriver.settle(200);
        // The mall fragment's list is reached through GoodsTest.fragment after switching tabs;
        // rows of type 6 hold the popular goods grid.
        RecyclerView mall = GoodsTest.fragment(main, com.belrivel.kemai.ui.fragment.MallFragment.class).requireView().findViewById(R.id.rv_mall);
        AppDriver.await(() -> mall.getAdapter() != null);
        ViewGroup grid = AppDriver.item(mall, rowOfType(mall, 6)).findViewById(R.id.gv_mall_popular);
        grid.getChildAt(0).performClick();
        Activity fromMall = AppDriver.next(main);
        AppDriver.await(() -> AppDriver.texts(fromMall.findViewById(R.id.tv_goods_name)).contains("纯棉四件套"));
    }

    @Test
    public void categoryListSortsFiltersAndSwitchesTabs() {
        Activity list = openCategory();
        assertTrue(list instanceof MallListActivity);
        assertTrue(AppDriver.texts(list.findViewById(R.id.ctb_shop)).contains("家居生活"));
        assertEquals(List.of("纯棉四件套", "粗陶餐具八件套", "亚麻抱枕"), names(list));

        // Choosing index 2 in the sort wheel and confirming must reverse the initial order of the
        // three goods.
        list.findViewById(R.id.ll_mall_sort).performClick();
        View sort = popup().getContentView();
        ((cc.runa.rsupport.widget.roller.WheelView<?>) sort.findViewById(R.id.wv_sort)).setSelection(2);
        sort.findViewById(R.id.tv_sort_sure).performClick();
        AppDriver.await(() -> names(list).equals(List.of("亚麻抱枕", "粗陶餐具八件套", "纯棉四件套")));

        list.findViewById(R.id.ll_mall_filter).performClick();
        View filter = popup().getContentView();
        RecyclerView groups = filter.findViewById(R.id.rv_filter);
        AppDriver.settle(200);
        // The third filter group holds the origin tags; choosing its first and third tags narrows
        // the list to one goods.
        TagFlowLayout origins = AppDriver.item(groups, 2).findViewById(R.id.tf_filter_tags);
        origins.getChildAt(0).performClick();
        origins.getChildAt(2).performClick();
        filter.findViewById(R.id.tv_filter_sure).performClick();
        AppDriver.await(() -> names(list).equals(List.of("粗陶餐具八件套")));

        // Reset then confirm restores all three goods, and selecting the second sub-tab then shows
        // only two of them.
        filter.findViewById(R.id.tv_filter_reset).performClick();
        filter.findViewById(R.id.tv_filter_sure).performClick();
        AppDriver.await(() -> names(list).size() == 3);
        ((TabLayout) list.findViewById(R.id.tl_shop)).getTabAt(1).select();
        AppDriver.await(() -> names(list).equals(List.of("亚麻抱枕", "纯棉四件套")));
    }

    @Test
    public void categoryShareCopiesTheLink() {
        Activity list = openCategory();
        list.findViewById(R.id.iv_title_other).performClick();
        View share = popup().getContentView();
        // Without a WeChat client the share stops at a toast. The copy entry puts the download
        // link on the system clipboard, which is read back through ClipboardManager.
        share.findViewById(R.id.ll_share_wechat).performClick();
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.ll_share_copy).performClick();
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.example/download/index.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void guestFavouriteOpensLogin() {
        // No login is made here, so tapping a favourite must start LoginActivity.
        Activity main = AppDriver.launchToMain();
        RecyclerView rv = home(main);
        RecyclerView hearts = AppDriver.item(rv, rowOfType(rv, 3)).findViewById(R.id.rv_home_hearts);
        AppDriver.item(hearts, 0).findViewById(R.id.iv_header_favorite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
