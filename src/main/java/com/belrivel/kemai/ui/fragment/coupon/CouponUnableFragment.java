/*
 * Shows a paged list of coupons from CouponPresenter, requested with status argument "3", with
 * pull-to-refresh and pull-up load-more from SmartRefreshLayout. getLazyData, onRefresh and
 * onLoadMore each request a page, and getCouponList receives it. On the first response
 * getCouponList builds the adapter; after that it appends or replaces rows depending on
 * mCurrentPage. Rows have no click handling, and the ticket and availability callbacks do nothing.
 * initResView must run before any response arrives, because it sets the views and mHelper.
 */
package com.belrivel.kemai.ui.fragment.coupon;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.base.fragment.BaseLazyFragment;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.widget.recycler.LinearItemDecoration;

import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.mine.CouponEntity;
import com.belrivel.kemai.bean.mine.CouponResult;
import com.belrivel.kemai.bean.mine.TicketResult;
import com.belrivel.kemai.bean.mine.order.AvailableCouponResult;
import com.belrivel.kemai.contract.CouponContract;
import com.belrivel.kemai.presenter.CouponPresenter;
import com.belrivel.kemai.ui.adapter.CouponAdapter;
import com.belrivel.kemai.utils.DataStateHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 说明：不可用优惠卷
 */
public class CouponUnableFragment extends BaseLazyFragment<CouponPresenter> implements CouponContract.View, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView    mCouponRv;
    public  SmartRefreshLayout mRefreshLayout;
    private DataStateHelper mHelper;
    private CouponAdapter   mAdapter;

    /**
     * The page last requested. It is 1 at first, is incremented before each load-more, and is
     * reset from mHelper.refresh on refresh.
     */
    private int mCurrentPage = 1;

    @Override
    protected CouponPresenter createPresenter() {
        return new CouponPresenter();
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.fragment_my_coupon;
    }

    @Override
    protected void initResView(View view) {
        mRefreshLayout = view.findViewById(R.id.srl_coupon);
        mCouponRv = view.findViewById(R.id.rv_coupon);
        mHelper = new DataStateHelper.Builder(mContext)
                .initPage(mCouponRv)
                .create();

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Load-more runs only when the user pulls up, not automatically at the end of the list.
        mRefreshLayout.setEnableAutoLoadMore(false);
    }

    @Override
    public void getCouponList(CouponResult result) {
        if (result != null) {
            List<CouponEntity> data = result.getResult().getData();
            // Only the first response creates the adapter, layout manager and decoration, so the
            // decoration is never added twice.
            if (mAdapter == null) {
                mAdapter = new CouponAdapter(data);
                mCouponRv.setLayoutManager(new LinearLayoutManager(mContext));
                mCouponRv.addItemDecoration(new LinearItemDecoration(mContext
                        , RecyclerView.VERTICAL
                        , DesignUtils.dp2px(mContext, 7)
                        , ContextCompat.getColor(mContext, R.color.colorF8F8F8)));
                mCouponRv.setAdapter(mAdapter);
                mRefreshLayout.finishRefresh();
            } else {
                // Example: after one load-more mCurrentPage is 2, so page 2 rows are appended. If
                // page 2 is empty, the list is marked as having no more data instead.
                if (mCurrentPage > 1) {
                    if (data.size() > 0) {
                        mAdapter.addData(data);
                        mRefreshLayout.finishLoadMore();
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // Page 1 after a refresh replaces every row and clears any earlier
                    // no-more-data mark.
                    mAdapter.setList(data);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.resetNoMoreData();
                }
            }
            // When current_page equals last_page (for example 1 and 1), load-more is closed even
            // though rows arrived.
            if (result.getResult().getCurrent_page() == result.getResult().getLast_page()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        // This runs even for a null result, so mHelper gets the adapter, which is null until a
        // first non-null response.
        mHelper.check(mAdapter);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The requested page is whatever mHelper.refresh returns.
        mCurrentPage = mHelper.refresh(mCouponRv);
        mPresenter.getCouponList("3", String.valueOf(mCurrentPage));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Prefix increment: page 1 becomes 2 before the request.
        mPresenter.getCouponList("3", String.valueOf(++mCurrentPage));
    }

    @Override
    public void getLazyData() {
        mPresenter.getCouponList("3", String.valueOf(mCurrentPage));
    }

    @Override
    public void getTicketInfo(TicketResult result) {

    }

    @Override
    public void getAvailable(AvailableCouponResult result) {

    }
}
