/*
 * Static helpers that convert dp to px, read the status bar height and screen width, log display
 * metrics, and measure the natural width of a view.
 */
package cc.runa.rsupport.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 尺寸工具
 */
public class DesignUtils {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework dimension is not found, which is why there is
        // a 0 fallback.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 屏幕宽度 px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 打印屏幕参数
     */
    public static void getScreenProperty(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The dp sizes are pixels divided by density, truncated: 1080px / 2.75 = 392.7, logged as
        // 392dp.
        RLog.d("screen", "width " + dm.widthPixels + "px, height " + dm.heightPixels
                + "px, density " + dm.density + ", dpi " + dm.densityDpi
                + ", width " + (int) (dm.widthPixels / dm.density) + "dp, height "
                + (int) (dm.heightPixels / dm.density) + "dp");
    }

    /**
     * 未布局的控件按内容测量宽度
     */
    public static int getViewMeasuredWidth(View view) {
        // UNSPECIFIED lets the view choose its wanted size in both directions. This replaces the
        // view's measured size until the next layout pass.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
