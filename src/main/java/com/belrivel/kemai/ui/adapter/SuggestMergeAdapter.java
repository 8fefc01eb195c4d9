/*
 * Binds each ExploreBean into a card with a cover rounded at its top corners, the name, the final
 * and original price, a favorite toggle and a horizontal strip of part images. A favorite tap
 * first flips the item's collect flag in memory, then sends the matching collect or uncollect
 * request. It then reports the new state to the OnSuggestListener and rebinds the row so the icon
 * follows the flag. The part strip gets a new SuggestPartsAdapter on every bind, while its divider
 * is added once per recycled view.
 */
package com.belrivel.kemai.ui.adapter;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cc.runa.rsupport.network.RetrofitFactory;
import cc.runa.rsupport.network.RxSchedulers;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RViewHolder;
import cc.runa.rsupport.widget.recycler.InnerRecyclerView;
import cc.runa.rsupport.widget.recycler.LinearItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivel.kemai.R;
import com.belrivel.kemai.base.ApiManifest;
import com.belrivel.kemai.bean.goods.ExploreBean;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.belrivel.kemai.widget.common.RoundedCornersTransform;

import java.util.List;

public class SuggestMergeAdapter extends BaseQuickAdapter<ExploreBean, RViewHolder> {

    /**
     * May be null; every use below is guarded, so the card still renders and toggles without a
     * listener.
     */
    private OnSuggestListener mListener;

    public SuggestMergeAdapter(List<ExploreBean> datas, OnSuggestListener listener) {
        super(R.layout.item_sugget_merge, datas);
        this.mListener = listener;
    }

    @Override
    protected void convert(RViewHolder holder, ExploreBean item) {
        //设置顶部的圆角
        RoundedCornersTransform transform = new RoundedCornersTransform(getContext(), DesignUtils.dp2px(getContext(), 5f));
        // Only the first two corner flags are on, which matches the note that only the top corners
        // are rounded; the 5dp radius is converted to pixels above.
        transform.setNeedCorner(true, true, false, false);
        //设置图片，带圆角
        Glide.with(getContext()).load(item.getCover_file()).apply(new RequestOptions().transform(transform)).into((ImageView) holder.getView(R.id.iv_suggest_merge));
        //取消或收藏
        ImageView ivCollect = holder.getView(R.id.iv_suggest_collect);
        // A collect value of "0" means not collected; any other value, not only "1", shows the
        // full heart.
        ivCollect.setImageResource(item.getCollect().equals("0") ? R.mipmap.ic_like_empty : R.mipmap.ic_like_full);
        ivCollect.setOnClickListener(v -> {
            // The flag is changed before the request is sent, so the icon and the listener see the
            // new state at once.
            if (item.getCollect().equals("0")) {
                item.setCollect("1");
                // subscribe() is called with no callbacks, so the response is not read here and
                // the flag set above is not changed by it.
                RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl()).create(ApiManifest.class)
                        .collectExplore(UserInfoUtils.getToken(), item.getExplore_id())
                        .compose(new RxSchedulers().compose())
                        .subscribe();
            } else {
                item.setCollect("0");
                RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl()).create(ApiManifest.class)
                        .unCollectExplore(UserInfoUtils.getToken(), item.getExplore_id())
                        .compose(new RxSchedulers().compose())
                        .subscribe();
            }
            // The boolean is the state after the toggle: collect "0" becomes "1", so onCollect(id,
            // true) is sent, and the reverse sends false.
            if (mListener != null) mListener.onCollect(item.getExplore_id(), !(item.getCollect().equals("0")));
            // Rebinding reruns convert, which reads getCollect again and redraws the heart icon.
            notifyItemChanged(holder.getAdapterPosition());
        });
        //商品名称
        holder.setText(R.id.tv_suggest_name, item.getExplore_name());
        //商品最终价格
        holder.setText(R.id.tv_suggest_discount, "¥" + item.getSum_explore_price());
        //商品原价
        holder.setTextLine(R.id.tv_suggest_price, "¥" + item.getSum_shop_price(), true);
        //零件列表
        InnerRecyclerView rvParts = holder.getView(R.id.rv_suggest_parts);
        // A new horizontal LinearLayoutManager is set on every bind, including binds of recycled
        // views.
        rvParts.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Recycled holders keep their decorations, so without this check each rebind would stack
        // another 13dp divider.
        if (rvParts.getItemDecorationCount() == 0)
            rvParts.addItemDecoration(new LinearItemDecoration(getContext()
                    , 0
                    , DesignUtils.dp2px(getContext(), 13f)
                    , ContextCompat.getColor(getContext(), R.color.colorD8D8D8))
                    .shieldEdge());

        // The part list is the item's file list of image URLs, one cell per string.
        SuggestPartsAdapter partsAdapter = new SuggestPartsAdapter(item.getFile_list());
        rvParts.setAdapter(partsAdapter);
        //整个item的监听
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onGoDetail(item.getExplore_id());
        });
    }

    /**
     * Click callbacks for the card body and the favorite toggle, both keyed by explore id.
     */
    public interface OnSuggestListener {
        void onGoDetail(String exploreId);

        void onCollect(String exploreId, boolean favorite);
    }
}
