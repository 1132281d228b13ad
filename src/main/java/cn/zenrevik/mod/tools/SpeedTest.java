/*
 * Runs a network speed test: test() fetches an XML task list from a config URL tagged with network
 * type and app version, parses it into Task objects, and schedules each task's download after its
 * own start delay. Each download runs on TaskExecutor with a new DownloadTaskThread as its HTTP
 * listener. Its start, progress and finish callbacks record connect time, first-part time, total
 * time and speed, and a finished or failed download is written as one pipe-delimited log record on
 * a new thread. mTaskList is the shared state: parseResult sets it and startTest reads it, both
 * inside the same ConfigResultRunner call.
 */
package cn.zenrevik.mod.tools;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.log.TrackEventType;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SpeedTest {
    private static final String BASE_CONFIG_URL = "http://spdtest.music.example/spd.svc?op=gettasks";
    private static final String TAG = "SpeedTest";
    public static final long TEST_START_DELAY = 6000;
    List<Task> mTaskList = null;

    /**
     * Fetches the config document off the caller's thread, then hands the result to MessageManager
     * so that parsing and scheduling happen in a runner rather than on the executor thread.
     */
    class SpeedTestThread implements Runnable {
        private String url;
        final SpeedTest speedTest;

        class ConfigResultRunner extends MessageManager.Runner {
            private final HttpResult val$result;

            ConfigResultRunner(HttpResult httpResult) {
                this.val$result = httpResult;
            }

            @Override
            public void call() {
                SpeedTest.this.parseResult(this.val$result);
                // A null list means the fetch failed, the body was empty or the XML did not parse;
                // no downloads are scheduled in that case.
                if (SpeedTest.this.mTaskList == null || SpeedTest.this.mTaskList.size() <= 0) {
                    KuwoLog.logDebug(SpeedTest.TAG, "test list empty.");
                } else {
                    SpeedTest.this.startTest();
                }
            }
        }

        public SpeedTestThread(SpeedTest speedTest, String url) {
            this.speedTest = speedTest;
            this.url = null;
            this.url = url;
        }

        @Override
        public void run() {
            HttpResult result = new HttpRequest().get(this.url);
            // The blocking GET finishes before the runner is queued, so the runner always sees a
            // complete HttpResult.
            MessageManager.getInstance().syncRun(new ConfigResultRunner(result));
        }
    }

    /**
     * Bridges from the delayed MessageManager callback to downloadTask, which moves the actual
     * download onto TaskExecutor.
     */
    class StartTaskRunner extends MessageManager.Runner {
        private final Task val$task;

        StartTaskRunner(Task task) {
            this.val$task = task;
        }

        @Override
        public void call() {
            SpeedTest.this.downloadTask(this.val$task);
        }
    }

    /**
     * Holds the measurements for one task's download; the HTTP session calls back into the
     * IHttpNotify methods, which fill these fields before SpeedLogThread reads them.
     */
    class DownloadTaskThread implements HttpNotifyListener, Runnable {
        String errDescribe;
        long mConnectEndTime;
        long mDNSParseTime;
        long mDownloadedLength;
        long mEndTime;
        float mEverSpeed;
        long mFirstPartTime;
        int mHttpStatusCode;
        float mMiniSpeed;
        Task mTask;
        long mStartTime;
        private HttpRequest session;
        final SpeedTest speedTest;

        /**
         * Builds the report on its own thread because getServerIpString does a blocking DNS lookup
         * of the task URL.
         */
        class SpeedLogThread extends Thread {
            private final int status;

            SpeedLogThread(int status) {
                this.status = status;
            }

            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("|SRC:").append(AppConfig.baseVersionName);
                sb.append("|ID:").append(DownloadTaskThread.this.mTask.mId);
                // T is the start time in whole seconds, while DNS, CON, ALL and FP stay in
                // milliseconds.
                sb.append("|T:").append(DownloadTaskThread.this.mStartTime / 1000);
                sb.append("|AREA:").append(AppConfig.area);
                sb.append("|CIP:").append(DownloadTaskThread.this.speedTest.getIpString());
                sb.append("|SIP:").append(DownloadTaskThread.this.speedTest.getServerIpString(DownloadTaskThread.this.mTask.mUrl));
                sb.append("|NET:").append(DownloadTaskThread.this.speedTest.getNetType());
                sb.append("|HTTPSTAT:").append(DownloadTaskThread.this.mHttpStatusCode);
                sb.append("|STAT:").append(status);
                sb.append("|DNS:").append(DownloadTaskThread.this.mDNSParseTime);
                // CON and ALL are offsets from mStartTime; on a failed download mEndTime stays 0,
                // so ALL comes out negative.
                sb.append("|CON:").append(DownloadTaskThread.this.mConnectEndTime - DownloadTaskThread.this.mStartTime);
                sb.append("|ALL:").append(DownloadTaskThread.this.mEndTime - DownloadTaskThread.this.mStartTime);
                sb.append("|FP:").append(DownloadTaskThread.this.mFirstPartTime);
                sb.append("|TOTAL:").append(DownloadTaskThread.this.mDownloadedLength);
                sb.append("|MSPD:").append(DownloadTaskThread.this.mMiniSpeed);
                sb.append("|ASPD:").append(DownloadTaskThread.this.mEverSpeed);
                sb.append("|TYPE:").append(DownloadTaskThread.this.mTask.mType);
                sb.append("|ERRDESC:").append(DownloadTaskThread.this.errDescribe);
                String log = sb.toString();
                KuwoLog.logDebug(SpeedTest.TAG, log);
                KuwoLog.isEnabledAtLevel(TrackEventType.TEST_SPEED.name(), log, 0);
            }
        }

        DownloadTaskThread(SpeedTest speedTest, Task task) {
            this.speedTest = speedTest;
            this.mStartTime = 0;
            this.mEndTime = 0;
            this.mConnectEndTime = 0;
            this.mEverSpeed = 0.0F;
            this.mFirstPartTime = 0;
            this.mMiniSpeed = 0.0F;
            // Stays -1 until IHttpNotifyFinish receives a result, so a failed download reports
            // HTTPSTAT:-1.
            this.mHttpStatusCode = -1;
            this.mDNSParseTime = 0;
            this.mDownloadedLength = 0;
            this.errDescribe = "";
            this.mTask = null;
            this.session = null;
            this.mTask = task;
            KuwoLog.logDebug(SpeedTest.TAG, "init task");
        }

        // Replaces the host name in the url by its resolved IP and records the DNS lookup time.
        private String getConvertUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // Any dotted-quad anywhere in the URL, even in the path, skips conversion and leaves
            // mDNSParseTime at 0.
            if (Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}").matcher(url).find()) {
                return url;
            }
            long startTime = System.currentTimeMillis();
            String newUrl = url;
            String ip = this.speedTest.getServerIpString(newUrl);
            String hosts = this.speedTest.getHostsFromUrl(newUrl);
            // If either the lookup or the host parse fails, the original URL is used and no DNS
            // time is recorded.
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(hosts)) {
                return newUrl;
            }
            newUrl = newUrl.replaceFirst(hosts, ip);
            this.mDNSParseTime = System.currentTimeMillis() - startTime;
            KuwoLog.logDebug(SpeedTest.TAG, "new convert url: " + newUrl);
            return newUrl;
        }

        /**
         * Each report gets its own named thread, so several tasks can log concurrently.
         */
        private void sendSpeedLog(int status) {
            Thread thread = new SpeedLogThread(status);
            thread.setName("log_test_speed_" + this.mTask.mId);
            thread.start();
        }

        @Override
        public void IHttpNotifyFailed(HttpRequest session, HttpResult result) {
            // A failure reports the HTTP result code itself as STAT, alongside the error text.
            this.errDescribe = result.errorDescription;
            sendSpeedLog(result.code);
        }

        @Override
        public void IHttpNotifyFinish(HttpRequest session, HttpResult result) {
            // A null result produces no log record at all for this task.
            if (result != null) {
                this.mHttpStatusCode = result.code;
                this.mStartTime = result.startTime;
                this.mEndTime = System.currentTimeMillis();
                // The result's start time replaces the one taken in run, and the connect phase is
                // subtracted. For example, start 1000, end 4000 and connect 500 give 2.5 seconds.
                float allSpendTime = ((float) ((this.mEndTime - this.mStartTime) - result.connectTime)) / 1000.0F;
                // STAT codes: 6 for a non-positive transfer time, 0 for success within the
                // timeout, 4 for over the timeout. A timeout of 0 or less means no limit.
                if (allSpendTime <= 0.0F) {
                    sendSpeedLog(6);
                } else if (this.mTask.mTimeout <= 0 || allSpendTime <= ((float) this.mTask.mTimeout)) {
                    // The average is bytes per millisecond over the same connect-excluded span:
                    // 250000 bytes over 2500 ms gives 100.
                    this.mEverSpeed = ((float) this.mDownloadedLength) / ((float) ((this.mEndTime - this.mStartTime) - result.connectTime));
                    sendSpeedLog(0);
                } else {
                    sendSpeedLog(4);
                }
            }
        }

        @Override
        public void IHttpNotifyProgress(HttpRequest session, int status, int downloadLength, byte[] data, int dataSize) {
            // downloadLength is taken as the running total so far, not the size of this chunk.
            this.mDownloadedLength = (long) downloadLength;
            // Scales the time since the connection ended down to the first-part size. For example,
            // 4000 bytes received 800 ms after connect with firstpart 1000 gives 800*1000/4000 =
            // 200 ms. The value is set once, unless the result was 0.
            if (this.mTask.mFirstpart > 0 && this.mFirstPartTime <= 0 && this.mDownloadedLength >= ((long) this.mTask.mFirstpart)) {
                this.mFirstPartTime = ((System.currentTimeMillis() - this.mConnectEndTime) * ((long) this.mTask.mFirstpart)) / this.mDownloadedLength;
            }
            // Speed in bytes per millisecond measured from connect end, shifted by the first-part
            // time.
            float current_speed = ((float) this.mDownloadedLength) / ((float) ((System.currentTimeMillis() - this.mFirstPartTime) - this.mConnectEndTime));
            // Only positive samples count, and the first positive sample seeds the minimum.
            if (!(current_speed <= 0.0F)) {
                if (this.mMiniSpeed <= 0.0F) {
                    this.mMiniSpeed = current_speed;
                } else if (this.mMiniSpeed > current_speed) {
                    this.mMiniSpeed = current_speed;
                }
            }
        }

        @Override
        public void IHttpNotifyStart(HttpRequest session, int status, HttpResult result) {
            // The absolute time the connection was ready; progress speeds and CON are measured
            // from it.
            this.mConnectEndTime = result.startTime + result.connectTime;
        }

        @Override
        public void run() {
            KuwoLog.logDebug(SpeedTest.TAG, "start download task: " + this.mTask.mUrl);
            this.mStartTime = System.currentTimeMillis();
            this.session = new HttpRequest();
            // The Host header comes from the explicit <host> value, or else from the URL. It is
            // needed because getConvertUrl may swap the host name for an IP.
            if (!TextUtils.isEmpty(this.mTask.getHosts())) {
                this.session.setHeader("Host", this.mTask.getHosts());
            }
            // Sent only for a valid span with end greater than start; for example, range 0-1023
            // becomes bytes=0-1023.
            if (this.mTask.mStartRange >= 0 && this.mTask.mEndRange > 0 && this.mTask.mEndRange > this.mTask.mStartRange) {
                this.session.setHeader("Range", "bytes=" + this.mTask.mStartRange + "-" + this.mTask.mEndRange);
                KuwoLog.logDebug(SpeedTest.TAG, "set range: bytes=" + this.mTask.mStartRange + "-" + this.mTask.mEndRange);
            }
            // The session calls this object back, so the measurement fields above are updated on
            // the HTTP callback path.
            this.session.asyncGet(getConvertUrl(this.mTask.mUrl), this);
        }
    }

    /**
     * One download job from the config XML. The TAG_ constants name the child elements that
     * analysis maps onto these fields.
     */
    class Task {
        static final String TAG_FIRSTPART = "firstpart";
        static final String TAG_HOST = "host";
        static final String TAG_ID = "id";
        static final String TAG_RANGE = "range";
        static final String TAG_START = "start";
        static final String TAG_TASK = "task";
        static final String TAG_TIMEOUT = "timeout";
        static final String TAG_TYPE = "type";
        static final String TAG_URL = "url";
        int mEndRange;
        int mFirstpart;
        String mHost;
        String mId;
        int mStart;
        int mStartRange;
        int mTimeout;
        String mType;
        String mUrl;
        final SpeedTest speedTest;

        Task(SpeedTest speedTest) {
            this.speedTest = speedTest;
            this.mId = null;
            this.mUrl = null;
            this.mStart = 0;
            this.mTimeout = 0;
            this.mFirstpart = 0;
            this.mStartRange = 0;
            this.mEndRange = 0;
            this.mHost = null;
            this.mType = null;
        }

        /**
         * Returns 0 for null, empty or unparsable text, logging the parse error, so bad config
         * values act as unset.
         */
        private int convertInt(String str) {
            int intValue = 0;
            if (!TextUtils.isEmpty(str)) {
                try {
                    intValue = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    KuwoLog.logException(e);
                }
            }
            return intValue;
        }

        private void setEndRange(String range) {
            this.mEndRange = convertInt(range);
        }

        private void setStartRange(String range) {
            this.mStartRange = convertInt(range);
        }

        public String getHosts() {
            if (!TextUtils.isEmpty(this.mHost)) {
                KuwoLog.logDebug(SpeedTest.TAG, "find hosts from header: " + this.mHost);
                return this.mHost;
            }
            String hosts = this.speedTest.getHostsFromUrl(this.mUrl);
            KuwoLog.logDebug(SpeedTest.TAG, "find hosts from url: " + hosts);
            return hosts;
        }

        public void setFirstpart(String firstpart) {
            this.mFirstpart = convertInt(firstpart);
        }

        public void setId(String id) {
            this.mId = id;
        }

        public void setRange(String range) {
            if (!TextUtils.isEmpty(range)) {
                String[] rangeArr = range.split("-");
                // For example, "100-" splits into one part and "-5-10" into three; both are
                // rejected and leave the range at 0-0, so no Range header is sent.
                if (rangeArr.length != 2) {
                    KuwoLog.logDebug(SpeedTest.TAG, "range format error.");
                    return;
                }
                setStartRange(rangeArr[0]);
                setEndRange(rangeArr[1]);
            }
        }

        public void setStart(String start) {
            this.mStart = convertInt(start);
        }

        public void setTimeout(String timeout) {
            this.mTimeout = convertInt(timeout);
        }

        public void setType(String type) {
            this.mType = type;
        }

        @Override
        public String toString() {
            return "Task id: " + this.mId + " url: " + this.mUrl + " start: " + this.mStart + " timeout: " + this.mTimeout + " firstpart: " + this.mFirstpart + " startrange: " + this.mStartRange + " endrange: " + this.mEndRange + " host: " + this.mHost + "type: " + this.mType;
        }
    }

    public SpeedTest() {
        this.mTaskList = null;
    }

    /**
     * Parses the config bytes into tasks. It returns null for null or empty input, for a document
     * with no task elements, or when any parse exception occurs, which discards every task read so
     * far.
     */
    private List<Task> analysis(byte[] confData) {
        List<Task> taskList = null;
        if (!(confData == null || confData.length <= 0)) {
            KuwoLog.logDebug(TAG, "=============Speed Test Config File=============");
            KuwoLog.logDebug(TAG, new String(confData));
            KuwoLog.logDebug(TAG, "================================================");
            ByteArrayInputStream stream = new ByteArrayInputStream(confData);
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(stream, "utf-8");
                // Event values are the XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3
                // END_TAG, 4 TEXT.
                int event = parser.getEventType();
                String tagName = null;
                Task task = null;
                while (event != 1) {
                    switch (event) {
                        case 2:
                            tagName = parser.getName();
                            // The start tag is matched without regard to case, but the end tag at
                            // the next check must be exactly "task" for the task to be added.
                            if ("task".equalsIgnoreCase(tagName)) {
                                task = new Task(this);
                            }
                            break;
                        case 3:
                            if ("task".equals(parser.getName())) {
                                if (taskList == null) {
                                    taskList = new ArrayList<>();
                                }
                                taskList.add(task);
                                KuwoLog.logDebug(TAG, "fetch task: " + task.toString());
                            }
                            // Clearing the tag after every end tag keeps text that follows a
                            // closed child from being assigned to that child's field.
                            tagName = null;
                            break;
                        case 4:
                            String text = parser.getText();
                            if (!TextUtils.isEmpty(text)) {
                                // A new Task is created at each <task> start tag, and again from
                                // non-empty text directly inside <task>, before its first child.
                                // Later fields fill in the most recently created task.
                                if ("task".equalsIgnoreCase(tagName)) {
                                    task = new Task(this);
                                } else if (Task.TAG_ID.equalsIgnoreCase(tagName)) {
                                    task.setId(text);
                                } else if (Task.TAG_URL.equalsIgnoreCase(tagName)) {
                                    task.mUrl = text;
                                } else if (Task.TAG_START.equalsIgnoreCase(tagName)) {
                                    task.setStart(text);
                                } else if (Task.TAG_TIMEOUT.equalsIgnoreCase(tagName)) {
                                    task.setTimeout(text);
                                } else if (Task.TAG_FIRSTPART.equalsIgnoreCase(tagName)) {
                                    task.setFirstpart(text);
                                } else if (Task.TAG_RANGE.equalsIgnoreCase(tagName)) {
                                    task.setRange(text);
                                } else if (Task.TAG_HOST.equalsIgnoreCase(tagName)) {
                                    task.mHost = text;
                                } else if (Task.TAG_TYPE.equalsIgnoreCase(tagName)) {
                                    task.setType(text);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    event = parser.next();
                }
                try {
                    stream.close();
                } catch (Exception e) {
                    KuwoLog.logException(e);
                }
            } catch (Exception e2) {
                KuwoLog.logException(e2);
                // A single malformed part discards the whole list, not just the current task.
                taskList = null;
                try {
                    stream.close();
                } catch (Exception e3) {
                    KuwoLog.logException(e3);
                }
            } catch (Throwable th) {
                // The stream is closed and the error is re-thrown, so errors that are not
                // Exceptions reach parseResult's caller.
                try {
                    stream.close();
                } catch (Exception e4) {
                    KuwoLog.logException(e4);
                }
                throw th;
            }
        }
        return taskList;
    }

    /**
     * The net and ver values are appended as they are, without URL encoding.
     */
    private String buildConfigUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_CONFIG_URL);
        sb.append("&net=").append(getNetType());
        sb.append("&ver=").append(AppConfig.versionName);
        KuwoLog.logDebug(TAG, "config url: " + sb.toString());
        return sb.toString();
    }

    void downloadTask(Task task) {
        KuwoLog.logDebug(TAG, "start task");
        DownloadTaskThread thread = new DownloadTaskThread(this, task);
        RefreshMode netMode = RefreshMode.NET;
        // Each task runs on the shared executor, so tasks whose start delays overlap download in
        // parallel.
        TaskExecutor.execute(thread);
    }

    private void fetchTestConfig() {
        String url = buildConfigUrl();
        RefreshMode netMode = RefreshMode.NET;
        TaskExecutor.execute(new SpeedTestThread(this, url));
    }

    String getHostsFromUrl(String url) {
        String hosts = null;
        if (!(TextUtils.isEmpty(url) || url.indexOf("http://") < 0)) {
            int index_end = url.indexOf("/", 7);
            if (index_end >= 0) {
                hosts = url.substring(7, index_end);
            }
        }
        return hosts;
    }

    String getIpString() {
        return AppConfig.clientIp;
    }

    String getNetType() {
        return NetworkStateUtil.getNetworkTypeName();
    }

    /**
     * Performs a blocking DNS lookup and returns "" for a malformed URL or an unresolvable host,
     * so callers check for empty instead of null.
     */
    String getServerIpString(String urlString) {
        InetAddress serverAddress = null;
        try {
            serverAddress = InetAddress.getByName(new URL(urlString).getHost());
        } catch (Exception e) {
            KuwoLog.logException(e);
        }
        return serverAddress == null ? "" : serverAddress.getHostAddress();
    }

    void parseResult(HttpResult result) {
        if (!result.success) {
            KuwoLog.logError(TAG, "get conf file error");
            this.mTaskList = null;
            return;
        }
        try {
            this.mTaskList = analysis(result.data);
        } catch (Exception e) {
            KuwoLog.logError(TAG, "parse conf file error");
        }
    }

    /**
     * Requires mTaskList to be non-null; ConfigResultRunner checks this before calling.
     */
    void startTest() {
        KuwoLog.logDebug(TAG, "start test");
        for (Task task : this.mTaskList) {
            // mStart is in seconds, so a task with start 5 begins 5000 ms after scheduling, and
            // tasks with start 0 begin immediately.
            MessageManager.getInstance().asyncRun(task.mStart * 1000, new StartTaskRunner(task));
        }
    }

    /**
     * Each call triggers a fresh config fetch, and the resulting list replaces mTaskList.
     */
    public void test() {
        fetchTestConfig();
    }
}
