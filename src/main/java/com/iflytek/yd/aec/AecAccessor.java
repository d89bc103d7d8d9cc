/*
 * Version-neutral echo-cancellation contract: load, create, feed paired audio, reset, destroy,
 * with output sent through a listener.
 */
package com.iflytek.yd.aec;

public interface AecAccessor {
    public void setListener(AudioOutListener listener);
    
    public boolean load();

    public int create();

    public int destroy();

    public int processAudioData(byte[] echoData, byte[] refData, int size);

    public int reset();
}
