// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.SpeechRecognizer), a cloud speech
// recognition service. The microphone is the device side: a run hands it the words a person says
// (say). While listening, the recognizer reports the speech's volume and each spoken phrase as a
// result piece in the service's JSON; it stops on "vad_eos" ms of silence after speech, after
// "speech_timeout" ms, or on stopListening, and then sends the final piece. Nothing said within
// "vad_bos" ms, or by the stop, ends in the no-speech error (10118); without a network the service
// can't be reached and the recognizer ends in the network error (20001). cancel and destroy end a
// session with nothing more sent.
package com.iflytek.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_NETWORK = 20001;

    /** The recognizer the microphone records for; one at a time. */
    private static SpeechRecognizer recording;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;
    private boolean heard;
    private int sn;
    /** Silence: before speech ("vad_bos") or after it ("vad_eos"). */
    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            stopListening();
        }
    };
    /** The longest recording ("speech_timeout"). */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopListening();
        }
    };

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context.getApplicationContext());
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (recording != null) {
            recording.handler.removeCallbacks(recording.stop);
            recording.handler.removeCallbacks(recording.timeout);
        }
        recording = this;
        this.listener = listener;
        heard = false;
        sn = 0;
        handler.postDelayed(stop, millis("vad_bos", 5000));
        handler.postDelayed(timeout, millis("speech_timeout", 60000));
        return 0;
    }

    public boolean isListening() {
        return recording == this;
    }

    /** Stops recording; what was said is recognized and its final piece sent. */
    public void stopListening() {
        if (!isListening()) {
            return;
        }
        recording = null;
        handler.removeCallbacks(stop);
        handler.removeCallbacks(timeout);
        final RecognizerListener to = listener;
        if (!heard) {
            error(to, ERROR_NO_SPEECH, "没有检测到说话");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                to.onEndOfSpeech();
            }
        });
        result(to, "", true);
    }

    /** Ends the session and drops what was said: nothing more reaches the listener. */
    public void cancel() {
        if (isListening()) {
            recording = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /** Releases the recognizer; a session still running is cancelled. */
    public boolean destroy() {
        cancel();
        return true;
    }

    /** The device side: a person says these words into the microphone. Unheard when nobody listens. */
    public static void say(String words) {
        if (recording != null) {
            recording.hear(words);
        }
    }

    private void hear(String words) {
        final RecognizerListener to = listener;
        handler.removeCallbacks(stop);
        if (!heard) {
            heard = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    to.onBeginOfSpeech();
                }
            });
        }
        // The loudness rises and falls over the phrase.
        int n = words.length();
        for (int i = 0; i < n; i++) {
            final int volume = (int) Math.round(30 * Math.sin(Math.PI * (i + 0.5) / n));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    to.onVolumeChanged(volume, new byte[0]);
                }
            });
        }
        if (result(to, words, false)) {
            handler.postDelayed(stop, millis("vad_eos", 2000));
        }
    }

    /** Sends one piece as the service's JSON, or the network error when it can't be reached. */
    private boolean result(final RecognizerListener to, String words, final boolean last) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            if (isListening()) {
                recording = null;
            }
            handler.removeCallbacks(stop);
            handler.removeCallbacks(timeout);
            error(to, ERROR_NETWORK, "网络连接不可用");
            return false;
        }
        JsonArray ws = new JsonArray();
        // One word per run of text up to and including its following spaces.
        for (String word : words.split("(?<=\\s)(?=\\S)")) {
            if (word.isEmpty()) {
                continue;
            }
            JsonObject candidate = new JsonObject();
            candidate.addProperty("sc", 0);
            candidate.addProperty("w", word);
            JsonArray cw = new JsonArray();
            cw.add(candidate);
            JsonObject entry = new JsonObject();
            entry.add("cw", cw);
            ws.add(entry);
        }
        JsonObject json = new JsonObject();
        json.addProperty("sn", ++sn);
        json.addProperty("ls", last);
        json.add("ws", ws);
        final RecognizerResult result = new RecognizerResult(json.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                to.onResult(result, last);
            }
        });
        return true;
    }

    private void error(final RecognizerListener to, int code, String description) {
        final SpeechError error = new SpeechError(code, description);
        handler.post(new Runnable() {
            @Override
            public void run() {
                to.onError(error);
            }
        });
    }

    private long millis(String key, long otherwise) {
        try {
            return Long.parseLong(parameters.get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
