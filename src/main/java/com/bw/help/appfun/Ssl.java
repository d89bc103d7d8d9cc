/*
 * Forwards SSL initialisation, connection, send, receive-with-timeout and close to static native
 * functions, which are loaded in the constructor. No call passes a session handle, so every call
 * acts on a single connection kept on the native side. Each method except SslClose returns the
 * native result code unchanged.
 */
package com.bw.help.appfun;

public class Ssl {
    private static native int SslInitFun(String PKEY_FILE, String CERT_FILE, String CACERT );
    private static native int SslConnectFun(String ip, int port);
    private static native int SslSendFun(byte[] data, int len);
    private static native int SslRecvFun(byte[] data, int maxlen, int timeout);
    private static native void SslCloseFun();
    public  Ssl()
    {
        System.loadLibrary(util.SoVersion);
    }
    public  int SslInit(String PKEY_FILE, String CERT_FILE, String CACERT )
    {
        return SslInitFun( PKEY_FILE, CERT_FILE, CACERT );
    }
    public  int SslConnect(String ip, int port)
    {
        return SslConnectFun( ip, port );
    }
    public  int SslSend(byte[] data, int len)
    {
        return SslSendFun( data, len );
    }
    public  int SslRecv(byte[] data, int maxlen, int timeout)
    {
        return SslRecvFun( data, maxlen, timeout );
    }
    public void  SslClose()
    {
        SslCloseFun(  );
    }
}
