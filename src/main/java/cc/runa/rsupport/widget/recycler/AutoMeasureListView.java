package cc.runa.rsupport.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容测量高度的 ListView，用于嵌在滚动布局中
 */
public class AutoMeasureListView extends ListView {

    public AutoMeasureListView(Context context) {
        super(context);
    }

    public AutoMeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMeasureListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
