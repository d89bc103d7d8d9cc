/*
 * Wraps a native PIN entry device library behind a singleton. Key loading, MAC, DES, DUKPT, RSA,
 * random and magnetic-data methods are thin wrappers that cast int arguments to the byte and short
 * types the native functions take. The PIN methods do more: they build a 32-byte PAN buffer, start
 * a native PIN request, then either show an InputPwdDlg or poll the device through ProcPedRet, and
 * copy a length-prefixed result out of Util.pinblk or pRead. After a native failure or a finished
 * entry, the PIN paths store the last error number in the two bytes of Util.pinstatus, high byte
 * first, which PedGetPinStatus returns. The Init variants only start a request and return 0
 * without collecting its result.
 */
package com.bw.spdev;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

public class Ped {

	/**
	 * Shared 100-byte reply buffer: ProcPedRet fills it through GetPin on each poll, and the
	 * EditText variants of GetPinBlock and GetPinblkDukpt read their result from it afterwards, so
	 * it holds only the latest reply.
	 */
	private byte[] 	pRead = new byte[100];
	/**
	 * Built eagerly and returned by getInstance, so the instance fields, pRead included, are
	 * shared by every caller.
	 */
	private static Ped 	    ped = new Ped();
	/**
	 * Used only for GetLastErrNo, whose value is split into Util.pinstatus after a native failure
	 * or a finished entry.
	 */
	private SysCmd syscmd = SysCmd.getInstance();
	/**
	 * Layout values for the password dialog; the methods here pass the object unchanged to
	 * InputPwdDlg and read none of its fields.
	 */
	public static class PwDlgPara {
		public int	 dlgWidth = 0;
		public int	 dlgHeight = 0;
		public int	 dlgBakGroundResId;
		
		public int	 titleTopMargin = 0;
		public int	 titleLeftMargin = 0;
		public int	 titlecolor = 0;
		public int   titleSize = 0;
		
		public int	 pwEditWidth = 0;
		public int	 pwBackResId = 0;
		public int	 pwTopMargin = 0;
		public int	 pwLeftMargin = 0;
		public int   pwSize = 0;
		public boolean pwBold = false;
		public int   pwPosition = 0;
		public int   pwTextClr = 0;
	}
		
	/**
	 * Dialog titles: the second is used when lastflag is 1 in VerifyPlainPin and VerifyCipherPin,
	 * and VerifyPlainPin appends a suffix to the first when lastflag is 0.
	 */
	private String enterpwd      = "请输入密码";
	private String enterpwd_last = "请输入密码(最后1次机会)";
	
	/**
	 * Native reply read behind GetPin; ProcPedRet switches on its return value and decodes the
	 * bytes it leaves in the buffer.
	 */
	private static native int PedReadResult(byte[] respOut);
	private static native int PedWriteKey(byte srcKeyType, byte srcKeyIdx, byte dstKeyType,
			byte dstKeyIdx, byte algthflag, byte dstKeyLen, byte[] bufIn, byte mode, byte checkBufLen,
			byte[] checkBufIn);
	private static native int PedWriteTIK(byte groupIdx, byte srcKeyIdx, byte keyLen, byte[] keyValueIn,
			byte[] ksnIn,  byte mode, byte checkBufLen, byte[] checkBufIn);
	private static native int PedGetPinBlock(byte keyIdx, String expPinLenIn, byte dataInLen, 
			byte[] dataIn, byte mode, long timeoutMs);
	private static native int PedGetPsamPinBlock(byte expPinLen, byte[] expPinLenIn, byte dataInLen, 
			byte[] dataIn, byte[] pinBlockFmt, byte apduinlen, byte[] Apdu, byte mode, long timeoutMs);
	
	private static native int PedGetMac(byte keyIdx, short dataInLen, byte[] dataIn, 
			byte[] macOut, byte mode);
	
	private static native int PedCalcDES(byte keyIdx, short dataInLen, byte[] dataIn, 
			byte[] dataOut, byte mode);
	
	private static native int PedGetPinDukpt(byte groupIdx, String expPinLenIn, byte dataInLen, 
			byte[] dataIn, byte[] ksnOut, byte[] pinBlockOut, byte mode, long timeoutMs);
	
	private static native int PedGetMacDukpt(byte groupIdx, short dataInLen, byte[] dataIn, byte[] macOut, 
			byte[] ksnOut, byte mode);
	
	private static native int PedVerifyPlainPin(byte iccSlot, String expPinLenIn, 
			byte[] iccRespOut, byte mode, long timeoutMs);
	
	private static native int PedVerifyCipherPin(byte iccSlot, String expPinLenIn, int modLen, byte[] mod, 
			int expLen, byte[] exp, byte iccRandomLen, byte[] iccRandom, 
			byte[] iccRespOut, byte mode, long timeoutMs);
	
	private static native int PedGetKcv(byte keyType, byte keyIdx, int checkMode, int dataLen, 
			byte[] checkBuf, byte[] kcvOut);
	
	private static native int PedWriteKeyVar(byte keyType, byte srcKeyIdx,
			byte dstKeyIdx, int xorVarInLen, byte[] xorVarIn, int checkMode, int dataLen, byte[] checkBuf);
	private static native int PedErase();
	private static native int PedSetIntervaltime(long TPKIntervalTimeMs, long TAKIntervalTimeMs);
	private static native int PedSetKeyTag(int KeyTagLen, byte[] KeyTagIn);
	private static native int PedWriteRsaKey(byte rsaKeyIndex, int modLen, byte[] mod, 
			int expLen, byte[] exp, byte iccRandomLen, byte[] iccRandom, byte[] iccRspOut);
	
	private static native int PedRsaRecover(byte rsaKeyIndex, int dataInLen, byte[] iccRandom, byte[] iccRspOut);
	private static native int PedDukptDes(byte groupIdx, byte keyVarType, byte ivLen, byte[] iv, short dataInLen,
			byte[] dataIn, byte[] dataOut, byte[] ksnOut, byte mode);
	private static native int PedGetDukptKSN(byte groupIdx, byte[] ksnOut);
	private static native int PedDukptIncreaseKsn(byte groupIdx);
	
	private static native int PedGetRandom(int dataLen, byte[] randomOut);
	private static native int PedReadEncryMagDataIniFun(byte mode, byte keytag);
	private static native int PedEncryMagDetectFun();
	private static native int PedReadEncryMagDataFun(byte[] punBuf);
	private static native int PedCancelReadEncryMagDataFun();
	
	private static native int PedAdminInitFun(int keyType);
	private static native int PedReadPedManageKeyFun(byte[] pRespOut);
	private static native int PedHeartNoticeFun(int hearting);
	private static native int PedCancelReadPedManageKeyFun();
	private static native int PedCancelPinBlock();

	public static final int             Algthflag_DES = 0x00;
	public static final int             Algthflag_AES = 0x10;
	public static final int             Algthflag_SM4 = 0x20;
	
	public static final int				PED_TLK = 0x01;
	public static final int				PED_TMK = 0x02;
	public static final int				PED_TPK = 0x03;
	public static final int				PED_TAK = 0x04;
	public static final int				PED_TDK = 0x05;
	public static final int				PED_TEK = 0x06;
	public static final int				PED_TTK = 0x09;
	
	/**
	 * Key types accepted by PedInPutManageKey; any other value makes it return -1 before any
	 * native call, and for the three _NEW types the flag picks between two titles.
	 */
	public static final int				KeyOfUnLockTerminal = 0x80;
	public static final int				KeyOfAdministrator_A = 0x81;
	public static final int				KeyOfAdministrator_B = 0x82;
	public static final int				KeyOfUnLockTerminal_NEW = 0x84;
	public static final int				KeyOfAdministrator_A_NEW = 0x85;
	public static final int				KeyOfAdministrator_B_NEW = 0x86;
	
	/**
	 * Cleared at the start of most PIN and manage-key entries and set only by PedInPutManageKey
	 * for KeyOfUnLockTerminal; being static, it reflects the latest such call in the process.
	 */
	public static boolean              bAdminKey = false;

	/**
	 * Returns the native reply code unchanged; the layout of the bytes left in pRespOut depends on
	 * that code, as ProcPedRet decodes it.
	 */
	public int GetPin(byte[] pRespOut){
		return PedReadResult(pRespOut);
	}
	/**
	 * Each int is narrowed to its low 8 bits before the native call, so 0x110 arrives as 0x10 and
	 * 0x80 as the byte -128 with the same bit pattern; the buffers are passed as they are.
	 */
	public int WriteKey(int srcKeyType, int srcKeyIdx, int dstKeyType,
			int dstKeyIdx, int algthflag, int dstKeyLen, byte[] bufIn, int mode, int checkBufLen,
			byte[] checkBufIn){
		
		return PedWriteKey((byte)srcKeyType, (byte)srcKeyIdx, (byte)dstKeyType, (byte)dstKeyIdx, 
				(byte)algthflag, (byte)dstKeyLen, bufIn, (byte)mode, (byte)checkBufLen, checkBufIn);
	}
	/**
	 * Same narrowing as WriteKey: every index, length and mode reaches native code as one byte.
	 */
	public int WriteTIK(int GroupIdx, int SrcKeyIdx, int KeyLen, byte[] KeyValueIn,
			byte[] KsnIn,  int mode, int checkbuflen, byte[] aucCheckBufIn){
		return PedWriteTIK((byte)GroupIdx, (byte)SrcKeyIdx, (byte)KeyLen, KeyValueIn, KsnIn, (byte)mode,
				(byte)checkbuflen, aucCheckBufIn);
	}
	
	/**
	 * Dialog-driven PIN block: checks fmtdata in mode 2, builds the PAN buffer, starts the native
	 * request and, if that succeeds, shows InputPwdDlg. Returns -60013 on bad mode-2 data, -1 on
	 * native failure, otherwise the dialog's code; on 60000 the length-prefixed block in
	 * Util.pinblk goes to DataOut.
	 */
	public int GetPinBlock(Activity mContext, int KeyIdx, String ExpPinLenIn, String tpan,
			byte[] fmtdata, int Mode, long TimeoutMs, PwDlgPara mPara, byte[] DataOut){
		int ret;
		String pan;

		bAdminKey = false;
		// A null PAN becomes sixteen '0' characters, long enough for the substring below.
		if(tpan == null)
			pan = "0000000000000000";
		else
			pan = tpan;
		
		// In mode 2 fmtdata must hold at least 8 bytes whose every nibble is 10 to 15; one nibble
		// below 10 returns -60013. 0xAF passes with nibbles 10 and 15, while 0xA9 fails on its low
		// nibble 9. The mask after the shift keeps a negative byte's sign bits out of the test.
		if(Mode == 2){
			if(fmtdata == null)
				return -60013;
			else{
				for(int i = 0; i < 8; i++){
					if((byte)(((fmtdata[i] >> 4)& 0x0f)) < 10)
						return -60013;
					if((byte)((fmtdata[i] & 0x0f)) < 10)
						return -60013;
				}
				
			}
		}
		// Keeps the 12 characters before the last one, so tpan needs at least 13 characters or
		// substring throws. For "1234567890123456" it takes indices 3 to 14, "456789012345", which
		// the loop below pads to "0000456789012345".
		pan = pan.substring(pan.length() - 13, pan.length() - 1);
		// Buffer layout: bytes 0-15 hold the padded PAN as characters, bytes 16-23 hold fmtdata or
		// zeros, and the length 24 passed below leaves bytes 24-31 unused.
		byte[] pPan = new byte[32];
		int i,pind,leftlen;
		
		// Always 4, since the substring is 12 characters long.
		leftlen = (16 - pan.length());
		for(i = 0; i < leftlen; i++){
			pan = "0" + pan;
		}
		byte[] ptmp = pan.getBytes();

		System.arraycopy(ptmp, 0, pPan, 0, 16);

		// Only the first 8 bytes of fmtdata are used; a shorter array makes arraycopy throw.
		if(fmtdata != null)
			System.arraycopy(fmtdata, 0, pPan, 16, 8);
		else 
			System.arraycopy(new byte[8], 0, pPan, 16, 8);

		pind = 24;
		// The native cancel is issued before every new PIN request in these methods.
		PedCancelPinBlock();
		// The loop body runs once: both branches end in break.
		do{	
			ret = PedGetPinBlock((byte)KeyIdx, ExpPinLenIn, (byte)pind, pPan,
						(byte)Mode, TimeoutMs);
			// On -1 the last error number is stored as two bytes, for -60013 that is 0x15 then
			// 0x93, and -1 is returned.
			if(ret == -1){
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
				break;
			}else{
				InputPwdDlg dlg = new InputPwdDlg(mContext, enterpwd, "", mPara);
				ret = dlg.showDialog();
				switch(ret){
				case 60000:
					// Util.pinblk[0] is the block's length, so length+1 bytes are copied; a length
					// of 8 copies indices 0 to 8, and DataOut must be that large.
					System.arraycopy(Util.pinblk, 0, DataOut, 0, Util.pinblk[0] + 1);
					break;
				default:
					break;
				}
				// The error number is stored after the dialog whatever code it returned.
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
				break;
			}
		}while(true);
		return ret;
		
	}
	
	/**
	 * Same PAN and mode-2 handling as the dialog variant, but the entry is collected by
	 * ProcPedRet, which blocks until a final code and shows the digit count in pinText.
	 */
	public int GetPinBlock(Activity mContext, EditText pinText, int KeyIdx, String ExpPinLenIn, 
			String tpan,
			byte[] fmtdata, int Mode, long TimeoutMs, byte[] DataOut){
		
		int ret;
		String pan;

		bAdminKey = false;
		if(tpan == null)
			pan = "0000000000000000";
		else
			pan = tpan;
		
		if(Mode == 2){
			if(fmtdata == null)
				return -60013;
			else{
				for(int i = 0; i < 8; i++){
					if((byte)(((fmtdata[i] >> 4)& 0x0f)) < 10)
						return -60013;
					if((byte)((fmtdata[i] & 0x0f)) < 10)
						return -60013;
				}
				
			}
		}
		pan = pan.substring(pan.length() - 13, pan.length() - 1);
		byte[] pPan = new byte[32];
		int i,pind,leftlen;
		
		leftlen = (16 - pan.length());
		for(i = 0; i < leftlen; i++){
			pan = "0" + pan;
		}
		byte[] ptmp = pan.getBytes();

		System.arraycopy(ptmp, 0, pPan, 0, 16);

		if(fmtdata != null)
			System.arraycopy(fmtdata, 0, pPan, 16, 8);
		else 
			System.arraycopy(new byte[8], 0, pPan, 16, 8);

		pind = 24;
		PedCancelPinBlock();
		do{	
			ret = PedGetPinBlock((byte)KeyIdx, ExpPinLenIn, (byte)pind, pPan,
						(byte)Mode, TimeoutMs);
			if(ret == -1){
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
				break;
			}else{
				ret = ProcPedRet(mContext, pinText);
				switch(ret){
				case 60000:
					// Reads from pRead[2] on, where a 131 reply leaves the length-prefixed block
					// after the two status bytes.
					System.arraycopy(pRead, 2, DataOut, 0, pRead[2] + 1);
					break;
				default:
					break;
				}
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
				break;
			}
		}while(true);
		return ret;
	}
	
	/**
	 * Takes the bytes before DataIn's final one and keeps at most the last 16, right-aligned,
	 * filling any leading gap with '0' characters. With DataInLen 10, DataIn[0..8] land in
	 * CardDataIn[7..15] and indices 0 to 6 get '0'; with 19, DataIn[2..17] fill all 16 slots.
	 */
	public int GetPsamPinBlockIni(byte ExpPinLen, byte[] ExpPinLenIn, byte DataInLen,
			byte[] DataIn, byte[] pinBlockFmt, byte ApduInLen, byte[] ApduIn, byte Mode, long TimeoutMs){
		
		byte CardDataInLen = 16;
		// One byte larger than the 16 passed on; index 16 stays zero.
		byte[] CardDataIn = new byte[17];
		
		int i;
		int icard, isrc;

		icard = CardDataInLen - 1;
		isrc = DataInLen - 2;
		
		/*从DataIn倒数第二位起向前拷贝到CardDataIn的最后*/
		for(i = 0; i < DataInLen; i++){
			// Stops when the 16 slots are full or the source runs out.
			if((icard < 0) || (isrc < 0)){
				break;
			}			
			CardDataIn[icard--] = DataIn[isrc--];
		}
		
		if(icard >= 0){
			for(i = 0; i <= icard; i++){
				CardDataIn[i] = '0';
			}
		}
		return PedGetPsamPinBlock(ExpPinLen, ExpPinLenIn, CardDataInLen, CardDataIn, 
				pinBlockFmt, ApduInLen, ApduIn, Mode, TimeoutMs);
		
	}
	
	public int GetMac(byte KeyIdx, short DataInLen, byte[] DataIn, byte[] MacOut, byte Mode){
		return PedGetMac(KeyIdx, DataInLen, DataIn, MacOut, Mode);
	}
	
	public  int CalcDES(int KeyIdx, short DataInLen, byte[] DataIn, byte[] DataOut, int Mode){
		return PedCalcDES((byte)KeyIdx, DataInLen, DataIn, DataOut, (byte)Mode);
	}
	
	/**
	 * DUKPT form of the dialog PIN block: the native call receives KsnOut and PinBlockOut, and
	 * after a 60000 from the dialog both are overwritten from Util.pinblk.
	 */
	public int GetPinblkDukpt(Activity mContext, int GroupIdx, String ExpPinLenIn, String tpan,
			byte[] fmtdata, int Mode, long TimeoutMs, PwDlgPara mPara, byte[] KsnOut, byte[] PinBlockOut){
		int ret;
		String pan;
		bAdminKey = false;
		
		if(tpan == null)
			pan = "0000000000000000";
		else
			pan = tpan;
		
		if(Mode == 2){
			if(fmtdata == null)
				return -60013;
			else{
				for(int i = 0; i < 8; i++){
					if((byte)(((fmtdata[i] >> 4)& 0x0f)) < 10)
						return -60013;
					if((byte)((fmtdata[i] & 0x0f)) < 10)
						return -60013;
				}
				
			}
		}
		pan = pan.substring(pan.length() - 13, pan.length() - 1);
		byte[] pPan = new byte[32];
		int i,pind,leftlen;
		
		leftlen = (16 - pan.length());
		for(i = 0; i < leftlen; i++){
			pan = "0" + pan;
		}
		byte[] ptmp = pan.getBytes();

		System.arraycopy(ptmp, 0, pPan, 0, 16);

		if(fmtdata != null)
			System.arraycopy(fmtdata, 0, pPan, 16, 8);
		else 
			System.arraycopy(new byte[8], 0, pPan, 16, 8);

		pind = 24;
		PedCancelPinBlock();
		do{	
			ret =  PedGetPinDukpt((byte)GroupIdx, ExpPinLenIn, (byte)pind, pPan,
				KsnOut, PinBlockOut, (byte)Mode, TimeoutMs);
			if(ret == -1){
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
				break;
			}else{
				InputPwdDlg dlg = new InputPwdDlg(mContext, enterpwd, "", mPara);
				ret = dlg.showDialog();
				break;
			}
		}while(true);

		// Util.pinblk holds the block, then the KSN, each behind its own length byte. With
		// pinblk[0] = 8 the block is indices 0 to 8 and the KSN length sits at index 9; if it is
		// 10, the 11 bytes from index 9 go to KsnOut. A zero KSN length leaves KsnOut as the
		// native call left it.
		switch(ret){
		case 60000:
			System.arraycopy(Util.pinblk, 0, PinBlockOut, 0, Util.pinblk[0] + 1);
			if(Util.pinblk[Util.pinblk[0] + 1] != 0)
				System.arraycopy(Util.pinblk , Util.pinblk[0] + 1, KsnOut, 0, 
						Util.pinblk[Util.pinblk[0] + 1] + 1);
			break;
		default:
			break;
		}
		return ret;
	}
	
	public int GetMacDukpt(byte GroupIdx, short DataInLen, byte[] DataIn, byte[] MacOut, byte[] KsnOut, byte Mode){
		return PedGetMacDukpt(GroupIdx, DataInLen, DataIn, MacOut, KsnOut, Mode);
	}
	
	/**
	 * Plain-PIN card verification through a dialog; lastflag 0 gives a normal try and 1 the
	 * last-chance title, and anything else returns -60013 before the native call.
	 */
	public int VerifyPlainPin(Activity mContext, int IccSlot, String ExpPinLenIn, int Mode, long TimeoutMs,
			int lastflag, PwDlgPara mPara, byte[] IccRespOut){
		int ret = 0;
		bAdminKey = false;
		
		if((lastflag != 0) && (lastflag != 1)){
			return -60013;
		}	
		do{
			ret = PedVerifyPlainPin((byte)IccSlot, ExpPinLenIn, IccRespOut, (byte)Mode, TimeoutMs);
			if(ret == -1){
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
				break;
			}else{
				InputPwdDlg dlg;
				
				if(lastflag == 0){
					 dlg = new InputPwdDlg(mContext, enterpwd + "(明文Pin)", 
							"", mPara);
				}else{
					dlg = new InputPwdDlg(mContext, enterpwd_last, "", mPara);
				}
				ret = dlg.showDialog();
				switch(ret){
				case 60000:
					System.arraycopy(Util.pinblk, 0, IccRespOut, 0, Util.pinblk[0] + 1);
					break;
				default:
					break;
				}
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte)(errcode >> 8);
				Util.pinstatus[1] = (byte)(errcode >> 0);
				break;
			}
		}while(true);
		return ret;
	}
		
	/**
	 * Cipher-PIN verification using the RSA modulus, exponent and card random. lastflag is checked
	 * only after the native request has started; a value other than 0 or 1 returns -1 without
	 * showing the dialog.
	 */
	public int VerifyCipherPin(Activity mContext, int IccSlot, String ExpPinLenIn, int modlen, byte[] mod, int explen, byte[] exp,
			int iccrandomlen, byte[] iccrandom, int Mode, long TimeoutMs, int lastflag, PwDlgPara mPara, byte[] IccRespOut){
		int ret = 0;
		InputPwdDlg dlg;
		bAdminKey = false;
		
		// The modulus and exponent lengths reach the native call whole; only the random's length
		// is narrowed to byte.
		ret = PedVerifyCipherPin((byte)IccSlot, ExpPinLenIn, modlen, mod, explen, exp,
				(byte)iccrandomlen, iccrandom, IccRespOut, (byte)Mode, TimeoutMs);
		if(ret == -1){
			int errcode = syscmd.GetLastErrNo();
			Util.pinstatus[0] = (byte) (errcode >> 8);
			Util.pinstatus[1] = (byte) (errcode >> 0);
		}
		else{
			if(lastflag == 0){
				dlg = new InputPwdDlg(mContext, enterpwd, 
						"", mPara);
			}else if(lastflag == 1){
				dlg = new InputPwdDlg(mContext, enterpwd_last,
						"", mPara);
			}else{
				return -1;
			}
			ret = dlg.showDialog();
			
			switch(ret){
			case 60000:
				System.arraycopy(Util.pinblk, 0, IccRespOut, 0, Util.pinblk[0] + 1);
				break;
			default:
				break;
			}
			int errcode = syscmd.GetLastErrNo();
			Util.pinstatus[0] = (byte)(errcode >> 8);
			Util.pinstatus[1] = (byte)(errcode >> 0);
		}
		return ret;
	}
	
	/**
	 * Starts cipher-PIN verification and returns 0 unless the native call fails with -1; no entry
	 * is collected here.
	 */
	public int VerifyCipherPin(Activity mContext, EditText pinText, int IccSlot, String ExpPinLenIn, int modlen, byte[] mod, int explen, byte[] exp,
			int iccrandomlen, byte[] iccrandom, int Mode, long TimeoutMs, byte[] IccRespOut){
		int ret = 0;
		bAdminKey = false;
		
		ret = PedVerifyCipherPin((byte)IccSlot, ExpPinLenIn, modlen, mod, explen, exp,
				(byte)iccrandomlen, iccrandom, IccRespOut, (byte)Mode, TimeoutMs);
		if(ret == -1){
			int errcode = syscmd.GetLastErrNo();
			Util.pinstatus[0] = (byte) (errcode >> 8);
			Util.pinstatus[1] = (byte) (errcode >> 0);
		}
		else{
			ret = 0;
		}
		return ret;
	}

	/**
	 * Check mode and lengths stay int; only key type and index are narrowed to a byte.
	 */
	public int GetKcv(int KeyType, int KeyIdx, int iCheckMode, int iDataLen,
			byte[] szCheckBuf, byte[] KcvOut){
		return PedGetKcv((byte)KeyType, (byte)KeyIdx, iCheckMode, iDataLen, szCheckBuf, KcvOut);
	}
	
	public int WriteKeyVar(int KeyType, int SrcKeyIdx, int DstKeyIdx,
			int XorVarInLen, byte[] XorVarIn, int iCheckMode, int iDataLen, byte[] szCheckBuf){
		return PedWriteKeyVar((byte)KeyType, (byte)SrcKeyIdx, (byte)DstKeyIdx, XorVarInLen, 
				XorVarIn, iCheckMode, iDataLen, szCheckBuf);
	}
	
	public int Erase(){
		return PedErase();
	}
	
	public int SetIntervaltime(long TPKIntervalTimeMs, long TAKIntervalTimeMs){
		return PedSetIntervaltime(TPKIntervalTimeMs, TAKIntervalTimeMs);
	}
	
	public int SetKeyTag(int KeyTagLen, byte[] KeyTagIn){
		return PedSetKeyTag(KeyTagLen, KeyTagIn);
	}
	
	public int WriteRsaKey(int RSAKeyIndex, int modlen, byte[] mod, 
			int explen, byte[] exp, int iccrandomlen, byte[] iccrandom, byte[] IccRespOut){
		return PedWriteRsaKey((byte)RSAKeyIndex, modlen, mod, explen, 
				exp, (byte)iccrandomlen, iccrandom, IccRespOut);
	}
	
	public int RsaRecover(int RSAKeyIndex, int pucDataInLen, byte[] pucDataIn, byte[] pucDataOut){
		return PedRsaRecover((byte)RSAKeyIndex, pucDataInLen, pucDataIn, pucDataOut);
	}
	
	/**
	 * Group, variant type, IV length and mode are narrowed to a byte; the data length stays a
	 * short.
	 */
	public int DukptDes(int GroupIdx, int KeyVarType, int IvLen, byte[] pucIV,
			short DataInLen, byte[] DataIn, byte[] DataOut, byte[] KsnOut, int Mode){
		return PedDukptDes((byte)GroupIdx, (byte)KeyVarType, (byte)IvLen, pucIV, 
				DataInLen, DataIn, DataOut, KsnOut, (byte)Mode);
		
	}
	public int GetDukptKSN(int GroupIdx, byte[] KsnOut){
		return PedGetDukptKSN((byte)GroupIdx, KsnOut);
	}
	public int DukptIncreaseKsn(int GroupIdx){
		return PedDukptIncreaseKsn((byte)GroupIdx);
	}
	
	/**
	 * Returns the one eagerly built instance; there is no lazy creation or locking.
	 */
	public static Ped getInstance() {
    	return ped;
    }
	
	public int GetRandom(int iLen, byte[] random){
		return PedGetRandom(iLen, random);
	}
	
	/**
	 * Both arguments are narrowed to a byte before the native call.
	 */
	public int PedReadEncryMagDataIni(int idx, int mode){
		return PedReadEncryMagDataIniFun((byte)idx, (byte)mode);
	}
	
	public int PedEncryMagDetect(){
		return PedEncryMagDetectFun();
	}
	
	public int PedReadEncryMagData(byte[] out){
		return PedReadEncryMagDataFun(out);
	}
	
	public int PedCancelReadEncryMag(){
		return PedCancelReadEncryMagDataFun();
	}
	
	 /**
	  * Picks a title from keytype and flag, starts the native admin entry, and shows the dialog
	  * only when that call does not return -1; the dialog's code is returned. For the _NEW types,
	  * a flag other than 0 or 1 leaves the title empty.
	  */
	 public int PedInPutManageKey(Activity mContext, PwDlgPara mPara, int keytype, int flag){
	    	int ret = -1;
	    	String title = "";
	   	 	bAdminKey = false;
	   	 	
			switch(keytype){		
			case KeyOfUnLockTerminal:
				title = "请输入解锁密码";
				bAdminKey = true;
				break;
			case KeyOfAdministrator_A:
				title = "请输入A密码";
				break;
			case KeyOfAdministrator_B:
				title = "请输入B密码";
				break;			
			case KeyOfUnLockTerminal_NEW:
				if(flag == 0){
					title = "请输入新的解锁密码";
				}else if(flag == 1){
					title = "请再次输入新的解锁密码";
				}				
				break;
			case KeyOfAdministrator_A_NEW:
				if(flag == 0){
					title = "请输入新的A密码";
				}else if(flag == 1){
					title = "请再次输入新的A密码";
				}
				break;
			case KeyOfAdministrator_B_NEW:
				if(flag == 0){
					title = "请输入新的B密码";
				}else if(flag == 1){
					title = "请再次输入新的B密码";
				}
				break;
			default:
				return ret;
			}
	   	 
	   	 	// keytype reaches the native call as a full int, unlike the byte casts elsewhere.
	   	 	ret = PedAdminInitFun(keytype);
	   	 	if(ret != -1){
	   	 		InputPwdDlg dlg = new InputPwdDlg(mContext, title, "", mPara);
				ret = dlg.showDialog();
	   	 	}
	   	 	return ret;
	 }
	 
	 public int PedHeartNotice(int hearting){
		 return PedHeartNoticeFun(hearting);
	 }
	 
	 /**
	  * Returns the shared array itself, so later PIN calls change what the caller holds.
	  */
	 public byte[] PedGetPinStatus(){
		 return Util.pinstatus;
	 }	
	 
	 /**
	  * Starts plain-PIN verification with no response buffer and returns 0 once started; only a -1
	  * is recorded in Util.pinstatus and returned.
	  */
	 public int PedVerifyPlainPinInit(int IccSlot, String ExpPinLenIn, int Mode, long TimeoutMs){
		 int ret = 0;
		 ret = PedVerifyPlainPin((byte)IccSlot, ExpPinLenIn, null, (byte)Mode, TimeoutMs);
			if(ret == -1){
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
			}
			else{
				ret = 0;
			}
			return ret;
	 }
	 
	 /**
	  * Start-only PIN block request: same PAN buffer and mode-2 checks as GetPinBlock, but a
	  * successful native call returns 0 and no result is read.
	  */
	 public int PedGetPinBlkInit(int KeyIdx, String ExpPinLenIn, String tpan, 
				byte[] fmtdata, int Mode, long TimeoutMs){
			int ret;
			String pan;

			bAdminKey = false;
			if(tpan == null)
				pan = "0000000000000000";
			else
				pan = tpan;
			
			if(Mode == 2){
				if(fmtdata == null)
					return -60013;
				else{
					for(int i = 0; i < 8; i++){
						if((byte)(((fmtdata[i] >> 4)& 0x0f)) < 10)
							return -60013;
						if((byte)((fmtdata[i] & 0x0f)) < 10)
							return -60013;
					}
					
				}
			}
			pan = pan.substring(pan.length() - 13, pan.length() - 1);
			byte[] pPan = new byte[32];
			int i,pind,leftlen;
			
			leftlen = (16 - pan.length());
			for(i = 0; i < leftlen; i++){
				pan = "0" + pan;
			}
			byte[] ptmp = pan.getBytes();

			System.arraycopy(ptmp, 0, pPan, 0, 16);

			if(fmtdata != null)
				System.arraycopy(fmtdata, 0, pPan, 16, 8);
			else 
				System.arraycopy(new byte[8], 0, pPan, 16, 8);

			pind = 24;
			PedCancelPinBlock();
			do{	
				ret = PedGetPinBlock((byte)KeyIdx, ExpPinLenIn, (byte)pind, pPan, (byte)Mode, TimeoutMs);
				if(ret == -1){
					int errcode = syscmd.GetLastErrNo();
					Util.pinstatus[0] = (byte) (errcode >> 8);
					Util.pinstatus[1] = (byte) (errcode >> 0);
					break;
				}else{
					ret = 0;
					break;
				}
			}while(true);
			return ret;
		}
	 
	 /**
	  * DUKPT start-only request: passes null for both the KSN and block outputs and returns 0 once
	  * the native call succeeds.
	  */
	 public int PedGetPinblkDukptInit(int GroupIdx, String ExpPinLenIn, String tpan,
				byte[] fmtdata, int Mode, long TimeoutMs){
			int ret;
			String pan;
			bAdminKey = false;
			
			if(tpan == null)
				pan = "0000000000000000";
			else
				pan = tpan;
			
			if(Mode == 2){
				if(fmtdata == null)
					return -60013;
				else{
					for(int i = 0; i < 8; i++){
						if((byte)(((fmtdata[i] >> 4)& 0x0f)) < 10)
							return -60013;
						if((byte)((fmtdata[i] & 0x0f)) < 10)
							return -60013;
					}
					
				}
			}
			pan = pan.substring(pan.length() - 13, pan.length() - 1);
			byte[] pPan = new byte[32];
			int i,pind,leftlen;
			
			leftlen = (16 - pan.length());
			for(i = 0; i < leftlen; i++){
				pan = "0" + pan;
			}
			byte[] ptmp = pan.getBytes();

			System.arraycopy(ptmp, 0, pPan, 0, 16);

			if(fmtdata != null)
				System.arraycopy(fmtdata, 0, pPan, 16, 8);
			else 
				System.arraycopy(new byte[8], 0, pPan, 16, 8);

			pind = 24;
			PedCancelPinBlock();
			do{	
				ret =  PedGetPinDukpt((byte)GroupIdx, ExpPinLenIn, (byte)pind, pPan,
					null, null, (byte)Mode, TimeoutMs);
				if(ret == -1){
					int errcode = syscmd.GetLastErrNo();
					Util.pinstatus[0] = (byte) (errcode >> 8);
					Util.pinstatus[1] = (byte) (errcode >> 0);
					break;
				}else{
					ret = 0;
					break;
				}
			}while(true);
			return ret;
		}	
		
		public int PedVerifyCipherPinInit(int IccSlot, String ExpPinLenIn, int modlen, byte[] mod, int explen, byte[] exp,
				int iccrandomlen, byte[] iccrandom, int Mode, long TimeoutMs){
			int ret = 0;
			bAdminKey = false;
			
			ret = PedVerifyCipherPin((byte)IccSlot, ExpPinLenIn, modlen, mod, explen, exp,
					(byte)iccrandomlen, iccrandom, null, (byte)Mode, TimeoutMs);
			if(ret == -1){
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
			}
			else{
				ret = 0;
			}
			return ret;
		}

		/**
		 * Calls the native PIN cancel and returns 0 whatever that call reports.
		 */
		public int PedCancleReadKey(){
			PedCancelPinBlock();
			return 0;
		}
		
		/**
		 * Polling form of plain-PIN verification; on 60000 it copies three bytes of Util.pinblk:
		 * the length byte 2 and the two response bytes that a 134 or 135 reply stores there.
		 */
		public int VerifyPlainPin(Activity mContext, EditText pwdTetx, int IccSlot, String ExpPinLenIn, 
				int Mode,long TimeoutMs, byte[] IccRespOut){
			int ret = 0;
			
			ret = PedVerifyPlainPin((byte)IccSlot, ExpPinLenIn, null, (byte)Mode, TimeoutMs);
			if(ret == -1){
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
			}
			else{
				ret = ProcPedRet(mContext, pwdTetx);
				switch(ret){
				case 60000:
					System.arraycopy(Util.pinblk, 0, IccRespOut, 0, 3);
					break;
				default:
					break;
				}
				int errcode = syscmd.GetLastErrNo();
				Util.pinstatus[0] = (byte) (errcode >> 8);
				Util.pinstatus[1] = (byte) (errcode >> 0);
			}
			return ret;
		}
		
		/**
		 * Polling DUKPT PIN block: on 60000 the block and KSN are read from pRead after the two
		 * status bytes, each length-prefixed, and the KSN is copied only when its length byte is
		 * non-zero. With pRead[2] = 8 the block is pRead[2..10] and the KSN length is at
		 * pRead[11].
		 */
		public int GetPinblkDukpt(Activity mContext, EditText pinedit, int GroupIdx, String ExpPinLenIn, String tpan,
				byte[] fmtdata, int Mode, long TimeoutMs, byte[] KsnOut, byte[] PinBlockOut){
			int ret;
			String pan;
			bAdminKey = false;
			
			if(tpan == null)
				pan = "0000000000000000";
			else
				pan = tpan;
			
			if(Mode == 2){
				if(fmtdata == null)
					return -60013;
				else{	
					for(int i = 0; i < 8; i++){
						if((byte)(((fmtdata[i] >> 4)& 0x0f)) < 10)
							return -60013;
						if((byte)((fmtdata[i] & 0x0f)) < 10)
							return -60013;
					}
					
				}
			}
			pan = pan.substring(pan.length() - 13, pan.length() - 1);
			byte[] pPan = new byte[32];
			int i,pind,leftlen;
			
			leftlen = (16 - pan.length());
			for(i = 0; i < leftlen; i++){
				pan = "0" + pan;
			}
			byte[] ptmp = pan.getBytes();

			System.arraycopy(ptmp, 0, pPan, 0, 16);

			if(fmtdata != null)
				System.arraycopy(fmtdata, 0, pPan, 16, 8);
			else 
				System.arraycopy(new byte[8], 0, pPan, 16, 8);

			pind = 24;
			PedCancelPinBlock();
			do{	
				ret =  PedGetPinDukpt((byte)GroupIdx, ExpPinLenIn, (byte)pind, pPan,
					KsnOut, PinBlockOut, (byte)Mode, TimeoutMs);
				if(ret == -1){
					int errcode = syscmd.GetLastErrNo();
					Util.pinstatus[0] = (byte) (errcode >> 8);
					Util.pinstatus[1] = (byte) (errcode >> 0);
					break;
				}else{
					ret = ProcPedRet(mContext, pinedit);
					switch(ret){
					case 60000:
						System.arraycopy(pRead, 2, PinBlockOut, 0, pRead[2] + 1);
						if(pRead[2 + (pRead[2] + 1)] != 0){
							System.arraycopy(pRead , 2 + (pRead[2] + 1), KsnOut, 0, 
									pRead[2 + (pRead[2] + 1)] + 1);
						}
							
						break;
					default:
						break;
					}
					int errcode = syscmd.GetLastErrNo();
					Util.pinstatus[0] = (byte) (errcode >> 8);
					Util.pinstatus[1] = (byte) (errcode >> 0);
					break;
				}
			}while(true);
			return ret;
		}
		
		/**
		 * Recreated on the caller's main looper by each ProcPedRet call; editPwd is the field it
		 * writes into.
		 */
		private Handler mHandler;
		private EditText editPwd;
		
		// 轮询PED按键结果，直到得到最终结果
		int ProcPedRet(Activity mContext, EditText pwdTetx){
			int ret;
			editPwd = pwdTetx;

			mHandler = new Handler(mContext.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:// 用户输入一个字符
						String info = "";
						// arg1 holds the count of digits entered, taken from pRead[0] when the key
						// was read, as the polling thread goes on reading into pRead. 4 gives "****".
						for (int n = msg.arg1; n > 0; n--)
							info += "*";
						editPwd.setText(info);
						break;
					default:
						break;
					}
				}
			};
			
			while(true){
				Util.sleep_ms(150);
				ret = GetPin(pRead);
				switch(ret){
				case -5:
					ret = 60001;
					 break;
				case -4:
					ret = 60002;
					break;
				case 1:	// stActive
					// arg1 is read now, since the next poll overwrites pRead.
					mHandler.obtainMessage(2, pRead[0], 0).sendToTarget();
					continue;
				  
				case 2: // stDetected
					// For reply 2 the block starts at pRead[0] with its own length byte, so
					// pRead[0]+1 bytes are copied.
					System.arraycopy(pRead, 0, Util.pinblk, 0, pRead[0] + 1);
					ret = 60000;
				  	break;
				case -1:// FAIL
					int errcode = syscmd.GetLastErrNo();
					// Only a last error of -60003 keeps the loop polling; any other error stores
					// the status and returns -1.
					if (syscmd.GetLastErrNo() != -60003) {
						Util.pinstatus[0] = (byte) (errcode >> 8);
						Util.pinstatus[1] = (byte) (errcode >> 0);
						return ret; // 操作失败
					} 	
					continue;
				case 131:
					// pRead[0] and pRead[1] are the status bytes, high first. 00 00 means the
					// block follows from pRead[2]; a KSN after it with a non-zero length byte is
					// copied into Util.pinblk right behind the block.
					System.arraycopy(pRead, 0, Util.pinstatus, 0, 2);
					if ((pRead[0] == 0) && (pRead[1] == 0)) {
						System.arraycopy(pRead, 2, Util.pinblk, 0, pRead[2] + 1);
						if(pRead[2 + (pRead[2] + 1)] != 0){
							System.arraycopy(pRead, 2 + (pRead[2] + 1), Util.pinblk, pRead[2] + 1, 
									pRead[2 + (pRead[2] + 1)] + 1);
						}
						ret = 60000;
						break;
					}
					// Rebuilds a negative status from two unsigned bytes: 0x15 0x93 gives 0x1593,
					// and subtracting 0x10000 yields -60013. Bytes 00 00 give 0xffff0000, mapped
					// back to 0, and FE CF give 0xfffffecf, which is reported as 60002 like the
					// native -4.
					int pinstatus;
					if (pRead[0] >= 0)
						pinstatus = pRead[0];
					else
						pinstatus = pRead[0] + 0x100;
					pinstatus <<= 8;
					if (pRead[1] >= 0)
						pinstatus += pRead[1];
					else
						pinstatus += pRead[1] + 0x100;
					pinstatus -= 0x10000;
					if (pinstatus == 0xffff0000)
						pinstatus = 0;
					if (pinstatus == 0xfffffecf)
						ret = 60002;
					else
						ret = pinstatus;
					break;
				// Unlike 131, the block is copied before the status is looked at, and a status of
				// 0 alone gives 60000.
				case 147:

					System.arraycopy(pRead, 0, Util.pinstatus, 0, 2);
					System.arraycopy(pRead, 2, Util.pinblk, 0, pRead[2] + 1);
					if (pRead[0] >= 0)
						pinstatus = pRead[0];
					else
						pinstatus = pRead[0] + 0x100;
					pinstatus <<= 8;
					if (pRead[1] >= 0)
						pinstatus += pRead[1];
					else
						pinstatus += pRead[1] + 0x100;
					pinstatus -= 0x10000;
					if (pinstatus == 0xffff0000)
						pinstatus = 0;
					if (pinstatus == 0)
						ret = 60000;
					else 
						ret = pinstatus;
					mHandler.sendEmptyMessage(1);							break;
					
				// Success stores the two response bytes behind a length byte of 2, the layout the
				// EditText VerifyPlainPin copies.
				case 134:
				case 135:
					System.arraycopy(pRead, 0, Util.pinstatus, 0, 2);
					if ((pRead[0] == 0) && (pRead[1] == 0)) {
						Util.pinblk[0] = 2;
						System.arraycopy(pRead, 2, Util.pinblk, 1, 2);
						ret = 60000;
						break;
					}
					if (pRead[0] >= 0)
						pinstatus = pRead[0];
					else
						pinstatus = pRead[0] + 0x100;
					pinstatus <<= 8;
					if (pRead[1] >= 0)
						pinstatus += pRead[1];
					else
						pinstatus += pRead[1] + 0x100;
					pinstatus -= 0x10000;
					if (pinstatus == 0xffff0000)
						pinstatus = 0;
					switch (pinstatus) {
					case 0:
						
						break;
					default:
					ret = pinstatus;
						break;

					}
					break;
				default:
		    		// Any other reply code keeps polling.
		    		continue;
				}	
				break;
			}
			return ret;
		}
			
}
