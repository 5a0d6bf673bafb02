// Stand-in for iFlytek's speech SDK (com.iflytek.cloud): one piece of recognized text, as the
// service's result JSON ({"sn":..,"ls":..,"ws":[{"cw":[{"w":..}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
