/*
 * Shows the user's favorited goods in a paged list with pull-to-refresh, plus an edit mode that
 * slides in a bottom bar for select-all, bulk add-to-cart and bulk delete. initResView wires the
 * title bar, animations, confirm dialog and refresh callbacks, then asks for page 1.
 * onGetListFinish turns each response into TrackResult.Goods entries. It builds the adapter on the
 * first response, and later appends or replaces depending on mCurrentPage. mCurrentPage is shared
 * by the refresh and load-more handlers and the response handler, and mOperationNum counts
 * add-cart replies so the loading indicator closes once every one has succeeded.
 */
package com.belrivel.kemai.ui.activity;

import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.base.activity.BaseRxActivity;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.widget.agent.RoundRectLayout;
import cc.runa.rsupport.widget.recycler.LinearItemDecoration;

import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.TrackResult;
import com.belrivel.kemai.bean.mine.FavoriteGoodsBean;
import com.belrivel.kemai.bean.mine.FavoriteListResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.CollectContract;
import com.belrivel.kemai.presenter.CollectPresenter;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.adapter.CollectAdapter;
import com.belrivel.kemai.utils.DataStateHelper;
import com.belrivel.kemai.widget.common.CommonTitleBar;
import com.belrivel.kemai.widget.dialog.ConfirmDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseRxActivity<CollectPresenter>
        implements CollectContract.View, OnRefreshListener, OnLoadMoreListener {
    private CommonTitleBar mTitleBar;
    public RecyclerView mCollectRv;
    private CheckBox mCheckBox;
    public SmartRefreshLayout mRefreshLayout;
    private DataStateHelper mHelper;
    public RoundRectLayout mCheckLin;

    private CollectAdapter mAdapter;
    private ConfirmDialog mConfirmDialog;

    private TranslateAnimation mEnterAnim;
    private TranslateAnimation mExitAnim;

    /**
     * Page sent with each list request: onLoadMore raises it before requesting, onRefresh takes it
     * from mHelper.refresh, and onGetListFinish treats a value above 1 as a load-more response to
     * append.
     */
    private int mCurrentPage = 1;
    /**
     * 控制编辑模式
     */
    private boolean mEditMode = false;
    /**
     * Add-cart replies still awaited in the current batch, with -1 meaning no batch. A failure
     * sets it back to -1, so later success replies count down from -1, never reach 0 and never
     * show the completion message.
     */
    private int mOperationNum = -1;

    @Override
    protected int bindLayoutID() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(android.R.color.black)
                .fullScreen(true)
                .keyboardEnable(true)
                .init();
        return R.layout.activity_collect;
    }

    @Override
    protected void initResView() {
        mTitleBar = findViewById(R.id.ctb_collect);
        mTitleBar.setTitle("收藏夹")
                .setButtonVisible(true, false)
                .setOtherText(getString(R.string.label_manage))
                .setOnTitleListener(new CommonTitleBar.OnClickListener() {
                    @Override
                    public void onBackClick() {
                        onBackPressed();
                    }

                    @Override
                    public void onDeputyClick() { }

                    @Override
                    public void onOtherClick() {
                        // Before the first list response mAdapter is null, so the toggle is
                        // refused until the adapter exists and holds items.
                        if (mAdapter == null || mAdapter.isEmpty()) showToast("请先收藏商品");
                        else {
                            exchangeModel(!mEditMode);
                        }
                    }
                });

        // The enter animation starts the bar one own-height below its place and slides it up over
        // 300 ms; the exit animation below moves it down by its own height over 280 ms.
        mEnterAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,    /* x开始位置 调整为 x自身 */
                Animation.RELATIVE_TO_SELF, 0,  /* x结束位置 相对x自身 不变 */
                Animation.RELATIVE_TO_SELF, 1,         /* y开始位置 相对本身 向下 */
                Animation.RELATIVE_TO_SELF, 0);        /* y结束位置 相对本身 还原 */
        mEnterAnim.setDuration(300);
        mExitAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,    /* x开始位置 调整为 x自身 */
                Animation.RELATIVE_TO_SELF, 0,  /* x结束位置 相对x自身 不变 */
                Animation.RELATIVE_TO_SELF, 0,         /* y开始位置 相对本身 */
                Animation.RELATIVE_TO_SELF, 1);        /* y结束位置 相对本身 向下 */
        mExitAnim.setDuration(280);

        mConfirmDialog = new ConfirmDialog("确定删除商品？");
        mConfirmDialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                // Keys are collect ids and values are goods ids, joined into two comma lists in
                // matching order. Keys "3" and "7" with values "a" and "b" give "3,7" and "a,b".
                // The trailing comma is cut, which needs at least one entry; the isEmpty check
                // guarantees that.
                ArrayMap<String, String> checks = mAdapter.getCheckMap();
                if (checks.isEmpty()) showToast("请选择商品");
                else {
                    StringBuilder collectIds = new StringBuilder();
                    StringBuilder goodsIds = new StringBuilder();
                    for (int i = 0; i < checks.size(); i++) {
                        collectIds.append(checks.keyAt(i)).append(",");
                        goodsIds.append(checks.valueAt(i)).append(",");
                    }
                    mPresenter.deleteFavoriteGoods(collectIds.deleteCharAt(collectIds.length() - 1).toString(),
                            goodsIds.deleteCharAt(goodsIds.length() - 1).toString());
                }
            }

            @Override
            public void onCancel() { }
        });

        mCheckLin = findViewById(R.id.lin_collect_edit);
        mCheckBox = mCheckLin.findViewById(R.id.cb_collect_check);
        // The box's state is pushed into the adapter, and the adapter reports back through
        // onCheckAll when selections change one by one.
        mCheckBox.setOnClickListener(view -> mAdapter.checkAll(mCheckBox.isChecked()));
        mCheckLin.findViewById(R.id.tv_check_add).setOnClickListener(view -> {
            ArrayMap<String, String> checks = mAdapter.getCheckMap();
            if (checks.isEmpty()) showToast("请选择商品");
            else {
                showLoading("添加中");
                // One addCart call per selected goods id, each answered through onAddCartCounter;
                // with three selected, the count starts at 3 and loading hides after the third
                // success.
                mOperationNum = checks.size();
                for (String goodsID : checks.values())
                    mPresenter.addCart(goodsID, "");
            }
        });
        mCheckLin.findViewById(R.id.tv_check_delete).setOnClickListener(view
                -> mConfirmDialog.show(getSupportFragmentManager(), "delete"));

        mCollectRv = findViewById(R.id.rv_collect);
        // After the first layout pass the title text is reset and the edit bar hidden; the
        // listener then removes itself, so this runs only once.
        mCollectRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTitleBar.setOtherText(getString(R.string.label_manage));
                mCheckLin.setVisibility(View.GONE);
                mCollectRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mRefreshLayout = findViewById(R.id.srl_collect);

        mHelper = new DataStateHelper.Builder(mContext)
                .initPage(mCollectRv)
                .create();
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setEnableAutoLoadMore(false);

        // First request for page 1; the reply arrives in onGetListFinish, which also creates the
        // adapter.
        mPresenter.getFavoriteList(String.valueOf(mCurrentPage));
    }

    /**
     * Entering edit mode shows the bar only when the enter animation ends. Leaving hides it at
     * once, plays the exit slide, and clears the enter listener, so a later end of the enter
     * animation no longer makes the bar visible. The edit flag takes the adapter's return value
     * rather than isEdit itself.
     */
    private void exchangeModel(boolean isEdit) {
        if (isEdit) {
            mTitleBar.setOtherText(getString(R.string.label_finish));
            mEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCheckLin.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            mCheckLin.startAnimation(mEnterAnim);
        } else {
            mTitleBar.setOtherText(getString(R.string.label_manage));
            mCheckLin.setVisibility(View.GONE);
            mCheckLin.startAnimation(mExitAnim);
            mEnterAnim.setAnimationListener(null);
        }
        mEditMode = mAdapter.exchangeModel(isEdit);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a back press outside edit mode closes the screen.
        if (mEditMode) exchangeModel(false);
        else super.onBackPressed();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mCurrentPage++;
        mPresenter.getFavoriteList(String.valueOf(mCurrentPage));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page used for the refresh request is whatever mHelper.refresh returns.
        mCurrentPage = mHelper.refresh(mCollectRv);
        mPresenter.getFavoriteList(String.valueOf(mCurrentPage));
    }

    @Override
    protected CollectPresenter createPresenter() {
        return new CollectPresenter();
    }

    @Override
    public void onGetListFinish(FavoriteListResult result) {
        // A null result leaves the list and the refresh and load-more state untouched.
        if (result != null) {
            List<TrackResult.Goods> guessBeans = new ArrayList<>();
            // Each item gets a tag: 1 when is_preference is "1", otherwise 2 when is_popularity is
            // "1", otherwise 0. An item with both flags "1" gets 1. The goods id and collect id
            // bound here become the adapter's check map used for delete and add-to-cart.
            for (FavoriteGoodsBean goodsBean : result.getResult().getData()) {
                if (goodsBean.is_preference().equals("1")) {
                    guessBeans.add(new TrackResult.Goods(
                            goodsBean.getFile(), goodsBean.getGoods_name(), goodsBean.getKeyword(),
                            goodsBean.getMarket_price(), goodsBean.getShop_price(), goodsBean.getGoods_origin_name(), 1)
                            .bindGoodsID(goodsBean.getGoods_id())
                            .bindCollectID(goodsBean.getCollect_goods_id()));
                } else if (goodsBean.is_popularity().equals("1")) {
                    guessBeans.add(new TrackResult.Goods(
                            goodsBean.getFile(), goodsBean.getGoods_name(), goodsBean.getKeyword(),
                            goodsBean.getMarket_price(), goodsBean.getShop_price(), goodsBean.getGoods_origin_name(), 2)
                            .bindGoodsID(goodsBean.getGoods_id())
                            .bindCollectID(goodsBean.getCollect_goods_id()));
                } else {
                    guessBeans.add(new TrackResult.Goods(
                            goodsBean.getFile(), goodsBean.getGoods_name(), goodsBean.getKeyword(),
                            goodsBean.getMarket_price(), goodsBean.getShop_price(), goodsBean.getGoods_origin_name(), 0)
                            .bindGoodsID(goodsBean.getGoods_id())
                            .bindCollectID(goodsBean.getCollect_goods_id()));
                }
            }
            TrackResult trackResult = new TrackResult(result.getBanner(), guessBeans);
            // Only the first non-null response sets the layout manager, adds the 20 dp white
            // divider and builds the adapter. Later responses reuse them, so the decoration is
            // added once.
            if (mAdapter == null) {
                mCollectRv.setLayoutManager(new LinearLayoutManager(mContext));
                mCollectRv.addItemDecoration(new LinearItemDecoration(mContext, 1,
                        DesignUtils.dp2px(mContext, 20), ContextCompat.getColor(mContext, R.color.colorWhite)));
                mAdapter = new CollectAdapter(mContext, trackResult);
                mAdapter.setOnCollectListener(new CollectAdapter.CollectListener() {
                    @Override
                    public void onJump2Detail(String goodsID) {
                        startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, goodsID));
                    }

                    @Override
                    public void onCheckAll(boolean isAll) { mCheckBox.setChecked(isAll); }

                    @Override
                    public void onActiveClose() {
                        mCheckBox.setChecked(false);
                        exchangeModel(false);
                        mHelper.check(mAdapter);
                    }
                });
                mCollectRv.setAdapter(mAdapter);
                mRefreshLayout.finishRefresh();
            } else {
                // A load-more response with items is appended, and an empty one ends loading with
                // no more data. A page-1 response replaces the list and resets the no-more flag so
                // loading more works again after a refresh.
                if (mCurrentPage > 1) { //代表加载更多
                    if (result.getResult().getData().size() > 0) {
                        mAdapter.addData(trackResult);
                        mRefreshLayout.finishLoadMore();
                    } else mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mAdapter.setData(trackResult);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.resetNoMoreData();
                }
                // Pages are compared as strings. This runs after the reset above, so on a refresh
                // where current_page "1" equals last_page "1", load-more stays off.
                if (result.getResult().getCurrent_page().equals(result.getResult().getLast_page()))
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
            // Runs after every non-null response, including the first, so the empty-state view
            // follows the adapter contents.
            mHelper.check(mAdapter);
        }
    }

    @Override
    public void onDeleteSuccess(BaseResult result) {
        if (result != null) {
            showToast(result.getMsg());
            // The server message is shown, then the adapter drops the deleted entries itself
            // instead of reloading the list.
            mAdapter.syncDelete();
        }
    }

    @Override
    public void onAddCartCounter(boolean success) {
        // Every success lowers the count, and only the reply that brings it to exactly 0 ends
        // loading with the done message. Any failure ends loading at once with the failure
        // message.
        if (success) {
            mOperationNum--;
            if (mOperationNum == 0) hideLoading(false, "添加完成");
        } else {
            mOperationNum = -1;
            hideLoading(true, "添加失败");
        }
    }

}
