package cc.runa.rsupport.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 列表 ViewHolder：加载网络图片、划线文字
 */
public class RViewHolder extends BaseViewHolder {

    public RViewHolder(@NonNull View view) {
        super(view);
    }

    /**
     * 加载网络图片
     *
     * @param context 上下文
     * @param viewId  ImageView
     * @param url     图片地址
     */
    public RViewHolder setImageResource(Context context, @IdRes int viewId, String url) {
        ImageView imageView = getView(viewId);
        Glide.with(context).load(url).into(imageView);
        return this;
    }

    /**
     * 加载圆角网络图片
     *
     * @param context 上下文
     * @param viewId  ImageView
     * @param url     图片地址
     * @param radius  圆角 px，不大于 0 时裁成圆形
     */
    public RViewHolder setImageResource(Context context, @IdRes int viewId, String url, int radius) {
        ImageView imageView = getView(viewId);
        if (radius > 0) {
            Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
        } else {
            Glide.with(context).load(url).circleCrop().into(imageView);
        }
        return this;
    }

    /**
     * 设置文字及删除线
     *
     * @param viewId TextView
     * @param text   文字
     * @param strike 是否加删除线
     */
    public RViewHolder setTextLine(@IdRes int viewId, CharSequence text, boolean strike) {
        TextView textView = getView(viewId);
        textView.setText(text);
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(strike ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
        return this;
    }
}
