/*
 * Shows the mall tab: a title bar, a header with a search bar, and a RecyclerView of mall rows.
 * The header fades out while the list scrolls up and fades back in while it scrolls down. Mall
 * data is requested from the presenter when the views are set up, and again on a login or logout
 * event. getMallSuccess flattens each result into typed rows for a MallAdapter. Tapping a row
 * opens a list or detail screen, and the favorite state that screen returns is passed back into
 * the adapter.
 */
package com.belrivel.kemai.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.base.fragment.BaseRxFragment;
import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.widget.recycler.BetterRecyclerView;

import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.goods.GoodsBean;
import com.belrivel.kemai.bean.goods.GoodsDataResult;
import com.belrivel.kemai.bean.goods.GoodsPriceBean;
import com.belrivel.kemai.bean.goods.MallDataResult;
import com.belrivel.kemai.bean.goods.PlateEntity;
import com.belrivel.kemai.bean.goods.ReviewResult;
import com.belrivel.kemai.bean.mall.MallResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.cons.style.MallStyle;
import com.belrivel.kemai.contract.GoodsContract;
import com.belrivel.kemai.presenter.GoodsPresenter;
import com.belrivel.kemai.ui.activity.ExploreDetailActivity;
import com.belrivel.kemai.ui.activity.MallListActivity;
import com.belrivel.kemai.ui.activity.SearchActivity;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.adapter.MallAdapter;
import com.belrivel.kemai.widget.common.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends BaseRxFragment<GoodsPresenter> implements GoodsContract.View {
    private TextView mSearchBar;
    private BetterRecyclerView mMallRv;
    private MallAdapter mAdapter;
    /**
     * Both detail screens are started with this request code, so onActivityResult can recognise
     * their replies by it.
     */
    private final int REQUEST_FAVORITE_STATUS = 100;

    @Override
    protected int bindLayoutID() {
        return R.layout.fragment_mall;
    }

    @Override
    protected GoodsPresenter createPresenter() {
        return new GoodsPresenter();
    }

    @Override
    protected boolean registerEvent() {
        return true;
    }

    @Override
    protected void initResView(View rootView) {
        fillStatusBar(rootView);
        CommonTitleBar mTitleBar = rootView.findViewById(R.id.ctb_mall);
        mTitleBar.setTitle(getString(R.string.module_rb_mall), -1).setButtonVisible(false, false);


        final LinearLayout headerView = rootView.findViewById(R.id.ll_mall_header);
        mSearchBar = rootView.findViewById(R.id.tv_search_bar);
        // The scroll listener removes this listener while the header is hidden and sets an
        // identical one again when the header returns.
        mSearchBar.setOnClickListener(view -> startActivity(new Intent(mContext, SearchActivity.class)));

        mMallRv = rootView.findViewById(R.id.rv_mall);
        mMallRv.setLayoutManager(new LinearLayoutManager(mContext));
        mMallRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {//手指从下往上拖动
                    // mBottom2Top records whether the header is already hidden, so the fade starts
                    // once per change of direction rather than on every scroll step. Clicks are
                    // removed because an alpha animation only makes the header transparent; the
                    // bar keeps its place and could still be tapped.
                    if (!mBottom2Top) {
                        setHideAnimation(headerView, 500);
                        mSearchBar.setOnClickListener(null);
                        mBottom2Top = true;

                    }
                } else {//手指从上往下拖动
                    // dy of zero also lands here, but while the header is showing mBottom2Top is
                    // false, so nothing runs.
                    if (mBottom2Top) {
                        setShowAnimation(headerView, 500);
                        mSearchBar.setOnClickListener(view -> startActivity(new Intent(mContext, SearchActivity.class)));
                        mBottom2Top = false;
                    }
                }
            }
        });
        // The first request passes false; the login and logout refresh in onEventBus passes true.
        mPresenter.getMallData(false);
    }

    private void fillStatusBar(View rootView) {
        int barHeight = DesignUtils.getStatusBarHeight(mContext);
        // When the reported height is zero or less, the placeholder keeps its layout height.
        if (barHeight > 0) {
            View statusBarView = rootView.findViewById(R.id.status_bar_view);
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = barHeight;
            statusBarView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void loadSuccess(GoodsDataResult result) {

    }

    @Override
    public void getPriceSuccess(GoodsPriceBean result) {

    }

    @Override
    public void addCartResult() {

    }

    @Override
    public void getMallSuccess(MallDataResult result) {
        // The search bar is made visible only once mall data has arrived.
        mSearchBar.setVisibility(View.VISIBLE);
        // The first result builds the adapter; later results, such as the refresh after login or
        // logout, replace its rows.
        if (null == mAdapter) {
            mAdapter = new MallAdapter(getDefaultData(result));
            mAdapter.setOnListener(new MallAdapter.BuyNowListener() {
                @Override
                public void onClick(String id) {
                    startActivity(new Intent(mContext, MallListActivity.class).putExtra(CacheKey.MALL_CLASS_ID, id));
                }

                @Override
                public void onJump2Detail(String id, boolean isExplore) {
                    // Explore rows open ExploreDetailActivity and other rows open
                    // GoodsDetailActivity. Both use the same request code, so onActivityResult
                    // reads GOODS_ID from either reply.
                    if (isExplore) {
                        Intent intent = new Intent(mContext, ExploreDetailActivity.class);
                        intent.putExtra(CacheKey.EXPLORE_ID, id);
                        startActivityForResult(intent, REQUEST_FAVORITE_STATUS);
                    } else {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra(CacheKey.GOODS_ID, id);
                        startActivityForResult(intent, REQUEST_FAVORITE_STATUS);
                    }
                }
            });
        } else {
            mAdapter.setList(getDefaultData(result));
        }
        // The adapter is attached in both branches, on every result.
        mMallRv.setAdapter(mAdapter);
    }

    @Override
    public void onFavoriteSuccess(BaseResult result) {

    }

    @Override
    public void onUnFavoriteSuccess(BaseResult result) {

    }

    @Override
    public void getReviews(ReviewResult resultsBean) {

    }


    /**
     * Builds the rows in a fixed order: one header, one row per plate, a title, one suggest row, a
     * second title, one split row, then one row per popular goods item. For example, 2 plates and
     * 3 goods give 1 + 2 + 1 + 1 + 1 + 1 + 3 = 10 rows. The explore list is read from the top
     * level of the result; banners, plates and goods are read from getResult().
     */
    private List<MallResult> getDefaultData(MallDataResult result) {
        List<MallResult> defaultList = new ArrayList<>();
        defaultList.add(new MallResult().setBanners(result.getResult().getAdv_list()).setItemType(MallStyle.HEADER));
        for (PlateEntity plate : result.getResult().getClass_list()) {
            defaultList.add(new MallResult().setPlate(plate).setItemType(MallStyle.PLATE));
        }
        defaultList.add(new MallResult().setTitle("超值组合推荐", true).setItemType(MallStyle.TITLE));
        defaultList.add(new MallResult().setSuggest(result.getExplore_list()).setItemType(MallStyle.SUGGEST));
        defaultList.add(new MallResult().setTitle("精选热门推荐", false).setItemType(MallStyle.TITLE));
        defaultList.add(new MallResult().setItemType(MallStyle.SPLIT));
        for (GoodsBean bean : result.getResult().getData()) {
            defaultList.add(new MallResult().setPopular(bean).setItemType(MallStyle.POPULAR));
        }
        return defaultList;
    }


    @Override
    public void onEventBus(DefaultEvent<Object> event) {
        super.onEventBus(event);
        // Only these two actions trigger a reload, so rows that depend on the user's state are
        // rebuilt after the session changes.
        if (event.getAction().equals("EVENT_LOGIN_SUCCESS") || event.getAction().equals("EVENT_LOGOUT_SUCCESS")) {
            mPresenter.getMallData(true);
        }
    }

    /**
     * Starts false, meaning the header is shown.
     */
    private boolean mBottom2Top = false;

    /**
     * The last hide animation is kept so it can be cancelled before a new one starts.
     */
    private AlphaAnimation mHideAnimation = null;

    private AlphaAnimation mShowAnimation = null;

    /**
     * Returns without animating when the view is null or the duration is negative; a zero duration
     * is allowed.
     */
    private void setHideAnimation(View view, int duration) {
        if (null == view)
            return;
        if (duration < 0)
            return;
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        // Fill-after keeps the view at alpha 0 once the fade ends, so the header stays invisible
        // until setShowAnimation runs.
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    private void setShowAnimation(View view, int duration) {
        if (null == view)
            return;
        if (duration < 0)
            return;
        // A leftover show animation is cancelled before a fresh one starts, which mirrors the hide
        // path.
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FAVORITE_STATUS) {
            // Without a returned intent there is no favorite state to apply.
            if (data == null)
                return;
            String goodsId = data.getStringExtra(CacheKey.GOODS_ID);
            // When the extra is missing, the state read here is false.
            boolean favStatus = data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false);
            // The adapter receives the goods id as it came back, which may be null if the detail
            // screen did not set it.
            mAdapter.setFavoriteStatus(goodsId, favStatus);
        }

    }

}
