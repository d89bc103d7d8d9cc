package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK: an image to share, as encoded bytes. */
public class WXImageObject {
    public byte[] imageData;
}
