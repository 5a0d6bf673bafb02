// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode, not served): a scanner view with
// the back camera's preview, a scan frame, and a Delegate that hears what a preview frame decodes to.
// Subclasses decode the frames (ZXingView with zxing).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        /** A frame decoded to this text. */
        void onScanQRCodeSuccess(String result);

        /** The camera could not be opened. */
        void onScanQRCodeOpenCameraError();
    }

    protected Camera mCamera;
    protected Delegate mDelegate;
    private final SurfaceView mPreview;
    private final View mScanBox;
    private boolean mSpotAble;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBox = new ScanBox(context);
        mScanBox.setVisibility(View.GONE);
        addView(mScanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Opens the back camera and starts its preview; nothing is decoded until startSpot(). */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void showScanRect() {
        mScanBox.setVisibility(View.VISIBLE);
    }

    /** Decodes the coming preview frames until one gives a result. */
    public void startSpot() {
        startCamera();
        mSpotAble = mCamera != null;
    }

    /** Stops decoding, closes the preview and hides the scan frame. */
    public void stopCamera() {
        mSpotAble = false;
        mScanBox.setVisibility(View.GONE);
        releaseCamera();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            // 设备不支持闪光灯
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotAble || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = processData(data, size.width, size.height);
        if (result != null && mSpotAble) {
            mSpotAble = false;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        }
    }

    /** The text a preview frame (NV21, width x height) decodes to, or null. */
    protected abstract String processData(byte[] data, int width, int height);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (Exception e) {
                // 预览面已失效
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** The scan frame: a square outline in the middle of the view. */
    private static class ScanBox extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScanBox(Context context) {
            super(context);
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, mPaint);
        }
    }
}
