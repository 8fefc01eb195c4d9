/*
 * Opens the coupon screen from the Mine tab as a logged-in user and reads what each of its four
 * tabs and the detail dialog show. The coupons helper logs in, launches and navigates, and page
 * jumps the pager to one tab and waits for that tab's list to fill. Each test calls coupons
 * itself, so neither test relies on the state the other leaves.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrivel.kemai.ui.activity.mine.CouponActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My coupons (user 阿山): the four tabs by status and a usable coupon's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Login comes before launchToMain so the main screen starts with a session. The settle after
     * switching to Mine lets that tab's views appear before ll_my_coupon is looked up on the main
     * activity.
     */
    private static Activity coupons() {
        AppDriver.login("13800000002", "abc456");
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(300);
        main.findViewById(R.id.ll_my_coupon).performClick();
        Activity coupons = AppDriver.next(main);
        assertTrue(coupons instanceof CouponActivity);
        return coupons;
    }

    private static RecyclerView page(Activity coupons, int index) {
        ViewPager pager = coupons.findViewById(R.id.vp_coupon);
        // The jump has no smooth scroll, and the settle lets the pager create the page's fragment.
        // requireView throws if that fragment has no view yet, so the settle must come first.
        pager.setCurrentItem(index, false);
        AppDriver.settle(300);
        RecyclerView rv = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index)
                .requireView().findViewById(R.id.rv_coupon);
        // Waits for at least one row, so an empty tab keeps this waiting instead of returning an
        // empty list.
        AppDriver.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    @Test
    public void theFourTabsSortTheCouponsByStatus() {
        Activity coupons = coupons();
        List<String> able = AppDriver.texts(page(coupons, 0));
        assertTrue(able.toString(), able.contains("满200减30"));
        TabLayout tabs = coupons.findViewById(R.id.tl_coupon);
        // The first tab's title carries the count of usable coupons, here 1. It is set after the
        // data loads, hence the wait instead of a direct check.
        AppDriver.await(() -> "可用卡券 (1)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertTrue(AppDriver.texts(page(coupons, 1)).contains("周年庆券"));
        assertTrue(AppDriver.texts(page(coupons, 2)).contains("会员日券"));
        List<String> expired = AppDriver.texts(page(coupons, 3));
        assertTrue(expired.toString(), expired.contains("春节券"));
        // The expired tab must show both the coupon's name and the 已过期 label on its row.
        assertTrue(expired.contains("已过期"));
    }

    @Test
    public void aUsableCouponShowsItsDetail() {
        Activity coupons = coupons();
        RecyclerView able = page(coupons, 0);
        able.findViewHolderForAdapterPosition(0).itemView.performClick();
        List<String> texts = new java.util.ArrayList<>();
        // Each poll clears the list and then collects the texts of every dialog still showing.
        // Texts from earlier polls or closed dialogs therefore never count, and the loop ends once
        // the detail title with its two-decimal amount appears.
        AppDriver.await(() -> {
            texts.clear();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    texts.addAll(AppDriver.texts(d.getWindow().getDecorView()));
                }
            }
            return texts.contains("满200减30.00");
        });
        assertTrue(texts.contains("优惠内容：全场通用"));
    }
}
