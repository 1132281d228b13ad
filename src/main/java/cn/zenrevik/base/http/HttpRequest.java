package cn.zenrevik.base.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Http请求, on HttpURLConnection, so the JVM proxy settings apply to every request.
 * 
 * The sync methods block the calling thread. asyncGet runs on a TaskExecutor thread and reports to
 * its listener on the main thread: start once the answer's headers are in, progress for every
 * chunk read, then finish for a 2xx answer read in full or failed otherwise.
 */
public final class HttpRequest {
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final AtomicInteger sequences = new AtomicInteger();

    volatile boolean cancelled;
    HttpNotifyListener listener;
    HttpResult result;

    private int timeout = DEFAULT_TIMEOUT;
    private int sequence;
    private final ArrayList<String[]> headers = new ArrayList<String[]>();
    private volatile HttpURLConnection connection;

    public HttpRequest() {
    }

    /**
     * Readies the request for a new use: clears the cancel flag and the last result.
     */
    public void prepare() {
        cancelled = false;
        result = null;
    }

    /**
     * No notice reaches the listener after this, and a transfer in progress is broken off.
     */
    public void cancel() {
        synchronized (this) {
            cancelled = true;
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Connect and read timeout in milliseconds.
     */
    public void setTimeout(long ms) {
        timeout = (int) ms;
    }

    /**
     * Replaces any header of that name set before.
     */
    public void setHeader(String name, String value) {
        for (Iterator<String[]> it = headers.iterator(); it.hasNext();) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        addHeader(name, value);
    }

    public void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
    }

    public HttpResult get(String url) {
        return request(url, null, null, false);
    }

    public HttpResult execute(String url) {
        return get(url);
    }

    public HttpResult post(String url, byte[] body) {
        return request(url, body, null, false);
    }

    /**
     * The body, or null when the request failed.
     */
    public byte[] getBytes(String url) {
        HttpResult res = get(url);
        return res.success ? res.data : null;
    }

    /**
     * Saves the body to path; a failed download leaves no file there.
     */
    public boolean downloadFile(String url, String path) {
        File file = new File(path);
        boolean done = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            done = request(url, null, out, false).success;
        } catch (IOException e) {
            done = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    done = false;
                }
            }
            if (!done) {
                file.delete();
            }
        }
        return done;
    }

    /**
     * Returns false, and sends no notice, for an empty url or no listener.
     */
    public boolean asyncGet(final String url, HttpNotifyListener l) {
        if (TextUtils.isEmpty(url) || l == null) {
            return false;
        }
        listener = l;
        cancelled = false;
        final int seq = sequences.incrementAndGet();
        sequence = seq;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult res = request(url, null, null, true, seq);
                MessageManager.getInstance().asyncRun(new HttpNotifyTask(HttpRequest.this,
                        res.success ? NotifyType.NOTIFY_FINISH : NotifyType.NOTIFY_FAILED, seq));
            }
        });
        return true;
    }

    /**
     * The body as UTF-8 text, or null when the request failed.
     */
    public static String syncGet(String url) {
        HttpResult res = new HttpRequest().get(url);
        return res.success ? res.dataToString("UTF-8") : null;
    }

    /**
     * Posts the picture as JPEG and returns the answer's text, or "-1" when the request failed.
     */
    public static String uploadBitmap(String url, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        HttpRequest request = new HttpRequest();
        request.setHeader("Content-Type", "image/jpeg");
        HttpResult res = request.post(url, bytes.toByteArray());
        return res.success ? res.dataToString("UTF-8") : "-1";
    }

    /**
     * A GET, or a POST of body when it is not null. The answer goes to sink when one is given,
     * else into the result's data.
     */
    private HttpResult request(String url, byte[] body, OutputStream sink, boolean notify) {
        return request(url, body, sink, notify, sequence);
    }

    private HttpResult request(String url, byte[] body, OutputStream sink, boolean notify, int seq) {
        HttpResult res = new HttpResult();
        result = res;
        res.url = url;
        res.startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            if (cancelled) {
                throw new IOException("cancelled");
            }
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            for (String[] header : headers) {
                conn.addRequestProperty(header[0], header[1]);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            res.code = conn.getResponseCode();
            res.connectTime = System.currentTimeMillis() - res.startTime;
            if (notify) {
                MessageManager.getInstance().asyncRun(new HttpNotifyTask(this, NotifyType.NOTIFY_START, seq));
            }
            if (res.code / 100 != 2) {
                res.errorDescription = "HTTP " + res.code;
                return res;
            }
            int total = conn.getContentLength();
            in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            OutputStream target = sink != null ? sink : buffer;
            byte[] buf = new byte[8192];
            int downloaded = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                target.write(buf, 0, n);
                downloaded += n;
                if (notify) {
                    HttpProgressTask progress = new HttpProgressTask(this);
                    progress.downloaded = downloaded;
                    progress.total = total;
                    progress.data = Arrays.copyOf(buf, n);
                    progress.dataLength = n;
                    MessageManager.getInstance().asyncRun(progress);
                }
            }
            if (sink == null) {
                res.data = buffer.toByteArray();
            }
            res.success = true;
        } catch (Exception e) {
            // IOException, and the IllegalArgumentException or ClassCastException of a bad url
            res.errorDescription = e.toString();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
        return res;
    }
}
