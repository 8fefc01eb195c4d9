/*
 * Shows a paged list of coupons from CouponPresenter, requested with status argument "0", with
 * pull-to-refresh and pull-up load-more from SmartRefreshLayout. getLazyData, onRefresh and
 * onLoadMore each request a page, and getCouponList receives it. On the first response
 * getCouponList builds the adapter; after that it appends or replaces rows depending on
 * mCurrentPage. Each non-null response also passes its unused count to the host through
 * AbleNumCallBack, and tapping a row requests ticket details that getTicketInfo shows in a dialog.
 * initResView must run before any response arrives, because it sets the views and mHelper that
 * getCouponList uses.
 */
package com.belrivel.kemai.ui.fragment.coupon;

import android.content.Context;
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
import com.belrivel.kemai.widget.dialog.TicketInfoDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 可使用优惠卷
 */
public class CouponAbleFragment extends BaseLazyFragment<CouponPresenter> implements CouponContract.View, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView    mCouponRv;
    public  SmartRefreshLayout mRefreshLayout;
    private DataStateHelper mHelper;
    private CouponAdapter   mAdapter;
    private TicketInfoDialog mTicketDialog;
    /**
     * Host set in onAttach. It receives the unused count from every non-null response.
     */
    private AbleNumCallBack mCallBack;

    /**
     * The page last requested. It is 1 at first, is incremented before each load-more request, and
     * is reset from mHelper.refresh on pull-to-refresh.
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
    public void onAttach(@NonNull Context context) {
        // Because of this cast, a host Context that does not implement AbleNumCallBack fails with
        // a ClassCastException on attach.
        mCallBack = (AbleNumCallBack) context;
        super.onAttach(context);
    }

    @Override
    protected void initResView(View view) {
        mTicketDialog = new TicketInfoDialog();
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
            if (mCallBack != null) {
                // The count is reported before the list is touched, so the host gets it even when
                // the page is empty.
                mCallBack.onNumRefresh(result.getStatistics().getUnused());
            }

            List<CouponEntity> data = result.getResult().getData();
            // Only the first response creates the adapter, layout manager and decoration. Later
            // responses reuse them, so the decoration is never added twice.
            if (mAdapter == null) {
                mAdapter = new CouponAdapter(data);
                // The row is looked up through mAdapter.getData() at click time, so rows appended
                // by later pages resolve to their own member_coupon_id.
                mAdapter.setOnItemClickListener((adapter, view, position) -> mPresenter.getTicketInfo(String.valueOf(mAdapter.getData().get(position).getMember_coupon_id())));
                mCouponRv.setLayoutManager(new LinearLayoutManager(mContext));
                mCouponRv.addItemDecoration(new LinearItemDecoration(mContext
                        , RecyclerView.VERTICAL
                        , DesignUtils.dp2px(mContext, 7)
                        , ContextCompat.getColor(mContext, R.color.colorF8F8F8)));
                mCouponRv.setAdapter(mAdapter);
                mRefreshLayout.finishRefresh();
            } else {
                // Example: after two load-mores mCurrentPage is 3, so the rows of page 3 are
                // appended. If page 3 is empty, the list is marked as having no more data instead.
                if (mCurrentPage > 1) {
                    if (data.size() > 0) {
                        mAdapter.addData(data);
                        mRefreshLayout.finishLoadMore();
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // Page 1 after a refresh replaces all rows and clears any earlier no-more-data
                    // mark, so load-more works again.
                    mAdapter.setList(data);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.resetNoMoreData();
                }
            }
            // When current_page equals last_page (for example 2 and 2), load-more is closed even
            // if rows arrived. A single-page list is closed after its first response.
            if (result.getResult().getCurrent_page() == result.getResult().getLast_page()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        // This runs even when result is null, so mHelper gets the adapter, which stays null until
        // a first non-null response.
        mHelper.check(mAdapter);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mCurrentPage = mHelper.refresh(mCouponRv);
        mPresenter.getCouponList("0", String.valueOf(mCurrentPage));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Prefix increment: page 1 becomes 2, and "2" is sent.
        mPresenter.getCouponList("0", String.valueOf(++mCurrentPage));
    }

    @Override
    public void getLazyData() {
        mPresenter.getCouponList("0", String.valueOf(mCurrentPage));
    }

    @Override
    public void getAvailable(AvailableCouponResult result) {

    }

    @Override
    public void getTicketInfo(TicketResult result) {
        mTicketDialog.show(getChildFragmentManager(), "info", result);
    }

    /**
     * 标记优惠卷数量刷新
     */
    public interface AbleNumCallBack {
        void onNumRefresh(int num);
    }
}
