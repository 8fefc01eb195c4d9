/*
 * Lists collected goods in a RecyclerView, with an optional banner row at adapter position 0 that
 * is shown when the first banner's file is non-empty. getItemCount, getItemViewType and
 * getRealPosition all apply that same banner test, so adapter positions and track indexes stay
 * offset by the same amount. Edit mode shows a checkbox on each row, and mCheckMap records the
 * selection. checkAll and syncDelete act on that selection, while the CollectListener hears
 * select-all changes, a full delete and row taps.
 */
package com.belrivel.kemai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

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
 * CollectAdapter 收藏商品
 */

public class CollectAdapter extends RecyclerView.Adapter<RViewHolder> {
    /**
     * -1 cannot clash with the other view types, because those are row positions, which are 0 or
     * more.
     */
    public static final int IS_BANNER = -1;
    private LayoutInflater mInflater;
    private Context mContext;
    private TrackResult mData;
    /**
     * Maps each selected row's collectID to its goodsID, so one collect entry is never counted
     * twice.
     */
    private ArrayMap<String, String> mCheckMap;
    /**
     * When true, onBindViewHolder shows the checkboxes.
     */
    private boolean mEditMode = false;
    private CollectListener mListener;

    public CollectAdapter(Context context, TrackResult data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
        mCheckMap = new ArrayMap<>();
    }

    public void setOnCollectListener(CollectListener listener) {
        mListener = listener;
    }

    /**
     * The insert starts at the old item count, which already includes the banner row; for example,
     * a banner plus 4 tracks gives lastPos 5, so adding 3 tracks notifies positions 5 to 7.
     */
    public void addData(TrackResult result) {
        int lastPos = getItemCount();
        mData.tracks.addAll(result.tracks);
        notifyItemRangeInserted(lastPos, result.tracks.size());
    }

    /**
     * Replaces the contents of the lists the adapter already holds instead of swapping in result's
     * lists. The new rows start unselected, so the selection is emptied.
     */
    public void setData(TrackResult result) {
        mCheckMap.clear();
        mData.banner.clear();
        mData.tracks.clear();
        mData.banner.addAll(result.banner);
        mData.tracks.addAll(result.tracks);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the checkboxes appear or hide, and returns the new mode for the caller
     * to keep.
     */
    public boolean exchangeModel(boolean next) {
        mEditMode = next;
        notifyDataSetChanged();
        return next;
    }

    @Override
    public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == IS_BANNER) {
            return new RViewHolder(mInflater.inflate(R.layout.item_track_banner, parent, false));
        }

        return new RViewHolder(mInflater.inflate(R.layout.item_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(RViewHolder holder, int position) {
        // The banner pages are set again on each bind of row 0, and the banner is restarted with a
        // 3000 ms turn interval.
        if (getItemViewType(position) == IS_BANNER) {
            RBanner bannerAd = holder.getView(R.id.banner_ad);
            bannerAd.setPages(new RBanner.ViewCreator<BannerData>() {
                @Override
                public View createView(Context context, int position) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return imageView;
                }

                @Override
                public void updateUI(Context context, View view, int position, BannerData entity) {
                    ImageView ivBanner = (ImageView) view;
                    Glide.with(context).load(entity.getFile()).into(ivBanner);
                }
            }, mData.banner).startTurning(3000);
            // A banner of type 1 opens the goods detail page, using its content as the goods id;
            // type 3 opens the mystery store, and any other type ignores the tap.
            bannerAd.setOnPageClickListener((RBanner.OnPageClickListener<BannerData>) (position1, entity) -> {
                switch (entity.getType()) {
                    case "1":
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class)
                                .putExtra(CacheKey.GOODS_ID, entity.getContent());
                        mContext.startActivity(intent);
                        break;
                    case "3":
                        mContext.startActivity(new Intent(mContext, MysteryStoreActivity.class));
                        break;
                    default:
                        break;
                }
            });
        } else {
            // Subtracts the banner row; for example, with a banner shown, layout position 3 reads
            // track index 2.
            TrackResult.Goods data = mData.tracks.get(getRealPosition(holder));

            holder.setImageResource(mContext, R.id.iv_goods_cover, data.cover, DesignUtils.dp2px(mContext, 2f));
            // Type 1 shows the new label and type 2 the hot label; any other type hides the label.
            switch (data.type) {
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
                    break;
            }
            holder.setText(R.id.tv_goods_title, data.title);
            holder.setText(R.id.tv_goods_info, data.info);

            // Cleared first so that a rebound row does not keep an old discount.
            holder.setText(R.id.tv_goods_discount, "");
            // No discount shows the plain price. A discount with an empty price shows ¥0. Equal
            // values show the plain price. Otherwise, for example discount 8.5 and price 10, it
            // shows ¥8.5 and ¥10 with the line flag set.
            if (data.discount.isEmpty()) {
                holder.setTextLine(R.id.tv_goods_price, "¥" + data.price, false);
            } else {
                if (data.price.isEmpty()) {
                    holder.setTextLine(R.id.tv_goods_price, "¥0", false);
                } else {
                    if (Double.parseDouble(data.discount) == Double.parseDouble(data.price)) {
                        holder.setTextLine(R.id.tv_goods_price, "¥" + data.price, false);
                    } else {
                        holder.setText(R.id.tv_goods_discount, "¥" + data.discount);
                        holder.setTextLine(R.id.tv_goods_price, "¥" + data.price, true);
                    }
                }
            }
            holder.setText(R.id.tv_goods_origin, "产地：" + data.origin);

            CheckBox cbCheck = holder.getView(R.id.cb_goods_check);
            // The checked state comes from the item itself, so the state survives rebinding and
            // checkAll.
            cbCheck.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            cbCheck.setChecked(data.isCheck);
            // Clicking a checkbox updates the item and the selection map. The listener is told
            // whether every track is now selected.
            cbCheck.setOnClickListener(v -> {
                data.isCheck = cbCheck.isChecked();
                if (cbCheck.isChecked()) {
                    mCheckMap.put(data.collectID, data.goodsID);
                } else {
                    mCheckMap.remove(data.collectID);
                }

                if (mListener != null) {
                    mListener.onCheckAll(mCheckMap.size() == mData.tracks.size());
                }
            });

            // Tapping a row reports only the goodsID; navigation is left to the listener.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onJump2Detail(data.goodsID);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null track list still counts the banner row: 1 if the banner is shown, otherwise 0.
        if (mData == null) {
            return 0;
        }

        if (mData.tracks == null) {
            return StringUtils.isEmpty(mData.banner.get(0).getFile()) ? 0 : 1;
        }

        // For example, 5 tracks with a banner give 6 items, and without one they give 5.
        return StringUtils.isEmpty(mData.banner.get(0).getFile()) ? mData.tracks.size() : mData.tracks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-banner row returns its own position as its type, and onCreateViewHolder
        // inflates item_collect for any type other than IS_BANNER.
        if (StringUtils.isEmpty(mData.banner.get(0).getFile())) {
            return position;
        } else {
            return position == 0 ? IS_BANNER : position;
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return StringUtils.isEmpty(mData.banner.get(0).getFile()) ? position : position - 1;
    }

    /**
     * Rebuilds the selection from scratch: true selects every track, and false leaves the map
     * empty.
     */
    public void checkAll(boolean isCheck) {
        mCheckMap.clear();
        for (TrackResult.Goods goods : mData.tracks) {
            goods.isCheck = isCheck;
            if (isCheck) {
                mCheckMap.put(goods.collectID, goods.goodsID);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the selected tracks from the list. After either branch the selection map is emptied.
     */
    public void syncDelete() {
        // When the selection count equals the track count, everything goes and the listener is
        // told through onActiveClose.
        if (mCheckMap.size() == mData.tracks.size()) {
            //全部删除
            mData.tracks.clear();
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onActiveClose();
            }
        } else {
            // Rows are reported at their adapter positions, below the banner row when one is shown.
            int bannerRows = getItemCount() - mData.tracks.size();
            for (String collectID : mCheckMap.keySet()) {
                // Walks backwards so that removing index i does not shift the indexes still to be
                // checked; for example, with a banner and 5 tracks, removing index 2 notifies
                // position 3 and then refreshes the 2 rows after it.
                for (int i = mData.tracks.size() - 1; i >= 0; i--) {
                    if (mData.tracks.get(i).collectID.equals(collectID)) {
                        mData.tracks.remove(i);
                        notifyItemRemoved(i + bannerRows);
                        notifyItemRangeChanged(i + bannerRows, mData.tracks.size() - i);
                    }
                }
            }
        }
        mCheckMap.clear();
    }

    /**
     * Returns the live map itself, so any change the caller makes alters the adapter's selection.
     */
    public ArrayMap<String, String> getCheckMap() {
        return mCheckMap;
    }

    /**
     * Checks only the tracks and ignores the banner.
     */
    public boolean isEmpty() {
        return mData.tracks.isEmpty();
    }

    public interface CollectListener {
        void onActiveClose();

        void onCheckAll(boolean isAll);

        void onJump2Detail(String goodsID);
    }
}
