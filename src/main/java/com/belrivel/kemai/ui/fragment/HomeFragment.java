/*
 * Shows the home page as one multi-type list: banner header, titled sections, and a paged "guess"
 * recommendation list that grows on load-more. loadSuccess builds the adapter, a 6-span grid and
 * the icon callbacks from the first result. Later results either rebuild the whole list (page 1)
 * or append recommendation rows (higher pages). mCurrentPage is shared by refresh, load-more and
 * login/logout events, and each of these re-requests home data at 10 items per page. Several icons
 * route to LoginActivity when nobody is logged in. Detail screens are started for a result so that
 * a returned favorite flag can update the list.
 */
package com.belrivel.kemai.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import cc.runa.rsupport.base.activity.BaseActivity;
import cc.runa.rsupport.base.fragment.BaseRxFragment;
import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.widget.recycler.BetterRecyclerView;

import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.home.HomeDataResult;
import com.belrivel.kemai.bean.home.HomeResult;
import com.belrivel.kemai.bean.home.RecommendBean;
import com.belrivel.kemai.bean.home.RecommendEntity;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.cons.style.HomeStyle;
import com.belrivel.kemai.contract.HomeContract;
import com.belrivel.kemai.presenter.HomePresenter;
import com.belrivel.kemai.ui.activity.ExploreDetailActivity;
import com.belrivel.kemai.ui.activity.PuzzleActivity;
import com.belrivel.kemai.ui.activity.SearchActivity;
import com.belrivel.kemai.ui.activity.home.DailyLotteryActivity;
import com.belrivel.kemai.ui.activity.home.FavoriteActivity;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.home.MExclusiveActivity;
import com.belrivel.kemai.ui.activity.home.NExclusiveActivity;
import com.belrivel.kemai.ui.activity.home.OfflineEventActivity;
import com.belrivel.kemai.ui.activity.home.OfflineStoreActivity;
import com.belrivel.kemai.ui.activity.home.ScannerActivity;
import com.belrivel.kemai.ui.activity.home.SignInActivity;
import com.belrivel.kemai.ui.activity.home.SoundFeastActivity;
import com.belrivel.kemai.ui.activity.member.MemberActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.belrivel.kemai.ui.adapter.HomeAdapter;
import com.belrivel.kemai.utils.DataStateHelper;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.belrivel.kemai.widget.decoration.GuessItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseRxFragment<HomePresenter> implements HomeContract.View, OnRefreshListener, OnLoadMoreListener {

    private BetterRecyclerView mHomeRv;

    public SmartRefreshLayout mRefreshLayout;

    /**
     * One request code serves both the explore and goods detail screens; onActivityResult matches
     * on it.
     */
    private final int REQUEST_FAVORITE_STATUS = 0x64;

    /**
     * Page of the latest request; loadSuccess appends only when it is above 1.
     */
    private int mCurrentPage;
    private HomeAdapter mAdapter;

    private DataStateHelper mHelper;

    public HomeFragment() {
        mCurrentPage = 1;
    }

    @Override
    protected boolean registerEvent() {
        return true;
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initResView(View view) {
        mHomeRv = view.findViewById(R.id.rv_home);
        mRefreshLayout = view.findViewById(R.id.srl_home);

        mHelper = new DataStateHelper.Builder(mContext).initPage(mHomeRv).create();

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setEnableAutoLoadMore(false);

        // First request for page 1 with page size "10". The boolean is false here and is passed as
        // true only from onEventBus.
        mPresenter.getHomeData(false, String.valueOf(mCurrentPage), "10");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The page restarts from the helper's value; a value not above 1 makes loadSuccess rebuild
        // the full list.
        mCurrentPage = mHelper.refresh(mHomeRv);
        mPresenter.getHomeData(false, String.valueOf(mCurrentPage), "10");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request, so loadSuccess sees a page above 1 and appends
        // recommendation rows.
        mCurrentPage++;
        mPresenter.getHomeData(false, String.valueOf(mCurrentPage), "10");
    }

    @Override
    public void loadSuccess(HomeDataResult result) {
        // The first result always builds the full list through getDefaultData, whatever
        // mCurrentPage holds, and then ends the refresh.
        if(mAdapter == null) {
            mAdapter = new HomeAdapter(getDefaultData(result));
            mHomeRv.setLayoutManager(new GridLayoutManager(mContext, 6));
            mHomeRv.addItemDecoration(new GuessItemDecoration(DesignUtils.dp2px(mContext, 8),
                    DesignUtils.dp2px(mContext, 8), 2));
            mAdapter.setOnIconListener(new HomeAdapter.OnClickListener() {

                @Override
                public void onQRScan() {
                    startActivity(new Intent(mContext, ScannerActivity.class));
                }

                @Override
                public void onStore() {
                    startActivity(new Intent(mContext, OfflineStoreActivity.class));
                }

                @Override
                public void onUsername() {

                }

                @Override
                public void onSearch() {
                    startActivity(new Intent(mContext, SearchActivity.class));
                }

                @Override
                public void onSound() {
                    startActivity(new Intent(mContext, SoundFeastActivity.class));
                }

                @Override
                public void onMember() {
                    // Member, favorite, lottery, newcomer, exclusive, puzzle, sign-in and collect
                    // all follow the same gate: they act only when logged in, and otherwise open
                    // LoginActivity.
                    if(UserInfoUtils.isLogged())
                        startActivity(new Intent(mContext, MemberActivity.class));
                    else startActivity(new Intent(mContext, LoginActivity.class));
                }

                @Override
                public void onFavorite() {
                    if(UserInfoUtils.isLogged())
                        startActivity(new Intent(mContext, FavoriteActivity.class));
                    else startActivity(new Intent(mContext, LoginActivity.class));
                }

                @Override
                public void onEvent() {
                    startActivity(new Intent(mContext, OfflineEventActivity.class));
                }

                @Override
                public void onLottery() {
                    if(UserInfoUtils.isLogged())
                        startActivity(new Intent(mContext, DailyLotteryActivity.class));
                    else startActivity(new Intent(mContext, LoginActivity.class));
                }

                @Override
                public void onNewcomer() {
                    if(UserInfoUtils.isLogged())
                        startActivity(new Intent(mContext, NExclusiveActivity.class));
                    else startActivity(new Intent(mContext, LoginActivity.class));
                }

                @Override
                public void onExclusive() {
                    if(UserInfoUtils.isLogged())
                        startActivity(new Intent(mContext, MExclusiveActivity.class));
                    else startActivity(new Intent(mContext, LoginActivity.class));
                }

                @Override
                public void onPuzzle() {
                    if(UserInfoUtils.isLogged())
                        startActivity(new Intent(mContext, PuzzleActivity.class));
                    else startActivity(new Intent(mContext, LoginActivity.class));
                }

                @Override
                public void onSignIn() {
                    if(UserInfoUtils.isLogged()) {
                        startActivity(new Intent(mContext, SignInActivity.class));
                        ((BaseActivity) mContext).overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_fade_out);
                    }
                    else startActivity(new Intent(mContext, LoginActivity.class));
                }

                @Override
                public void onCollect(String goodsID, boolean toFavorite) {
                    if(UserInfoUtils.isLogged()) {
                        // The adapter's favorite state is changed right after the request is
                        // issued, without waiting for its response.
                        mPresenter.collectGoods(goodsID, toFavorite);
                        mAdapter.setFavoriteStatus(goodsID, toFavorite);
                    }
                    else startActivity(new Intent(mContext, LoginActivity.class));
                }

                @Override
                public void onJump2Detail(String id, boolean isExploreAd) {
                    // Explore ads and goods open different detail screens, but both use the same
                    // request code, so the returned favorite state is handled in one place.
                    if(isExploreAd) {
                        Intent intent = new Intent(mContext, ExploreDetailActivity.class);
                        intent.putExtra(CacheKey.EXPLORE_ID, id);
                        startActivityForResult(intent, REQUEST_FAVORITE_STATUS);
                    }
                    else {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra(CacheKey.GOODS_ID, id);
                        startActivityForResult(intent, REQUEST_FAVORITE_STATUS);
                    }
                }
            });
            mHomeRv.setAdapter(mAdapter);
            mRefreshLayout.finishRefresh();
        } else {
            // Results after the first replace or extend the list depending on the page that was
            // requested.
            RecommendBean guess = result.getData().getRecommend_list();
            List<RecommendEntity> guessList = guess.getData();
            if(mCurrentPage > 1) {
                // An empty page ends paging at once. A non-empty page is appended as GUESS rows,
                // and paging also ends when current_page equals last_page.
                if(guessList.size() > 0) {
                    List<HomeResult> results = new ArrayList<>();
                    for (RecommendEntity home : guessList)
                        results.add(new HomeResult().setGuess(home).setItemType(HomeStyle.GUESS));
                    mAdapter.addData(results);
                    mRefreshLayout.finishLoadMore();
                    if (guess.getCurrent_page().equals(guess.getLast_page()))
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                // A page of 1 or less rebuilds every section, not just the recommendations, and
                // clears the no-more flag.
                mAdapter.setList(getDefaultData(result));
                mRefreshLayout.finishRefresh();
                mRefreshLayout.resetNoMoreData();
            }
        }

        // Runs after every result, on both the first-build and update paths.
        mHelper.check(mAdapter);
    }

    @Override
    public void onEventBus(DefaultEvent<Object> event) {
        super.onEventBus(event);
        // A login or logout action restarts paging and reloads with the boolean set to true, so
        // the page reflects the new user state.
        if(event.getAction().equals("EVENT_LOGIN_SUCCESS") || event.getAction().equals("EVENT_LOGOUT_SUCCESS")) {
            mCurrentPage = mHelper.refresh(mHomeRv);
            mPresenter.getHomeData(true, String.valueOf(mCurrentPage), "10");
        }
    }

    /**
     * Row order is fixed: header, title, hearts, booths, ad, title, suggest, title, then one GUESS
     * row per recommendation. For example, 10 recommendations give 8 + 10 = 18 rows.
     */
    private List<HomeResult> getDefaultData(HomeDataResult result) {
        List<HomeResult> data = new ArrayList<>();
        //广告 + more
        data.add(new HomeResult().setBanners(result.getData().getBanner1()).setADs(result.getData().getBanner2()).setItemType(HomeStyle.HEADER));
        //心品推荐
        data.add(new HomeResult().setTitle("心品推荐", false).setItemType(HomeStyle.TITLE));
        HomeResult hearts = new HomeResult();
        hearts.setHearts(result.getData().getHeart_list());
        hearts.setItemType(HomeStyle.HEARTS);
        data.add(hearts);
        //摊位推荐
        data.add(new HomeResult().setBooths(result.getData().getClass_list()).setItemType(HomeStyle.BOOTH));
        //广告
        data.add(new HomeResult().setFixed(result.getData().getBanner3()).setItemType(HomeStyle.AD));
        //超值组合推荐
        data.add(new HomeResult().setTitle("超值组合推荐", true).setItemType(HomeStyle.TITLE));
        data.add(new HomeResult().setSuggest(result.getData().getExplore_list()).setItemType(HomeStyle.SUGGEST));
        //猜你喜欢
        data.add(new HomeResult().setTitle("猜你喜欢", false).setItemType(HomeStyle.TITLE));
        List<RecommendEntity> guesses = result.getData().getRecommend_list().getData();
        for (RecommendEntity home : guesses) data.add(new HomeResult().setGuess(home).setItemType(HomeStyle.GUESS));
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent (screen closed without a result) is ignored. Otherwise the goods id and
        // favorite flag (default false) update the adapter, which already exists because detail
        // screens are opened only from its callbacks.
        if(requestCode == REQUEST_FAVORITE_STATUS && data != null) {
            mAdapter.setFavoriteStatus(data.getStringExtra(CacheKey.GOODS_ID), data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false));
        }
    }
}
