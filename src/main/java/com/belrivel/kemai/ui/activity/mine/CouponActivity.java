/*
 * Shows coupons in four swipeable tabs: usable, unusable, used and expired, each a separate
 * fragment in a ViewPager and labelled from the tx_coupon_tabs string array. bindLayoutID sets a
 * transparent, dark-icon immersive status bar before returning the layout. initResView then builds
 * the title bar and the tabs. The activity also serves as the count callback for the usable
 * fragment: onNumRefresh rewrites the first tab title and refreshes the pager adapter.
 */
package com.belrivel.kemai.ui.activity.mine;

import androidx.viewpager.widget.ViewPager;

import cc.runa.rsupport.base.activity.BaseActivity;
import cc.runa.rsupport.base.adapter.QuickFragmentPageAdapter;
import cc.runa.rsupport.base.fragment.BaseFragment;
import cc.runa.rsupport.utils.RLog;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.ui.fragment.coupon.CouponAbleFragment;
import com.belrivel.kemai.ui.fragment.coupon.CouponExpiredFragment;
import com.belrivel.kemai.ui.fragment.coupon.CouponUnableFragment;
import com.belrivel.kemai.ui.fragment.coupon.CouponUsedFragment;
import com.belrivel.kemai.widget.common.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity implements CouponAbleFragment.AbleNumCallBack {

    private String[] mTabs;
    private QuickFragmentPageAdapter<BaseFragment> mPageAdapter;

    @Override
    protected int bindLayoutID() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)//设置是否为黑色字体图标
                .flymeOSStatusBarFontColor(android.R.color.black)
                .fullScreen(true)
                .keyboardEnable(true)
                .init();
        return R.layout.activity_coupon;
    }

    @Override
    protected void initResView() {
        CommonTitleBar titleBar = findViewById(R.id.ctb_coupon);
        titleBar.setTitle(getString(R.string.module_coupon_title))
                .setButtonVisible(true, false)
                .setOnTitleListener(new CommonTitleBar.OnClickListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onDeputyClick() {

                    }

                    @Override
                    public void onOtherClick() {

                    }
                });

        TabLayout tabLayout = findViewById(R.id.tl_coupon);
        ViewPager viewPager = findViewById(R.id.vp_coupon);
        setCouponTabs(tabLayout, viewPager);
    }

    private void setCouponTabs(TabLayout tabLayout, ViewPager viewPager) {
        // The fragment list has a fixed order, and the adapter receives it together with the
        // titles, so title 0 labels the usable page, title 1 the unusable page, and so on.
        mTabs = getResources().getStringArray(R.array.tx_coupon_tabs);
        List<BaseFragment> fragments = new ArrayList<>(mTabs.length);
        fragments.add(new CouponAbleFragment());
        fragments.add(new CouponUnableFragment());
        fragments.add(new CouponUsedFragment());
        fragments.add(new CouponExpiredFragment());

        for (int i = 0; i < mTabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setupWithViewPager(viewPager);

        // The limit equals the page count (4), so every page stays alive and switching tabs never
        // recreates a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        mPageAdapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, mTabs);
        viewPager.setAdapter(mPageAdapter);

        // The listener only logs selection changes and does not change which page is shown.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                RLog.i("=====选中===== " + tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                RLog.i("=====未选中===== " + tab.getText());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                RLog.i("=====再次选中===== " + tab.getText());
            }
        });
    }

    /**
     * Receives the usable-coupon count; for example, 5 sets the first title to 可用卡券 (5). mTabs and
     * mPageAdapter are assigned in setCouponTabs, so this callback must not arrive before
     * initResView has run.
     */
    @Override
    public void onNumRefresh(int num) {
        mTabs[0] = String.format("可用卡券 (%s)", num);
        mPageAdapter.notifyDataSetChanged();
    }
}
