// Stand-in for iFlytek's speech SDK (com.iflytek.cloud): told when a recognizer has been set up.
package com.iflytek.cloud;

public interface InitListener {

    /** 0 when the recognizer is ready, else an error code. */
    void onInit(int code);
}
