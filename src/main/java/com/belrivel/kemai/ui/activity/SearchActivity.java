/*
 * Runs the keyword search entry screen: on creation it asks the presenter for saved search history
 * and for guess-style recommendations, and the presenter's callbacks fill a tag flow layout and a
 * small grid. A search, from the launch button or a history tag, goes first to the presenter's
 * cacheSearch, and only its onCacheSuccess callback opens SearchResultActivity with the keyword.
 * History is queried again on every resume after the first, so keywords cached during a search
 * show up on return. Deleting history goes through a confirm dialog that clears the presenter's
 * record and empties the shared tag list in place.
 */
package com.belrivel.kemai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.runa.rsupport.base.activity.BaseRxActivity;
import cc.runa.rsupport.utils.KeyboardUtil;
import cc.runa.rsupport.widget.recycler.AutoMeasureGridView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.GuessResult;
import com.belrivel.kemai.bean.SearchResult;
import com.belrivel.kemai.bean.goods.cart.GuessBean;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.SearchContract;
import com.belrivel.kemai.presenter.SearchPresenter;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.widget.dialog.ConfirmDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 关键字搜索
 */
public class SearchActivity extends BaseRxActivity<SearchPresenter> implements SearchContract.View {

    private EditText mInputEt;
    private ConfirmDialog mConfirmDialog;

    private TagFlowLayout mHistoryTf;
    private TagAdapter<String> mAdapter;
    private List<String> mTags;

    /**
     * Written by the soft-input listener and read in finish so the keyboard is closed only when it
     * is showing.
     */
    private boolean mInputShow = false;
    /**
     * Lets onResume skip its first call, because initResView has already queried history by then.
     */
    private boolean mFirstLoad = true;

    /**
     * Passed unchanged to queryRecord; the shown code only ever sets it to -1.
     */
    private int mSearchSize = -1;

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int bindLayoutID() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).flymeOSStatusBarFontColor(
                android.R.color.black).fullScreen(true).keyboardEnable(true).init();
        return R.layout.activity_search;
    }

    @Override
    protected void initResView() {
        findViewById(R.id.iv_search_back).setOnClickListener(v -> finish());

        findViewById(R.id.iv_search_launch).setOnClickListener(v -> {
            String input = mInputEt.getText().toString().trim();
            if (input.isEmpty()) {
                showToast("请输入搜索内容");
                // Clears whitespace-only input, e.g. "  " trims to empty and the field is emptied.
                mInputEt.setText(null);
                return;
            }
            // Does not navigate; the result page opens from onCacheSuccess once the presenter
            // reports the keyword was stored.
            mPresenter.cacheSearch(input);
        });

        findViewById(R.id.iv_search_delete).setOnClickListener(
                v -> mConfirmDialog.show(getSupportFragmentManager(), "delete"));

        findViewById(R.id.tv_search_check).setOnClickListener(
                v -> startActivity(new Intent(mContext, RecommendActivity.class)));

        mInputEt = findViewById(R.id.et_search_key);
        KeyboardUtil.INSTANCE.attachSoftInput(mInputEt, new KeyboardUtil.ISoftInputChanged() {
            @Override
            public void onChanged(boolean isShow, int height, int index) {
                mInputShow = isShow;
            }
        });

        mConfirmDialog = new ConfirmDialog("确定要删除历史搜索？");
        mConfirmDialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                mPresenter.clearRecord();
                mSearchSize = -1;
                // The adapter is still null if history was never loaded non-empty, so there is no
                // tag list to clear.
                if (mAdapter != null) {
                    mTags.clear();
                    mAdapter.notifyDataChanged();
                }
                mHistoryTf.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancel() {

            }
        });

        // Assigned before the history request below, because onQuerySuccess writes to this view.
        mHistoryTf = findViewById(R.id.tf_search_history);
        //请求数据
        mPresenter.queryRecord(mSearchSize);
        // The argument is passed as the string "1"; the result arrives in onGuessSuccess.
        mPresenter.getGuessList("1");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtil.INSTANCE.hideSoftInput(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFirstLoad) {
            mFirstLoad = false;
        } else {
            // Reloads history on returning to this screen, picking up keywords cached while
            // searching.
            mPresenter.queryRecord(mSearchSize);
        }
    }

    @Override
    public void finish() {
        if (mInputShow) KeyboardUtil.INSTANCE.closeKBoard(mContext, mInputEt);
        super.finish();
    }

    @Override
    public void onSearchSuccess(SearchResult result) {

    }

    @Override
    public void onGuessSuccess(GuessResult result) {
        // Keeps at most three guesses: 5 items give subList(0, 3), 2 items give subList(0, 2), and
        // an empty list gives an empty grid.
        List<GuessBean> guesses = result.getData().getData();
        ((AutoMeasureGridView) findViewById(R.id.gv_search_recommend)).setAdapter(
                new RecommendAdapter(mContext, guesses.subList(0, Math.min(3, guesses.size()))));
    }

    @Override
    public void onCacheSuccess(String key) {
        // Empties the field before opening the result page, so the box is blank on return; the
        // keyword travels in the bundle.
        mInputEt.setText("");
        //跳转搜索结果页面
        Bundle bundle = new Bundle();
        bundle.putString(CacheKey.SEARCH_KEY, key);
        startActivity(new Intent(mContext, SearchResultActivity.class).putExtras(bundle));
    }

    @Override
    public void onQuerySuccess(List<String> list) {
        // An empty list only hides the layout; any existing adapter and tags are kept.
        if (list.size() == 0) {
            mHistoryTf.setVisibility(View.INVISIBLE);
        } else {
            //如果适配器为空
            if (mAdapter == null) {
                // mTags is the list the adapter renders; later loads clear and refill this same
                // list and notify, instead of building a new adapter.
                mTags = new ArrayList<>();
                mTags.addAll(list);
                mAdapter = new TagAdapter<String>(mTags) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tag = (TextView) LayoutInflater.from(mContext).inflate(
                                R.layout.tag_search_history, parent, false);
                        tag.setText(s);
                        return tag;
                    }
                };
                //设置点击事件
                mHistoryTf.setOnTagClickListener((view, position, parent) -> {
                    //搜索条目对应的关键字
                    mPresenter.cacheSearch(mTags.get(position));
                    // Returning true marks the click as handled; the keyword is read from mTags at
                    // click time, so it matches the current list.
                    return true;
                });
                // Click listener and adapter are attached once, on the first non-empty load.
                mHistoryTf.setAdapter(mAdapter);
            } else {
                mTags.clear();
                mTags.addAll(list);
                mAdapter.notifyDataChanged();
            }
            mHistoryTf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the three child views of one recommendation cell so a recycled view skips repeated
     * lookups.
     */
    private static class ViewHolder {
        private ImageView iconIv;
        private TextView nameTv;
        private TextView priceTv;

        public ViewHolder(View itemView) {
            iconIv = itemView.findViewById(R.id.iv_recommend_icon);
            nameTv = itemView.findViewById(R.id.tv_recommend_name);
            priceTv = itemView.findViewById(R.id.tv_recommend_price);
        }
    }

    /**
     * Non-static so each cell's click can call the activity's startActivity with its context.
     */
    private class RecommendAdapter extends BaseAdapter {

        private final Context context;
        private final LayoutInflater inflater;

        private final List<GuessBean> data;

        public RecommendAdapter(Context context, List<GuessBean> data) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells.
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
            View adapterView = convertView;
            ViewHolder holder;
            // Inflates and tags a holder only for new views; recycled views reuse the holder
            // stored in their tag.
            if (adapterView == null) {
                adapterView = inflater.inflate(R.layout.item_recommend_child, parent, false);
                holder = new ViewHolder(adapterView);
                adapterView.setTag(holder);
            } else {
                holder = (ViewHolder) adapterView.getTag();
            }
            GuessBean item = data.get(position);
            Glide.with(context).load(item.getFile()).into(holder.iconIv);
            holder.nameTv.setText(item.getGoods_name());
            holder.priceTv.setText(item.getShop_price());
            // The listener is set on every bind so a recycled view opens the goods id of the item
            // it now shows.
            adapterView.setOnClickListener(v -> startActivity(
                    new Intent(mContext, GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, item.getGoods_id())));
            return adapterView;
        }
    }
}
