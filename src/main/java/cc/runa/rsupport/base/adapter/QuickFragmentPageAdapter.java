/*
 * Serves a fixed list of fragments, with optional titles, to a ViewPager by position. In
 * resume-only-current mode, pages that are off screen stay at STARTED, so lazy loading done in
 * onResume (as in BaseLazyFragment) fires only when a page becomes current. The list and the array
 * are stored as passed, not copied.
 */
package cc.runa.rsupport.base.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，只有当前页进入 resumed
 */
public class QuickFragmentPageAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> mFragments;

    private final String[] mTitles;

    /**
     * @param fm        FragmentManager
     * @param fragments 页面
     * @param titles    标题，可为空
     */
    public QuickFragmentPageAdapter(FragmentManager fm, List<T> fragments, @Nullable String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A non-null titles array needs at least as many entries as there are fragments, or the
        // position overruns it. A null array gives pages no title.
        return mTitles == null ? null : mTitles[position];
    }
}
