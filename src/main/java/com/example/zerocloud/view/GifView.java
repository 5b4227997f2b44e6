package com.example.zerocloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF资源的控件。setMovieResource plays the resource as a Movie, looping, while the view is
 * shown; a resource that does not decode as a Movie is drawn as a still image.
 */
public class GifView extends View {

    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private Drawable image;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMovieResource(int resId) {
        movie = null;
        image = null;
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } catch (Throwable t) {
            // A platform without Movie decoding shows the still image below.
            movie = null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            movie = null;
            image = getResources().getDrawable(resId);
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        if (movie != null) {
            w = movie.width();
            h = movie.height();
        } else if (image != null) {
            w = Math.max(image.getIntrinsicWidth(), 0);
            h = Math.max(image.getIntrinsicHeight(), 0);
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
            movie.setTime((int) ((now - movieStart) % duration));
            // Scaled to fit the view, keeping the aspect ratio, and centred.
            float scale = Math.min((float) w / movie.width(), (float) h / movie.height());
            canvas.save();
            canvas.translate(getPaddingLeft() + (w - movie.width() * scale) / 2,
                    getPaddingTop() + (h - movie.height() * scale) / 2);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            // The next frame is drawn as long as the view is visible.
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else if (image != null) {
            image.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
            image.draw(canvas);
        }
    }
}
