/*
 * Sends text, image or webpage messages to DingTalk through one static IDDShareApi. init stores
 * the app id and builds the API, and setContext rebuilds it for another context using that saved
 * id. share checks that DingTalk is installed, parses the React map into a Message and passes it
 * to one of three private builders chosen by shareType. Each builder wraps its content in a
 * DDMediaMessage inside a SendMessageToDD.Req. The isShare flag then picks which of the API's two
 * send calls carries the request.
 */
package com.telbevik.share.dingding;

import android.content.Context;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.share.utils.Message;
import com.telbevik.share.utils.ParseJson;
import com.telbevik.share.utils.Utils;

public class DingDing {


    /**
     * Used only to show the not-installed toast. setContext assigns it, and the toast is skipped
     * while it is null.
     */
    public  static Context context;

    public static String APP_ID = "";


    /**
     * Null until init or setContext runs, and share calls it without a null check, so one of those
     * two must come first.
     */
    public static IDDShareApi iddShareApi;


    public static void init(Context context, String appId) {
        APP_ID = appId;
        iddShareApi = DDShareApiFactory.createDDShareApi(context, appId, true);
    }

    /**
     * Rebuilds the API for the given context using the APP_ID saved by init. Called before init,
     * it uses the empty default id. The context is also kept for the not-installed toast.
     */
    public static void setContext(Context context) {
        DingDing.context = context;
        iddShareApi = DDShareApiFactory.createDDShareApi(context, APP_ID, true);
    }

    /**
     * @param shareType 1 文本，2 图片，3 网页
     */
    public static void share(int shareType, ReadableMap msg, boolean isShare) {
        // When the DingTalk app is reported missing, nothing is parsed or sent, and the toast is
        // the only effect.
        if (iddShareApi.isDDAppInstalled()){
            Message message = ParseJson.parseMsg(msg);
            // parseMsg returns null only for a null map; absent keys arrive as empty strings, so a
            // partial map still sends.
            if (message != null){
                // The three ifs test distinct values, so at most one builder runs; any other
                // shareType, such as 4, sends nothing.
                if (shareType == 1){
                    sendTextMessage(isShare,message.getDescription());
                }
                if (shareType == 2){
                    sendLocalImage(isShare,message.getImage());
                }
                if (shareType == 3){
                    sendWebPageMessage(isShare,message);
                }
            }
        }else{
            if (context != null) {
                Toast.makeText(context, "请先安装钉钉客户端", Toast.LENGTH_LONG).show();
            }
        }

    }


    private static void sendWebPageMessage(boolean isShare,Message msg) {
        DDWebpageMessage webpageMessage = new DDWebpageMessage();
        webpageMessage.mUrl = msg.getUrl();

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webpageMessage;
        mediaMessage.mTitle = msg.getTitle();
        // The description doubles as the card's content text, the same field the text share sends.
        mediaMessage.mContent = msg.getDescription();

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        // true goes through sendReqToDing and false through sendReq; the other two builders split
        // the same way.
        if (isShare) {
            iddShareApi.sendReqToDing(req);
        }else{
            iddShareApi.sendReq(req);
        }
    }

    private static void sendLocalImage(boolean isShare,String mImageUrl) {
        DDImageMessage imgObj = new DDImageMessage();
        // A value starting with http, including https, is passed on as a URL; anything else is
        // read as raw bytes by Utils.getContent and sent as image data.
        if (mImageUrl.startsWith("http")){
            imgObj.mImageUrl = mImageUrl;
        }else{
            imgObj.mImageData = Utils.getContent(mImageUrl);
        }
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imgObj;

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        if (isShare) {
            iddShareApi.sendReqToDing(req);
        }else{
            iddShareApi.sendReq(req);
        }
    }

    private static void sendTextMessage(boolean isShare,String mText) {
        // 初始化一个 DDTextMessage 对象
        DDTextMessage textObject = new DDTextMessage();
        textObject.mText = mText;

        // 构造一个 DDMediaMessage 对象
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = textObject;

        // 构造一个 SendMessageToDD.Req 对象
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        // 向钉钉发送消息
        if (isShare) {
            iddShareApi.sendReqToDing(req);
        }else{
            iddShareApi.sendReq(req);
        }
    }

}
