/*
 * Shows a grid of picked image or video paths, followed by a trailing add tile that disappears
 * once the list reaches the maximum count. Taps on the add tile, on an existing item or on its
 * delete badge are routed to OnClickListener. A delete also removes the path from the adapter's
 * own list and refreshes the affected rows. Callers fill the list with setImages and read the live
 * list back with getImages.
 */
package com.belrivel.kemai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.utils.RViewHolder;

import com.belrivel.kemai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b> 图片选择适配器<br />
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.PickerViewHolder>{

    private final Context mContext;

    /** 图片容器 */
    private List<String> mData;

    /** 视图生成器 */
    private final LayoutInflater mInflater;

    /** 最多图片 */
    private int maxImgCount;

    /** 是否为视频选择 */
    private boolean mIsVideo;

    /** 添加图片默认样式 */
    private int mAddImageResID = R.mipmap.ic_add_picture;

    /** 添加视频默认样式 */
    private int mAddVideoResID = R.mipmap.ic_add_video;

    /** 点击回调 */
    private OnClickListener mClickListener;

    public ImagePickerAdapter(Context context, int maxImageNum) {
        this(context, maxImageNum, false);
    }

    /**
     * The isVideo flag only chooses which add-tile icon and scale type are shown, and bound paths
     * are drawn the same way either way.
     */
    public ImagePickerAdapter(Context context, int maxImageNum, boolean isVideo) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        maxImgCount = maxImageNum;
        mIsVideo = isVideo;
        mData = new ArrayList<>();
    }

    /** 点击事件定义 */
    public interface OnClickListener{

        void onItemClick(View view, int position);

        void addImage(int position);

        void deleteImage(int position);
    }

    /** 配置添加默认样式 */
    public void setAddResID(int imageResID, int videoResID) {
        // Zero means keep the default, so a caller can override just one of the two icons.
        if (imageResID != 0) mAddImageResID = imageResID;
        if (videoResID != 0) mAddVideoResID = videoResID;
    }

    public void setImages(List<String> images) {
        // A null list is ignored and leaves the current paths in place; otherwise the given paths
        // are copied into the adapter's own list.
        if (null != images) {
            mData.clear();
            mData.addAll(images);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so removals made through the delete badge show up in it.
     */
    public List<String> getImages() {
        return mData;
    }


    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_picker_image, parent, false);
        return new PickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {
        // The row one past the last path is the add tile, and with no paths that is row 0.
        if (mData.size() ==0 || mData.size()==position) {
            holder.deleteIv.setVisibility(View.GONE);
            if(mIsVideo){
                holder.setImageResource(R.id.iv_picker_cover, mAddVideoResID);
                holder.previewIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else {
                holder.setImageResource(R.id.iv_picker_cover, mAddImageResID);
                holder.previewIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            holder.deleteIv.setVisibility(View.VISIBLE);
            holder.setImageResource(mContext,R.id.iv_picker_cover, mData.get(position));
        }

        holder.previewIv.setOnClickListener(v -> {
           if(null != mClickListener){
               // The same position test used in binding separates the add tile from a real item.
               if(mData.size() == position){
                   mClickListener.addImage(position);
               }else {
                   mClickListener.onItemClick(v, position);
               }
           }
        });

        holder.deleteIv.setOnClickListener(v->{
            if(null != mClickListener){
                mClickListener.deleteImage(position);
            }
            // The listener is called before the removal, so it still sees the image at this index.
            // This removes from the same list that getImages returns.
            // When the list was full, the add tile reappears, so the row count does not change.
            boolean wasFull = mData.size() == maxImgCount;
            mData.remove(position);
            if (!wasFull) notifyItemRemoved(position);
            // The range runs from the removed index to the end and includes the add tile. For
            // example, removing index 2 from five paths leaves four and refreshes three rows,
            // positions 2 to 4.
            notifyItemRangeChanged(position, mData.size()-position+1);
        });
    }

    @Override
    public int getItemCount() {
        // With a maximum of 9, three paths give four rows, the last being the add tile, while nine
        // paths give nine rows with no add tile.
        return mData.size()== maxImgCount ? mData.size() : mData.size()+1;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    static class PickerViewHolder extends RViewHolder {

        private ImageView deleteIv;
        private ImageView previewIv;

        PickerViewHolder(View view) {
            super(view);
            deleteIv = view.findViewById(R.id.iv_picker_delete);
            previewIv = view.findViewById(R.id.iv_picker_cover);
        }
    }


}
