/*
 * Forwards network connect, send, receive-with-timeout and close calls to static native functions,
 * which are loaded in the constructor. None of the calls takes a connection handle, so all of them
 * act on whatever connection the native side holds.
 */
package com.bw.help.appfun;

public class Socket {
    private static native int netConnectFunc( String ip, String port);
    private static native int netCloseFunc();
    private static native int netRecvFunc(byte[] recvBuf, int maxlen, long timeout);
    private static native int netSendFunc(byte[] bufSend, int len);
    public  Socket()
    {
        System.loadLibrary(util.SoVersion);
    }
    public  int netConnect( String ip, String port)
    {
        return netConnectFunc( ip, port);
    }
    public  int netClose()
    {
        return netCloseFunc();
    }
    public  int netRecv(byte[] recvBuf, int maxlen, long timeout)
    {
        return netRecvFunc(recvBuf, maxlen, timeout);
    }
    public  int netSend(byte[] bufSend, int len)
    {
        return netSendFunc( bufSend, len);
    }
}
