package com.iflytek.base.speech.adapter;

/**
 * Error reported to AsrListener and TtsListener; code is the engine's error number as text.
 */
public class Error {
	public String code;
}
