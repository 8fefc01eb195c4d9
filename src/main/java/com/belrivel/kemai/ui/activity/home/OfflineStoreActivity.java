/*
 * Lists offline stores page by page with pull-to-refresh and load-more, and lets the user narrow
 * the list by sort order and by store type and tag filters. Every request goes through
 * StorePresenter.getStoreList with the current tag IDs, type IDs, sort direction, sort field and
 * page, and the answer returns to getStoreList here. The first non-null answer creates the store
 * adapter and, from its shop types and tags, the filter popup. Later answers either replace the
 * list (page 1) or append to it. The sort and filter windows both end by calling onRefresh, so a
 * new choice restarts from the first page. A favorite event from the detail screen updates the row
 * that was last opened.
 */
package com.belrivel.kemai.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.base.activity.BaseRxActivity;
import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RLog;
import cc.runa.rsupport.utils.RViewHolder;
import cc.runa.rsupport.widget.recycler.LinearItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.home.StoreDetailResult;
import com.belrivel.kemai.bean.home.StoreFilterResult;
import com.belrivel.kemai.bean.home.StoreListResult;
import com.belrivel.kemai.bean.home.StoreTagResult;
import com.belrivel.kemai.bean.home.StoreTypeResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.StoreContract;
import com.belrivel.kemai.presenter.StorePresenter;
import com.belrivel.kemai.ui.activity.StoreDetailActivity;
import com.belrivel.kemai.ui.adapter.OfflineStoreAdapter;
import com.belrivel.kemai.utils.DataStateHelper;
import com.belrivel.kemai.widget.common.CommonTitleBar;
import com.belrivel.kemai.widget.window.SortWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OfflineStoreActivity extends BaseRxActivity<StorePresenter>
        implements StoreContract.View, OnRefreshListener, OnLoadMoreListener {

    private DataStateHelper mHelper;
    private SmartRefreshLayout mRefreshLayout;

    private ViewGroup mParentView;
    private RecyclerView mStoreRv;
    private OfflineStoreAdapter mAdapter;

    // Filter
    private PopupWindow mFilterWindow;
    /**
     * Holds the two filter groups shown in the popup and their selections; it is created together
     * with mFilterWindow.
     */
    private FilterAdapter mFilterAdapter;
    /**
     * Comma-separated tag IDs chosen in the filter popup, or "" for none.
     */
    private String mTagID = "";
    /**
     * Comma-separated store type IDs chosen in the filter popup, or "" for none.
     */
    private String mTypeID = "";

    // Sort
    private SortWindow mSortWindow;
    /**
     * Despite its name, this field carries the sort direction ("asc", "desc" or ""), while mSort
     * carries the sort field.
     */
    private String mFilter = "";
    private String mSort = "";

    /**
     * Page number sent with the next request; it starts at 1, and values above 1 make the next
     * answer append to the list.
     */
    private int mCurrentPage = 1;
    /**
     * Position of the store last opened in the detail screen, used to update its favorite flag; -1
     * means none has been opened yet.
     */
    private int mRefreshPos = -1;

    /**
     * Index of the chosen sort option, passed back to the sort window so it shows the current
     * choice when reopened.
     */
    private int mSortPos = 0;

    @Override
    protected int bindLayoutID() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(android.R.color.black)
                .fullScreen(true)
                .keyboardEnable(true)
                .init();
        return R.layout.activity_offline_store;
    }

    @Override
    protected void initResView() {

        mParentView = findViewById(R.id.ll_parent_store);
        mStoreRv = findViewById(R.id.rv_store);

        CommonTitleBar ctb = findViewById(R.id.ctb_store);
        ctb.setTitle(getString(R.string.module_store_title))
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

        // Sort
        findViewById(R.id.ll_store_sort).setOnClickListener((View view) -> showSortWindow());
        // Filter
        findViewById(R.id.ll_store_filter).setOnClickListener((View view) -> showFilterWindow());

        // Refresh
        mRefreshLayout = findViewById(R.id.srl_store);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setEnableAutoLoadMore(false);

        mHelper = new DataStateHelper.Builder(mContext)
                .initPage(mStoreRv)
                .create();

        // The first request uses empty filters and no sort on page 1.
        mPresenter.getStoreList(mTagID, mTypeID, mFilter, mSort, String.valueOf(mCurrentPage));
    }

    /**
     * The sort window is built on first use. A pick maps the option index to a field and direction
     * (index 2, for example, gives field "acreage" and direction "desc") and reloads from the
     * first page. Index 0 clears both.
     */
    private void showSortWindow() {

        if (null == mSortWindow) {

            List<String> items = new ArrayList<>();
            items.add("智能排序");
            items.add("营业时间从早到晚");
            items.add("店铺面积从大到小");
            items.add("店铺面积从小到大");

            mSortWindow = new SortWindow(mContext, getWindow(), mParentView, items);
            mSortWindow.setOnClickListener(pos -> {

                mSortPos = pos;

                switch (pos) {
                    case 0:
                        mSort = "";
                        mFilter = "";
                        break;
                    case 1:
                        mSort = "start_time";
                        mFilter = "asc";
                        break;
                    case 2:
                        mSort = "acreage";
                        mFilter = "desc";
                        break;
                    case 3:
                        mSort = "acreage";
                        mFilter = "asc";
                        break;
                }

                onRefresh(mRefreshLayout);
            });
        }

        mSortWindow.show(mSortPos);
    }

    private void showFilterWindow() {
        // The filter window is built once the first store list has arrived
        if (null == mFilterWindow)
            return;

        // Dims the activity behind the popup; the popup's dismiss listener restores full opacity.
        setBackgroundAlpha(0.5f);
        mFilterWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected StorePresenter createPresenter() {
        return new StorePresenter();
    }

    @Override
    public void getStoreDetail(StoreDetailResult result) {
    }

    @Override
    public void getStoreList(StoreListResult result) {

        // A null result skips all list updates, but the state helper below is still checked.
        if (null != result) {

            // The first answer builds the adapter, the list and the filter popup; later answers
            // only update the list data.
            if (null == mAdapter) {

                mAdapter = new OfflineStoreAdapter(result.getResult().getData());
                // The item click records the position, so a favorite change made in the detail
                // screen can update that row, and then opens the detail screen with the store's
                // id, name and label.
                mAdapter.setOnItemClickListener((adapter, view, position) -> {

                    // 记录刷新的位置
                    mRefreshPos = position;

                    startActivity(new Intent(mContext, StoreDetailActivity.class)
                            .putExtra("store_id", result.getResult().getData().get(position).getShop_id())
                            .putExtra(CacheKey.STORE_NAME, result.getResult().getData().get(position).getShop_name())
                            .putExtra(CacheKey.STORE_LABEL, result.getResult().getData().get(position).getTitle()));
                });

                mStoreRv.setLayoutManager(new LinearLayoutManager(mContext));
                mStoreRv.addItemDecoration(new LinearItemDecoration(mContext, RecyclerView.VERTICAL,
                        DesignUtils.dp2px(mContext, 12), ContextCompat.getColor(mContext, R.color.colorFAFAFA)));
                mStoreRv.setAdapter(mAdapter);

                if (null == mFilterWindow) {

                    // Two filter groups in a fixed order: store types at index 0 and store tags at
                    // index 1. FilterAdapter.getTypeID and getTagID read those indices, so the
                    // order must stay the same.
                    List<Filter> filter = new ArrayList<>();

                    ArrayList<StoreFilterResult> filterResults = new ArrayList<>();

                    for (StoreTypeResult typeResult : result.getShopType()) {
                        filterResults.add(new StoreFilterResult(typeResult.getShop_type_id(), typeResult.getTitle()));
                    }

                    filter.add(new Filter("店铺种类", filterResults));

                    filterResults = new ArrayList<>();
                    for (StoreTagResult tagResult : result.getShopTag()) {
                        filterResults.add(new StoreFilterResult(tagResult.getShop_tag_id(), tagResult.getTitle()));
                    }

                    filter.add(new Filter("店铺标签", filterResults));


                    View filterView = LayoutInflater.from(mContext).inflate(R.layout.window_store_filter, mParentView, false);
                    mFilterWindow = new PopupWindow(filterView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    RecyclerView rv = filterView.findViewById(R.id.rv_filter);
                    rv.setLayoutManager(new LinearLayoutManager(mContext));
                    rv.setAdapter(mFilterAdapter = new FilterAdapter(mContext, filter));

                    // A background drawable plus outside touches and focus lets the popup react to
                    // touches outside it and to the back key.
                    mFilterWindow.setBackgroundDrawable(new ColorDrawable(0));
                    mFilterWindow.setOutsideTouchable(true);
                    mFilterWindow.setFocusable(true);
                    mFilterWindow.setOnDismissListener(() -> setBackgroundAlpha(1));
                    // Touches with a negative y fall above the popup, so they count as outside. A
                    // press there undoes the unconfirmed selections before closing, and the event
                    // is consumed so it does not reach the screen underneath. Touches inside
                    // return false, so the popup handles them normally.
                    mFilterWindow.setTouchInterceptor((view, motionEvent) -> {

                        if (motionEvent.getY() >= 0)
                            return false;

                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mFilterWindow.isShowing()) {
                                RLog.i("filter", "点击外部消失回调");
                                mFilterAdapter.rollbackFilter();
                                mFilterWindow.dismiss();
                            }
                        }
                        return true;
                    });

                    // Reset clears the selection at once, but the list only reloads after the
                    // confirm button is pressed.
                    filterView.findViewById(R.id.tv_filter_reset).setOnClickListener(view -> mFilterAdapter.resetFilter());
                    filterView.findViewById(R.id.tv_filter_sure).setOnClickListener(view -> {

                        // getTagID and getTypeID also save the current selection as the state that
                        // a later outside tap rolls back to.
                        mTagID = mFilterAdapter.getTagID();
                        mTypeID = mFilterAdapter.getTypeID();

                        // Reloads from the first page with the new filters, then closes the popup.
                        onRefresh(mRefreshLayout);
                        mFilterWindow.dismiss();
                    });
                }
                // The first answer can only come from the initial request or from a refresh, so it
                // ends the refresh animation.
                mRefreshLayout.finishRefresh();
            } else {

                // Load-more has advanced the page past 1, so the new page is appended; otherwise a
                // refresh replaced the list and load-more is enabled again.
                if (mCurrentPage > 1) {
                    mAdapter.addData(result.getResult().getData());
                    mRefreshLayout.finishLoadMore();
                } else {
                    mAdapter.setList(result.getResult().getData());
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.resetNoMoreData();
                }
            }

            // 已到末尾
            if (result.getResult().getCurrent_page().equals(result.getResult().getLast_page())) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

        // Runs for null results as well, so the helper can update the list's shown state in every
        // case.
        mHelper.check(mAdapter);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The page number comes from the helper's refresh call instead of being set to 1 here.
        mCurrentPage = mHelper.refresh(mStoreRv);
        mPresenter.getStoreList(mTagID, mTypeID, mFilter, mSort, String.valueOf(mCurrentPage));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page goes up before the request, so the answer comes back with mCurrentPage above 1
        // and is appended.
        ++mCurrentPage;
        mPresenter.getStoreList(mTagID, mTypeID, mFilter, mSort, String.valueOf(mCurrentPage));
    }

    private void setBackgroundAlpha(float bgAlpha) {

        // Changing the window's alpha dims or undims the whole activity, including the list behind
        // the popups.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected boolean registerEvent() {
        // Returning true makes this screen receive the bus events handled in onEventBus.
        return true;
    }

    @Override
    public void onEventBus(DefaultEvent<Object> event) {
        super.onEventBus(event);

        // The event data is read as the store's new favorite state, and it is applied only to the
        // row opened last.
        if (event.getAction().equals("EVENT_STORE_FAVORITE")) {
            if (mRefreshPos != -1)
                mAdapter.refreshFavorite(mRefreshPos, (Boolean) event.getData());
        }
    }

    @Override
    public void favoriteStore(BaseResult result) {
    }

    @Override
    public void unFavoriteStore(BaseResult result) {
    }

    /**
     * Shows each filter group as a title and a flow layout of selectable tags. It also tracks, per
     * group, the selection in progress (checkTag) and the last confirmed one (copyTag).
     */
    static class FilterAdapter extends BaseQuickAdapter<Filter, RViewHolder> {

        private Context context;

        public FilterAdapter(Context context, List<Filter> filter) {
            super(R.layout.item_store_filter, filter);
            this.context = context;
        }

        @Override
        protected void convert(RViewHolder helper, Filter item) {

            helper.setText(R.id.tv_filter_title, item.title);

            TagFlowLayout des = helper.getView(R.id.tf_filter_tags);
            // Each change in the flow layout replaces the group's checkTag with the set of
            // positions the layout reports.
            des.setOnSelectListener(item::setCheckTag);

            TagAdapter<StoreFilterResult> desAdapter = new TagAdapter<StoreFilterResult>(item.filters) {

                @Override
                public View getView(FlowLayout parent, int position, StoreFilterResult storeFilterResult) {

                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_store_filter, parent, false);
                    tv.setText(storeFilterResult.getTitle());

                    return tv;
                }
            };

            // Restores the group's current selection whenever the row is bound again, for example
            // after notifyDataSetChanged in reset or rollback.
            desAdapter.setSelectedList(item.checkTag);
            des.setAdapter(desAdapter);
        }

        /**
         * Clears both sets in place. When both fields point at the same set, one clear already
         * empties both, and the second clear changes nothing.
         */
        public void resetFilter() {

            for (Filter filter : getData()) {
                filter.checkTag.clear();
                filter.copyTag.clear();
            }

            notifyDataSetChanged();
        }

        /**
         * Points each group's checkTag back at the copyTag saved by the last confirm, then redraws
         * so the flow layouts show that selection again.
         */
        public void rollbackFilter() {

            for (Filter filter : getData()) {
                filter.checkTag = filter.copyTag;
            }

            notifyDataSetChanged();
        }

        /**
         * Joins the IDs of the selected store types with commas, in the set's iteration order, and
         * marks this selection as confirmed. For example, with positions {0,2} selected and IDs 5,
         * 9 and 11, it builds "5,11," and trims the trailing comma to give "5,11". With nothing
         * selected it returns "".
         */
        public String getTypeID() {

            StringBuilder selected = new StringBuilder();

            Filter filter = getData().get(0);
            filter.copyTag = filter.checkTag;

            for (Integer p : filter.checkTag) {
                selected.append(filter.filters.get(p).getId()).append(",");
            }

            if (selected.length() == 0)
                return "";

            return selected.substring(0, selected.length() - 1);
        }

        /**
         * Same as getTypeID, but for the tag group at index 1.
         */
        public String getTagID() {

            StringBuilder selected = new StringBuilder();

            Filter filter = getData().get(1);
            filter.copyTag = filter.checkTag;

            for (Integer p : filter.checkTag) {
                selected.append(filter.filters.get(p).getId()).append(",");
            }

            if (selected.length() == 0)
                return "";

            return selected.substring(0, selected.length() - 1);
        }
    }

    /**
     * One filter group: a title, its options, the selected option positions, and the positions
     * saved at the last confirm.
     */
    static class Filter {

        private String title;
        private List<StoreFilterResult> filters;
        private Set<Integer> checkTag;
        private Set<Integer> copyTag;

        public Filter(String title, List<StoreFilterResult> filters) {
            this.title = title;
            this.filters = filters;
            // Both fields start as the same empty set, so a group that has never been changed has
            // nothing to roll back.
            this.copyTag = this.checkTag = new HashSet<>();
        }

        public String getTitle() {
            return title;
        }

        public void setCheckTag(Set<Integer> checkTag) {
            this.checkTag = checkTag;
        }
    }
}
