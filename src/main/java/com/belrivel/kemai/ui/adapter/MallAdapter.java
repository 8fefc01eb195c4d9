/*
 * Renders a mall page built from MallResult rows of six types, each bound to its own layout: a
 * turning ad banner, category plates, section titles, a horizontal list of suggested bundles,
 * spacers and popular goods grids. A click either starts an activity directly, posts an event
 * through EventBusUtils, or goes to the BuyNowListener set with setOnListener. setFavoriteStatus
 * lets the page push a favourite change back into the suggested bundles held by the rows.
 */
package com.belrivel.kemai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.goods.ADEntity;
import com.belrivel.kemai.bean.goods.ExploreBean;
import com.belrivel.kemai.bean.goods.GoodsEntity;
import com.belrivel.kemai.bean.mall.MallResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.cons.style.MallStyle;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.home.MysteryStoreActivity;

import java.util.Iterator;
import java.util.List;

/**
 * <b>功能描述：</b> 商城页面列表适配器<br />
 */
public class MallAdapter extends BaseMultiItemQuickAdapter<MallResult, RViewHolder> {

    private BuyNowListener mListener;

    public MallAdapter(List<MallResult> data) {
        super(data);
        // Each MallResult reports one of these types from getItemType, and the base adapter
        // inflates the matching layout before convert runs.
        addItemType(MallStyle.HEADER, R.layout.item_mall_header);
        addItemType(MallStyle.PLATE, R.layout.item_mall_plate);
        addItemType(MallStyle.TITLE, R.layout.item_mall_title);
        addItemType(MallStyle.SUGGEST, R.layout.item_mall_suggest);
        addItemType(MallStyle.SPLIT, R.layout.item_mall_split);
        addItemType(MallStyle.POPULAR, R.layout.item_mall_popular);
    }

    public void setOnListener(BuyNowListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(RViewHolder helper, MallResult item) {
        switch (item.getItemType()) {
            case MallStyle.HEADER:
                RBanner banner = helper.getView(R.id.banner_header);
                // The creator makes one center-cropped ImageView per page, and updateUI loads each
                // ad's file into it with Glide. The banner then starts turning with an interval
                // argument of 3000.
                banner.setPages(new RBanner.ViewCreator<ADEntity>() {
                    @Override
                    public View createView(final Context context, int i) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        return imageView;
                    }

                    @Override
                    public void updateUI(final Context context, View view, int i, ADEntity bannerEntity) {
                        Glide.with(context).load(bannerEntity.getFile()).into((ImageView) view);
                    }
                }, item.banners).startTurning(3000);

                banner.setOnPageClickListener((RBanner.OnPageClickListener<ADEntity>) (position, entity) -> {
                    // jump page
                    switch (entity.getType()) {
                        case 1:
                            getContext().startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, entity.getContent()));
                            break;
                        case 3:
                            getContext().startActivity(new Intent(getContext(), MysteryStoreActivity.class));
                            break;
                        default:
                            break;
                    }
                });
                break;
            case MallStyle.PLATE:
                helper.setImageResource(getContext(), R.id.iv_plate_cover, item.plateData.getAdv());
                helper.setText(R.id.tv_plate_type, item.plateData.getTitle());
                helper.setText(R.id.tv_plate_title, item.plateData.getDescribe());
                helper.setVisible(R.id.tv_plate_title, true);
                // The plate's goods classify id is passed to the listener as text.
                helper.getView(R.id.iv_plate_cover).setOnClickListener(v-> mListener.onClick(String.valueOf(item.plateData.getGoods_classify_id())));
                break;
            case MallStyle.TITLE:
                helper.setText(R.id.tv_title_name,item.title.content);
                // The more link is shown only when the title allows jumping.
                helper.setVisible(R.id.tv_title_more,item.title.canJump);
                helper.getView(R.id.tv_title_more).setOnClickListener(v -> {
                    // Only the title whose content is exactly this text posts the switch event, so
                    // the more link on any other title does nothing when tapped.
                    if (item.title.content.equals("超值组合推荐")) {
                        EventBusUtils.sendEvent(new DefaultEvent<>("EVENT_SWITCH_EXPLORE"));
                    }
                });
                break;
            case MallStyle.SUGGEST:
                RecyclerView recyclerView = helper.getView(R.id.rv_mall_suggest);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Detail taps from the inner list are forwarded to onJump2Detail with isExplore
                // set to true, and only when a listener has been set.
                SuggestMergeAdapter adapter = new SuggestMergeAdapter(item.suggest, new SuggestMergeAdapter.OnSuggestListener() {
                    @Override
                    public void onGoDetail(String id) {
                        if (null != mListener)
                            mListener.onJump2Detail(id, true);
                    }

                    @Override
                    public void onCollect(String id, boolean isCollected) {

                    }
                });
                // Rows are recycled, so this check stops a reused inner list from gaining another
                // 13dp divider on every bind.
                if (recyclerView.getItemDecorationCount() == 0)
                    recyclerView.addItemDecoration(new LinearItemDecoration(getContext(), 0, DesignUtils.dp2px(getContext(), 13), ContextCompat.getColor(getContext(), R.color.colorF8F8F8)).shieldEdge());
                recyclerView.setAdapter(adapter);
                break;
            case MallStyle.SPLIT:
                // Spacer rows carry no data, so only the layout is shown.
                break;
            case MallStyle.POPULAR:
                helper.setText(R.id.tv_popular_title, item.populars.getTitle());
                AutoMeasureGridView gridView = helper.getView(R.id.gv_mall_popular);
                // A new grid adapter is built on each bind from that row's goods list.
                gridView.setAdapter(new PopularAdapter(getContext(), item.populars.getGoods_list()));
                break;
        }
    }

    public interface BuyNowListener {

        void onClick(String exploreId);

        void onJump2Detail(String id, boolean isExplore);
    }

    /**
     * A plain list adapter for the popular goods grid. Each cell shows an icon, name and price,
     * and opens the goods detail page when tapped.
     */
    private static class PopularAdapter extends BaseAdapter {
        private Context context;

        private LayoutInflater inflater;

        private List<GoodsEntity> data;

        public PopularAdapter(Context context, List<GoodsEntity> data) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return null != data ? data.size() : 0;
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
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // Cells are reused through the view tag, so the three child views are looked up only
            // when a cell is first inflated.
            if (null == view) {
                view = inflater.inflate(R.layout.item_popular_child,parent,false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            GoodsEntity bean = data.get(position);
            Glide.with(context).load(bean.getFile()).into(holder.iconIv);
            holder.nameTv.setText(bean.getGoods_name());
            holder.priceTv.setText("¥" + bean.getShop_price());

            view.setOnClickListener(v -> {
                // The numeric goods id is sent as a string extra under the same key the banner
                // uses.
                context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, String.valueOf(bean.getGoods_id())));
            });

            return view;
        }

        private static class ViewHolder {

            public ViewHolder(View view) {
                iconIv = view.findViewById(R.id.iv_popular_icon);
                nameTv = view.findViewById(R.id.tv_popular_name);
                priceTv = view.findViewById(R.id.tv_popular_price);
            }

            ImageView iconIv;
            TextView nameTv;
            TextView priceTv;
        }
    }

    /**
     * Matches by explore id across the suggest list of every row, so a bundle that appears in
     * several rows is updated in all of them. Redrawing the whole list then rebuilds each suggest
     * row's inner adapter from the updated beans.
     */
    public void setFavoriteStatus(String exploreId, boolean isFavorite) {
        Iterator<MallResult> iterator = getData().iterator();
        while (iterator.hasNext()) {
            MallResult result = iterator.next();
            for (ExploreBean bean : result.suggest) {
                if (bean.getExplore_id().equals(exploreId)) bean.setCollect(isFavorite ? "1" : "0");
            }
        }

        notifyDataSetChanged();
    }
}
