/*
 * Measures Wi-Fi download speed by fetching four fixed sites in turn and averaging bytes per
 * millisecond over the requests that succeed. start checks the connection, resets the counters,
 * registers with WifiConnectionMonitor and launches one SpeedTestTask that drains a shared URL
 * queue. Once every URL has been attempted, finishTest builds speedText, unregisters and posts a
 * WifiSwitchRequest on the event bus. A disconnect stops the test and posts a request marked as
 * network lost, while a reconnect resets every counter.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.business.scene.scenes.EventReporter;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchRequest;
import com.daltarel.commercialize.wifiscan.util.ZAsyncTask;

import java.util.LinkedList;
import java.util.Queue;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SpeedTester implements WifiConnectionMonitor.WifiStateListener {

    private static SpeedTester instance;

    private final static String[] TEST_URLS = {"www.google.com",
            "www.facebook.com", "www.baidu.com", "www.taobao.com"};

    private final static int URL_COUNT = TEST_URLS.length;

    /**
     * With four URLs this is 2, so at least two requests must succeed for a result.
     */
    private final static int HALF_URL_COUNT = URL_COUNT / 2;

    private Queue<String> urlQueue;

    /**
     * Counts every attempted request, whether it succeeds or fails. finishTest waits until this
     * reaches the URL count, so a test cut short by stop or reset reports nothing.
     */
    private int requestCount = 0;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Starts at the URL count and drops by one for each empty or failed response. At the end it
     * holds the number of successful requests, which is the divisor of the average.
     */
    private int remainingCount = 0;

    private float speedKb = 0;

    private String speedText = "";

    private float totalSpeed = 0f;

    private int finishedTasks = 0;

    private int testType = 0;

    // 0：未开始；1：网络断开；2：测速失败
    private int status = 0;

    private boolean running = false;

    public static synchronized SpeedTester getInstance() {
        if (instance == null) {
            instance = new SpeedTester();
        }
        return instance;
    }

    private boolean hasResult = false;

    /**
     * Limits start to one delayed retry. The first call without Wi-Fi sets this flag and schedules
     * a retry 500 ms later; if Wi-Fi is still down then, the retry clears the flag and gives up.
     */
    private boolean retryPending = false;

    public SpeedTester() {
        reset();
    }

    private void reset() {
        retryPending = false;
        remainingCount = URL_COUNT;
        speedKb = 0;
        totalSpeed = 0;
        running = false;
        finishedTasks = 0;
        speedText = "";
        hasResult = false;
        status = 0;
        requestCount = 0;
    }

    public void stop() {
        WifiConnectionMonitor.getInstance().removeListener(this);

        running = false;
    }

    public boolean start(final int type) {
        if (!WifiConnectionMonitor.getInstance().isWifiConnected()) {
            if (!retryPending) {
                retryPending = true;
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start(type);
                    }
                }, 500);
            } else {
                retryPending = false;
            }

            return false;
        }

        // Checked after the Wi-Fi test, so a second start during a test neither resets the
        // counters nor spawns another task.
        if (isRunning()) return false;

        testType = type;

        // reset also clears retryPending, so a retry that succeeds ends the retry cycle.
        reset();

        running = true;

        WifiConnectionMonitor.getInstance().addListener(this);

        urlQueue = new LinkedList<>();
        for (int i = 0; i < TEST_URLS.length; i++) {
            String url = "http://" + TEST_URLS[i];
            urlQueue.offer(url);
        }
        int taskCount = 1;
        for (int i = 0; i < taskCount; i++) {
            new SpeedTestTask().executeOnExecutor(ZAsyncTask.EXECUTOR);
        }
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public String getSpeedText() {
        return hasResult ? speedText : "0KB/s";
    }


    @Override
    public void onConnected() {
        // Clearing running here ends an in-flight task's loop after its current request. The
        // zeroed requestCount then keeps finishTest from reporting.
        reset();
    }

    @Override
    public void onDisconnected() {
        status = 1;
        stop();

        WifiSwitchRequest request = new WifiSwitchRequest();
        request.setNetworkLost(true);
        WifiScanSettings.postEvent(request);
    }

    private class SpeedTestTask extends ZAsyncTask<Void, Void, Void> {
        private String currentUrl = null;

        public String nextUrl() {
            synchronized (urlQueue) {
                return urlQueue.poll();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            EventReporter.report("wifi",
                    new String[]{"action", "speed_test"});

            while (running && (currentUrl = nextUrl()) != null) {
                Log.v("speedtest", "start request " + currentUrl);
                try {
                    requestCount++;
                    long startTime = System.currentTimeMillis();
                    Document doc = Jsoup.connect(currentUrl).timeout(5000).get();
                    long totalTime = System.currentTimeMillis() - startTime;

                    String html = doc.body().html();
                    if (html.length() > 0) {
                        // Long division drops the fraction: 12,000 bytes in 400 ms gives 30. A
                        // zero elapsed time throws, and the catch below counts that as a failure.
                        float speed = html.getBytes().length / totalTime;
                        Log.v("speedtest", "request " + currentUrl + ",speed:" + speed);
                        totalSpeed += speed;
                    } else {
                        --remainingCount;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    --remainingCount;
                    EventReporter.report("wifi",
                            new String[]{"exception",
                                    "speed_test:" + e.toString()});
                }
            }

            finishedTasks++;

            finishTest();

            return null;
        }
    }

    private void finishTest() {
        if (finishedTasks < 1 || requestCount < TEST_URLS.length) {
            return;
        }

        if (remainingCount >= HALF_URL_COUNT) {
            hasResult = true;
            // Rounds the average over successful requests to one decimal. A totalSpeed of 150 over
            // a remainingCount of 3 gives round(500)/10 = 50.0. That value is at most 50, so it is
            // multiplied by 10, giving "500.0KB/s".
            speedKb = (float) Math
                    .round(totalSpeed * 10 / remainingCount) / (float) 10;
            // A zero average leaves hasResult false, so getSpeedText still returns "0KB/s".
            if (speedKb <= 0f) {
                hasResult = false;
            } else if (speedKb <= 50.0f) {
                speedKb *= 10;
            }
            speedText = speedKb + "KB/s";
        } else {
            hasResult = false;
            status = 2;
            speedText = "0KB/s";
        }

        running = false;

        stop();

        WifiScanSettings.postEvent(new WifiSwitchRequest());

        finishedTasks = 0;
    }

}
