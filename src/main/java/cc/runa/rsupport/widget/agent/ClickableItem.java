package cc.runa.rsupport.widget.agent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.runa.rsupport.R;

/**
 * 设置项：左侧提示文字（item_tips）和右侧功能文字（item_func）。
 * 点击整项回调 onItemTips，点击功能文字回调 onFuncTips。
 */
public class ClickableItem extends LinearLayout {

    private final TextView mTipsTv;

    private final TextView mFuncTv;

    /**
     * 圆角 px
     */
    private final float mRadius;

    public ClickableItem(Context context) {
        this(context, null);
    }

    public ClickableItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rsupport_clickable_item, this, true);
        mTipsTv = findViewById(R.id.rsupport_tv_item_tips);
        mFuncTv = findViewById(R.id.rsupport_tv_item_func);
        mRadius = getResources().getDimension(R.dimen.rsupport_item_radius);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem);
        mTipsTv.setText(ta.getString(R.styleable.ClickableItem_item_tips));
        mFuncTv.setText(ta.getString(R.styleable.ClickableItem_item_func));
        ta.recycle();
    }

    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(v -> listener.onItemTips());
        mFuncTv.setOnClickListener(v -> listener.onFuncTips());
    }

    public void setFunc(String func) {
        mFuncTv.setText(func);
    }

    public void setTips(String tips) {
        mTipsTv.setText(tips);
    }

    public String getTips() {
        return mTipsTv.getText().toString();
    }

    /**
     * 白色背景，上下两端是否为圆角
     *
     * @param top    上端圆角
     * @param bottom 下端圆角
     */
    public void wrapItem(boolean top, boolean bottom) {
        float t = top ? mRadius : 0;
        float b = bottom ? mRadius : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadii(new float[]{t, t, t, t, b, b, b, b});
        setBackground(drawable);
    }

    /**
     * 点击回调
     */
    public interface OnClickListener {

        /**
         * 点击整项
         */
        void onItemTips();

        /**
         * 点击功能文字
         */
        void onFuncTips();
    }
}
