package com.telbevik.react.bridge.inter;

/**
 * 原生页面接收 RN 回传的数据
 */
public interface IMCOnActivityResult {

    void didReceiveDataFromRN(String jsonInfo);
}
