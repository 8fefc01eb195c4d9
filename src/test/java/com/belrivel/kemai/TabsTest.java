/*
 * Checks that each of the four main tabs fills its list or labels from the test server. tab
 * settles briefly, then returns the view of the first fragment of the wanted class, or null. data
 * returns the adapter's items, or an empty list while no adapter is set, so waits can poll it
 * before loading ends. guessNames keeps only home rows of item type 7 and reads their goods names.
 * Each test switches tabs by clicking the bottom bar.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.bean.home.HomeResult;
import com.belrivel.kemai.bean.mall.MallResult;
import com.belrivel.kemai.ui.fragment.ExploreFragment;
import com.belrivel.kemai.ui.fragment.HomeFragment;
import com.belrivel.kemai.ui.fragment.MallFragment;
import com.belrivel.kemai.ui.fragment.MineFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the four tabs load from the server: the home feed with paging, the mall, the explore feed
 * and the Mine summary.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Returns null when no fragment of that class has been added, and the caller's findViewById
     * then throws.
     */
    private static android.view.View tab(Activity main, Class<? extends Fragment> type) {
        AppDriver.settle(100);
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static List<?> data(android.view.View tab, int recyclerId) {
        RecyclerView rv = tab.findViewById(recyclerId);
        return rv.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    private static List<String> guessNames(Activity main) {
        List<String> names = new ArrayList<>();
        for (Object item : data(tab(main, HomeFragment.class), R.id.rv_home)) {
            HomeResult row = (HomeResult) item;
            if (row.getItemType() == 7) {
                names.add(row.guess.getGoods_name());
            }
        }
        return names;
    }

    @Test
    public void homeFeedLoadsRefreshesAndStopsAtTheLastPage() {
        Activity main = AppDriver.launchToMain();
        // The first page holds seven guess rows. Load-more must add none, which the test reads as
        // the last page, and refresh must reload the same seven.
        AppDriver.await(() -> !guessNames(main).isEmpty());
        List<String> first = guessNames(main);
        assertEquals(7, first.size());
        assertTrue(first.contains("滇红金芽"));

        // The loop keeps the last HomeFragment found; onLoadMore and onRefresh are then called
        // directly instead of through swipe gestures.
        HomeFragment home = null;
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        SmartRefreshLayout srl = main.findViewById(R.id.srl_home);
        home.onLoadMore(srl);
        AppDriver.settle(800);
        assertEquals(first, guessNames(main));
        home.onRefresh(srl);
        AppDriver.settle(800);
        assertEquals(first, guessNames(main));
    }

    @Test
    public void mallTabShowsTheCategoriesAndPopularGoods() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rv_mall).performClick();
        AppDriver.await(() -> !data(tab(main, MallFragment.class), R.id.rv_mall).isEmpty());
        // Counts category rows (type 2) and popular rows (type 6); the mall tab must show at least
        // one of each.
        int plates = 0;
        int popular = 0;
        for (Object item : data(tab(main, MallFragment.class), R.id.rv_mall)) {
            int type = ((MallResult) item).getItemType();
            plates += type == 2 ? 1 : 0;
            popular += type == 6 ? 1 : 0;
        }
        assertTrue(plates > 0);
        assertTrue(popular > 0);
    }

    @Test
    public void exploreTabListsThePosts() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_explore).performClick();
        AppDriver.await(() -> !data(tab(main, ExploreFragment.class), R.id.rv_explore).isEmpty());
        assertEquals(3, data(tab(main, ExploreFragment.class), R.id.rv_explore).size());
    }

    @Test
    public void mineTabShowsTheUserOrTheLoginEntry() {
        // As a guest the Mine tab shows the login entry and no nickname; after logging in, a fresh
        // main screen shows the nickname and no login entry.
        Activity guest = AppDriver.launchToMain();
        guest.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(500);
        List<String> texts = AppDriver.texts(tab(guest, MineFragment.class));
        assertTrue(texts.contains("登录"));
        assertFalse(texts.contains("小麦"));

        AppDriver.login("13800000001", "abc123");
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.await(() -> AppDriver.texts(tab(main, MineFragment.class)).contains("小麦"));
        assertFalse(AppDriver.texts(tab(main, MineFragment.class)).contains("登录"));
    }
}
