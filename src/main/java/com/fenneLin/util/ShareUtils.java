/*
 * Shares text and web pages to WeChat through its open SDK. A single static IWXAPI handle is
 * created and registered on first need, and every public method creates it first if it is still
 * null. shareWebpage trims the title and description and turns an optional bitmap into a PNG
 * thumbnail 150 pixels high, shrinking it again when the PNG exceeds 32 KB. bitmapToPng recycles
 * each bitmap it encodes, which is why copies are made when scaling returns the caller's own
 * bitmap.
 */
package com.fenneLin.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public final class ShareUtils
{
    /**
     * 唯一的Tag
     * @param type
     * @return
     */
    private static String uniqueTag(String type)
    {
        // A null type yields only the current millis; otherwise type is the prefix, e.g. "text"
        // followed by the millis value, so calls within the same millisecond get equal tags.
        if (type == null)
            return String.valueOf(System.currentTimeMillis());
        else
            return new StringBuilder(String.valueOf(type)).append(System.currentTimeMillis()).toString();
    }
    private static IWXAPI api = null;

    /**
     * 初始化SDK
     *
     * @param context
     */
    public static void initApi(Context context)
    {
        // Only the first call creates and registers the handle; a context passed on later calls is
        // ignored.
        if (api == null)
        {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");// 传入你的appid即可
        }
    }

    /**
     * 分享网页(微信分享窗口)
     *
     * @param context
     * @param url     将被分享的网页地址
     * @param title   标题
     * @param message 内容
     * @param bitmap  图片（可选）
     */
    public static void shareWebpage(Context context, String url, String title, String message, Bitmap bitmap)
    {
        if (api == null)
            initApi(context);
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(object);
        // title and message must be non-null; the title is cut to at most 500 chars and the
        // description to 1000.
        msg.title = title.substring(0, title.length() <= 500 ? title.length() : 500);
        msg.description = message.substring(0, message.length() > 1000 ? 1000 : message.length());
        if (bitmap != null)
        {
            // Width keeps the aspect ratio at height 150, e.g. a 300x600 bitmap gives 75x150.
            int length = (int) (150.0F * bitmap.getWidth() / bitmap.getHeight());
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, length, 150, true);
            // createScaledBitmap can return the source itself when the size already matches;
            // copying keeps the caller's bitmap from being recycled by bitmapToPng.
            if (thumbBmp == bitmap)
                thumbBmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            msg.thumbData = bitmapToPng(thumbBmp);
            if (msg.thumbData.length > 32 * 1024)
            {
                // A PNG over 32768 bytes is redone at a smaller height, e.g. 65536 bytes gives
                // 4.608E6 / 65536 ≈ 70.3 and so height 70, with the width taken from the original
                // aspect ratio and at least 1.
                float ratio = 4.608E06F / (float) msg.thumbData.length;
                int h = (int) ratio;
                int w = bitmap.getWidth() * h / bitmap.getHeight();
                thumbBmp = Bitmap.createScaledBitmap(bitmap, w > 0 ? w : 1, h, true);
                if (thumbBmp == bitmap)
                    thumbBmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                msg.thumbData = bitmapToPng(thumbBmp);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = uniqueTag("webpage");
        req.message = msg;
        req.scene = 0;// 0代表微信朋友， 1代表微信朋友圈
        api.sendReq(req);
    }

    /**
     * 仅分享文本(微信分享窗口)
     *
     * @param context
     * @param content 内容
     * @param timeLine true表示分享到朋友圈，false表示分享给朋友
     */
    public static void shareText(Context context, String content, boolean timeLine)
    {
        if (api == null)
            initApi(context);
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = content.substring(0, content.length() <= 1000 ? content.length() : 1000);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = uniqueTag("text");
        req.message = msg;
        req.scene = timeLine ? 1 : 0;// 0代表微信朋友， 1代表微信朋友圈
        api.sendReq(req);
    }

    /**
     * bitmap转PNG
     *
     * @param bmp
     * @return
     */
    private static byte[] bitmapToPng(Bitmap bmp)
    {
        // PNG is lossless, so quality 100 has no effect; the input bitmap is recycled, so callers
        // must not use it afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bmp.recycle();
        byte[] result = baos.toByteArray();
        try
        {
            baos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 微信是否安装和支持
     *
     * @param context
     * @return
     */
    public static boolean isWxReady(Context context)
    {
        if (api == null)
            initApi(context);
        // True only when WeChat is installed and reports that it supports the API.
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * 微信朋友圈是否支持
     *
     * @param context
     * @return
     */
    public static boolean isTimelineSupported(Context context)
    {
        if (api == null)
            initApi(context);
        // Compares the API level reported by the installed app with a fixed minimum.
        return api.getWXAppSupportAPI() >= 0x21020001;
    }
}
