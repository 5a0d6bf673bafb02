// Stand-in for iFlytek's speech SDK (com.iflytek.cloud): what a listening recognizer reports.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

    /** Loudness of the speech heard, 0 to 30, with the audio it was measured on. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** A piece of the recognized text; isLast marks the final piece. */
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
