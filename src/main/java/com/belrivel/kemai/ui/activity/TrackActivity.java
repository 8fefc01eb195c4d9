/*
 * Shows the user's browsing history as a searchable, paged list of goods that can switch between a
 * two-column grid and a single-column line form. mCurrentPage is shared state: search,
 * pull-to-refresh and the first load set it through the data state helper, and load-more raises it
 * by one. Every request goes through the presenter, and each reply comes back in onGetTrackFinish.
 * That method turns the beans into TrackResult goods, builds the adapter on the first reply, and
 * afterwards adds or replaces data depending on the page. Favourite changes made here or in the
 * goods detail screen update the adapter at once.
 */
package com.belrivel.kemai.ui.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.base.activity.BaseRxActivity;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.KeyboardUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.TrackResult;
import com.belrivel.kemai.bean.mine.TrackInfoBean;
import com.belrivel.kemai.bean.mine.TrackListResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.TrackContract;
import com.belrivel.kemai.presenter.TrackPresenter;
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

/**
 * 我的足迹
 */
public class TrackActivity
        extends BaseRxActivity<TrackPresenter>
        implements TrackContract.View,
        OnRefreshListener,
        OnLoadMoreListener {

    private ImageView mGridIv;
    private ImageView mLineIv;

    public SmartRefreshLayout mRefreshLayout;
    private RecyclerView mTrackRv;
    private TrackAdapter mAdapter;

    private EditText mInputEt;

    /**
     * Page number sent with the next request; a value of 1 or less marks the reply as a fresh
     * first page in onGetTrackFinish.
     */
    private int mCurrentPage = 1;

    private DataStateHelper mHelper;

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
        return R.layout.activity_track;
    }

    @Override
    protected void initResView() {
        ((CommonTitleBar) findViewById(R.id.ctb_track))
                .setTitle(getString(R.string.tx_mine_track))
                .setButtonVisible(true, false)
                .setOnTitleListener(new CommonTitleBar.OnClickListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onDeputyClick() {
                        // Do nothing
                    }

                    @Override
                    public void onOtherClick() {
                        // Do nothing
                    }
                });

        View confirmTv = findViewById(R.id.tv_general_confirm);
        // The lambda reads mHelper, mTrackRv and mInputEt only when clicked, so it works even
        // though they are assigned further down. A search restarts paging at the page number that
        // mHelper.refresh returns.
        confirmTv.setOnClickListener(view -> {
            mCurrentPage = mHelper.refresh(mTrackRv);
            mPresenter.getTrackList(mInputEt.getText().toString().trim(), String.valueOf(mCurrentPage));
        });

        mInputEt = findViewById(R.id.et_general_input);
        mInputEt.setHint(getString(R.string.tips_search_track));

        mGridIv = findViewById(R.id.iv_track_grid);
        mLineIv = findViewById(R.id.iv_track_line);
        mTrackRv = findViewById(R.id.rv_track);
        mRefreshLayout = findViewById(R.id.srl_track);

        mHelper = new DataStateHelper.Builder(mContext).initPage(mTrackRv).create();

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Auto load-more is off, so the next page is fetched only when onLoadMore is triggered
        // from the refresh layout.
        mRefreshLayout.setEnableAutoLoadMore(false);

        mPresenter.getTrackList(mInputEt.getText().toString().trim(), String.valueOf(mCurrentPage));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch first gives KeyboardUtil a chance to hide the soft keyboard, then is
        // dispatched as normal.
        KeyboardUtil.INSTANCE.hideSoftInput(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Form type 0 with a span of 2 is the grid and form type 1 with a span of 1 is the line list;
     * the banner flag is passed on to the new TrackItemDecoration with 18dp spacings.
     */
    private void switchTrackForm(boolean formIsGrid, boolean banner) {
        if (formIsGrid) {
            mGridIv.setSelected(true);
            mLineIv.setSelected(false);

            // Existing decorations are removed before the new one is added, so the old spacing is
            // not kept alongside the new.
            mAdapter.switchFormType(0);
            for (int i = 0; i < mTrackRv.getItemDecorationCount(); i ++) {
                mTrackRv.removeItemDecorationAt(i);
            }
            mTrackRv.addItemDecoration(
                    new TrackItemDecoration(
                            DesignUtils.dp2px(mContext, 18),
                            DesignUtils.dp2px(mContext, 18),
                            2, banner
                    )
            );
        } else {
            mGridIv.setSelected(false);
            mLineIv.setSelected(true);

            mAdapter.switchFormType(1);
            for (int i = 0; i < mTrackRv.getItemDecorationCount(); i ++) {
                mTrackRv.removeItemDecorationAt(i);
            }
            mTrackRv.addItemDecoration(
                    new TrackItemDecoration(
                            DesignUtils.dp2px(mContext, 18),
                            DesignUtils.dp2px(mContext, 18),
                            1, banner
                    )
            );
        }
    }

    @Override
    protected TrackPresenter createPresenter() {
        return new TrackPresenter();
    }

    @Override
    public void onGetTrackFinish(TrackListResult entity) {
        if (entity != null) {
            List<TrackResult.Goods> goods = new ArrayList<>();

            for (TrackInfoBean bean : entity.getResult().getData()) {
                // Preference is tested before popularity, so a bean flagged "1" for both gets type
                // 1. Popularity alone gives 2, and neither gives 0.
                if (bean.is_preference().equals("1")) {
                    goods.add(
                            new TrackResult.Goods(
                                    bean.getFile(),
                                    bean.getGoods_name(),
                                    bean.getKeyword(),
                                    bean.getMarket_price(),
                                    bean.getShop_price(),
                                    bean.getGoods_origin_name(),
                                    1
                            ).bindGoodsID(bean.getGoods_id()).changeCollect(bean.getCollect())
                    );
                } else {
                    if (bean.is_popularity().equals("1")) {
                        goods.add(
                                new TrackResult.Goods(
                                        bean.getFile(),
                                        bean.getGoods_name(),
                                        bean.getKeyword(),
                                        bean.getMarket_price(),
                                        bean.getShop_price(),
                                        bean.getGoods_origin_name(),
                                        2
                                ).bindGoodsID(bean.getGoods_id()).changeCollect(bean.getCollect())
                        );
                    } else {
                        goods.add(
                                new TrackResult.Goods(
                                        bean.getFile(),
                                        bean.getGoods_name(),
                                        bean.getKeyword(),
                                        bean.getMarket_price(),
                                        bean.getShop_price(),
                                        bean.getGoods_origin_name(),
                                        0
                                ).bindGoodsID(bean.getGoods_id()).changeCollect(bean.getCollect())
                        );
                    }
                }
            }

            TrackResult result = new TrackResult(entity.getBannar(), goods);
            // Only a first-page reply updates mHasBanner, so loading more pages does not change
            // the banner state used by later form switches.
            if (mCurrentPage <= 1) {
                mHasBanner = !result.banner.isEmpty();
            }
            // Only the first response builds the adapter and wires the listeners. The switch
            // lambdas read mHasBanner, so later form switches use the latest page-1 banner state.
            if (mAdapter == null) {
                mGridIv.setOnClickListener(view -> switchTrackForm(true, mHasBanner));
                mLineIv.setOnClickListener(view -> switchTrackForm(false, mHasBanner));
                findViewById(R.id.iv_track_cart).setOnClickListener(view -> {
                    startActivity(new Intent(mContext, CartActivity.class));
                });

                // The grid starts with two spans; switchTrackForm then tells the adapter and
                // decoration which form to draw.
                mTrackRv.setLayoutManager(new GridLayoutManager(mContext, 2));
                RecyclerView.ItemAnimator animator = mTrackRv.getItemAnimator();
                if (animator != null) {
                    // A zero change duration stops the change animation, so favourite toggles
                    // redraw an item without it fading.
                    animator.setChangeDuration(0);
                }

                mAdapter = new TrackAdapter(mContext, result);
                mAdapter.setTrackListener(new TrackAdapter.TrackListener() {
                    @Override
                    public void onCollect(String identifier, boolean collect) {
                        // The adapter shows the new favourite state at once, without waiting for
                        // the server reply.
                        mPresenter.collectGoods(identifier, collect);
                        mAdapter.setFavoriteStatus(identifier, collect);
                    }

                    @Override
                    public void onJump2Detail(String identifier) {
                        // Request code 100 opens the detail screen for a result; onActivityResult
                        // reads back any change to the favourite state.
                        startActivityForResult(
                                new Intent(mContext, GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, identifier),
                                100
                        );
                    }
                });
                mTrackRv.setAdapter(mAdapter);
                // A new adapter always starts in grid form, using this reply's banner.
                switchTrackForm(true, !result.banner.isEmpty());
                mRefreshLayout.finishRefresh();
            } else if (mCurrentPage > 1) {
                // An empty later page ends paging. Otherwise its goods are added, and paging ends
                // when current_page equals last_page, compared as strings: current "3" and last
                // "3" stop further loads.
                if (entity.getResult().getData().size() > 0) {
                    mAdapter.addData(result);
                    mRefreshLayout.finishLoadMore();
                    if (entity.getResult().getCurrent_page().equals(entity.getResult().getLast_page())) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                // A first-page reply when the adapter already exists, from refresh or search,
                // replaces the list and resets the no-more-data state, so load-more works again.
                mAdapter.setData(result);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.resetNoMoreData();
            }
            // The helper is checked after every non-null reply; a null reply skips all of this and
            // leaves the list unchanged.
            mHelper.check(mAdapter);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request, so the reply is handled as a later page and
        // appended.
        mCurrentPage += 1;
        mPresenter.getTrackList(mInputEt.getText().toString().trim(), String.valueOf(mCurrentPage));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mCurrentPage = mHelper.refresh(mTrackRv);
        mPresenter.getTrackList(mInputEt.getText().toString().trim(), String.valueOf(mCurrentPage));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent counts, whatever the request or result code. A missing favourite
        // extra is read as false, and the goods id comes from the same intent.
        if (data != null) {
            mAdapter.setFavoriteStatus(
                    data.getStringExtra(CacheKey.GOODS_ID),
                    data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false)
            );
        }
    }
}
