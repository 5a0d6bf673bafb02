/*
 * Full-screen scanner screen that hands one code back to its caller through setResult and finish.
 * Camera preview and recognition start in onStart, stop in onStop, and the scanner view is
 * released in onDestroy. A result comes either from a decoded code in onScanQRCodeSuccess or from
 * text typed into the edit field and submitted with the keyboard action. Both put the string under
 * the "result" extra with RESULT_OK. Leaving by the back icon or back key finishes without setting
 * a result, which the caller receives as RESULT_CANCELED.
 */
package com.telbevik.qr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * Acts as its own scan delegate and editor-action listener, so both result paths live in this
 * class.
 */
public class QRScanActivity extends Activity implements QRCodeView.Delegate, TextView.OnEditorActionListener {
    ZXingView mZXingView;
    ImageView mBack;
    ImageView mFlashLight;
    EditText et_enter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view that initView looks up by id.
        setContentView(R.layout.qr_activity_scan);

        initView();

    }

    private void initView() {
        mZXingView = findViewById(R.id.zxingview_qr);
        et_enter = findViewById(R.id.et_enter_qr);
        mBack = findViewById(R.id.btn_back_qr);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack(v);
            }
        });

        mFlashLight = findViewById(R.id.btn_flashlight_qr);

        mFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFlashLight(v);
            }
        });


        // Without this delegate, decoded codes would never reach onScanQRCodeSuccess.
        mZXingView.setDelegate(this);

        et_enter.setOnEditorActionListener(this);

    }

    /**
     * The button's selected state doubles as the flashlight state: selected means on, so a tap on
     * a selected button turns the light off and clears the selection, and the reverse.
     */
    public void clickFlashLight(View v){
        if (v.isSelected()) {
            mZXingView.closeFlashlight();
        } else {
            mZXingView.openFlashlight();
        }
        v.setSelected(!v.isSelected());
    }


    public void clickBack(View v){
        // Finishing without setResult returns RESULT_CANCELED to the caller.
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.showScanRect();
        // Recognition is restarted on every onStart, so returning to this screen resumes scanning.
        mZXingView.startSpot();
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        // Shows the decoded text briefly as the screen closes.
        Toast.makeText(this,result,Toast.LENGTH_SHORT).show();

        et_enter.setText(result);
        // Recognition restarts here, but finish below ends the activity, so the result returned is
        // the one decoded now.
        mZXingView.startSpot(); // 继续摄像头开始识别

        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        resultIntent.putExtras(bundle);
        // The caller reads the string from the "result" extra of this intent.
        this.setResult(RESULT_OK, resultIntent);

        this.finish();

    }

    @Override
    public void onScanQRCodeOpenCameraError() { // 打开摄像头出错
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the scan frame again on return from another activity.
        mZXingView.showScanRect();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Whitespace-only input counts as empty and keeps the screen open with a prompt.
        if(TextUtils.isEmpty(et_enter.getText().toString().trim())){
            Toast.makeText(this,"请输入条形码",Toast.LENGTH_LONG).show();
        }else{
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // Typed codes are trimmed, unlike decoded ones.
            bundle.putString("result", et_enter.getText().toString().trim());
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);

            this.finish();
        }
        // Returning true consumes the editor action in both branches.
        return true;
    }
}
