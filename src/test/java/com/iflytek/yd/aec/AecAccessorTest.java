/*
 * Checks how the echo-cancellation accessor feeds audio to the native engine, with the JNI entry
 * point replaced by a shadow that logs each frame size it receives and returns a chosen status.
 */
package com.iflytek.yd.aec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AecAccessorTest.Frames.class)
public class AecAccessorTest {

	/** 记下交给引擎的每一帧长度，并按 status 返回 */
	@Implements(className = "com.iflytek.yd.aec.Aec1p0")
	public static class Frames {
		/**
		 * Both fields are static because the shadowed JNI method is static and has no instance to
		 * hold them.
		 */
		static StringBuilder sizes = new StringBuilder();
		static int status;

		@Implementation
		protected static int JniProcessAudioData(byte[] echo, byte[] ref, int size) {
			sizes.append(size).append(' ');
			return status;
		}
	}

	// 整帧(640字节)直接处理；其它长度先缓存，凑满一帧才处理；空数据与引擎忙各有错误码；找不到库时 load 答 false
	@Test
	public void audioIsFedToTheEngineInWholeFrames() {
		assertFalse(Aec1p0.loadLibrary("/nonexistent/libAec.so", true));
		// Only the "aec_1.0" name yields an accessor; the other name gives null.
		assertNull(AecFactory.create("aec_2.0"));
		AecAccessor aec = AecFactory.create("aec_1.0");
		assertEquals(0, aec.processAudioData(new byte[640], new byte[640], 640));
		// 300 bytes are less than a frame, so the call succeeds but nothing reaches the engine
		// yet.
		assertEquals(0, aec.processAudioData(new byte[300], new byte[300], 300));
		assertEquals("640 ", Frames.sizes.toString());
		// 300 + 400 = 700 buffered bytes fill one 640-byte frame, so exactly one more frame
		// reaches the engine.
		assertEquals(0, aec.processAudioData(new byte[400], new byte[400], 400));
		assertEquals("640 640 ", Frames.sizes.toString());
		assertEquals(800010, aec.processAudioData(new byte[0], new byte[0], 0));
		// With the engine returning 6, the accessor answers 800009 instead of passing 6 through.
		Frames.status = 6;
		assertEquals(800009, aec.processAudioData(new byte[640], new byte[640], 640));
	}
}
