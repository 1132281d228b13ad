// Stand-in for the video player library's video view: a plain View that checks the stream address and draws it, no decoding.
package cn.zenrevik.show.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.MediaController;

import java.net.URI;

public class VideoView extends View implements IMediaPlayer {

    /** Error "what" for an address that is not an rtmp/http URL (the app's 200 is a bad stream signature). */
    private static final int ERROR_BAD_ADDRESS = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path;
    private View bufferingIndicator;
    private SurfaceHolder.Callback surfaceCallback;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    /** Counts start and stop calls, so a report still queued from an earlier start is dropped. */
    private int run;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    /** There are no playback controls to attach. */
    public void setMediaController(MediaController controller) {
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /** The stream URL, then a space and the player options (rtmp_live=1 ...). */
    public void setVideoPath(String path) {
        this.path = path;
        invalidate();
    }

    /** For tests: the address as the app set it. */
    public String getVideoPath() {
        return path;
    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        surfaceCallback = callback;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    /** A live stream does not end here, so this listener is never called. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    /** Reports prepared, or an error for a malformed address, on the main thread after this returns. */
    public void start() {
        final int started = ++run;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started != run) {
                    return;
                }
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(GONE);
                }
                if (isStreamAddress(streamUrl())) {
                    if (onPrepared != null) {
                        onPrepared.onPrepared(VideoView.this);
                    }
                } else if (onError != null) {
                    onError.onError(VideoView.this, ERROR_BAD_ADDRESS, 0);
                }
            }
        });
    }

    public void stopPlaybackAsyn() {
        run++;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
    }

    /** The part of the path before the player options. */
    private String streamUrl() {
        return path == null ? "" : path.trim().split("\\s+")[0];
    }

    private static boolean isStreamAddress(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            return scheme.matches("rtmps?|https?") && uri.getHost() != null && !uri.getHost().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    // With no surface, the view's own area stands for it in the callbacks (the holder is null).
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCallback != null) {
            surfaceCallback.surfaceCreated(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (surfaceCallback != null) {
            surfaceCallback.surfaceChanged(null, PixelFormat.OPAQUE, w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (surfaceCallback != null) {
            surfaceCallback.surfaceDestroyed(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF202020);
        canvas.drawText(streamUrl(), getPaddingLeft() + paint.getTextSize(), getHeight() / 2f, paint);
    }
}
