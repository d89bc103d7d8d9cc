package com.android.launcher2;

import com.bw.spdev.Ped;
import com.bw.spdev.Printer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the S1009 device behind the com.bw SDK (a device is not rebuilt here), registered
 * for every run in robolectric.properties. It answers only the natives that gate a result; the
 * others keep the defaults of Robolectric's instrumentedPackages. The printer has paper. The PIN
 * pad reports the keys that press() was given, one per poll of Ped.PedReadResult: a digit answers
 * 1 with the count entered; ENTER answers the operation started (131 with status 0 and the PIN
 * block for GetPinBlock and GetPinblkDukpt, 134 with status 0 and the card's 90 00 for
 * VerifyPlainPin, 2 with the digits for a plain keyboard read); CANCEL answers -5. The stand-in
 * holds no keys: its PIN block is the ISO 9564 format 0 block in clear.
 */
public final class DeviceStandIn {
	public static final char ENTER = '\n', CANCEL = 0x1b;
	private static final Queue<Character> keys = new ConcurrentLinkedQueue<Character>();
	private static final StringBuilder pin = new StringBuilder();
	private static volatile int operation = 2;
	private static volatile byte[] pan;

	private DeviceStandIn() {
	}

	/** The user presses these keys on the PIN pad: digits, then ENTER or CANCEL. */
	public static void press(String pressed) {
		for (char c : pressed.toCharArray()) {
			keys.add(c);
		}
	}

	private static int start(int answer, byte[] panField) {
		operation = answer;
		pan = panField;
		pin.setLength(0);
		return 0;
	}

	@Implements(Printer.class)
	public static class PrinterNatives {
		@Implementation
		protected static int GetPrinterPaperStatusFun() {
			return 1; // paper in
		}
	}

	@Implements(Ped.class)
	public static class PedNatives {
		@Implementation
		protected static int PedGetPinBlock(byte keyIdx, String expPinLenIn, byte dataInLen, byte[] dataIn, byte mode, long timeoutMs) {
			return start(131, dataIn);
		}

		@Implementation
		protected static int PedGetPinDukpt(byte groupIdx, String expPinLenIn, byte dataInLen, byte[] dataIn, byte[] ksnOut,
				byte[] pinBlockOut, byte mode, long timeoutMs) {
			return start(131, dataIn);
		}

		@Implementation
		protected static int PedVerifyPlainPin(byte iccSlot, String expPinLenIn, byte[] iccRespOut, byte mode, long timeoutMs) {
			return start(134, null);
		}

		@Implementation
		protected static int PedReadResult(byte[] respOut) {
			Character key = keys.poll();
			if (key == null) {
				return 0; // nothing pressed since the last poll
			}
			if (key != ENTER && key != CANCEL) {
				pin.append(key);
				respOut[0] = (byte) pin.length();
				return 1;
			}
			int answer = key == CANCEL ? -5 : operation;
			if (answer == 2) { // the digits, length first
				respOut[0] = (byte) pin.length();
				System.arraycopy(pin.toString().getBytes(), 0, respOut, 1, pin.length());
			} else if (answer == 131) { // status 0 0, the 8-byte block, no KSN
				respOut[0] = respOut[1] = 0;
				respOut[2] = 8;
				String field = String.format("0%X%-14s", pin.length(), pin).replace(' ', 'F');
				for (int i = 0; i < 8; i++) {
					int panByte = Integer.parseInt(new String(pan, 2 * i, 2), 16);
					respOut[3 + i] = (byte) (Integer.parseInt(field.substring(2 * i, 2 * i + 2), 16) ^ panByte);
				}
				respOut[11] = 0;
			} else if (answer == 134) { // status 0 0, the card's answer 90 00
				respOut[0] = respOut[1] = 0;
				respOut[2] = (byte) 0x90;
				respOut[3] = 0;
			}
			start(2, null);
			return answer;
		}

		@Resetter
		public static void reset() {
			keys.clear();
			start(2, null);
		}
	}
}
