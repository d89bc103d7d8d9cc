package com.iflytek.base.speech.adapter;

/**
 * One recognition result handed to AsrListener: the engine that produced it and its XML document.
 */
public class AsrResult {
	public final int mEngine;
	public final String mXmlDoc;

	public AsrResult(int engine, String xmlDoc) {
		mEngine = engine;
		mXmlDoc = xmlDoc;
	}
}
