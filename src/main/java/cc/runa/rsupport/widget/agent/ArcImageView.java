package cc.runa.rsupport.widget.agent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cc.runa.rsupport.R;

/**
 * 底边为向下弧形的 ImageView，弧高由 aiv_arc_height 设置
 */
public class ArcImageView extends AppCompatImageView {

    private final float mArcHeight;

    private final Path mPath = new Path();

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        mArcHeight = ta.getDimension(R.styleable.ArcImageView_aiv_arc_height, 0);
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 两侧在 h - 弧高处，中点在底边
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(0, h - mArcHeight);
        mPath.quadTo(w / 2f, h + mArcHeight, w, h - mArcHeight);
        mPath.lineTo(w, 0);
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
