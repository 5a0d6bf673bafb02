/*
 * Tests speech input end to end under Robolectric. A React screen calls SpeechModule.callSpeech,
 * SpeechActivity is started for a result, SpeechRecognizer.say feeds it recognized words, and the
 * result travels back to JS as a SpeechRecognitionEnd emit recorded by JavaScript.sent. The
 * helpers share the fields controller and speech, which open sets, so open must run before text,
 * click, lineHeight or returnTo. Time passes only when the main looper is idled for a given
 * duration, which is how the silence limits vad_bos and vad_eos are reached without real waits.
 * network swaps the active network so that recognition fails with an error code.
 */
package com.zalrelin.crm.speech;

import static android.os.Looper.getMainLooper;
import static com.zalrelin.crm.AppTestSupport.idle;
import static com.zalrelin.crm.AppTestSupport.js;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechRecognizer;
import com.facebook.react.bridge.JavaScript;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.R;
import com.zalrelin.crm.base.BaseViewModel;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.ui.activity.SpeechActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Speech input as JS and the user use it: JS calls SpeechModule.callSpeech, the user speaks on
 * SpeechActivity (the device side hands iFlytek's stand-in the words), JS gets
 * "SpeechRecognitionEnd".
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * The one permission the activity asks for, compared as an array with what it requested.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};
    /**
     * Kept so a test can destroy the activity later; speech is the activity it holds.
     */
    private ActivityController<SpeechActivity> controller;
    private SpeechActivity speech;
    /**
     * The network active at setUp, restored by network(true) after a test has set it to null.
     */
    private NetworkInfo online;

    @Before
    public void setUp() {
        // Clears recorded JS traffic so that events() sees only this test's emits.
        JavaScript.clear();
        online = connectivity().getActiveNetworkInfo();
    }

    @Test
    public void jsGetsTheSpokenPhrase() {
        // The main React screen, as the splash opens it.
        Intent launch = new Intent(MainApp.getInstance(), BaseReactActivity.class).putExtra("pageParams",
                new Gson().toJson(new BaseReactActivity.PageParams("ViewLaunch", "B-CRM")));
        BaseReactActivity main = Robolectric.buildActivity(BaseReactActivity.class, launch).setup().get();
        js("SpeechModule", "callSpeech");
        // callSpeech starts SpeechActivity for a result from the calling screen; the recorded
        // intent is replayed later by returnTo.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SpeechActivity.class.getName(), started.intent.getComponent().getClassName());

        open(started.intent, true);
        SpeechRecognizer.say("明天下午");
        SpeechRecognizer.say("拜访客户");
        idle();
        // The two phrases are joined with no separator and shown while the user speaks.
        assertEquals("明天下午拜访客户", text(R.id.speechingRecommendWords));
        assertFalse(speech.isFinishing());
        wait(10000); // vad_eos: 10 s of silence ends the speech, and the final result returns it

        assertTrue(speech.isFinishing());
        // The result is only read here; returnTo hands it to the calling screen's
        // onActivityResult.
        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        returnTo(main, started);
        // ret 1, with the phrase in param.recognizedStr, is the success shape JS receives.
        assertEquals("[{\"ret\":1,\"param\":{\"recognizedStr\":\"明天下午拜访客户\"}}]", events());
    }

    @Test
    public void closingFromAnotherActivityGivesJsNothing() {
        // Here the caller is another React page, Customer, not the main screen.
        Activity page = AppTestSupport.startReactPage("B-CRM", "Customer", "").get();
        js("SpeechModule", "callSpeech");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SpeechActivity.class.getName(), started.intent.getComponent().getClassName());
        open(started.intent, true);
        SpeechRecognizer.say("客户");
        idle();

        // Closing after words were recognized still cancels: the result is RESULT_CANCELED, and JS
        // gets ret 0 with no param.
        click(R.id.img_close);
        assertTrue(speech.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(speech).getResultCode());
        returnTo(page, started);
        assertEquals("[{\"ret\":0}]", events());

        // Destroyed: the microphone no longer feeds it, and its view-model is cleared.
        ViewModel model = new ViewModelProvider(speech).get(BaseViewModel.class);
        controller.destroy();
        // After destroy the word is not appended, so the text still shows only 客户.
        SpeechRecognizer.say("拜访");
        idle();
        assertEquals("客户", text(R.id.speechingRecommendWords));
        assertNotSame(model, new ViewModelProvider(speech).get(BaseViewModel.class));
    }

    @Test
    public void asksForTheMicrophone() {
        // With granted false the microphone is not granted beforehand, so the activity must
        // request it and keeps the listening view invisible.
        open(new Intent(MainApp.getInstance(), SpeechActivity.class), false);
        assertArrayEquals(MIC, shadowOf(speech).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.INVISIBLE, speech.findViewById(R.id.speeching).getVisibility());
        // The permission request is itself recorded as a started activity; clearing it makes the
        // settings intent the next one read.
        shadowOf(speech).clearNextStartedActivities(); // the system's permission request

        // Refused with "don't ask again": the app's settings are offered.
        speech.onRequestPermissionsResult(100, MIC, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads to the app details screen for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(speech).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zalrelin.crm", settings.getDataString());

        // Granted there, then back: listening starts.
        shadowOf(MainApp.getInstance()).grantPermissions(MIC);
        // The result code from settings is ignored here; listening starts because the permission
        // is now granted.
        shadowOf(speech).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.VISIBLE, speech.findViewById(R.id.speeching).getVisibility());
        assertEquals("说完了", text(R.id.speechButton));
    }

    /**
     * NATIVE graphics make Robolectric draw real pixels, which lineHeight needs to count painted
     * rows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listeningScreen() {
        open(new Intent(MainApp.getInstance(), SpeechActivity.class), true);
        assertEquals("请说出你想输入的内容", text(R.id.speechingText));
        assertEquals(View.VISIBLE, speech.findViewById(R.id.voiceLineView).getVisibility());

        // The button stops listening; nothing was said, so the retry state follows.
        speech.findViewById(R.id.speechButton).performClick();
        // While stopping, the button loses its click listener, so further taps do nothing until
        // the state changes.
        assertEquals("识别中...", text(R.id.speechingText));
        assertFalse(speech.findViewById(R.id.speechButton).hasOnClickListeners());
        idle();
        // Stopping with nothing said ends in the retry state once the looper runs.
        assertEquals("未检测到声音，请重新说话", text(R.id.speechingText));
        assertEquals("按一下说话", text(R.id.speechButton));

        // From the retry state the button listens again, and the line rises with the voice.
        click(R.id.speechButton);
        assertEquals("请说出你想输入的内容", text(R.id.speechingText));
        assertEquals("说完了", text(R.id.speechButton));
        // Measured before speaking; after 200 ms of voice the line must cover more than twice as
        // many rows, so 3 quiet rows need at least 7.
        int quiet = lineHeight();
        SpeechRecognizer.say("联系人张三");
        wait(200);
        assertTrue(lineHeight() > quiet * 2);
        AppTestSupport.screenshot(speech, "speech_listening");
    }

    @Test
    public void errors() {
        open(new Intent(MainApp.getInstance(), SpeechActivity.class), true);
        // No speech within vad_bos: the retry state, no message.
        wait(5000);
        assertEquals("未检测到声音，请重新说话", text(R.id.speechingText));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Another error with nothing recognized: retry, and the error is shown.
        click(R.id.speechButton);
        // With the network down the next recognition fails; since nothing was recognized yet, the
        // toast ends with the error code 20001 and the screen stays open.
        network(false);
        SpeechRecognizer.say("报价单");
        idle();
        assertEquals("未检测到声音，请重新说话", text(R.id.speechingText));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("错误码：20001"));
        assertFalse(speech.isFinishing());

        // Another error after words were recognized: they are returned.
        network(true);
        click(R.id.speechButton);
        SpeechRecognizer.say("报价单");
        idle();
        network(false);
        // Pressing the button with the network down ends in an error, and the words already
        // recognized come back as RESULT_OK under the extra result.
        click(R.id.speechButton);
        assertTrue(speech.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        assertEquals("报价单", shadowOf(speech).getResultIntent().getStringExtra("result"));
    }

    /**
     * granted true grants the microphone before creation, so the activity starts listening at
     * once; idle runs the startup work it posted.
     */
    private void open(Intent intent, boolean granted) {
        if (granted) {
            shadowOf(MainApp.getInstance()).grantPermissions(MIC);
        }
        controller = Robolectric.buildActivity(SpeechActivity.class, intent).setup();
        speech = controller.get();
        idle();
    }

    /**
     * Replays the result SpeechActivity set into the caller as Android would on return, then idles
     * so the emit is recorded.
     */
    private void returnTo(Activity caller, ShadowActivity.IntentForResult started) {
        shadowOf(caller).receiveResult(started.intent, shadowOf(speech).getResultCode(),
                shadowOf(speech).getResultIntent());
        idle();
    }

    private static String events() {
        // The recorded emit calls for this event; the list's toString is compared directly as
        // text.
        return JavaScript.sent("emit", "SpeechRecognitionEnd").toString();
    }

    private String text(int id) {
        return ((TextView) speech.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        speech.findViewById(id).performClick();
        idle();
    }

    /**
     * Advances the main looper's clock by the given time, running each task that falls due within
     * it.
     */
    private static void wait(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void network(boolean up) {
        // A null active network means the device is offline.
        shadowOf(connectivity()).setActiveNetworkInfo(up ? online : null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Rows the volume line covers. */
    private int lineHeight() {
        View line = speech.findViewById(R.id.voiceLineView);
        Bitmap bitmap = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        int rows = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }
}
