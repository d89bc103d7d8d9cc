/*
 * Singleton facade whose public methods each pass their arguments unchanged to one private static
 * native method and return its result as is, so every status code and any buffer contents come
 * from native code. Callers get the shared object from getInstance and allocate all output arrays
 * themselves.
 */
package com.bw.spdev;

public class IccReader {
	
	/**
	 * Created eagerly at class load; getInstance always returns this same object.
	 */
	private static IccReader icc = new IccReader();  
	public static IccReader getInstance()   
    { 
   
        return icc; 
    } 
	
	
	public void StopApduRspRecv()   
    { 
		IccStopApduRspRecvFunction();
    } 
	
	public void SetApduTimeOut(int second)
	{
		IccSetApduTimeOutFunction(second);
		
	}	
	
	public int GetResponseEnable(byte AutoFlag)
	{
		return IccGetResponseEnableFunction(AutoFlag);
		
	}
	
	/**
	 * The command length travels separately from the apdu array, and rsp and sw go to the native
	 * call exactly as the caller allocated them, so their sizes are the caller's responsibility.
	 */
	public int ApduTransmit(byte[] apdu,int apdulen,byte[] rsp,byte[] sw)
	{
		return IccApduTransmitFunction(apdu,apdulen,rsp,sw);
		
	}
	public int SelectSlot(byte slot)
	{
		return IccSelectSlot(slot);
		
	}
	public int Detect()
	{
		
		return IccDetect();
	}
	public int Reset()
	{
		return IccReset();
	}
	public int Eject()
	{
		return IccEject();
	}
	
	public int GetAtr(byte[] pAtr)
	{
		return IccGetAtr(pAtr);
	}
	
	/**
	 * The five arguments reach IccSelect in the same order they arrive here.
	 */
	public int Select(int FirstSel,int ByName,byte[] fname,int fLen,byte[] OutData)
	{
		return IccSelect(FirstSel,ByName,fname,fLen,OutData);
	}
	
	public int GetChallenge(byte ChallengeLen,byte[] Challenge)
	{
		return IccGetChallenge(ChallengeLen,Challenge);
	}
	
	private static native int IccDetect();
	  private static native int IccReset();
	  private static native int IccEject();
	  private static native int IccApduTransmitFunction(byte[] send, int len,byte[] recv,byte[] recvlen);
	  private static native int IccGetResponseEnableFunction(byte AutoFlag);
	  private static native int IccGetCardType();
	  private static native int IccGetAtr(byte[] pAtr);
	  private static native void IccStopApduRspRecvFunction();
	  private static native void IccSetApduTimeOutFunction(int second);
	  private static native int IccSelectSlot(byte slot);
	  private static native int IccSelect(int fAID, int fAIDLen, byte[] pAID, int ExpectedLen, byte[] MF);
	  private static native int IccGetChallenge(byte ChallengeLen, byte[] Challenge);
	  
		
}
