/*
 * Drives a Movie by the uptime clock. Each onDraw during playback derives the frame time from the
 * start timestamp modulo the duration and schedules the next frame, so the loop stops by itself
 * once paused.
 */
package com.mirolio.ncmerchant.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * 播放 GIF 动画的 View（android.graphics.Movie），按比例缩放后居中绘制，循环播放，可暂停。
 */
public class GifMovieView extends View {
    private Movie mMovie;
    private long mMovieStart;
    private int mCurrentTime;
    private boolean mPaused;

    public GifMovieView(Context context) {
        super(context);
        // Movie 只能画在软件画布上
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        setMovie(Movie.decodeStream(getResources().openRawResource(resId)));
    }

    public void setMovie(Movie movie) {
        mMovie = movie;
        mMovieStart = 0;
        mCurrentTime = 0;
        invalidate();
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        // 继续播放时从暂停处接着走
        if (!paused) {
            // Example: in a 1000 ms GIF paused at 700 ms and resumed at uptime 50000, start
            // becomes 49300, so the next draw at 50100 shows 800 ms.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentTime;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            // Zero means not yet started; the first drawn frame sets it.
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            int duration = mMovie.duration();
            mCurrentTime = duration > 0 ? (int) ((now - mMovieStart) % duration) : 0;
        }
        mMovie.setTime(mCurrentTime);
        // Example: a 100x50 movie in a 300x200 view scales by min(3, 4) = 3 and is shifted down 25
        // px to centre it; Math.max guards against a zero-size movie.
        float scale = Math.min(getWidth() / (float) Math.max(1, mMovie.width()),
                getHeight() / (float) Math.max(1, mMovie.height()));
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
