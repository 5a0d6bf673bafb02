/*
 * Captures voice input and returns the recognized text to the caller as the "result" extra with
 * RESULT_OK. On create, it checks that RECORD_AUDIO is granted, using request code 100 both for
 * the permission request and for the round trip through the settings screen, then creates the
 * recognizer and starts listening at once. Recognizer results are parsed into SpeechBean, and the
 * first candidate of each word is appended to speechingRecommendWords. The last result, or any
 * error except two specific codes, calls SendData, which returns the collected text or resets the
 * screen for another try when none was captured. The speech button toggles between stopping and
 * restarting listening.
 */
package com.zalrelin.crm.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.R;
import com.zalrelin.crm.base.Arch;
import com.zalrelin.crm.base.BaseMVPActivity;
import com.zalrelin.crm.domain.SpeechBean;
import com.zalrelin.crm.ui.widget.voiceview.VoiceLineView;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;
import com.zalrelin.crm.util.LogUtils;
import com.zalrelin.crm.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import pub.devrel.easypermissions.EasyPermissions;

@Arch(layout = R.layout.activity_search_voice_bottom)
public class SpeechActivity extends BaseMVPActivity {
    public static final String LOG_TAG = "SearchSpeechFragment";

    @BindView(R.id.voiceLineView)
    VoiceLineView voiceLineView;
    @BindView(R.id.speechingText)
    TextView speechingText;
    @BindView(R.id.speechButton)
    TextView speechButton;
    @BindView(R.id.speechingRecommendWords)
    TextView speechingRecommendWords;
    @BindView(R.id.speeching)
    ConstraintLayout speeching;
    @BindView(R.id.img_close)
    ImageView imgClose;


    /**
     * Stays null until the permission is granted and initSpeechRecognizer runs, which is why
     * onDestroy checks it.
     */
    private SpeechRecognizer speechRecognizer;

    public String perm = Manifest.permission.RECORD_AUDIO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(perm);
    }

    private void requestPermissions(String perm) {
        if (!EasyPermissions.hasPermissions(this, perm)) {
            // Request code 100 is matched in onRequestPermissionsResult and, for the settings
            // screen, in onActivityResult.
            EasyPermissions.requestPermissions(this, "语音录入需要开启录音权限，去开启？", 100, perm);
        } else {
            initSpeechRecognizer();
        }
    }

    private void initSpeechRecognizer() {
        speechRecognizer = SpeechRecognizer.createRecognizer(this, new InitListener() {
            @Override
            public void onInit(int code) {
                // Any non-zero init code logs the error, stops the waveform animation and reports
                // to analytics.
                if (code != 0) {
                    LogUtils.d("语音搜索组件初始化失败，错误码：" + code);
                    toggleSpeechView(false);
                    MobclickAgent.reportError(MainApp.getInstance(), "语音搜索组件初始化失败，错误码：" + code);
                }
            }
        });
        // All three timeouts are set as millisecond strings: 30000, 10000 and 20000.
        speechRecognizer.setParameter("speech_timeout", "30000");
        speechRecognizer.setParameter("vad_eos", "10000");
        speechRecognizer.setParameter("timeout", "20000");
        // The button listener is attached only here, after the recognizer exists, so
        // speechClickListener never sees a null recognizer.
        speechButton.setOnClickListener(speechClickListener);
        // The screen switches to its listening state before listening starts, with the button
        // reading "说完了".
        showSpeeching();
        speechRecognizer.startListening(recognizerListener);
    }

    @OnClick(R.id.img_close)
    void onImageClose() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The microphone session ends with the screen, and no result reaches it afterwards.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen: the permission is checked again.
        if (requestCode == 100) {
            requestPermissions(perm);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Granted starts recognition. Denied with rationale asks again. Denied without rationale
        // offers the app settings screen. The dialog can't be dismissed, and cancel closes the
        // activity. An interrupted request (no results) or another code is ignored.
        if (requestCode != 100 || grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initSpeechRecognizer();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
            requestPermissions(perm);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
            new AlertDialog.Builder(this)
                    .setMessage("语音录入需要开启录音权限，请在权限设置中开启该权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings; returning from it
                            // reaches onActivityResult with code 100.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivityForResult(intent, 100);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            LogUtils.v(LOG_TAG, "recognizerListener onVolumeChanged");
            // The reported volume drives the waveform height.
            voiceLineView.setVolume(volume);
        }

        @Override
        public void onBeginOfSpeech() {
            LogUtils.v(LOG_TAG, "recognizerListener onBeginOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            LogUtils.v(LOG_TAG, "recognizerListener onEndOfSpeech");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Text builds up across callbacks: each chunk is appended to what is already shown, so
            // chunks "open" and " list" give "open list".
            if (recognizerResult != null && recognizerResult.getResultString() != null) {
                StringBuilder sb = new StringBuilder();
                LogUtils.v(LOG_TAG, recognizerResult.getResultString());
                SpeechBean speechBean = GsonUtil.fromJson(recognizerResult.getResultString(), SpeechBean.class);
                // A result without a ws array adds nothing. For each word, only the first
                // candidate in cw is used, and words with no candidates are skipped.
                if (speechBean.ws != null) {
                    for (SpeechBean.Word word : speechBean.ws) {
                        if (word.cw != null && word.cw.length > 0) {
                            sb.append(word.cw[0].w);
                        }
                    }
                    speechingRecommendWords.setText(speechingRecommendWords.getText() + sb.toString());
                }
            }
            // isLast marks the final result, which returns the text.
            if (isLast) {
                SendData();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            int errorCode = speechError.getErrorCode();
            LogUtils.v(LOG_TAG, "errorCode = " + errorCode);
            // These two codes keep the screen open with the try-again prompt. Any other error
            // returns whatever text was collected, or prompts again if there is none, and shows
            // the error description and code.
            if (errorCode == 10118 || errorCode == 20007) {
                showStartSpeeching();
            } else {
                SendData();
                ToastUtils.showToast(speechError.getErrorDescription() + "错误码：" + speechError.getErrorCode());
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            LogUtils.v(LOG_TAG, "recognizerListener onEvent");

        }
    };

    /**
     * Only the false case acts, by stopping the waveform; true does nothing.
     */
    private void toggleSpeechView(boolean isSpeeching) {

        if (!isSpeeching) {
            voiceLineView.stopVoiceAnim();
        }
    }

    private void showSpeeching() {
        speechButton.setText("说完了");
        speechingText.setText("请说出你想输入的内容");
        speeching.setVisibility(View.VISIBLE);
        voiceLineView.setVisibility(View.VISIBLE);
        voiceLineView.startVoiceAnim();
    }

    /**
     * While the final result is pending, the button is grayed and its listener removed, so taps
     * are ignored until showStartSpeeching or SendData runs.
     */
    private void showStopSpeeching() {
        speechingText.setText("识别中...");
        speechButton.setBackground(getResources().getDrawable(R.drawable.bg_button_common_slow_gray));
        speechButton.setOnClickListener(null);

    }

    /**
     * Restores the active button style and the toggle listener removed by showStopSpeeching.
     */
    private void showStartSpeeching() {
        speechingText.setText("未检测到声音，请重新说话");
        speechButton.setText("按一下说话");
        speechButton.setBackground(getResources().getDrawable(R.drawable.bg_button_common));
        speechButton.setOnClickListener(speechClickListener);
    }

    private View.OnClickListener speechClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //正在录音则停止，否则开始录音
            if (speechRecognizer.isListening()) {
                showStopSpeeching();
                speechRecognizer.stopListening();
            } else {
                showSpeeching();
                speechRecognizer.startListening(recognizerListener);
            }
        }
    };

    /**
     * Empty text keeps the activity open with the try-again prompt; otherwise the text is returned
     * as the "result" extra and the activity finishes.
     */
    private void SendData() {
        Intent intent = new Intent();
        String result = "";
        if (speechingRecommendWords.getText() != null) {
            result = speechingRecommendWords.getText().toString();
        }
        if (result.length() < 1) {
            showStartSpeeching();
            return;
        }
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
