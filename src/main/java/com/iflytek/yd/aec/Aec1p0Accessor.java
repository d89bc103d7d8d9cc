/*
 * Adapts the native echo canceller to AecAccessor: it loads the library, creates, resets and
 * destroys the native instance, and maps native status codes to 8000xx result codes.
 * processAudioData sends exact 640-byte frames straight to native code; otherwise it buffers echo
 * and reference audio in two queues and drains them one frame at a time. Output audio flows from
 * the static Aec1p0 callback through this object to the registered listener. The library must be
 * loaded before the native create and process calls can link.
 */
package com.iflytek.yd.aec;

import com.iflytek.yd.log.LogUtil;

class Aec1p0Accessor implements Aec1p0.OutAudioCallback, AecAccessor{
	private final String tag = "Aec1p0Accessor";
	
	private final int codeOk = 0;

    private final int channelCount = 2;
    private final int codeBusy = 6;
    private final int codeInvalid = 8;

    /**
     * 160 samples per channel times 2 channels gives 320 samples; at 2 bytes each, a frame is 640
     * bytes.
     */
    private final int frameSamples = 160 * channelCount;
    private final int sampleWidth = 2; // bytes per sample
    private final int frameBytes = frameSamples * sampleWidth;
    
    /**
     * The echo and reference queues are filled and drained together so that their frames stay
     * aligned.
     */
    private AudioDataQueue refQueue = new AudioDataQueue();
    private AudioDataQueue echoQueue = new AudioDataQueue();
    
    private AudioOutListener listener;
    
	@Override
	public void onOutAudioData(byte[] audioData, int sizeInShort) {
		if (listener != null) {
			listener.onOutAudioData(audioData, sizeInShort);
		}
	}


	/**
	 * This object is registered on the static Aec1p0 hook, so another accessor's setListener
	 * replaces it.
	 */
	@Override
	public void setListener(AudioOutListener callback) {
		if (callback != null) {
			Aec1p0.setCallback(this);
		}else {
			Aec1p0.setCallback(null);
		}
		this.listener = callback;
	}

	@Override
	public boolean load() {
		return Aec1p0.loadLibrary("Aec", false);
	}

	@Override
	public int create() {
		int ret = 0;
		// Any non-zero native status becomes 800005; the native code itself is not returned.
		int status = Aec1p0.JniCreate();
		if (status != codeOk) {
			ret = 800005;
		}
		return ret;
	}
	
	@Override
	public int destroy() {
		int ret = 0;
		// The queues are emptied first so that buffered partial frames do not carry into a later
		// session.
		echoQueue.clear();
		refQueue.clear();
		
		int status = Aec1p0.JniDestroy();
		if (status != codeOk) {
		    ret = 800007;
		}
		return ret;
	}

	@Override
	public int processAudioData(byte[] echoData, byte[] refData, int size) {
		int ret = 0;
		int status = 0;
		// A call of exactly 640 bytes goes straight to native code without queueing, unless older
		// data is still queued.
		if (frameBytes == size && echoQueue.isEmpty()) {
			status = Aec1p0.JniProcessAudioData(echoData, refData, size);
			if (codeBusy == status) {
			    ret = 800009;
			}
			else if(status != codeOk) {
			    ret = 800007;
			}
		}else {
			// Other sizes are buffered. offer returns -1 for null, empty or oversized input,
			// which maps to 800010.
			status = echoQueue.offer(echoData, size);
			if (status != 0){
				LogUtil.warn(tag, "mEchoDataQueue put err status = " + status);
				if(-1 == status) {
				    ret = 800010;
				}else {
				    ret = 800007;
				}
				
			}else {
				status = refQueue.offer(refData, size);
				if (status != 0) {
					LogUtil.warn(tag, "mRefDataQueue put err status = " + status);
					if(-1 == status) {
					    ret = 800010;
					} else {
					    ret = 800007;
					}
				}else {
					// process queued data frame by frame until either queue runs short
					while(true){
						byte[]echoBytes = echoQueue.take(frameBytes);
						byte[]refBytes = refQueue.take(frameBytes);
						if(echoBytes != null && refBytes != null ){
							LogUtil.debug(tag,"process data");
							status = Aec1p0.JniProcessAudioData(echoBytes, refBytes, frameBytes);
							if (codeBusy == status) {
							    ret = 800009;
							} else if (status != codeOk) {
							    ret = 800007;
							}
						}else {
							LogUtil.warn(tag,"process data take null");
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	@Override
	public int reset() {
	    int ret = 0;
	    
		// Only the native state is reset; both queues keep any buffered bytes.
		int status = Aec1p0.JniReset();
		if (codeBusy == status) {
		    ret = 800009;
		} else if (status != codeOk) {
		    ret = 800007;
		}
		return ret;
	}
}
