/*
 * Stand-in for the BGAQRCode SDK's core.QRCodeView, written from this app's calls (ScannerActivity):
 * QRCodeView.Delegate, setDelegate, startCamera, stopCamera, startSpot, startSpotAndShowRect,
 * onDestroy and decodeQRCode(String path). The device has no camera here: the camera calls do
 * nothing and nothing is spotted live; decodeQRCode reads the picture file and tells the delegate
 * the text found in it, or null.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    protected Delegate mDelegate;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void startSpot() {
    }

    public void startSpotAndShowRect() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public void decodeQRCode(String picturePath) {
        Bitmap bitmap = picturePath == null ? null : BitmapFactory.decodeFile(picturePath);
        String result = bitmap == null ? null : processBitmapData(bitmap);
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /**
     * The text of the code in the picture, or null when none is found.
     */
    protected abstract String processBitmapData(Bitmap bitmap);
}
