package com.bw.spdev;

/**
 * Result of an asynchronous printer job (Printer, WorkThread): 0 on success, -40001..-40006 on
 * failure. Called on the worker thread.
 */
public interface SpDevOpRspCallBack {
	int onPrinterPrint(int code);
}
