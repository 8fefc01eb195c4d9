package cc.runa.rsupport.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 * <p>
 * setPages 和 setOnPageClickListener 自带类型参数，布局生成的 RBanner&lt;*&gt; 引用也能传入具体类型。
 *
 * @param <T> 每页的数据
 */
@SuppressWarnings("unchecked")
public class RBanner<T> extends FrameLayout {

    private final ViewPager mPager;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<Object> mData = new ArrayList<>();

    private ViewCreator<Object> mCreator;

    private OnPageClickListener<Object> mClickListener;

    private ViewPager.OnPageChangeListener mChangeListener;

    /**
     * 翻页间隔，0 为不自动翻页
     */
    private long mInterval;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (count > 1) {
                int next = (mPager.getCurrentItem() + 1) % count;
                mPager.setCurrentItem(next, next != 0);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public RBanner(@NonNull Context context) {
        this(context, null);
    }

    public RBanner(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RBanner(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置页面
     *
     * @param creator 创建和刷新每页
     * @param data    数据
     */
    public <D> RBanner<D> setPages(ViewCreator<D> creator, List<D> data) {
        stopTurning();
        mCreator = (ViewCreator<Object>) creator;
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mPager.setAdapter(new BannerAdapter());
        return (RBanner<D>) this;
    }

    /**
     * 开始自动翻页
     *
     * @param interval 间隔 ms
     */
    public RBanner<T> startTurning(long interval) {
        mInterval = interval;
        mHandler.removeCallbacks(mTurnTask);
        if (interval > 0) {
            mHandler.postDelayed(mTurnTask, interval);
        }
        return this;
    }

    private void stopTurning() {
        mHandler.removeCallbacks(mTurnTask);
    }

    public <D> void setOnPageClickListener(OnPageClickListener<D> listener) {
        mClickListener = (OnPageClickListener<Object>) listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mChangeListener != null) {
            mPager.removeOnPageChangeListener(mChangeListener);
        }
        mChangeListener = listener;
        if (listener != null) {
            mPager.addOnPageChangeListener(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停翻页
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopTurning();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startTurning(mInterval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning(mInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object data = mData.get(position);
            View view = mCreator.createView(getContext(), position);
            mCreator.updateUI(getContext(), view, position, data);
            view.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onPageClick(position, data);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 创建每页的视图
     */
    public interface ViewCreator<T> {

        View createView(Context context, int position);

        void updateUI(Context context, View view, int position, T data);
    }

    /**
     * 点击某页
     */
    public interface OnPageClickListener<T> {

        void onPageClick(int position, T data);
    }
}
