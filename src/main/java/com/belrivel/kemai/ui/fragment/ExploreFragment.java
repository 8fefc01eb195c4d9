/*
 * Shows a paged, two-column staggered feed of explore items filtered by a tag tab, with data
 * supplied through ExplorePresenter. initResView sets up the share popup on the title bar,
 * pull-to-refresh and load-more, then requests page 1 with an empty tag. The first non-null result
 * passed to onExploreList builds the tabs, layout and adapter. Each result then appends or
 * replaces items depending on mCurrentPage. mTagID and mCurrentPage are shared state: selecting a
 * tab sets mTagID and refreshes, load-more raises the page, and refresh takes the page from
 * DataStateHelper. Tapping an item opens ExploreDetailActivity with its id, title and cover.
 */
package com.belrivel.kemai.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cc.runa.rsupport.base.fragment.BaseRxFragment;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RLog;
import cc.runa.rsupport.widget.recycler.StaggerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.ExploreResult;
import com.belrivel.kemai.bean.explore.ExploreDetailResult;
import com.belrivel.kemai.bean.explore.ExploreListChild;
import com.belrivel.kemai.bean.explore.ExploreListResult;
import com.belrivel.kemai.bean.explore.ExploreTagEntity;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.ExploreContract;
import com.belrivel.kemai.presenter.ExplorePresenter;
import com.belrivel.kemai.ui.activity.ExploreDetailActivity;
import com.belrivel.kemai.ui.adapter.ExploreAdapter;
import com.belrivel.kemai.utils.DataStateHelper;
import com.belrivel.kemai.widget.common.CommonTitleBar;
import com.belrivel.kemai.widget.window.ShareWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExploreFragment extends BaseRxFragment<ExplorePresenter> implements ExploreContract.View, OnRefreshListener, OnLoadMoreListener {

    private TabLayout mExploreTl;

    private RecyclerView mExploreRv;

    private SmartRefreshLayout mExploreSrl;

    private ExecutorService mExecutor;

    private DataStateHelper mHelper;
    private ExploreAdapter mAdapter;
    private ShareWindow mShareWindow;

    /**
     * Tag filter sent with every list request; it stays the empty string from the constructor
     * until a tab is selected.
     */
    private String mTagID;
    /**
     * Page number of the latest request; onExploreList reads it to decide between appending (above
     * 1) and replacing, so it must be updated before each request is sent.
     */
    private int mCurrentPage;

    public ExploreFragment() {
        mTagID = "";
        mCurrentPage = 1;
    }

    @Override
    protected void initResView(View view) {
        fillStatusBar(view);

        ViewGroup rootView = view.findViewById(R.id.ll_parent_explore);
        // The popup is built on the same rootView that onOtherClick later passes to showAtLocation
        // to place it at the bottom.
        mShareWindow = new ShareWindow(getActivity(), rootView, 2);
        mShareWindow.bindShareInfo("探索", "", "https://app.example/download/index.html", R.mipmap.ic_launcher);
        CommonTitleBar titleBar = view.findViewById(R.id.ctb_explore);
        // Of the three title callbacks, only onOtherClick does anything: it opens the share popup.
        titleBar.setTitle(getString(R.string.module_rb_explore)).setButtonVisible(false, true).setOnTitleListener(new CommonTitleBar.OnClickListener() {
            @Override
            public void onBackClick() {

            }

            @Override
            public void onDeputyClick() {

            }

            @Override
            public void onOtherClick() {
                mShareWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        mExploreTl = view.findViewById(R.id.tl_explore);
        mExploreRv = view.findViewById(R.id.rv_explore);
        mExploreSrl = view.findViewById(R.id.srl_explore);

        // The helper is bound to the list; its refresh(...) supplies the page to restart from, and
        // its check(...) runs after every list result.
        mHelper = new DataStateHelper.Builder(mContext).initPage(mExploreRv).create();
        mExecutor = Executors.newSingleThreadExecutor();

        mExploreSrl.setOnRefreshListener(this);
        mExploreSrl.setOnLoadMoreListener(this);
        // With auto load-more off, the next page is requested only when the user pulls up and
        // onLoadMore fires.
        mExploreSrl.setEnableAutoLoadMore(false);
        // First request, with an empty tag and page 1; the response arrives in onExploreList.
        mPresenter.getExploreList(mTagID, String.valueOf(mCurrentPage));
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the share popup is open; false leaves it to
        // the host.
        if(mShareWindow != null && mShareWindow.isShowing()) {
            mShareWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }

    private void fillStatusBar(View view) {
        // Sizes the placeholder view to the status bar height; a height of 0 or less leaves its
        // layout height untouched.
        int statusBarHeight = DesignUtils.getStatusBarHeight(mContext);
        if(statusBarHeight > 0) {
            View statusBar = view.findViewById(R.id.view_status_bar);
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBar.setLayoutParams(layoutParams);
        }
    }

    private void setExploreTabs(TabLayout tabLayout, List<ExploreTagEntity> tags) {
        // Tabs are rebuilt in two passes: the first adds one empty tab per tag, the second gives
        // each tab the tab_explore view and that tag's title. Only index 0 has its label marked
        // selected at creation.
        tabLayout.removeAllTabs();
        for (int i = 0; i < tags.size(); i++) tabLayout.addTab(tabLayout.newTab());
        for (int i = 0; i < tags.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null){
                tab.setCustomView(R.layout.tab_explore);
                View customView = tab.getCustomView();
                if(customView != null) {
                    ViewHolder viewHolder = new ViewHolder(customView);
                    viewHolder.nameTv.setText(tags.get(i).getTitle());
                    if(i == 0) viewHolder.nameTv.setSelected(true);
                }
            }
        }

        // The listener is registered after the tabs exist, so the selection TabLayout makes when
        // the first tab is added does not trigger a request. Selecting position p sets mTagID to
        // tags[p]'s id and refreshes from the helper's page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mTagID = tags.get(position).getExplore_tag_id();
                onRefresh(mExploreSrl);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.fragment_explore;
    }

    @Override
    protected ExplorePresenter createPresenter() {
        return new ExplorePresenter();
    }

    @Override
    public void onExploreList(ExploreListResult result) {
        // A null result skips every update, but mHelper.check still runs below.
        if(result != null) {
            // One-time setup, keyed on mAdapter still being null.
            if(mAdapter == null) {
                setExploreTabs(mExploreTl, result.getExploreTag());

                // The count guard keeps a second 12dp decoration from stacking if a decoration is
                // already attached.
                if(mExploreRv.getItemDecorationCount() == 0)
                    mExploreRv.addItemDecoration(new StaggerItemDecoration(DesignUtils.dp2px(mContext, 12), 2));

                mExploreRv.setLayoutManager(new
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                mAdapter = new ExploreAdapter(null);
                mAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // The row's child can be null; in that case the tap does nothing.
                    ExploreListChild child = mAdapter.getData().get(position).getChild();
                    if(child != null) startActivity(new Intent(mContext, ExploreDetailActivity.class)
                    .putExtra(CacheKey.EXPLORE_ID, child.getExplore_id())
                    .putExtra(CacheKey.EXPLORE_TITLE, child.getExplore_name())
                    .putExtra(CacheKey.EXPLORE_COVER, child.getCover_file()));
                });
                mExploreRv.setAdapter(mAdapter);
            }

            // Each child is wrapped with its ratio string parsed to a float, e.g. "0.75" becomes
            // 0.75f. A null or non-numeric ratio throws and stops the update.
            List<ExploreListChild> lists = result.getResult().getData();
            List<ExploreResult> children = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                ExploreListChild listChild = lists.get(i);
                ExploreResult exploreResult = new ExploreResult(listChild, Float.parseFloat(listChild.getRatio()));
                children.add(exploreResult);
            }

            // Page 2 or later appends and closes the load-more footer. Otherwise the list is
            // replaced, the refresh ends, and the no-more flag is cleared so that paging works
            // again after an earlier last page.
            if(mCurrentPage > 1) {
                mAdapter.addData(children);
                mExploreSrl.finishLoadMore();
            } else {
                mAdapter.setList(children);
                mExploreSrl.finishRefresh();
                mExploreSrl.resetNoMoreData();
            }

            // When the current page equals the last page (e.g. 3 of 3), the footer switches to its
            // no-more-data state.
            if (result.getResult().getCurrent_page().equals(result.getResult().getLast_page()))
                mExploreSrl.finishLoadMoreWithNoMoreData();
        }
        mHelper.check(mAdapter);
    }

    @Override
    public void onExploreDetail(ExploreDetailResult result) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Pre-increment sends the new page, e.g. 1 becomes 2, so onExploreList sees a value above
        // 1 and appends.
        mPresenter.getExploreList(mTagID, String.valueOf(++mCurrentPage));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The response is treated as a replacement only when the page returned by the helper is
        // not above 1.
        mCurrentPage = mHelper.refresh(mExploreRv);
        mPresenter.getExploreList(mTagID, String.valueOf(mCurrentPage));
    }

    static class WorkTask implements Callable<Float> {
        private String mUrl;
        private Context mCtx;

        public WorkTask(Context context, String url) {
            mCtx = context;
            mUrl = url;
        }

        @Override
        public Float call() throws Exception {
            Glide.with(mCtx)
                    .asBitmap()
                    .load(mUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            RLog.i("scale", "scale is " + (float) resource.getWidth() / (float) resource.getHeight());
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
            return 1.0f;
        }
    }

    /**
     * Holds the label TextView found in one tab's custom view; a new instance is made per tab
     * while building tabs.
     */
    static class ViewHolder {
        TextView nameTv;

        public ViewHolder(View view) {
            nameTv = view.findViewById(R.id.tv_explore_name);
        }
    }

    private float getImageScale(String url) {
        try {
            return mExecutor.submit(new WorkTask(mContext, url)).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return 1f;
    }
}
