/*
 * Buffers variable-sized audio chunks and hands them back as fixed-size byte blocks. offer copies
 * each input into its own chunk, and take assembles exactly the requested count across chunk
 * boundaries or returns null. headOffset tracks how much of the head chunk has already been read.
 * A partly read chunk stays at the head until its last byte is taken.
 */
package com.iflytek.yd.aec;

import com.iflytek.yd.log.LogUtil;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

class AudioDataQueue {
    private final String tag = "AudioDataQueue";

    private ConcurrentLinkedQueue<byte[]> chunks = new ConcurrentLinkedQueue<byte[]>();
    /**
     * Counts the bytes of the head chunk already returned by take; it is zero whenever a new chunk
     * becomes head.
     */
    private int headOffset = 0;

    /**
     * Returns 0 when stored and -1 for null or empty input, a non-positive size, or a size beyond
     * the array. Returns 1 if the queue refuses the chunk.
     */
    int offer(byte[] in, int size) {
        int ret = -1;
        if (size > 0 && in != null && in.length != 0) {
            if (size > in.length) {
                LogUtil.warn(tag, "put | size > data.length");
            } else if (size == in.length) {
                // Stores a copy, so the caller may reuse its buffer once offer returns.
                boolean result = chunks.offer(in.clone());
                if (result) {
                    ret = 0;
                } else {
                    ret = 1;
                }
            } else {
                // Only the first size bytes are kept.
                byte[] tmpData = new byte[size];
                System.arraycopy(in, 0, tmpData, 0, size);
                boolean result = chunks.offer(tmpData);
                if (result) {
                    ret = 0;
                } else {
                    ret = 1;
                }
            }
        } else {
            LogUtil.warn(tag, "put | in empty");
        }
        return ret;
    }

    /**
     * Returns exactly size bytes or null; nothing is consumed when too little is queued, and a
     * size of 0 yields an empty array.
     */
    byte[] take(int size) {
        byte[] ret = null;
        if (0 > size) {
            LogUtil.warn(tag, "take | 0 > size");
        } else if (0 == size) {
            LogUtil.warn(tag, "take | size is 0");
            ret = new byte[0];
        } else {
            int need = size;
            // Starts at minus headOffset so that bytes already read from the head do not count;
            // the scan stops once enough bytes are found.
            int totalAvailable = -headOffset;
            Iterator<byte[]> it = chunks.iterator();
            while (it.hasNext()) {
                byte[] node = it.next();
                totalAvailable += node.length;
                if (need <= totalAvailable) {
                    break;
                }
            }

            if (need > totalAvailable) {
                LogUtil.warn(tag, "take | buffer not enough need = " + need + ", totalAvailable = "
                        + totalAvailable);
                ret = null;
            } else {
                // Example with two 400-byte chunks, offset 0 and size 640: the first head gives
                // 400 bytes and is removed, leaving need at 240. The second has 400, so need goes
                // to -160; 240 bytes are copied and headOffset becomes 240.
                ret = new byte[size];
                while (need > 0) {
                    byte[] head = chunks.peek();
                    // Reached only if chunks disappear between the scan and the copy; the partly
                    // filled result is discarded.
                    if (null == head) {
                        LogUtil.error(tag, "take | queue is empty");
                        ret = null;
                        break;
                    } else {
                        LogUtil.debug(tag, "take | begin mOffsetInHead = " + headOffset);
                        int available = head.length - headOffset;
                        int offsetInRet = size - need;
                        need -= available;
                        // A negative need means the head holds more than required, so it stays
                        // queued and the offset advances.
                        if (need < 0) {
                            int read = available + need;
                            System.arraycopy(head, headOffset, ret, offsetInRet, read);
                            headOffset += read;
                        } else if (need == 0) {
                            int read = available;
                            System.arraycopy(head, headOffset, ret, offsetInRet, read);
                            chunks.poll();
                            headOffset = 0;
                        } else {
                            int read = available;
                            System.arraycopy(head, headOffset, ret, offsetInRet, read);
                            chunks.poll();
                            headOffset = 0;
                        }
                        LogUtil.debug(tag, "take | end mOffsetInHead = " + headOffset);
                    }
                }
            }
        }
        return ret;
    }

    boolean isEmpty() {
        return chunks.isEmpty();
    }

    void clear() {
        chunks.clear();
        // Reset together with the chunks; otherwise the next head would be read from a stale
        // offset.
        headOffset = 0;
    }
}
