/*
 * Shows a paged list of recommended goods with refresh, which can switch between a two-column grid
 * and a single-column list, toggle favorites and open the cart. getGuessList turns each response
 * into TrackResult.Goods entries. On the first response it sets up the click listeners and the
 * adapter, and later it appends or replaces depending on mCurrentPage. mHasBanner keeps whether
 * page 1 carried a banner so the layout switch can pass it to the item decoration. Favorite
 * changes made on the detail screen come back through onActivityResult.
 */
package com.belrivel.kemai.ui.activity;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.base.activity.BaseRxActivity;
import cc.runa.rsupport.utils.DesignUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.GuessResult;
import com.belrivel.kemai.bean.TrackResult;
import com.belrivel.kemai.bean.goods.cart.GuessBean;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.GuessContract;
import com.belrivel.kemai.presenter.GuessPresenter;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.mine.CartActivity;
import com.belrivel.kemai.ui.adapter.TrackAdapter;
import com.belrivel.kemai.utils.DataStateHelper;
import com.belrivel.kemai.widget.common.CommonTitleBar;
import com.belrivel.kemai.widget.decoration.TrackItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseRxActivity<GuessPresenter>
        implements GuessContract.View, OnRefreshListener, OnLoadMoreListener {

    public SmartRefreshLayout mRefreshLayout;
    private RecyclerView mTrackRv;
    private ImageView mGridIv;
    private ImageView mLineIv;
    private DataStateHelper mHelper;

    private TrackAdapter mAdapter;

    /**
     * Page sent with each request: load-more raises it first, refresh takes it from
     * mHelper.refresh, and values of 1 or less mark a response as a replacement rather than an
     * append.
     */
    private int mCurrentPage = 1;

    /**
     * Whether the latest page-1 response carried a banner; read by the form switch buttons.
     */
    private boolean mHasBanner;

    @Override
    protected int bindLayoutID() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(android.R.color.black)
                .fullScreen(true)
                .keyboardEnable(true)
                .init();
        return R.layout.activity_recommend;
    }

    @Override
    protected void initResView() {
        CommonTitleBar titleBar = findViewById(R.id.ctb_recommend);
        titleBar.setTitle(getString(R.string.label_recommend))
                .setButtonVisible(true, false)
                .setOnTitleListener(new CommonTitleBar.OnClickListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onDeputyClick() { }

                    @Override
                    public void onOtherClick() { }
                });

        mGridIv = findViewById(R.id.iv_track_grid);
        mLineIv = findViewById(R.id.iv_track_line);
        mTrackRv = findViewById(R.id.rv_track);
        mRefreshLayout = findViewById(R.id.srl_track);

        mHelper = new DataStateHelper.Builder(mContext)
                .initPage(mTrackRv)
                .create();
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setEnableAutoLoadMore(false);

        mPresenter.getGuessList(String.valueOf(mCurrentPage));
    }

    /**
     * Marks the chosen icon, sets adapter form type 0 for grid or 1 for list, and swaps the item
     * decoration for one with 18 dp spacing, a column count of 2 or 1 and the banner flag.
     * Removing the current decoration first keeps the spacing from being applied twice after
     * repeated switches.
     */
    private void switchTrackForm(boolean isGrid, boolean isBanner) {
        if (isGrid) {
            mGridIv.setSelected(true);
            mLineIv.setSelected(false);

            mAdapter.switchFormType(0);
            for (int i = 0; i < mTrackRv.getItemDecorationCount(); i++)
                mTrackRv.removeItemDecorationAt(i);
            mTrackRv.addItemDecoration(new TrackItemDecoration(
                    DesignUtils.dp2px(mContext, 18),
                    DesignUtils.dp2px(mContext, 18),
                    2, isBanner));
        } else {
            mGridIv.setSelected(false);
            mLineIv.setSelected(true);

            mAdapter.switchFormType(1);
            for (int i = 0; i < mTrackRv.getItemDecorationCount(); i++)
                mTrackRv.removeItemDecorationAt(i);
            mTrackRv.addItemDecoration(new TrackItemDecoration(
                    DesignUtils.dp2px(mContext, 18),
                    DesignUtils.dp2px(mContext, 18),
                    1, isBanner));
        }
    }

    @Override
    protected GuessPresenter createPresenter() {
        return new GuessPresenter();
    }

    @Override
    public void getGuessList(GuessResult result) {
        if (result != null) {
            List<TrackResult.Goods> guessBeans = new ArrayList<>();
            for (GuessBean guessBean : result.getData().getData()) {
                // Tags follow the same order: 1 when is_preference is "1", otherwise 2 when
                // is_popularity is "1", otherwise 0. changeCollect carries each item's favorite
                // state from the server.
                if (guessBean.is_preference().equals("1")) {
                    guessBeans.add(new TrackResult.Goods(
                            guessBean.getFile(), guessBean.getGoods_name(), guessBean.getKeyword(),
                            guessBean.getMarket_price(), guessBean.getShop_price(), guessBean.getGoods_origin_name(), 1)
                            .bindGoodsID(guessBean.getGoods_id()).changeCollect(guessBean.getCollect()));
                } else if (guessBean.is_popularity().equals("1")) {
                    guessBeans.add(new TrackResult.Goods(
                            guessBean.getFile(), guessBean.getGoods_name(), guessBean.getKeyword(),
                            guessBean.getMarket_price(), guessBean.getShop_price(), guessBean.getGoods_origin_name(), 2)
                            .bindGoodsID(guessBean.getGoods_id()).changeCollect(guessBean.getCollect()));
                } else {
                    guessBeans.add(new TrackResult.Goods(
                            guessBean.getFile(), guessBean.getGoods_name(), guessBean.getKeyword(),
                            guessBean.getMarket_price(), guessBean.getShop_price(), guessBean.getGoods_origin_name(), 0)
                            .bindGoodsID(guessBean.getGoods_id()).changeCollect(guessBean.getCollect()));
                }
            }
            TrackResult trackResult = new TrackResult(result.getAdv_list(), guessBeans);
            // Only a response read as page 1 updates the flag, so a load-more page without a
            // banner does not clear it.
            if (mCurrentPage <= 1) {
                mHasBanner = !trackResult.banner.isEmpty();
            }
            if (mAdapter == null) {
                // The lambdas read mHasBanner, so later form switches use the latest page-1
                // banner state.
                mGridIv.setOnClickListener(view -> switchTrackForm(true, mHasBanner));
                mLineIv.setOnClickListener(view -> switchTrackForm(false, mHasBanner));
                findViewById(R.id.iv_track_cart).setOnClickListener(view
                        -> startActivity(new Intent(mContext, CartActivity.class)));

                mTrackRv.setLayoutManager(new GridLayoutManager(mContext, 2));
                mAdapter = new TrackAdapter(mContext, trackResult);
                mAdapter.setTrackListener(new TrackAdapter.TrackListener() {
                    @Override
                    public void onCollect(String goodsID, boolean isAdd) {
                        // The request is sent and the adapter shows the new favorite state at
                        // once, without waiting for the server reply.
                        mPresenter.collectGoods(goodsID, isAdd);
                        mAdapter.setFavoriteStatus(goodsID, isAdd);
                    }

                    @Override
                    public void onJump2Detail(String goodsID) {
                        // Request code 100 is passed, but onActivityResult does not check it.
                        startActivityForResult(new Intent(mContext, GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, goodsID), 100);
                    }
                });
                mTrackRv.setAdapter(mAdapter);

                // The first response always starts in grid form, using that response's own banner
                // state.
                switchTrackForm(true, !trackResult.banner.isEmpty());   //设置为格子形式
                mRefreshLayout.finishRefresh();
            } else {
                if (mCurrentPage > 1) { //代表加载更多
                    // Here the last-page check only follows an append, so a page-1 refresh only
                    // resets the no-more flag. For example, after a page-3 append where
                    // current_page "3" equals last_page "3", loading more is turned off.
                    if (result.getData().getData().size() > 0) {
                        mAdapter.addData(trackResult);
                        mRefreshLayout.finishLoadMore();
                        if (result.getData().getCurrent_page().equals(result.getData().getLast_page()))
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mAdapter.setData(trackResult);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.resetNoMoreData();
                }
            }
            // Runs after every non-null response, so the empty-state view follows the adapter
            // contents.
            mHelper.check(mAdapter);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mCurrentPage++;
        mPresenter.getGuessList(String.valueOf(mCurrentPage));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mCurrentPage = mHelper.refresh(mTrackRv);
        mPresenter.getGuessList(String.valueOf(mCurrentPage));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Any returned intent, whatever its request or result code, updates the goods by id. A
            // missing favorite extra counts as false.
            mAdapter.setFavoriteStatus(data.getStringExtra(CacheKey.GOODS_ID),
                    data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false));
        }
    }

}
