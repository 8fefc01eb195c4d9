/*
 * Draws a delivery timeline in a margin beside each RecyclerView item. getItemOffsets pushes every
 * item right by mOffsetX and down by mOffsetY, and onDraw paints into that margin a node, vertical
 * bars and the date and time text of the matching mData entry. The constructor copies the given
 * list into its own ArrayList, so later changes to the caller's list are not seen. mData needs an
 * entry for every adapter position shown, because onDraw indexes it by position. All paints and
 * sizes are read from resources once, in the constructor.
 */
package com.belrivel.kemai.widget.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.mine.order.LogisticsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 1、确定需要绘制内容的范围，在getItemOffsets方法中设置View的大小
 * 2、在onDraw方法中遍历所有子View并绘制
 */

public class ExpressItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;

    private int mNodeFat,mNodeThin; // 节点圆的大小
    private int mLineWidth;  // 分割竖线的粗细
    private int mTimeSpacing; //时间与日期的间距
    private Bitmap mNodeIcon;             //节点处的图标
    private Paint mDatePaint, mTimePaint; //日期、时间画笔
    private Paint mLinePaint;             //画节点的标记与线的画笔

    private List<LogisticsResult.ExpressBean> mData;        //数据源
    private int mOffsetX;   //相对父View向右偏移的距离，可以用于调整时间与日期对应的距离
    private int mOffsetY;   //相对父View向上偏移的距离

    public ExpressItemDecoration(Context context, List<LogisticsResult.ExpressBean> data) {
        mData = new ArrayList<>();
        mContext = context;
        Resources resources = mContext.getResources();
        //初始化画节点与线的画笔
        mLinePaint = new Paint();
        mLinePaint.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        //初始化画日期文字的画笔
        mDatePaint = new Paint();
        mDatePaint.setAntiAlias(true);
        mDatePaint.setColor(Color.BLACK);
        mDatePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.font_10_sp));
        //初始化画时间画笔
        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(true);
        mTimePaint.setColor(ContextCompat.getColor(mContext, R.color.color4D4D4D));
        mTimePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.font_9_sp));

        mNodeFat = resources.getDimensionPixelSize(R.dimen.view_9_dp);

        mNodeThin = resources.getDimensionPixelSize(R.dimen.view_4_dp);

        mLineWidth = resources.getDimensionPixelSize(R.dimen.view_1_half);

        mTimeSpacing = resources.getDimensionPixelSize(R.dimen.view_15_dp);

        mNodeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_all_check);

        //determine the drawing range of Decoration content
        //we just modify the offset of the left value of the rect
        mOffsetX = resources.getDimensionPixelSize(R.dimen.view_130_dp);

        //we just modify the offset of the top value of the rect
        mOffsetY = resources.getDimensionPixelSize(R.dimen.view_40_dp);

        mData.addAll(data);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The call to super is overwritten here. Every item gets the same left and top margin, and
        // onDraw paints only inside that margin.
        outRect.set(mOffsetX, mOffsetY, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        float circleX, preCircleY, nextCircleY;
        float leftX, topY, rightX, bottomY;
        float dateX, timeX, dateY, timeY;
        ViewGroup child;
        int currentPosition;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each item view is cast to ViewGroup and its first child's height is read, so item
            // layouts must be ViewGroups with at least one child.
            child = (ViewGroup) parent.getChildAt(i);
            //获取当前view的位置
            currentPosition = parent.getChildAdapterPosition(child);
            //计算节点的x坐标
            circleX = child.getLeft() - (mOffsetX >> 2);
            //节点的y坐标
            View childAt = child.getChildAt(0);
            // The minus and plus mOffsetY cancel, so the node sits at the child's top plus half
            // the first inner view's height: top 200 and inner height 60 give y 230. The node's x
            // lies a quarter of mOffsetX left of the child.
            preCircleY = child.getTop() - mOffsetY + Math.round(mOffsetY + (childAt.getHeight() >> 1));
            nextCircleY = preCircleY;

            // The first and last positions get the check bitmap, shifted up and left by mNodeFat
            // from the node centre. Middle positions get a circle of radius mNodeThin. With a
            // one-entry list, position 0 counts as both ends.
            if (currentPosition > 0 && currentPosition < mData.size() - 1) {
                //如果在中间位置，则画小圆点
                c.drawCircle(circleX, nextCircleY, mNodeThin, mLinePaint);
            } else {
                //否则画个对号
                c.drawBitmap(mNodeIcon, circleX - mNodeFat, nextCircleY - mNodeFat, mLinePaint);
            }

            //画上线，如果当前item是第一个节点，就不画上线了
            leftX = circleX - mLineWidth;
            topY = child.getTop() - mOffsetY;
            rightX = circleX + mLineWidth;
            // The upper bar runs from the top of this item's margin to just above the node. It is
            // skipped for position 0, so the line starts at the first node.
            bottomY = preCircleY - mNodeThin;
            if (currentPosition > 0) {
                c.drawRect(leftX, topY, rightX, bottomY, mLinePaint);
            }
            //画下线
            leftX = circleX - mLineWidth;
            topY = nextCircleY + mNodeThin;
            rightX = circleX + mLineWidth;
            bottomY = child.getBottom();

            // The lower bar runs from just below the node to the child's bottom, where the next
            // item's upper bar continues it. It is skipped for the last position. Both bars are 2
            // × mLineWidth wide and centred on the node.
            if (currentPosition < mData.size() - 1) {
                c.drawRect(leftX, topY, rightX, bottomY, mLinePaint);
            }
            //画日期文字
            dateX = child.getLeft() - (mOffsetX >> 1);
            // The date's right edge sits half of mOffsetX left of the child. Example with node y
            // 230, mNodeThin 8 and inner height 60: 230 − 8 + 15 gives y 237.
            dateY = nextCircleY - mNodeThin + Math.round(childAt.getHeight() >> 2);
            drawTextAlignRight(c, mDatePaint, mData.get(currentPosition).data, dateY, dateX);
            //画时间文字
            timeX = dateX;
            // The time text shares the date's right edge and sits mTimeSpacing lower.
            timeY = dateY + mTimeSpacing;
            drawTextAlignRight(c, mTimePaint, mData.get(currentPosition).time, timeY, timeX);

        }
    }

    public static void drawTextAlignRight(Canvas canvas, Paint paint, String text, float y, float x) {
        // The alignment is set on the shared Paint and stays on it for every later draw with that
        // paint.
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, x, getDrawTextY(y, paint), paint);
    }

    public static int getDrawTextY(float y, Paint paint) {
        // Moves y down by 30% of the font's line height and uses the result as the baseline.
        // Example: height 14 gives y + 4.2, truncated to an int.
        return (int) (y + getDrawTextHeight(paint) * 0.3);
    }

    public static int getDrawTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent − ascent is the full line height, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
