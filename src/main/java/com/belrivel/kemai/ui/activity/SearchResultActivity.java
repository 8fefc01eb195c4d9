/*
 * Shows paged search results for a keyword taken from the launching intent, through
 * SearchPresenter.launchSearch with a page number. mCurrentPage is shared state: the launch button
 * and pull-to-refresh reset it from DataStateHelper, load-more increments it, and onSearchSuccess
 * reads it to decide whether a response replaces or appends to the list. The first response builds
 * the TrackAdapter, grid/line toggle and cart listeners; later ones reuse that adapter. Favorite
 * changes made on the goods detail page are applied back to the adapter in onActivityResult.
 */
package com.belrivel.kemai.ui.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.base.activity.BaseRxActivity;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.KeyboardUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.GuessResult;
import com.belrivel.kemai.bean.SearchResult;
import com.belrivel.kemai.bean.TrackResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.SearchContract;
import com.belrivel.kemai.presenter.SearchPresenter;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.mine.CartActivity;
import com.belrivel.kemai.ui.adapter.TrackAdapter;
import com.belrivel.kemai.utils.DataStateHelper;
import com.belrivel.kemai.widget.decoration.TrackItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 搜索结果页面
 */
public class SearchResultActivity extends BaseRxActivity<SearchPresenter>
        implements SearchContract.View, OnRefreshListener, OnLoadMoreListener {

    private EditText mInputEt;

    private ImageView mGridIv;
    private ImageView mLineIv;

    private DataStateHelper mHelper;
    public SmartRefreshLayout mRefreshLayout;
    private RecyclerView mTrackRv;
    private TrackAdapter mAdapter;

    //搜索或者翻页的时候需要设置当前页数，以保证数据的准确性
    private int mCurrentPage = 1;

    /**
     * Whether the first page had a banner; read by the grid/line toggle so the decoration matches
     * the list's top.
     */
    private boolean mHasBanner;

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int bindLayoutID() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).flymeOSStatusBarFontColor(
                android.R.color.black).fullScreen(true).keyboardEnable(true).init();
        return R.layout.activity_search_result;
    }

    @Override
    protected void initResView() {
        findViewById(R.id.iv_search_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_search_launch).setOnClickListener(v -> {
            // Uses the page number returned by the helper's refresh, so a new keyword starts from
            // that page and not from where paging had reached.
            mCurrentPage = mHelper.refresh(mTrackRv);
            String searchKey = mInputEt.getText().toString().trim();
            // The key is sent without an empty check; the keyword is also cached, and
            // onCacheSuccess here does nothing, so no new page opens.
            mPresenter.launchSearch(searchKey, String.valueOf(mCurrentPage));
            //缓存搜索关键字
            mPresenter.cacheSearch(searchKey);
        });

        String key = getIntent().getStringExtra(CacheKey.SEARCH_KEY);
        mInputEt = findViewById(R.id.et_search_key);
        mInputEt.setText(key);
        // Puts the cursor at the end of the keyword; a missing extra leaves the field empty with
        // the cursor at 0.
        mInputEt.setSelection(key != null ? key.length() : 0);
        mGridIv = findViewById(R.id.iv_track_grid);
        mLineIv = findViewById(R.id.iv_track_line);
        mTrackRv = findViewById(R.id.rv_track);
        mRefreshLayout = findViewById(R.id.srl_track);
        mHelper = new DataStateHelper.Builder(mContext).initPage(mTrackRv).create();
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Next pages load only on an explicit pull-up, which calls onLoadMore.
        mRefreshLayout.setEnableAutoLoadMore(false); // 关闭自动加载下一页
        // The first request uses the intent keyword and page 1; the adapter is created when it
        // returns.
        mPresenter.launchSearch(key, String.valueOf(mCurrentPage));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtil.INSTANCE.hideSoftInput(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Form type 0 is the two-column grid and 1 is single-column lines; the matching decoration
     * gets span 2 or 1, 18dp spacing both ways, and the banner flag.
     */
    private void switchTrackForm(boolean isGrid, boolean hasBanner) {
        if (isGrid) {
            mGridIv.setSelected(true);
            mLineIv.setSelected(false);
            mAdapter.switchFormType(0);
            // Removes the decoration added by an earlier switch before adding the new one, so
            // spacing does not stack.
            for (int index = 0; index < mTrackRv.getItemDecorationCount(); index++) {
                mTrackRv.removeItemDecorationAt(index);
            }
            mTrackRv.addItemDecoration(
                    new TrackItemDecoration(DesignUtils.dp2px(mContext, 18), DesignUtils.dp2px(mContext, 18), 2,
                            hasBanner));
        } else {
            mGridIv.setSelected(false);
            mLineIv.setSelected(true);
            mAdapter.switchFormType(1);
            for (int index = 0; index < mTrackRv.getItemDecorationCount(); index++) {
                mTrackRv.removeItemDecorationAt(index);
            }
            mTrackRv.addItemDecoration(
                    new TrackItemDecoration(DesignUtils.dp2px(mContext, 18), DesignUtils.dp2px(mContext, 18), 1,
                            hasBanner));
        }
    }

    @Override
    public void onSearchSuccess(SearchResult data) {
        List<TrackResult.Goods> goods = new ArrayList<>();
        for (SearchResult.ResultBean.DataBean item : data.result.data) {
            // is_preference wins over is_popularity: an item with both set to "1" gets type 1,
            // popularity alone gives 2, neither gives 0.
            if (item.is_preference.equals("1")) {
                goods.add(new TrackResult.Goods(item.file, item.goods_name, item.keyword, item.market_price,
                        item.shop_price, item.goods_origin_name, 1).bindGoodsID(item.goods_id).changeCollect(
                        item.collect));
            } else if (item.is_popularity.equals("1")) {
                goods.add(new TrackResult.Goods(item.file, item.goods_name, item.keyword, item.market_price,
                        item.shop_price, item.goods_origin_name, 2).bindGoodsID(item.goods_id).changeCollect(
                        item.collect));
            } else {
                goods.add(new TrackResult.Goods(item.file, item.goods_name, item.keyword, item.market_price,
                        item.shop_price, item.goods_origin_name, 0).bindGoodsID(item.goods_id).changeCollect(
                        item.collect));
            }
        }
        TrackResult result = new TrackResult(data.bannar, goods);
        // Only first-page responses set the banner flag, so later pages without a banner do not
        // change the layout.
        if (mCurrentPage <= 1) {
            mHasBanner = !result.banner.isEmpty();
        }
        // Runs once, on the first response: wiring the toggles here means they never touch a null
        // adapter.
        if (mAdapter == null) {
            //初始化网格布局个行布局的点击事件
            mGridIv.setOnClickListener(v -> switchTrackForm(true, mHasBanner));
            mLineIv.setOnClickListener(v -> switchTrackForm(false, mHasBanner));
            findViewById(R.id.iv_track_cart).setOnClickListener(
                    v -> startActivity(new Intent(mContext, CartActivity.class)));
            mTrackRv.setLayoutManager(new GridLayoutManager(mContext, 2));
            mAdapter = new TrackAdapter(mContext, result);
            mAdapter.setTrackListener(new TrackAdapter.TrackListener() {
                @Override
                public void onCollect(String id, boolean isCollect) {
                    mPresenter.collectGoods(id, isCollect);
                    // Updates the shown favorite state right away while the presenter sends the
                    // change.
                    mAdapter.setFavoriteStatus(id, isCollect);
                }

                @Override
                public void onJump2Detail(String id) {
                    // Request code 100; the detail page's favorite result is handled in
                    // onActivityResult.
                    startActivityForResult(new Intent(mContext, GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID,
                            id), 100);
                }
            });
            mTrackRv.setAdapter(mAdapter);
            // Starts in grid form using this response's banner, which is the first page.
            switchTrackForm(true, !result.banner.isEmpty());
            mRefreshLayout.finishRefresh();
        } else { //适配器不为空
            // Pages above 1 come from load-more and are appended.
            if (mCurrentPage > 1) { //是否翻页
                if (data.result.data.size() > 0) {
                    mAdapter.addData(result);
                    mRefreshLayout.finishLoadMore();
                    // Equal page strings mean the last page was reached, e.g. current "3" and last
                    // "3" stop further loading.
                    if (data.result.current_page.equals(data.result.last_page)) { //是否还有分页
                        mRefreshLayout.finishLoadMoreWithNoMoreData(); //无更多数据
                    }
                } else {
                    // An empty page also ends paging.
                    mRefreshLayout.finishLoadMoreWithNoMoreData(); //无更多数据
                }
            } else {
                // A page of 1 or less is a fresh search or refresh: data is replaced and the
                // no-more-data flag is reset so load-more works again.
                mAdapter.setData(result);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.resetNoMoreData();
            }
        }
        // Lets the helper update its page state from the adapter's contents after each response.
        mHelper.check(mAdapter);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //分页的时候需要计算当前页码
        mCurrentPage++;
        // Increments before the request, e.g. page 2 becomes 3; uses the current text in the field
        // rather than the intent keyword.
        mPresenter.launchSearch(mInputEt.getText().toString().trim(), String.valueOf(mCurrentPage));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarts from the helper's page number with the current field text; onSearchSuccess then
        // replaces the list.
        mCurrentPage = mHelper.refresh(mTrackRv);
        mPresenter.launchSearch(mInputEt.getText().toString().trim(), String.valueOf(mCurrentPage));
    }

    @Override
    public void onCacheSuccess(String key) {

    }

    @Override
    public void onGuessSuccess(GuessResult result) {

    }

    @Override
    public void onQuerySuccess(List<String> list) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String goodsID = data.getStringExtra(CacheKey.GOODS_ID);
            // Defaults to false when the detail page returned no favorite extra.
            boolean favoriteStatus = data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false);
            mAdapter.setFavoriteStatus(goodsID, favoriteStatus);
        }
    }
}
