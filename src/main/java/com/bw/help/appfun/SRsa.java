/*
 * Exposes native RSA recovery, hashing and DES routines through instance methods. Each method
 * passes its arguments straight to a static native function and returns the native result code.
 * The constructor loads the library named in util, so an instance must be created before these
 * methods can reach their native code.
 */
package com.bw.help.appfun;

public class SRsa {
    private native static int RSARecoverFun(byte[] pbyModule, int dwModuleLen, byte[] pbyExp, int dwExpLen, byte[] pbyDataIn, byte[] pbyDataOut );
    private native static int HashFun( byte[] DataIn, int DataInLen, byte[] DataOut );
    private native static int DesFun(byte[] DataIn, byte[] DataOut, byte[] key, int mode);
    public  SRsa()
    {
        System.loadLibrary(util.SoVersion);
    }
    public  int RSARecover(byte[] pbyModule, int dwModuleLen, byte[] pbyExp, int dwExpLen, byte[] pbyDataIn, byte[] pbyDataOut )
    {
        return RSARecoverFun( pbyModule, dwModuleLen, pbyExp, dwExpLen, pbyDataIn, pbyDataOut );
    }
    public  int Hash( byte[] DataIn, int DataInLen, byte[] DataOut )
    {
        return HashFun( DataIn, DataInLen, DataOut );
    }

    public  int Des(byte[] DataIn, byte[] DataOut, byte[] key, int mode)
    {
        return DesFun( DataIn, DataOut, key, mode);
    }
}
