/*
 * Binds each explore bundle into a card that shows its cover, name, two prices, a horizontal strip
 * of its parts and a favourite toggle. Tapping the heart flips the bean's collect flag right away
 * and sends the matching collect or uncollect request. It then reports the new state through
 * OnSuggestListener and redraws only that row. Tapping anywhere else on the card asks the listener
 * to open the detail page. The favourite state is held on the bean itself, so any later rebind
 * reads it from the adapter's data list.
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
import com.belrivel.kemai.bean.home.ExploreBean;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.belrivel.kemai.widget.common.RoundedCornersTransform;

import java.util.List;

public class HomeMergeAdapter extends BaseQuickAdapter<ExploreBean, RViewHolder> {

    private OnSuggestListener mListener;

    public HomeMergeAdapter(List<ExploreBean> data, OnSuggestListener listener) {
        super(R.layout.item_sugget_merge, data);
        mListener = listener;
    }

    @Override
    protected void convert(RViewHolder helper, ExploreBean item) {
        // The corner radius is 5dp converted to pixels for the current screen, and only two of the
        // four corner flags are switched on.
        RoundedCornersTransform transform = new RoundedCornersTransform(getContext(), DesignUtils.dp2px(getContext(), 5));
        transform.setNeedCorner(true,true, false, false);
        Glide.with(getContext()).load(item.getCover_file()).apply(new RequestOptions().transform(transform)).into((ImageView) helper.getView(R.id.iv_suggest_merge));

        ImageView favoriteIv = helper.getView(R.id.iv_suggest_collect);
        // Only the exact string "0" means not collected, so any other value, including "1", shows
        // the full heart.
        favoriteIv.setImageResource(item.getCollect().equals("0") ? R.mipmap.ic_like_empty : R.mipmap.ic_like_full);
        favoriteIv.setOnClickListener(v -> {
            // The local flag is flipped before the request is sent, and the call's result is not
            // read, so the flag alone decides what the icon shows. For example, "0" becomes "1",
            // collectExplore is called and the listener receives true.
            if (item.getCollect().equals("0")) {
                item.setCollect("1");
                RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
                        .create(ApiManifest.class)
                        .collectExplore(UserInfoUtils.getToken(), item.getExplore_id())
                        .compose(new RxSchedulers().compose())
                        .subscribe();
            } else {
                item.setCollect("0");
                RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
                        .create(ApiManifest.class)
                        .unCollectExplore(UserInfoUtils.getToken(), item.getExplore_id())
                        .compose(new RxSchedulers().compose())
                        .subscribe();
            }

            // The state is read after the flip, so a card that was "0" reports true and one that
            // was "1" reports false.
            if (mListener != null) mListener.onCollect(item.getExplore_id(), !item.getCollect().equals("0"));
            // Rebinding the row runs convert again, which redraws the heart from the updated flag.
            notifyItemChanged(helper.getAdapterPosition());
        });

        helper.setText(R.id.tv_suggest_name, item.getExplore_name());
        helper.setText(R.id.tv_suggest_discount, "¥" + item.getSum_explore_price());
        helper.setTextLine(R.id.tv_suggest_price, "¥" + item.getSum_shop_price(), true);

        InnerRecyclerView recyclerView = helper.getView(R.id.rv_suggest_parts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Rows are recycled, so without this check every rebind would add another 13dp divider to
        // the same inner list.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LinearItemDecoration(getContext(), 0, DesignUtils.dp2px(getContext(), 13), ContextCompat.getColor(getContext(), R.color.colorD8D8D8)).shieldEdge());
        // A new layout manager and parts adapter are set on every bind, so the inner list always
        // matches the bean now bound to this row.
        recyclerView.setAdapter(new SuggestPartsAdapter(item.getFile_list()));

        helper.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onGoDetail(item.getExplore_id());
            }
        });
    }


    public interface OnSuggestListener {

        void onGoDetail(String id);

        void onCollect(String id, boolean isCollected);
    }
}
