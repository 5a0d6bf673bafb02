/*
 * React Native module that opens the speech page for a result and reports the recognized text back
 * to JavaScript as a SpeechRecognitionEnd event. callSpeech starts the page with
 * REQUEST_CODE_SPEECH, and the listener registered in the constructor matches on that same code,
 * so both sides depend on the constant. Results arrive asynchronously through the React context's
 * activity event listener, not as a return value of callSpeech.
 */
package com.zalrelin.crm.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalrelin.crm.base.BaseActivity;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.ui.activity.SpeechActivity;
import com.zalrelin.crm.ui.pagerouter.IPage;
import com.umeng.analytics.MobclickAgent;

public class SpeechModule extends ReactContextBaseJavaModule {

    /**
     * The listener sees activity results for every request code and filters only on this value.
     */
    private static final int REQUEST_CODE_SPEECH = 5;
    public SpeechModule(ReactApplicationContext reactContext){
        super(reactContext);
        initActivityEventListener(reactContext);
    }

    private void initActivityEventListener(ReactApplicationContext reactContext) {
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
              // Only RESULT_OK and RESULT_CANCELED produce an event. Other result codes, and other
              // request codes, are ignored.
              switch (requestCode){
                  case REQUEST_CODE_SPEECH:
                      if(resultCode == Activity.RESULT_OK){
                          // An OK result must carry extras holding a result string. The event then
                          // has ret 1 and the text under param.recognizedStr.
                          String speechStr = intent.getExtras().getString("result");
                          WritableMap responseMap = Arguments.createMap();
                          responseMap.putInt("ret",1);
                          WritableMap paramMap = Arguments.createMap();
                          paramMap.putString("recognizedStr", speechStr);
                          responseMap.putMap("param", paramMap);
                          sendMsg("SpeechRecognitionEnd", responseMap);
                      }else if(resultCode == Activity.RESULT_CANCELED){
                          // A cancel sends only ret 0, with no param map.
                          WritableMap responseMap = Arguments.createMap();
                          responseMap.putInt("ret",0);
                          sendMsg("SpeechRecognitionEnd", responseMap);
                      }
                      break;
              }

            }
        });
    }

    @Override
    public String getName() {
        return "SpeechModule";
    }

    @ReactMethod
    public void callSpeech(){
        final Activity activity = getCurrentActivity();
        if(activity != null){
            try {
                // Goes through the app's page helpers when the activity provides them, and
                // otherwise launches SpeechActivity directly. All three paths use the same request
                // code, so the listener still matches.
                if(activity instanceof BaseActivity){
                    ((BaseActivity)(activity)).appStartPageForResult(IPage.PageName.speech,REQUEST_CODE_SPEECH,null);
                }else if(activity instanceof BaseReactActivity){
                    ((BaseReactActivity)(activity)).appStartPageForResult(IPage.PageName.speech,REQUEST_CODE_SPEECH,null);
                }else{
                    Intent speech = new Intent();
                    speech.setClass(activity.getApplicationContext(), SpeechActivity.class);
                    activity.startActivityForResult(speech, REQUEST_CODE_SPEECH);
                }
            }catch (Exception e){
                // A launch failure is only reported to MobclickAgent; JS receives no event for it.
                MobclickAgent.reportError(activity,e);
            }

        }
    }

    /**
     * Emits through RCTDeviceEventEmitter, so JavaScript has to subscribe to the action name to
     * receive the map.
     */
    private void sendMsg(String action,WritableMap msg){
        this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(action,msg);
    }

}
