package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK: a shared message wrapping one media object. */
public class WXMediaMessage {
    public String title;
    public String description;
    public WXImageObject mediaObject;

    public WXMediaMessage(WXImageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
