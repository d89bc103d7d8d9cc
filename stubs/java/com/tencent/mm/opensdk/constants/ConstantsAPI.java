package com.tencent.mm.opensdk.constants;

/** Stand-in for the WeChat open SDK: request/response type codes. */
public class ConstantsAPI {
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
}
