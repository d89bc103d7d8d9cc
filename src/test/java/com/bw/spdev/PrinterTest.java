package com.bw.spdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	private final CountDownLatch done = new CountDownLatch(1);

	/** 打印机有纸（设备默认值 0 表示缺纸） */
	@Implements(Printer.class)
	public static class PaperIn {
		@Implementation
		protected static int GetPrinterPaperStatusFun() {
			return 1;
		}
	}

	private Printer printer() {
		Printer printer = Printer.getInstance();
		printer.Init(code -> { codes.add(code); done.countDown(); return 0; }, RuntimeEnvironment.getApplication());
		return printer;
	}

	@Test
	@Config(shadows = PaperIn.class)
	public void printJobRunsOnWorkThreadToCallback() throws Exception {
		printer().PrintString("收款 12.00");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		printer().PrintBmp("/no/such.bmp", 0, 0);
		assertEquals("[0, -40004]", codes.toString());
	}

	@Test
	public void noPaperIsReportedWithoutAJob() {
		printer().PrintString("收款 12.00");
		assertEquals("[-40002]", codes.toString());
	}
}
