/*
 * Lists tracked goods from a TrackResult, with an optional banner row at adapter position 0 and
 * the goods drawn either as grid cells or as line rows. The banner exists only when the first
 * banner entry has a non-empty file. In that case position 0 is FORM_TOP and getRealPosition
 * subtracts one to index into tracks; without it, positions map straight to tracks. switchFormType
 * changes the view type of every goods row, and onAttachedToRecyclerView makes grid cells take one
 * span while other rows take two. Favorite and detail taps go to TrackListener, and
 * setFavoriteStatus pushes favorite changes back into the data.
 */
package com.belrivel.kemai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RViewHolder;
import cc.runa.rsupport.utils.StringUtils;
import cc.runa.rsupport.widget.banner.RBanner;

import com.bumptech.glide.Glide;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.BannerData;
import com.belrivel.kemai.bean.TrackResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.home.MysteryStoreActivity;

/**
 * The three constants double as view types returned by getItemViewType.
 */
public class TrackAdapter extends RecyclerView.Adapter<RViewHolder> {

    /**
     * 表格格式
     */
    public static final int FORM_GRID = 0;

    /**
     * 列表格式
     */
    public static final int FORM_LINE = 1;

    /**
     * 广告位
     */
    public static final int FORM_TOP = -1;

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Replaced by setData and grown in place by addData; getItemCount, getItemViewType and
     * getRealPosition all read its first banner entry.
     */
    private TrackResult mData;
    /**
     * Starts as FORM_GRID and applies to every goods row at once.
     */
    private int mFormType;

    public TrackListener mListener;


    public TrackAdapter(Context context, @NonNull TrackResult data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mData = data;
        mFormType = FORM_GRID;
    }

    public void setTrackListener(TrackListener listener) {
        this.mListener = listener;
    }

    public void setData(TrackResult data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing tracks list, so setData with a non-null tracks list must come first;
     * the whole list is then rebound.
     */
    public void addData(TrackResult data) {
        this.mData.tracks.addAll(data.tracks);
        notifyDataSetChanged();
    }

    public void switchFormType(int type) {
        // Skips the full rebind when the requested form is already active.
        if (mFormType != type) {
            mFormType = type;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Grid cells take 1 span; line rows and the banner take 2, so with a span
                    // count of 2 they fill a whole row.
                    return getItemViewType(position) == FORM_GRID ? 1 : 2;
                }
            });
        }
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case FORM_GRID:
                return new RViewHolder(mInflater.inflate(R.layout.item_track_grid, parent, false));
            case FORM_LINE:
                return new RViewHolder(mInflater.inflate(R.layout.item_track_line, parent, false));
            case FORM_TOP:
            // Any unknown view type falls through to the banner layout.
            default:
                return new RViewHolder(mInflater.inflate(R.layout.item_track_banner, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case FORM_GRID: {
                // The real position drops the banner slot: with a banner, adapter position 3 reads
                // tracks index 2.
                TrackResult.Goods goods = mData.tracks.get(getRealPosition(holder));
                holder.setImageResource(mContext, R.id.iv_goods_cover, goods.cover, DesignUtils.dp2px(mContext, 2f));
                // Type 1 shows the new label, type 2 the hot label, and any other type hides the
                // label.
                switch (goods.type) {
                    case 1:
                        holder.setGone(R.id.tv_goods_label, false);
                        holder.setBackgroundResource(R.id.tv_goods_label, R.mipmap.bg_goods_new);
                        holder.setText(R.id.tv_goods_label, R.string.label_new);
                        break;
                    case 2:
                        holder.setGone(R.id.tv_goods_label, false);
                        holder.setBackgroundResource(R.id.tv_goods_label, R.mipmap.bg_goods_hot);
                        holder.setText(R.id.tv_goods_label, R.string.label_hot);
                        break;
                    default:
                        holder.setGone(R.id.tv_goods_label, true);
                }
                holder.setText(R.id.tv_goods_title, goods.title);
                holder.setText(R.id.tv_goods_info, goods.info);

                // Cleared first so a recycled cell never shows an old discount in the branches
                // that leave it blank.
                holder.setText(R.id.tv_goods_discount, "");
                // Grid pricing example: discount "" shows only ¥price. Price "" shows ¥0. Discount
                // "59.0" with price "59" parse equal and show ¥59 once. Discount "49" with price
                // "59" shows ¥49 plus ¥59 with the line flag set.
                if (goods.discount.isEmpty()) {
                    holder.setTextLine(R.id.tv_goods_price, "¥" + goods.price, false);
                } else {
                    if (goods.price.isEmpty()) {
                        holder.setTextLine(R.id.tv_goods_price, "¥0", false);
                    } else {
                        if (Double.parseDouble(goods.discount) == Double.parseDouble(goods.price))
                            holder.setTextLine(R.id.tv_goods_price, "¥" + goods.price, false);
                        else {
                            holder.setText(R.id.tv_goods_discount, "¥" + goods.discount);
                            holder.setTextLine(R.id.tv_goods_price, "¥" + goods.price, true);
                        }
                    }
                }

                holder.setText(R.id.tv_goods_origin, goods.origin);

                ImageView ivCollect = holder.getView(R.id.iv_goods_collect);
                ivCollect.setImageResource(goods.collect.equals("0") ? R.mipmap.ic_like_empty : R.mipmap.ic_like_full);
                // The click flips the local flag only when a listener is set and passes the new
                // favorite state. This does not rebind, so the icon changes on the next bind, such
                // as after setFavoriteStatus.
                ivCollect.setOnClickListener(v -> {
                    if (mListener != null) {
                        boolean favorite = goods.collect.equals("0");
                        goods.collect = favorite ? "1" : "0";
                        mListener.onCollect(goods.goodsID, favorite);
                    }
                });

                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) mListener.onJump2Detail(goods.goodsID);
                });
                break;
            }
            case FORM_LINE: {
                TrackResult.Goods goods = mData.tracks.get(getRealPosition(holder));
                holder.setImageResource(mContext, R.id.iv_goods_cover, goods.cover, DesignUtils.dp2px(mContext, 2f));
                switch (goods.type) {
                    case 1:
                        holder.setGone(R.id.tv_goods_label, false);
                        holder.setBackgroundResource(R.id.tv_goods_label, R.mipmap.bg_goods_new);
                        holder.setText(R.id.tv_goods_label, R.string.label_new);
                        break;
                    case 2:
                        holder.setGone(R.id.tv_goods_label, false);
                        holder.setBackgroundResource(R.id.tv_goods_label, R.mipmap.bg_goods_hot);
                        holder.setText(R.id.tv_goods_label, R.string.label_hot);
                        break;
                    default:
                        holder.setGone(R.id.tv_goods_label, true);
                }
                holder.setText(R.id.tv_goods_title, goods.title);
                holder.setText(R.id.tv_goods_info, goods.info);

                // Line pricing shows two prices only when price is non-empty and greater than
                // discount. For example, price "99" with discount "79" shows ¥79 plus ¥99 with the
                // line flag set, while price "79" with discount "79" shows only ¥79.
                if (!StringUtils.isEmpty(goods.price) && !(Double.parseDouble(goods.price) <= Double.parseDouble(goods.discount))) {
                    holder.setText(R.id.tv_goods_discount, "¥" + goods.discount);
                    holder.setTextLine(R.id.tv_goods_price, "¥" + goods.price, true);
                } else {
                    holder.setText(R.id.tv_goods_discount, "");
                    holder.setTextLine(R.id.tv_goods_price, "¥" + goods.discount, false);
                }

                // Unlike the grid cell, the line row puts the origin label text in front of the
                // origin value.
                holder.setText(R.id.tv_goods_origin, "产地：" + goods.origin);

                ImageView ivCollect = holder.getView(R.id.iv_goods_collect);
                ivCollect.setImageResource(goods.collect.equals("0") ? R.mipmap.ic_like_empty : R.mipmap.ic_like_full);
                ivCollect.setOnClickListener(v -> {
                    if (mListener != null) {
                        boolean favorite = goods.collect.equals("0");
                        goods.collect = favorite ? "1" : "0";
                        mListener.onCollect(goods.goodsID, favorite);
                    }
                });

                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) mListener.onJump2Detail(goods.goodsID);
                });
                break;
            }
            case FORM_TOP:
            default: {
                RBanner bannerAd = holder.getView(R.id.banner_ad);
                // The banner pages come from mData.banner, and each page is a center-cropped
                // ImageView that Glide fills from the entry's file.
                bannerAd.setPages(new RBanner.ViewCreator<BannerData>() {
                    @Override
                    public View createView(Context context, int viewType) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return imageView;
                    }

                    @Override
                    public void updateUI(Context context, View view, int position, BannerData data) {
                        Glide.with(context).load(data.getFile()).into((ImageView) view);
                    }
                }, mData.banner).startTurning(3000);
                bannerAd.setOnPageClickListener((RBanner.OnPageClickListener<BannerData>) (pagePosition, data) -> {
                    // Type "1" opens goods detail with the entry content as the goods id, and type
                    // "3" opens the mystery store; other types do nothing.
                    switch (data.getType()) {
                        case "1": //商品
                            mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, data.getContent()));
                            break;
                        case "3": //神店
                            mContext.startActivity(new Intent(mContext, MysteryStoreActivity.class));
                            break;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts: no data gives 0; null tracks give 1 if the banner exists, else 0; otherwise
        // tracks.size() plus 1 for the banner.
        if (mData == null) return 0;
        if (mData.tracks == null) return StringUtils.isEmpty(mData.banner.get(0).getFile()) ? 0 : 1;
        return StringUtils.isEmpty(mData.banner.get(0).getFile()) ? mData.tracks.size() : mData.tracks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no banner every row uses the current form; with one, only position 0 is FORM_TOP.
        if (StringUtils.isEmpty(mData.banner.get(0).getFile())) return mFormType;
        return position == 0 ? FORM_TOP : mFormType;
    }

    public void setFavoriteStatus(String gid, boolean favorite) {
        // Every goods entry with a matching id is updated, duplicates included, and then the whole
        // list is rebound so the icons redraw.
        for (TrackResult.Goods goods : mData.tracks)
            if (goods.goodsID.equals(gid)) goods.collect = favorite ? "1" : "0";
        notifyDataSetChanged();
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position, which is the row's position in the current on-screen layout.
        return getRealPosition(holder.getLayoutPosition());
    }

    /**
     * Subtracts one only while the banner slot occupies position 0.
     */
    private int getRealPosition(int position) {
        return !StringUtils.isEmpty(mData.banner.get(0).getFile()) ? position - 1 : position;
    }


    /**
     * Receivers for favorite toggles, which carry the new state, and for taps that open goods
     * detail.
     */
    public interface TrackListener {
        void onCollect(String goodsId, boolean favorite);

        void onJump2Detail(String goodsId);
    }
}
