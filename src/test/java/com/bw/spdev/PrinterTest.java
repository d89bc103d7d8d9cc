/*
 * Robolectric tests of the S1009 SDK's Printer, Ped, KeyBoard and SysCmd classes over
 * DeviceStandIn and per-test native shadows. Printer results come back as codes through the Init
 * callback and are collected in codes, with done released by the first one. PIN entry runs on a
 * worker thread while the test turns the main looper, with keys queued beforehand through
 * DeviceStandIn.press. PedArgs records what the natives receive, to show how the SDK passes
 * lengths and card data along.
 */
package com.bw.spdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.android.launcher2.DeviceStandIn;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The printer and the PIN pad of the S1009 SDK on the project's device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
	/**
	 * Result codes in arrival order, kept in a concurrent list because callbacks can come from the
	 * print job's thread.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	/**
	 * Released by the first callback, so a test can wait for an asynchronous print to finish.
	 */
	private final CountDownLatch done = new CountDownLatch(1);

	/** 打印机缺纸（设备返回 0） */
	@Implements(Printer.class)
	public static class PaperOut {
		@Implementation
		protected static int GetPrinterPaperStatusFun() {
			return 0;
		}
	}

	/** Keeps the lengths and card data the PED natives receive. */
	@Implements(Ped.class)
	public static class PedArgs {
		/**
		 * Static, so it outlives a single test; readers clear it first.
		 */
		static final List<Object> got = new CopyOnWriteArrayList<Object>();

		@Implementation
		protected static int PedVerifyCipherPin(byte iccSlot, String expPinLenIn, int modLen, byte[] mod, int expLen, byte[] exp,
				byte iccRandomLen, byte[] iccRandom, byte[] iccRespOut, byte mode, long timeoutMs) {
			got.add(modLen);
			return -1;
		}

		@Implementation
		protected static int PedWriteRsaKey(byte rsaKeyIndex, int modLen, byte[] mod, int expLen, byte[] exp, byte iccRandomLen,
				byte[] iccRandom, byte[] iccRspOut) {
			got.add(modLen);
			return 0;
		}

		@Implementation
		protected static int PedGetPsamPinBlock(byte expPinLen, byte[] expPinLenIn, byte dataInLen, byte[] dataIn, byte[] pinBlockFmt,
				byte apduInLen, byte[] apdu, byte mode, long timeoutMs) {
			// Reads exactly dataInLen bytes, so the recorded text reflects both the length and the
			// bytes the SDK sent.
			got.add(new String(dataIn, 0, dataInLen));
			return 0;
		}
	}

	/** The device's version text, shorter than the SDK's buffer. */
	@Implements(SysCmd.class)
	public static class Version {
		@Implementation
		protected static int GetSpVersion(byte[] utf8) {
			// Fills only ten bytes of the caller's larger buffer.
			System.arraycopy("S1009 V1.2".getBytes(), 0, utf8, 0, 10);
			return 0;
		}
	}

	private Printer printer() {
		Printer printer = Printer.getInstance();
		// Each call re-initialises the singleton with a callback that records the code and counts
		// down done.
		printer.Init(code -> { codes.add(code); done.countDown(); return 0; }, RuntimeEnvironment.getApplication());
		return printer;
	}

	/** Runs the PIN entry on a worker thread, as the SDK requires, while the main looper turns. */
	private static int onWorker(Callable<Integer> entry) throws Exception {
		FutureTask<Integer> task = new FutureTask<Integer>(entry);
		new Thread(task).start();
		long end = System.currentTimeMillis() + 10000;
		// Advances the main looper 50 ms at a time while the task runs, so work the SDK posts to
		// the main thread, such as masking the field, happens during the wait. It gives up after
		// 10 s.
		while (!task.isDone() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return task.get(1, TimeUnit.SECONDS);
	}

	@Test
	public void printJobRunsOnWorkThreadToCallback() throws Exception {
		printer().PrintString("收款 12.00");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		printer().PrintBmp("/no/such.bmp", 0, 0);
		// No wait follows PrintBmp, so its missing-file code must reach the callback before the
		// call returns, after the first job's 0.
		assertEquals("[0, -40004]", codes.toString());
	}

	@Test
	@Config(shadows = PaperOut.class)
	public void noPaperIsReportedWithoutAJob() {
		printer().PrintString("收款 12.00");
		// Without paper the code comes back at once, with no job reporting a second code.
		assertEquals("[-40002]", codes.toString());
	}

	@Test
	public void pinBlockFromTheKeysPressedOrCancel() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(a);
		byte[] block = new byte[9];
		DeviceStandIn.press("1234" + DeviceStandIn.ENTER);
		// Four digits then ENTER end the entry with 60000, the field shows one asterisk per digit,
		// and the block's first byte is its length, 8.
		assertEquals(60000, onWorker(() -> Ped.getInstance().GetPinBlock(a, field, 1, "0,4,6", "6222021234567890123", null, 0, 60000, block)));
		assertEquals("****", field.getText().toString());
		assertEquals(8, block[0]);
		DeviceStandIn.press("12" + DeviceStandIn.CANCEL);
		// Two digits then CANCEL end the entry with 60001.
		assertEquals(60001, onWorker(() -> Ped.getInstance().GetPinBlock(a, field, 1, "0,4,6", "6222021234567890123", null, 0, 60000, block)));
		DeviceStandIn.press("1234" + DeviceStandIn.ENTER); // the screen catches up only once the entry has ended
		FutureTask<Integer> late = new FutureTask<Integer>(() -> Ped.getInstance().GetPinBlock(a, field, 1, "0,4,6", "6222021234567890123", null, 0, 60000, block));
		new Thread(late).start();
		// The result arrives even though the main looper is never turned during the entry.
		assertEquals(60000, (int) late.get(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("****", field.getText().toString());
	}

	@Test
	public void keyboardEnterPwdGivesTheDigits() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(a);
		byte[] pinblock = new byte[13];
		KeyBoard keyboard = KeyBoard.getInstance(); // its handler is the main looper's
		DeviceStandIn.press("56" + DeviceStandIn.ENTER);
		assertEquals(60000, onWorker(() -> keyboard.EnterPwd(a, field, pinblock, null)));
		assertEquals("**", field.getText().toString());
		assertEquals("56", new String(pinblock, 1, pinblock[0]));
	}

	@Test
	@Config(shadows = PedArgs.class)
	public void modulusAndCardDataReachThePedWhole() {
		PedArgs.got.clear();
		// A 256-byte modulus, and the exponent 65537 as three bytes.
		byte[] mod = new byte[256], exp = {1, 0, 1}, random = new byte[8];
		Ped ped = Ped.getInstance();
		ped.VerifyCipherPin(null, 0, "4", 256, mod, 3, exp, 8, random, 0, 60000, 0, null, new byte[8]);
		ped.VerifyCipherPin(null, null, 0, "4", 256, mod, 3, exp, 8, random, 0, 60000, new byte[8]);
		ped.PedVerifyCipherPinInit(0, "4", 256, mod, 3, exp, 8, random, 0, 60000);
		ped.WriteRsaKey(1, 256, mod, 3, exp, 8, random, new byte[8]);
		ped.GetPsamPinBlockIni((byte) 4, null, (byte) 16, "6222021234567890".getBytes(), null, (byte) 0, null, (byte) 0, 60000);
		// Every modulus call passes the full 256. The 16-byte card data reaches the native with a
		// 0 in front and its last digit dropped.
		assertEquals("[256, 256, 256, 256, 0622202123456789]", PedArgs.got.toString());
	}

	@Test
	@Config(shadows = Version.class)
	public void versionIsTheDevicesTextAlone() {
		// The returned text ends where the device's bytes end, with nothing of the buffer's
		// unfilled rest.
		assertEquals("S1009 V1.2", SysCmd.getInstance().SysGetSpVersion());
	}
}
