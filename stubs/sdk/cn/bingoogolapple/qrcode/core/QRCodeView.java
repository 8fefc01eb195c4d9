/*
 * Stand-in for the BGAQRCode SDK's core.QRCodeView, written from this app's calls (ScannerActivity):
 * QRCodeView.Delegate, setDelegate, startCamera, stopCamera, startSpot, startSpotAndShowRect,
 * onDestroy and decodeQRCode(String path). The camera is a device stand-in: it sees the picture
 * put in front of it with showToCamera (the device's part, e.g. a test), and while spotting it
 * looks at that picture every 200 ms and tells the delegate the text of a code found in it;
 * decodeQRCode reads the picture file and tells the delegate the text found in it, or null.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    protected Delegate mDelegate;

    /** What the device's camera sees, or null. */
    private static Bitmap sCameraView;

    private boolean mCameraOn;

    private boolean mSpotting;

    private final Runnable mSpotTask = new Runnable() {
        @Override
        public void run() {
            if (!mSpotting || !mCameraOn) {
                return;
            }
            String result = sCameraView == null ? null : processBitmapData(sCameraView);
            if (result != null && mDelegate != null) {
                mSpotting = false;
                mDelegate.onScanQRCodeSuccess(result);
            } else {
                postDelayed(this, 200);
            }
        }
    };

    /**
     * Puts a picture in front of the device's camera (null: nothing).
     */
    public static void showToCamera(Bitmap picture) {
        sCameraView = picture;
    }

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
        mCameraOn = true;
    }

    public void stopCamera() {
        mCameraOn = false;
        mSpotting = false;
        removeCallbacks(mSpotTask);
    }

    public void startSpot() {
        mSpotting = true;
        removeCallbacks(mSpotTask);
        postDelayed(mSpotTask, 200);
    }

    public void startSpotAndShowRect() {
        startSpot();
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
