/*
 * Wraps the platform TextToSpeech engine so messages can be sent before the engine has started.
 * The constructor starts the engine with this object as its init listener. Until onInit succeeds
 * with a usable Chinese locale, notifyNewMessage queues text. onInit then speaks the queued text
 * in order and marks the object ready. Readiness and the queue share the object's monitor, so a
 * message arriving during that flush is spoken after the queued ones.
 */
package com.android.launcher2;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LamicTextToSpeech implements TextToSpeech.OnInitListener {

    private final TextToSpeech mTextToSpeech;
    /**
     * Holds text received before the engine is ready; it is drained and cleared inside onInit's
     * synchronized block.
     */
    private final ConcurrentLinkedQueue<String> mBufferedMessages;
    private Context mContext;
    /**
     * Becomes true only after a successful init with a supported language; release sets it back to
     * false.
     */
    private boolean mIsReady;

    public LamicTextToSpeech(Context context) {
        mContext = context;
        mBufferedMessages = new ConcurrentLinkedQueue<String>();
        mTextToSpeech = new TextToSpeech(mContext, this);
    }

    @Override
    public void onInit(int status) {
        Log.d("LamicTag", String.valueOf(status));

        // On any non-success status nothing changes, so messages keep being buffered.
        if (status == TextToSpeech.SUCCESS) {
            // 设置为简体中文，返回值表示该语言是否可用
            int result = mTextToSpeech.setLanguage(Locale.CHINA);
            Log.d("LamicTag", "result=" + result);
            Log.d("LamicTag", "result=" + result);

            // Only LANG_NOT_SUPPORTED takes this branch; every other result, including missing
            // data, takes the ready path.
            if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                speakText("Not support chinese!");
                LauncherApplication.getDefaultApplication().setSpeechSupportCN(false);
                release();
            } else {
                LauncherApplication.getDefaultApplication().setSpeechSupportCN(true);
                // Setting the flag and flushing under the same lock means notifyNewMessage cannot
                // slip a message ahead of the buffered ones.
                synchronized (this) {
                    mIsReady = true;
                    //把缓存中的内容读出来
                    for (String text : mBufferedMessages) {
                        speakText(text);
                    }
                    mBufferedMessages.clear();
                }
            }
        }
    }

    public void release() {
        synchronized (this) {
            mTextToSpeech.shutdown();
            mIsReady = false;
        }
    }

    public void notifyNewMessage(String text) {
        synchronized (this) {
            if (mIsReady) {
                speakText(text);
            } else {
                mBufferedMessages.add(text);
            }
        }
    }

    private void speakText(String text) {
        Log.d("LamicTag", text);

        HashMap<String, String> myHashAlarm = new HashMap<String, String>();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, "STREAM_NOTIFICATION");
        // QUEUE_ADD appends to the engine's own queue, so each message plays after earlier ones,
        // followed by a 100 ms pause.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, myHashAlarm);
        mTextToSpeech.playSilence(100, TextToSpeech.QUEUE_ADD, myHashAlarm);
    }
}
