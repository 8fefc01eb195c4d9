package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * @Description Glide 图片居中裁剪后按需圆角，四个角可以分别设置
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.belrivel.kemai.widget.common.RoundedCornersTransform";
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    private final float mRadius;
    private boolean mLeftTop = true, mRightTop = true, mLeftBottom = true, mRightBottom = true;

    public RoundedCornersTransform(Context context, float radius) {
        mRadius = radius;
    }

    /**
     * 需要圆角的角：左上、右上、左下、右下
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        mLeftTop = leftTop;
        mRightTop = rightTop;
        mLeftBottom = leftBottom;
        mRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped,
                mLeftTop ? mRadius : 0, mRightTop ? mRadius : 0,
                mRightBottom ? mRadius : 0, mLeftBottom ? mRadius : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransform) {
            RoundedCornersTransform other = (RoundedCornersTransform) o;
            return mRadius == other.mRadius && mLeftTop == other.mLeftTop && mRightTop == other.mRightTop
                    && mLeftBottom == other.mLeftBottom && mRightBottom == other.mRightBottom;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(mRadius) * 16
                + (mLeftTop ? 8 : 0) + (mRightTop ? 4 : 0) + (mLeftBottom ? 2 : 0) + (mRightBottom ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(8).putFloat(mRadius)
                .put((byte) (mLeftTop ? 1 : 0)).put((byte) (mRightTop ? 1 : 0))
                .put((byte) (mLeftBottom ? 1 : 0)).put((byte) (mRightBottom ? 1 : 0)).array());
    }
}
