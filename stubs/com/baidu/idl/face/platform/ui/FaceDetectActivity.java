// Stand-in for the Baidu face SDK's detection screen (com.baidu.idl.face.platform.ui, not served):
// a plain screen that shows the licence state. Detection needs a licence and FaceSDKManager passes
// none, so no detection runs and nothing calls onDetectCompletion: the refusal stays until the
// person leaves the screen.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {
    /** Whether the detection has completed with a face. */
    protected boolean mIsCompletion;
    private TextView mTipsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipsView = new TextView(this);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsView.setTextSize(20);
        mTipsView.setBackgroundColor(Color.BLACK);
        boolean authorized = FaceSDKManager.getInstance().isAuthorized();
        mTipsView.setTextColor(authorized ? Color.WHITE : Color.RED);
        mTipsView.setText(authorized ? "请把脸放在取景框内" : "人脸识别授权失败");
        setContentView(mTipsView);
    }

    /** The SDK's detection calls this when it ends; none runs without a licence. */
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCrop) {
    }

    /** Keeps the completed detection's images (base64 by name); the app decides where. */
    public void saveImage(HashMap<String, String> base64ImageCrop) {
    }
}
