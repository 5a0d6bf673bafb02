/*
 * Drives the QR scanner end to end: JavaScript calls callQRView on a React page, the scanner
 * activity is started for a result, and what it returns is fed back to the host so the JS promise
 * settles. Scans are simulated by pushing synthetic NV21 preview frames into the shadow camera,
 * while typed codes, the flashlight and the back button are driven through their views. callQRView
 * must run before returnToHost, because it sets host and started, which returnToHost reads.
 */
package com.telbevik.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.AppTestSupport.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {
    private final TestPromise promise = new TestPromise();
    private Activity host;
    private Intent started;

    /** JS calls callQRView with the React screen up; returns the opened scanner. */
    private QRScanActivity callQRView() {
        // Starts the page that JS calls from; without it the call rejects, as the last test
        // checks.
        host = AppTestSupport.startReactPage("B-CRM", "Customer", "").get();
        AppTestSupport.js("RNReactNativeQrcodeView", "callQRView", promise);
        // The intent of the activity started for a result; it launches the scanner and later
        // routes the result back.
        started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(QRScanActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QRScanActivity.class, started).setup().get();
    }

    /** The scanner's result reaches the React screen as Android hands it over. */
    private void returnToHost(QRScanActivity scan) {
        assertTrue(scan.isFinishing());
        // Hands the scanner's result code and data to the host as Android would, with the original
        // intent as the request.
        shadowOf(host).receiveResult(started, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** An NV21 preview frame of the camera's preview size showing a QR code of text. */
    private static byte[] frameOf(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size Y plane followed by interleaved V/U at quarter size, so width ×
        // height × 3 / 2 bytes; 640 × 480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes every pixel white.
        Arrays.fill(frame, (byte) 255);
        // Chroma 128 is neutral, so the frame is pure grey-scale.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
            // Centres the 360-pixel code, which needs a preview at least 360 pixels in each
            // dimension.
            int left = (size.width - 360) / 2, top = (size.height - 360) / 2;
            for (int y = 0; y < 360; y++) {
                for (int x = 0; x < 360; x++) {
                    // Dark modules get luma 0 (black) on the white ground; only the Y plane is
                    // written.
                    if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static Camera cameraOf(QRScanActivity scan) {
        ZXingView view = scan.findViewById(R.id.zxingview_qr);
        // The camera is read from ZXingView's private field so frames can be fed to its preview
        // callback.
        return ReflectionHelpers.getField(view, "mCamera");
    }

    @Test
    public void scannedCodeResolvesJsPromise() throws Exception {
        QRScanActivity scan = callQRView();
        Camera camera = cameraOf(scan);
        // A blank frame decodes to nothing, so the scanner stays open.
        shadowOf(camera).invokePreviewCallback(frameOf(camera, null));
        assertFalse(scan.isFinishing());

        shadowOf(camera).invokePreviewCallback(frameOf(camera, "CRM-ORDER-20190042"));
        returnToHost(scan);
        assertEquals("CRM-ORDER-20190042", promise.value);
    }

    @Test
    public void typedCodeIsTrimmedAndEmptyInputStays() {
        QRScanActivity scan = callQRView();
        EditText input = scan.findViewById(R.id.et_enter_qr);
        input.setText("   ");
        // Input of only spaces trims to empty: a toast shows and the scanner does not finish.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入条形码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        input.setText("  6901234567892 ");
        // Surrounding spaces are removed before the code is returned.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        returnToHost(scan);
        assertEquals("6901234567892", promise.value);
    }

    @Test
    public void flashlightTogglesAndBackResolvesEmpty() {
        QRScanActivity scan = callQRView();
        scan.findViewById(R.id.btn_flashlight_qr).performClick();
        // Each click flips the button's selected state.
        assertTrue(scan.findViewById(R.id.btn_flashlight_qr).isSelected());
        scan.findViewById(R.id.btn_flashlight_qr).performClick();
        assertFalse(scan.findViewById(R.id.btn_flashlight_qr).isSelected());

        scan.findViewById(R.id.btn_back_qr).performClick();
        returnToHost(scan);
        // Leaving with back resolves the promise with an empty string rather than rejecting it.
        assertEquals("", promise.value);
    }

    @Test
    public void withoutActivityRejectsWithCode1() {
        // No page was started in this test, so the call has no activity and the promise is
        // rejected with code "1".
        AppTestSupport.js("RNReactNativeQrcodeView", "callQRView", promise);
        assertEquals("1", promise.code);
    }
}
