/*
 * Binds the home screen's mixed list: each HomeResult's item type picks one of seven layouts, and
 * convert fills that layout from the matching field (banners and ads, title, hearts, booths,
 * fixed, suggest or guess). Most taps go to one OnClickListener set through setOnIconListener,
 * while banner taps start activities directly and the title link posts an event. Collect state
 * lives on the beans as the strings "0" and "1"; tap handlers flip it in place and then report it,
 * and setFavoriteStatus applies a change made elsewhere to every row before rebinding. The booth
 * row reuses one BoothAdapter across binds and swaps its goods list when a tab is selected.
 */
package com.belrivel.kemai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.EventBusUtils;
import cc.runa.rsupport.utils.RViewHolder;
import cc.runa.rsupport.widget.banner.RBanner;
import cc.runa.rsupport.widget.recycler.AutoMeasureGridView;
import cc.runa.rsupport.widget.recycler.LinearItemDecoration;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.home.BannerBean;
import com.belrivel.kemai.bean.home.BoothBean;
import com.belrivel.kemai.bean.home.ExploreBean;
import com.belrivel.kemai.bean.home.GoodsBean;
import com.belrivel.kemai.bean.home.HeartBean;
import com.belrivel.kemai.bean.home.HomeResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.cons.style.HomeStyle;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.home.MysteryStoreActivity;

import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeResult, RViewHolder> {

    /**
     * Read at tap time by most handlers, so a listener set late still receives those taps; until
     * one is set, the null checks drop them.
     */
    private OnClickListener mListener;
    /**
     * Created on the first booth bind and kept for the adapter's lifetime. It copies mListener
     * when it is built, so setOnIconListener must run before the booth row first binds or the grid
     * keeps the old value.
     */
    private BoothAdapter mBoothAdapter;

    /**
     * Host callbacks for taps inside the home rows; each is invoked from a view click handler, so
     * it runs on the main thread.
     */
    public interface OnClickListener {

        /**
         * 点击用户名
         */
        void onUsername();

        /**
         * 点击二维码扫描
         */
        void onQRScan();

        /**
         * 点击签到
         */
        void onSignIn();

        /**
         * 前往搜索页
         */
        void onSearch();

        /**
         * 前往线下门店
         */
        void onStore();

        /**
         * 前往收藏页
         */
        void onFavorite();

        /**
         * 前往线下活动
         */
        void onEvent();

        /**
         * 前往产品会员
         */
        void onMember();

        /**
         * 前往自然声音
         */
        void onSound();

        /**
         * 前往新人专享
         */
        void onNewcomer();

        /**
         * 前往抽奖
         */
        void onLottery();

        /**
         * 前往专享
         */
        void onExclusive();

        /**
         * 前往拼图
         */
        void onPuzzle();

        /**
         * 统一跳转详情页
         *
         * @param goods_id 商品ID
         * @param isFormCP 是否来自超值组合
         */
        void onJump2Detail(String goods_id, boolean isFormCP);

        /**
         * 喜好收藏
         *
         * @param goods_id 商品ID
         * @param like     是否收藏
         */
        void onCollect(String goods_id, boolean like);

    }

    /**
     * Registers one layout per HomeStyle value; convert then switches on the same values, so a new
     * style needs both an addItemType call here and a case there.
     */
    public HomeAdapter(List<HomeResult> data) {
        super(data);
        addItemType(HomeStyle.HEADER, R.layout.item_home_header);
        addItemType(HomeStyle.TITLE, R.layout.item_home_title);
        addItemType(HomeStyle.HEARTS, R.layout.item_home_hearts);
        addItemType(HomeStyle.BOOTH, R.layout.item_home_booth);
        addItemType(HomeStyle.AD, R.layout.item_home_ad);
        addItemType(HomeStyle.SUGGEST, R.layout.item_home_suggest);
        addItemType(HomeStyle.GUESS, R.layout.item_home_guess);
        // Span lookup for a grid layout manager: items whose view type is 7 take 3 spans and every
        // other type takes 6, so a type-7 item is half as wide as the others and two of them share
        // a line.
        setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> {

            if (getDefItemViewType(position) == 7) {
                return 3;
            }

            return 6;
        });
    }

    /**
     * Only stores the reference; see mBoothAdapter for the one consumer that copies it instead of
     * reading it on each tap.
     */
    public void setOnIconListener(OnClickListener onIconListener) {
        this.mListener = onIconListener;
    }

    @Override
    protected void convert(RViewHolder helper, HomeResult item) {

        // Every case rebinds all of its click listeners, because holders are recycled and the old
        // lambdas capture the previous item.
        switch (item.getItemType()) {

            // 头部滚图
            case HomeStyle.HEADER:
                RBanner bannerHeader = helper.getView(R.id.banner_header);

                // The ViewCreator makes one centre-cropped ImageView per page, and updateUI loads
                // that page's file into it with Glide; the pages come from item.banners.
                bannerHeader.setPages(new RBanner.ViewCreator<BannerBean>() {

                    @NonNull
                    @Override
                    public View createView(@NonNull Context context, int position) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return imageView;
                    }

                    @Override
                    public void updateUI(@NonNull Context context, @NonNull View view, int position, BannerBean data) {
                        Glide.with(context).load(data.getFile()).into((ImageView) view);
                    }
                }, item.banners).startTurning(3000);

                // Banner type 1 opens goods detail with the page's content as the goods id, and
                // type 3 opens the mystery store; any other type does nothing.
                bannerHeader.setOnPageClickListener((RBanner.OnPageClickListener<BannerBean>) (position, data) -> {
                    switch (data.getType()) {
                        case 1 -> getContext().startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, data.getContent()));
                        case 3 -> getContext().startActivity(new Intent(getContext(), MysteryStoreActivity.class));
                    }
                });

                // 底部滚图
                RBanner bannerAD = helper.getView(R.id.banner_ad);

                // Same page setup as the top banner, but fed from item.ads.
                bannerAD.setPages(new RBanner.ViewCreator<BannerBean>() {

                    @NonNull
                    @Override
                    public View createView(@NonNull Context context, int position) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return imageView;
                    }

                    @Override
                    public void updateUI(@NonNull Context context, @NonNull View view, int position, BannerBean data) {
                        Glide.with(context).load(data.getFile()).into((ImageView) view);
                    }
                }, item.ads).startTurning(2500);

                bannerAD.setOnPageClickListener((RBanner.OnPageClickListener<BannerBean>) (position, data) -> {
                    switch (data.getType()) {
                        case 1 -> getContext().startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, data.getContent()));
                        case 3 -> getContext().startActivity(new Intent(getContext(), MysteryStoreActivity.class));
                    }
                });

                // Each header shortcut only forwards to the matching listener method; the row
                // itself holds no state for them.
                helper.itemView.findViewById(R.id.tv_welcome_msg).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onUsername();
                });

                helper.itemView.findViewById(R.id.iv_scan_code).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onQRScan();
                });

                helper.itemView.findViewById(R.id.iv_sign_in).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onSignIn();
                });

                helper.itemView.findViewById(R.id.ll_home_search).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onSearch();
                });

                helper.itemView.findViewById(R.id.ib_offline_store).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onStore();
                });

                helper.itemView.findViewById(R.id.ib_favorite).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onFavorite();
                });

                helper.itemView.findViewById(R.id.ib_offline_event).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onEvent();
                });

                helper.itemView.findViewById(R.id.ib_product_member).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onMember();
                });

                helper.itemView.findViewById(R.id.ib_natural_sound).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onSound();
                });

                helper.itemView.findViewById(R.id.ll_newcomer).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onNewcomer();
                });

                helper.itemView.findViewById(R.id.ll_lottery).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onLottery();
                });

                helper.itemView.findViewById(R.id.ll_exclusive).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onExclusive();
                });

                helper.itemView.findViewById(R.id.ll_puzzle).setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onPuzzle();
                });

                break;

            // 标题
            case HomeStyle.TITLE:

                // The title row takes its text from item.title.content.
                helper.setText(R.id.tv_home_title, item.title.content);
                // The link area is shown only when title.canJump is true.
                helper.setVisible(R.id.ll_home_examine, item.title.canJump);

                helper.getView(R.id.ll_home_examine).setOnClickListener(v -> {

                    // Only a title whose text equals this literal posts the switch event; any
                    // other title with a visible link ignores the tap.
                    if (item.title.content.equals("超值组合推荐")) {
                        EventBusUtils.sendEvent(new DefaultEvent<>("EVENT_SWITCH_EXPLORE"));
                    }
                });

                break;

            // 心
            case HomeStyle.HEARTS:

                // The RecyclerView is recycled with the holder, so the layout manager and a new
                // HomeHeartAdapter are set on every bind.
                RecyclerView rvHeart = helper.getView(R.id.rv_home_hearts);
                rvHeart.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                HomeHeartAdapter adapter = new HomeHeartAdapter(item.hearts);

                // Without this guard each rebind would add one more 19 dp divider, and the gaps
                // between cards would keep growing.
                if (rvHeart.getItemDecorationCount() == 0) {
                    rvHeart.addItemDecoration(new LinearItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL,
                            DesignUtils.dp2px(getContext(), 19), ContextCompat.getColor(getContext(), R.color.colorF8F8F8)).shieldEdge());
                }

                // The click position indexes item.hearts, the same list the heart adapter was
                // built from.
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    if (mListener != null)
                        mListener.onJump2Detail(item.hearts.get(position).getGoods_id(), false);
                });

                // Flips the bean before reporting: collect "0" becomes "1" and onCollect(id, true)
                // is sent; "1" becomes "0" with false. With no host listener nothing changes. Only
                // the bean is updated here; the icon shows the new state when the row binds again,
                // for example after setFavoriteStatus.
                adapter.setOnHeartListener(position -> {

                    if (mListener != null) {
                        HeartBean bean = item.hearts.get(position);
                        boolean isLike = bean.getCollect().equals("0");
                        bean.setCollect(isLike ? "1" : "0");
                        mListener.onCollect(bean.getGoods_id(), isLike);
                    }
                });

                rvHeart.setAdapter(adapter);
                break;

            // 摊位
            case HomeStyle.BOOTH:
                TabLayout tlHome = helper.getView(R.id.tl_home_booth);
                AutoMeasureGridView gv = helper.getView(R.id.gv_home_booth);
                // A tab bar without tabs gets them built here, and the first bind builds the grid
                // adapter from booth 0, so booths must not be empty then. Later binds keep the
                // existing tabs.
                if (tlHome.getTabCount() == 0) {
                    for (BoothBean booth : item.booths) {
                        tlHome.addTab(tlHome.newTab().setText(booth.getTitle()));
                    }
                }
                // The first bind builds the shared grid adapter from booth 0. Later binds reattach
                // it if the recycled grid holds another adapter, then load the booth of the tab
                // that is currently selected.
                if (mBoothAdapter == null) {
                    mBoothAdapter = new BoothAdapter(getContext(), item.booths.get(0).getGoods_list(), mListener);
                    gv.setAdapter(mBoothAdapter);
                } else {
                    if (gv.getAdapter() != mBoothAdapter) {
                        gv.setAdapter(mBoothAdapter);
                    }

                    // Reading the selected tab keeps the user's chosen booth after a rebind
                    // instead of falling back to booth 0.
                    int index = tlHome.getSelectedTabPosition();

                    mBoothAdapter.setData(item.booths.get(index).getGoods_list());
                    // setData already notifies once; this posts a second notify that runs after
                    // the current bind returns.
                    gv.post(() -> mBoothAdapter.notifyDataSetChanged());
                }

                // Clearing first keeps exactly one listener, and that listener captures this
                // bind's item, not one from an earlier bind.
                tlHome.clearOnTabSelectedListeners();
                tlHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        // A tab's position indexes item.booths. Tabs are built only once, so this
                        // holds only while booths keeps the order and count it had when the tabs
                        // were made.
                        int index = tab.getPosition();
                        mBoothAdapter.setData(item.booths.get(index).getGoods_list());

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                break;

            // 广告
            case HomeStyle.AD:
                // The ad row's banner uses item.fixed, with the same page creation, 3000 turning
                // value and click routing as the header's top banner.
                RBanner bannerSuggest = helper.getView(R.id.banner_ad);

                bannerSuggest.setPages(new RBanner.ViewCreator<BannerBean>() {

                    @NonNull
                    @Override
                    public View createView(@NonNull Context context, int position) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return imageView;
                    }

                    @Override
                    public void updateUI(@NonNull Context context, @NonNull View view, int position, BannerBean data) {
                        Glide.with(context).load(data.getFile()).into((ImageView) view);
                    }
                }, item.fixed).startTurning(3000);

                bannerSuggest.setOnPageClickListener((RBanner.OnPageClickListener<BannerBean>) (position, data) -> {
                    switch (data.getType()) {
                        case 1 -> getContext().startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, data.getContent()));
                        case 3 -> getContext().startActivity(new Intent(getContext(), MysteryStoreActivity.class));
                    }
                });
                break;

            // 超值组合
            case HomeStyle.SUGGEST:
                RecyclerView rvMallSuggest = helper.getView(R.id.rv_mall_suggest);
                rvMallSuggest.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Suggest cards report an explore id, and it goes to onJump2Detail with the combo
                // flag set to true.
                HomeMergeAdapter mergeAdapter = new HomeMergeAdapter(item.suggest, new HomeMergeAdapter.OnSuggestListener() {
                    @Override
                    public void onGoDetail(String explore_id) {
                        if (mListener != null)
                            mListener.onJump2Detail(explore_id, true);
                    }

                    @Override
                    public void onCollect(String explore_id, boolean isLike) {

                    }
                });

                // Same guard as the hearts row, here for a 13 dp divider.
                if (rvMallSuggest.getItemDecorationCount() == 0) {
                    rvMallSuggest.addItemDecoration(new LinearItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL,
                            DesignUtils.dp2px(getContext(), 13), ContextCompat.getColor(getContext(), R.color.colorF8F8F8)).shieldEdge());
                }
                rvMallSuggest.setAdapter(mergeAdapter);
                break;

            // 猜你喜欢
            case HomeStyle.GUESS:

                helper.setImageResource(getContext(), R.id.iv_goods_cover, item.guess.getFile(), DesignUtils.dp2px(getContext(), 2));

                // The new label has priority: if both flags are 1, the "new" background and text
                // are shown. If neither flag is set, the tag view is hidden, because a recycled
                // holder may still show an earlier item's label.
                if (item.guess.is_preference() == 1) {
                    helper.setGone(R.id.tv_goods_type, false);
                    helper.setBackgroundResource(R.id.tv_goods_type, R.mipmap.bg_goods_new);
                    helper.setText(R.id.tv_goods_type, R.string.label_new);
                } else if (item.guess.is_popularity() == 1) {
                    helper.setGone(R.id.tv_goods_type, false);
                    helper.setBackgroundResource(R.id.tv_goods_type, R.mipmap.bg_goods_hot);
                    helper.setText(R.id.tv_goods_type, R.string.label_hot);
                } else {
                    helper.setGone(R.id.tv_goods_type, true);
                }

                helper.setText(R.id.tv_goods_title, item.guess.getGoods_name());
                helper.setText(R.id.tv_goods_info, item.guess.getKeyword());

                // This card shows only the shop price, with a yuan sign in front; the booth grid,
                // by contrast, compares it with the market price.
                helper.setText(R.id.tv_goods_price, "¥" + item.guess.getShop_price());

                helper.setText(R.id.tv_goods_origin, item.guess.getGoods_origin_name());

                // Only "0" shows the empty heart; any other value shows the full one.
                if (item.guess.getCollect().equals("0")) {
                    helper.setImageResource(R.id.iv_guess_like, R.mipmap.ic_like_empty);
                } else {
                    helper.setImageResource(R.id.iv_guess_like, R.mipmap.ic_like_full);
                }

                helper.itemView.setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onJump2Detail(item.guess.getGoods_id(), false);
                });

                helper.getView(R.id.iv_guess_like).setOnClickListener(v -> {

                    // Same flip-then-report as the hearts row: "0" becomes "1" and true is
                    // reported. The icon updates on the next bind.
                    boolean isLike = item.guess.getCollect().equals("0");
                    item.guess.setCollect(isLike ? "1" : "0");
                    mListener.onCollect(item.guess.getGoods_id(), isLike);
                });
                break;
        }
    }

    /**
     * 摊位条目
     */
    public static class BoothHolder extends RViewHolder {

        /**
         * Only wraps the grid cell so BoothAdapter can use the RViewHolder view helpers; it is
         * stored in the cell's tag.
         */
        public BoothHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 摊位部件
     */
    public static class BoothAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private List<GoodsBean> data;
        private final Context context;
        private final OnClickListener mListener;

        /**
         * Keeps the given list reference and the listener as they were at construction; a later
         * listener change in HomeAdapter does not reach this adapter.
         */
        public BoothAdapter(Context context, List<GoodsBean> data, OnClickListener mListener) {
            this.data = data;
            this.context = context;
            this.mListener = mListener;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list reference without copying it, so bean changes made elsewhere, such as
         * by setFavoriteStatus, show up here on the next redraw.
         */
        public void setData(List<GoodsBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty; getItem and getView have no such guard.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BoothHolder holder;
            // A new cell is inflated only when there is no convertView; a recycled cell gets its
            // holder back from the tag set here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_booth_grid, parent, false);
                holder = new BoothHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BoothHolder) convertView.getTag();
            }

            // Every view in the cell is set for this bean on each call, so nothing from a recycled
            // cell's previous goods remains.
            GoodsBean bean = data.get(position);

            holder.setImageResource(context, R.id.iv_goods_cover, bean.getFile(), DesignUtils.dp2px(context, 2));

            if (bean.is_preference() == 1) {
                holder.setGone(R.id.tv_goods_type, false);
                holder.setBackgroundResource(R.id.tv_goods_type, R.mipmap.bg_goods_new);
                holder.setText(R.id.tv_goods_type, R.string.label_new);
            } else if (bean.is_popularity() == 1) {
                holder.setGone(R.id.tv_goods_type, false);
                holder.setBackgroundResource(R.id.tv_goods_type, R.mipmap.bg_goods_hot);
                holder.setText(R.id.tv_goods_type, R.string.label_hot);
            } else {
                holder.setGone(R.id.tv_goods_type, true);
            }

            if (bean.getCollect().equals("0")) {
                holder.setImageResource(R.id.iv_booth_like, R.mipmap.ic_like_empty);
            } else {
                holder.setImageResource(R.id.iv_booth_like, R.mipmap.ic_like_full);
            }

            holder.setText(R.id.tv_goods_title, bean.getGoods_name());
            holder.setText(R.id.tv_goods_info, bean.getKeyword());

            // Price rules. An empty shop price shows the market price in dark text. A shop price
            // with an empty market price shows the shop price. If both are set they are compared as numbers
            // and must be numeric strings or parsing throws.
            holder.setText(R.id.tv_goods_discount, "");
            // The discount text was cleared just above, so that a recycled cell does not keep a
            // discount from its last goods.
            if (bean.getShop_price().isEmpty()) {
                holder.setTextLine(R.id.tv_goods_price, "¥" + bean.getMarket_price(), false);
                holder.setTextColorRes(R.id.tv_goods_price, R.color.color2A2A2A);
            } else {

                if (bean.getMarket_price().isEmpty()) {

                    holder.setTextLine(R.id.tv_goods_price, "¥" + bean.getShop_price(), false);
                    holder.setTextColorRes(R.id.tv_goods_price, R.color.color2A2A2A);
                } else {

                    double shopPrice = Double.parseDouble(bean.getShop_price());
                    double marketPrice = Double.parseDouble(bean.getMarket_price());

                    // Compared as doubles, so "100" and "100.0" count as equal and show only the
                    // plain market price.
                    if (shopPrice == marketPrice) {

                        holder.setTextLine(R.id.tv_goods_price, "¥" + bean.getMarket_price(), false);
                        holder.setTextColorRes(R.id.tv_goods_price, R.color.color2A2A2A);
                    } else {

                        // For example, shop "80" and market "100" put "¥80" in the discount view,
                        // and "¥100" goes in the price view with the line flag set and a grey
                        // colour.
                        holder.setText(R.id.tv_goods_discount, "¥" + bean.getShop_price());
                        holder.setTextLine(R.id.tv_goods_price, "¥" + bean.getMarket_price(), true);
                        holder.setTextColorRes(R.id.tv_goods_price, R.color.color808080);
                    }
                }
            }

            holder.setText(R.id.tv_goods_origin, bean.getGoods_origin_name());

            // Rebound on each getView so that a recycled cell opens the goods it now shows.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onJump2Detail(bean.getGoods_id(), false);
            });

            // Flips the bean and reports the new state, as in the other rows. The heart image
            // changes only when the grid redraws the cell.
            holder.getView(R.id.iv_booth_like).setOnClickListener(v -> {
                if (mListener != null) {
                    boolean isLike = bean.getCollect().equals("0");
                    bean.setCollect(isLike ? "1" : "0");
                    mListener.onCollect(bean.getGoods_id(), isLike);
                }
            });

            return convertView;

        }
    }

    /**
     * 更新收藏状态
     *
     * @param goods_id 商品ID
     * @param like     是否收藏
     */
    public void setFavoriteStatus(String goods_id, boolean like) {

        // Scans every row, not only the row shown. hearts, booths and suggest are iterated without
        // null checks, so each HomeResult must carry non-null lists for them; only guess may be
        // null.
        for (HomeResult result : getData()) {

            // Every matching goods id is updated, so goods that appear in more than one row or
            // booth all switch together.
            for (HeartBean heart : result.hearts) {
                if (heart.getGoods_id().equals(goods_id))
                    heart.setCollect(like ? "1" : "0");
            }

            for (BoothBean booth : result.booths) {
                for (GoodsBean bean : booth.getGoods_list()) {
                    if (bean.getGoods_id().equals(goods_id))
                        bean.setCollect(like ? "1" : "0");
                }
            }

            // Suggest entries are matched on explore id against the same goods_id argument.
            for (ExploreBean explore : result.suggest) {
                if (explore.getExplore_id().equals(goods_id))
                    explore.setCollect(like ? "1" : "0");
            }

            if (result.guess != null) {
                if (result.guess.getGoods_id().equals(goods_id))
                    result.guess.setCollect(like ? "1" : "0");
            }
        }

        // Rebinding all rows redraws the icons; the booth row also reloads its selected tab from
        // the updated beans.
        notifyDataSetChanged();
    }
}
