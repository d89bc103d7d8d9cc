package com.bw.spdev;

/**
 * Every method forwards to a static native with its arguments unchanged, so return codes and
 * buffer contents are whatever the native layer produces.
 */
public class PiccReader {
	/**
	 * Created eagerly; getInstance always returns this one object, which holds no state of its
	 * own.
	 */
	private static PiccReader picc = new PiccReader();

	public static PiccReader getInstance() {
		return picc;
	}

	/**
	 * write the data
	 * 
	 * @param iBlkNo
	 *            :The block number to which the data is written
	 * @param pWriteBuf
	 *            :write data buffer
	 */
	public int WriteBlk_M1(int iBlkNo, int iLenWriteBuf, byte[] pWriteBuf) {
		// iLenWriteBuf is forwarded as given, so callers keep it within pWriteBuf.length.
		return M1_WriteBlk(iBlkNo, iLenWriteBuf, pWriteBuf);
	}

	/**
	 * read the data
	 * 
	 * @param iBlkNo
	 *            :Bock number to be read
	 */
	public int ReadBlk_M1(int iBlkNo, byte[] pReadBuf) {
		return M1_ReadBlk(iBlkNo, pReadBuf);
	}

	/**
	 * check password
	 * 
	 * @param iBlkNo
	 *            :the block to be checked
	 * @param iLenKeyBuf
	 *            :password length
	 * @param pKeyBuf
	 *            :password
	 * @param iLenSeriBuf
	 *            :serial number length
	 * @param pSeriBuf
	 *            :serial number
	 */
	public int KeyAuth_M1(int iKeyType, int iBlkNo, int iLenKeyBuf,
			byte[] pKeyBuf, int iLenSeriBuf, byte[] pSeriBuf) {
		return M1_KeyAuth(iKeyType, iBlkNo, iLenKeyBuf, pKeyBuf, iLenSeriBuf,
				pSeriBuf);
	}

	public int OperateBlk_M1(int operateType, int blkNoSrc, int iMoney,
			int blkDst) {
		return M1_OperateBlk(operateType, blkNoSrc, iMoney, blkDst);
	}

	public int Open() {
		return OpenPicc();
	}

	public int Close() {
		return ClosePicc();
	}

	public int Detect(byte Mode) {
		return DetectPicc(Mode);
	}

	public int Remove(byte Mode, byte LogicChannel) {
		return RemovePicc(Mode, LogicChannel);
	}

	public int ApduTransmit(byte[] cmd, int cmdLen, byte[] resp, byte[] swSta) {
		return ApduTransmitPicc(cmd, cmdLen, resp, swSta);
	}

	public byte GetCardTypeFunction() {
		return GetCardType();
	}

	public byte GetCardChanleFunction() {
		return GetCardChanle();
	}

	public int GetCardSNFunction(byte[] outCardSN) {
		return GetCardSN(outCardSN);
	}

	public int GetCardInfoFunction(byte[] outCardInfo) {
		return GetCardInfo(outCardInfo);
	}

	/**
	 * This class loads no library; a call made before the native library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	private static native int ApduTransmitPicc(byte[] cmd, int cmdLen,
			byte[] resp, byte[] swSta);

	private static native int ClosePicc();

	private static native int DetectPicc(byte mode);

	private static native byte GetCardChanle();

	private static native int GetCardInfo(byte[] outCardInfo);

	private static native int GetCardSN(byte[] outCardSN);

	private static native byte GetCardType();

	private static native int M1_KeyAuth(int iKeyType, int iBlkNo,
			int iLenKeyBuf, byte[] pKeyBuf, int iLenSeriBuf, byte[] pSeriBuf);

	private static native int M1_OperateBlk(int operateType, int blkNoSrc,
			int iMoney, int blkDst);

	private static native int M1_ReadBlk(int iBlkNo, byte[] pReadBuf);

	private static native int M1_WriteBlk(int iBlkNo, int iLenWriteBuf,
			byte[] pWriteBuf);

	private static native int OpenPicc();

	private static native int RemovePicc(byte mode, byte LogicChanle);
}
