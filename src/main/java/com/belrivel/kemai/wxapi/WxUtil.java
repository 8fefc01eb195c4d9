/*
 * Encodes a Bitmap as lossless PNG into a byte array, optionally recycling the bitmap afterwards.
 * The quality value 100 has no effect for PNG.
 */
package com.belrivel.kemai.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享工具
 */
public class WxUtil {

    private WxUtil() {
    }

    /**
     * 图片转为字节数组，用作分享缩略图
     *
     * @param needRecycle 转换后回收原图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has written all its bytes. The caller must not
            // draw the bitmap afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
