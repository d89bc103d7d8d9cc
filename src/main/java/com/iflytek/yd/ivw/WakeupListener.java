package com.iflytek.yd.ivw;

/**
 * 唤醒回调
 * 
 */
public interface WakeupListener {
	
	/**
	 * 识别到唤醒词回调接口
	 * @param status 置信度得分
	 * @param keyWordId 唤醒词id
	 * @param startMs 起始时间
	 * @param endMs 结束时间
	 */
	public void onWakeup(int status, int keyWordId, int startMs, int endMs);
}
