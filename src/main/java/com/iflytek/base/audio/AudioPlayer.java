/*
 * Streams mono 16-bit PCM through an AudioTrack in streaming mode, created once by the
 * constructor. playData writes the data in chunks while holding a lock, and checks a volatile stop
 * flag before each chunk. stop() sets that flag without taking the lock, so another thread can end
 * a running write loop; when it does, a block of silence can be written before the loop exits.
 * release() takes the same lock, so the track is not freed while playData is still writing to it.
 */
package com.iflytek.base.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.iflytek.yd.log.LogUtil;

public class AudioPlayer {

	private AudioTrack track = null;
	private int streamType = AudioManager.STREAM_MUSIC;
	private int sampleRate;
	/**
	 * Volatile so a stop() call on another thread is seen by the write loop in playData, which
	 * runs while holding the lock.
	 */
	private volatile boolean stopped = false;// 停止播放文件或者停止播放音频流时置为true。
	// 停止播放文件时，防止向AirTrack中写入数据。
	private Object lock = new Object();
	private int bufferSize;
	private boolean writeSilenceOnStop = true;

	public AudioPlayer(Context context, int streamtype, int rate) {
		configure(streamtype, rate);
	}

	/**
	 * A rate of 0 becomes 16000 Hz. The track is first built with four times the minimum buffer.
	 * If that throws, it is rebuilt with the plain minimum. If both attempts fail, track stays
	 * null and playData returns early.
	 */
	private void configure(int streamtype, int rate) throws IllegalArgumentException {

		int audioRateInHz = (0 == rate) ? 16000 : rate;
		LogUtil.debug("IflyAudioPlayer", "KEY_PARAM_STREAM audioTYpe  " + streamtype);

		this.sampleRate = audioRateInHz;
		this.streamType = streamtype;

		bufferSize = AudioTrack.getMinBufferSize(audioRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// 增加缓冲区容量
		bufferSize = bufferSize * 4;

		if (track != null) {
			release();
		}

		// getMinBufferSize returns a negative error code for unsupported parameters, and
		// multiplying by 4 keeps it negative, so a fixed size is used instead.
		if (bufferSize <= 0) {
			bufferSize = 1280;
		}
		try {
			track = new AudioTrack(streamType, audioRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			LogUtil.debug("SPEECH_AudioPlayer", "AudioTrack create error buffer = " + bufferSize);
		}
		if (track == null) {
			bufferSize = AudioTrack.getMinBufferSize(audioRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			try {
				track = new AudioTrack(streamType, audioRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			} catch (IllegalArgumentException e) {
				LogUtil.debug("SPEECH_AudioPlayer", "AudioTrack create error buffer = " + bufferSize);
			}
		}
		if (track != null) {
			LogUtil.debug("SPEECH_AudioPlayer", "AudioTrack create ok buffer = " + bufferSize);
		}
	}

	public void release() {
		synchronized (lock) {
			if (track != null) {
				if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					track.stop();
				}

				track.release();
				track = null;
			}
		}
	}

	public void pause() {
		if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			track.pause();
		}
	}

	/**
	 * Takes no lock, so it can run while playData holds the lock. Flushing discards queued audio
	 * before the track stops.
	 */
	public void stop() {
		stopped = true;
		if (track != null && (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING || track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)) {
			track.flush();
			track.stop();
		}
	}

	public void playData(int streamtype, byte[] datas) {
		if (track == null) {
			LogUtil.error("SPEECH_AudioPlayer", "play mAudio null");
			return;
		}

		if (track.getState() != AudioTrack.STATE_INITIALIZED) {
			LogUtil.error("SPEECH_AudioPlayer", "play mAudio STATE_INITIALIZED");
			return;
		}

		// Clears any earlier stop, so a stop() issued before this call does not suppress the new
		// data.
		stopped = false;

		// Zero-filled block of the track's buffer size, written only when a stop interrupts
		// playback.
		byte[] inEmptyData = new byte[bufferSize];
		synchronized (lock) {
			try {
				if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING && !stopped) {
					LogUtil.error("SPEECH_AudioPlayer", " play mAudio not PLAYSTATE_PLAYING");
					track.play(); // 开始播放
				}
				int once = 0;
				for (int i = 0; i < datas.length; i += once) {
					if (stopped) {
						LogUtil.error("SPEECH_AudioPlayer", "play but Aisound is stopped.");
						if (writeSilenceOnStop) {
							track.write(inEmptyData, 0, inEmptyData.length);
						}
						break;
					}
					// Each chunk is sampleRate/8 bytes: 2000 bytes at 16000 Hz, which is 1000
					// samples or 62.5 ms of 16-bit mono audio. The last chunk is cut to what
					// remains, so 4500 bytes are written as 2000, 2000 and 500.
					once = sampleRate / 8;
					if ((datas.length - i) < once) {
						once = datas.length - i;
					}
					if (stopped) {
						LogUtil.error("SPEECH_AudioPlayer", "play but Aisound is stopped.");
						if (writeSilenceOnStop) {
							track.write(inEmptyData, 0, inEmptyData.length);
						}
						break;
					}
					// A failed write is only logged; the loop still advances by once, so that
					// chunk is skipped rather than retried.
					int ret = track.write(datas, i, once);
					if (ret <= 0) {
						LogUtil.error("SPEECH_AudioPlayer", " mAudio write data ret =" + ret);
					}
				}
			} catch (Exception e) {
				LogUtil.error("SPEECH_AudioPlayer", e.toString());
			}
		}
	}

}
