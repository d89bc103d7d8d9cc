/*
 * Singleton facade that passes each call to a private static native method and returns its int
 * result unchanged. The strip readers hand the caller's buffer, and for a single strip the strip
 * number, to native code as given.
 */
package com.bw.spdev;

public class MagCard {
	
	private static MagCard mag = new MagCard();
	public static MagCard getInstance()   
    { 
        return mag; 
    } 
	
	public int InitDev()
	{
		
		return MagCard_InitMagCardModule();
	}
	
	public int CheckDev()
	{
		
		return MagCard_CheckMagCard();
	}
	
	public int CancelDev()
	{
		
		return MagCard_Cancel();
	}

	public int GetSingleStripInfo(int strip, byte[] info)
	{
		
		return MagCard_GetSingleStripInfo(strip, info);
	}
	
	public int GetAllStripInfo(byte[] info)
	{
		
		return MagCard_GetAllStripInfo(info);
	}
	
	
	
	private static native int MagCard_InitMagCardModule();
    private static native int MagCard_CheckMagCard();
    private static native int MagCard_Cancel();
    private static native int MagCard_GetSingleStripInfo(int track, byte[] dataInfo);
    private static native int MagCard_GetAllStripInfo(byte[] dataInfo);
    private static native int MagCard_CloseCom();
	

	
}
