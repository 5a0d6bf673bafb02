/*
 * Shares content to WeChat through a static IWXAPI that init creates and registers with the app
 * id. share enters on the UI thread: it shows the ShareUtils popup and lets the tapped row pick
 * chat or timeline. shareNoPopWindow instead maps a scene name to the same row ids. Both paths end
 * in createContents, which parses the map into a Message and routes its numeric shareType to one
 * builder per content kind. Each builder fills a WXMediaMessage, tags the request with a
 * timestamped transaction and calls sendReq, and results return through McWxActivity.
 */
package com.telbevik.share.wxshare;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.facebook.react.bridge.ReadableMap;
import com.telbevik.share.R;
import com.telbevik.share.WeixinModule;
import com.telbevik.share.utils.HttpCallBackListener;
import com.telbevik.share.utils.Message;
import com.telbevik.share.utils.ParseJson;
import com.telbevik.share.utils.PopItemClick;
import com.telbevik.share.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class Weixin {

    /**
     * Null until init runs; getWxapi, isWeChatAppInstalled and every builder use it without a
     * check, so init must come first.
     */
    private static IWXAPI iwxapi;

    public static void init(Context context, String appId) {
        iwxapi = WXAPIFactory.createWXAPI(context, appId, false);
        // Registers the same app id with WeChat right after the API object is created.
        iwxapi.registerApp(appId);
    }

    public static IWXAPI getWxapi() {
        return iwxapi;
    }

    public static void share(final Activity activity, final ReadableMap map) {
        // Checked before the popup, so a device without WeChat gets only the toast.
        if (!isWeChatAppInstalled(activity)){
            Toast.makeText(activity, "你还未安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }

        // A PopupWindow must be created and shown on the UI thread; this posts it there when share
        // is called from another thread, such as the React bridge.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.popShareWindow(activity, new PopItemClick() {
                    @Override
                    public void itemClick(int viewId) {
                        // The tapped row id picks the scene inside createContents, and the
                        // captured map is parsed only at tap time.
                        createContents(map,viewId);
                    }
                });
            }
        });
    }

    public static void shareNoPopWindow(Activity activity, ReadableMap map,String shareType){
        if (!isWeChatAppInstalled(activity)){
            Toast.makeText(activity, "你还未安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        // Any shareType other than the two names leaves viewId at 0, which createContents treats
        // as the timeline because only ll_wx selects a chat.
        int viewId = 0;
        if (shareType.equals("WXSceneSession"))
            viewId = R.id.ll_wx;
        if (shareType.equals("WXSceneTimeline"))
            viewId = R.id.ll_pyq;

        // Runs on the caller's thread with no popup.
        Weixin.createContents(map,viewId);
    }

    public static void createContents(ReadableMap map, int pyqOrWx) {
        //0会话 1朋友圈
        int scene =	pyqOrWx == R.id.ll_wx ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        Message msgBean = ParseJson.parseMsg(map);

        if (msgBean != null) {
            // Maps the strings "0" through "5" to ints; "-1" from an absent shareType, or any
            // other value, becomes -1 and falls to the default case, which sends nothing.
            int shareType = "0".equals(msgBean.getShareType())? 0
                    : "1".equals(msgBean.getShareType()) ? 1
                    : "2".equals(msgBean.getShareType()) ? 2
                    : "3".equals(msgBean.getShareType()) ? 3
                    : "4".equals(msgBean.getShareType()) ? 4
                    : "5".equals(msgBean.getShareType()) ? 5
                    : -1;
            switch (shareType) {
                case 0:
                    shareWeb(msgBean,scene);
                    break;
                case 1:
                    shareText(msgBean.getDescription(),scene);
                    break;
                case 2:
                    shareImage(msgBean.getImage(),scene);
                    break;
                case 3:
                    shareMusic(msgBean,scene);
                    break;
                case 4:
                    shareVideo(msgBean,scene);
                    break;
                case 5:
                    shareApplet(msgBean,scene);
                    break;
                default:
                    break;
            }

        }
    }

    //分享卡片（网页）
    public static void shareWeb(Message msg, int scene) {
        String url = msg.getUrl();
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        // The constructor that takes an object sets it as the media object, so mediaObject is not
        // assigned separately here, unlike in shareText.
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = msg.getTitle();
        message.description = msg.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction returns the type followed by the current milliseconds; at time 12345
        // this gives "webpage12345".
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    //分享文字
    public static void shareText(String text, int scene) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        // The text is also set as the description, the only other field filled on this message.
        message.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = message;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    //分享图片
    public static void shareImage(final String url, final int scene) {
        // An http image is downloaded and sent as a webpage card linking the URL, with the bitmap
        // as its thumbnail rather than as an image object. A failed download sends nothing and
        // rejects the pending promise. Other values are read as local bytes and decoded.
        if (url.startsWith("http")){
            Utils.getImage(url, new HttpCallBackListener() {
                @Override
                public void onFinish(Bitmap bitmap) {
                    final WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = url;

                    // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                    final WXMediaMessage mediaMessage = new WXMediaMessage(wxWebpageObject);
                    // The downloaded bitmap becomes the card's thumbnail, and the card links to
                    // the image URL itself.
                    mediaMessage.setThumbImage(bitmap);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("Req");
                    req.scene = scene;
                    req.message = mediaMessage;
                    iwxapi.sendReq(req); // 执行分享操作
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // Nothing goes to WeChat, so no answer will settle the pending promise.
                    if (WeixinModule.pendingPromise != null) {
                        WeixinModule.pendingPromise.reject(e);
                        WeixinModule.pendingPromise = null;
                    }
                }
            });
        }else{
            // Utils.getContent reads the non-http value, and the decode below reads its full
            // length, so it expects an array back, not null.
            byte[] content = Utils.getContent(url);
            //把读取到的字节解码为Bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(content,0,content.length);
            // Here the bitmap itself is the payload, not a thumbnail as in the http branch.
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = imageObject;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = message;
            req.scene = scene;
            iwxapi.sendReq(req);
        }
    }

    //分享音乐
    public static void shareMusic(Message msg,int scene) {
        WXMusicObject musicObject = new WXMusicObject();
        // The message url is sent as musicUrl, and no thumbnail is set.
        musicObject.musicUrl = msg.getUrl();
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = musicObject;
        message.title = msg.getTitle();
        message.description = msg.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = message;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    //分享视频
    public static void shareVideo(Message msg,int scene) {
        String url = msg.getUrl();
        WXVideoObject video = new WXVideoObject();
        // Same shape as shareWeb, with the url sent as videoUrl.
        video.videoUrl = url;
        WXMediaMessage message = new WXMediaMessage(video);
        message.title = msg.getTitle();
        message.description = msg.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = message;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    //分享小程序
    public static void shareApplet(final Message msgBean,int scene) {
        final String image = msgBean.getImage();
        // All three branches build the same mini program card and differ only in the thumbnail:
        // the downloaded bitmap, a two-byte array after a failed download, or the raw local bytes.
        if (image.startsWith("http")){
            Utils.getImage(image, new HttpCallBackListener() {
                @Override
                public void onFinish(Bitmap bitmap) {
                    WXMiniProgramObject miniProgramObject=new WXMiniProgramObject();
                    miniProgramObject.webpageUrl = msgBean.getUrl();//兼容低版本网页链接
                    // A miniprogramType of -1, which ParseJson gives for an absent key, becomes 0;
                    // other values pass through unchanged.
                    miniProgramObject.miniprogramType = msgBean.getMiniprogramType() == -1? 0: msgBean.getMiniprogramType();// 正式版:0，测试版:1，体验版:2
                    miniProgramObject.userName = msgBean.getUserName();     // 小程序原始id
                    miniProgramObject.path =  msgBean.getPath();            //小程序路径
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                    msg.title = msgBean.getTitle();
                    msg.description = msgBean.getDescription();
                    msg.setThumbImage(bitmap);// 小程序消息封面图片，小于128k
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // The scene argument is not read in any branch, so a timeline tap still sends
                    // the card to a chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
                    iwxapi.sendReq(req);
                }

                @Override
                public void onError(Exception e) {
                    // Unlike in shareImage, a failed download still sends the card, with this
                    // two-byte array as thumbData, and the pending promise is left untouched.
                    byte[] thumbBmpBytes = new byte[2];
                    WXMiniProgramObject miniProgramObject=new WXMiniProgramObject();
                    miniProgramObject.webpageUrl = msgBean.getUrl();//兼容低版本网页链接
                    miniProgramObject.miniprogramType = msgBean.getMiniprogramType() == -1? 0: msgBean.getMiniprogramType();// 正式版:0，测试版:1，体验版:2
                    miniProgramObject.userName = msgBean.getUserName();     // 小程序原始id
                    miniProgramObject.path =  msgBean.getPath();            //小程序路径
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                    msg.title = msgBean.getTitle();
                    msg.description = msgBean.getDescription();
                    msg.thumbData = thumbBmpBytes; //缩略图大小限制 128kb
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
                    iwxapi.sendReq(req);
                    e.printStackTrace();
                }
            });
        }else{
            // The local file bytes go into thumbData exactly as read, without decoding or
            // resizing.
            byte[] content = Utils.getContent(image);
            WXMiniProgramObject miniProgramObject=new WXMiniProgramObject();
            miniProgramObject.webpageUrl = msgBean.getUrl();//兼容低版本网页链接
            miniProgramObject.miniprogramType = msgBean.getMiniprogramType() == -1? 0: msgBean.getMiniprogramType();// 正式版:0，测试版:1，体验版:2
            miniProgramObject.userName = msgBean.getUserName();     // 小程序原始id
            miniProgramObject.path =  msgBean.getPath();            //小程序路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = msgBean.getTitle();
            msg.description = msgBean.getDescription();
            msg.thumbData = content; //缩略图大小限制 128kb
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
            iwxapi.sendReq(req);
        }
    }

    private static String buildTransaction(final String type) {
        // A null type gives the bare millisecond time; otherwise the type is a prefix, so "text"
        // at time 12345 gives "text12345". Two calls with the same type in the same millisecond
        // get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static boolean isWeChatAppInstalled(Context context) {
        // The SDK check runs first; only when it says no does the code scan the installed packages
        // for WeChat's package name, ignoring case.
        if (iwxapi.isWXAppInstalled()) {
            return true;
        }
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (packageInfos != null) {
            // Returns at the first match; a null list or a list with no match gives false.
            for (int i = 0; i < packageInfos.size(); i++) {
                final String packageName = packageInfos.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

}
