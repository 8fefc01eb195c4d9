/*
 * A tappable row that opens a dropdown list of feedback reasons beneath itself and shows the
 * chosen reason's name. Each tap toggles a PopupWindow whose list is built from mDataList at that
 * moment. Picking an item stores its name and id, which getTips and getTipsID return, and closes
 * the popup. mPopupWindow is null whenever no popup is open, since both closePopWindow and the
 * dismiss listener reset it.
 */
package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.utils.RViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.mine.FeedbackReasonEntity;

import java.util.ArrayList;
import java.util.List;

public class ReasonRecycleView extends LinearLayout
{
    private PopupWindow mPopupWindow = null;
    private View        mContentView;
    private TextView    mTitleTv;
    private String      mTitleText;
    /**
     * Id of the chosen reason: empty after the public setTitleText, null until something is
     * chosen.
     */
    private String      mTitleID;
    public ReasonRecycleView(Context context)
    {
        this(context, null);
    }

    public ReasonRecycleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ReasonRecycleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public String getTips() {
        return mTitleText;
    }
    public String getTipsID() {
        return mTitleID;
    }
    public void setTitleText(String title) {
        setTitleText(title,"");
    }
    private void setTitleText(String title,String id) {
        // An empty title leaves the shown text and mTitleText unchanged, but the id is still
        // replaced.
        if(!title.isEmpty()){
            mTitleText = title;
            mTitleTv.setText(title);
        }
        mTitleID = id;
    }

    private void initView(Context context, AttributeSet attrs)
    {
        // With attachToRoot true, inflate returns this view, so mContentView is the row itself and
        // its width sizes the popup.
        mContentView  = LayoutInflater.from(context).inflate(R.layout.layout_rv_reason, this,true);
        mTitleTv = findViewById(R.id.tv_reason_tips);

        this.setOnClickListener(v->{
            if(mPopupWindow == null) {
                showPopWindow(context);
            }else {
                closePopWindow();
            }
        });

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ReasonRecyclerView);
        mTitleTv.setHint(array.getString(2));
        array.recycle();
    }

    private void showPopWindow(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.window_reason_list, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_reason_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the list held right now, so data passed to setItemsData shows on the
        // next open, not in a popup already showing.
        recyclerView.setAdapter(new ReasonAdapter(mDataList));

        mPopupWindow = new PopupWindow(view, mContentView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setOutsideTouchable(true);
        // Outside touches dismiss the popup without going through closePopWindow, so this listener
        // is what resets the field and lets the next tap reopen it.
        mPopupWindow.setOnDismissListener(() -> mPopupWindow = null);
        mPopupWindow.showAsDropDown(this);
    }

    private void closePopWindow() {
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes an open popup when the row leaves the window, so it does not stay shown without
        // its anchor.
        if (mPopupWindow != null) {
            closePopWindow();
        }
    }

    private List<FeedbackReasonEntity> mDataList = new ArrayList<>();
    /**
     * Keeps the given list by reference rather than copying it.
     */
    public void setItemsData(List<FeedbackReasonEntity> itemsData)
    {
        mDataList = itemsData;
    }


    private class ReasonAdapter extends BaseQuickAdapter<FeedbackReasonEntity, RViewHolder> {

        public ReasonAdapter(List<FeedbackReasonEntity> data) {
            super(R.layout.item_reason_list, data);
        }

        @Override
        protected void convert(RViewHolder holder, FeedbackReasonEntity item) {
            String itemTips = item.getFeedback_classify_name();
            holder.setText(R.id.tv_item_reason_tips, itemTips);
            holder.itemView.setOnClickListener(v -> {
                setTitleText(itemTips,item.getFeedback_classify_id());
                closePopWindow();
            });
        }
    }




}
