package com.ox.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the added jobs on a timer: once a minute each job that says it should execute is executed.
 * A job removed while the jobs run is dropped from the next check on.
 */
public class ScheduleJobService extends Service {
    private static final long CHECK_INTERVAL = 60 * 1000L;

    private static final List<Job> jobs = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            for (Job job : jobs) {
                if (job.shouldExecute()) {
                    job.execute();
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static void addJob(Job job) {
        jobs.add(job);
    }

    public static void removeJob(Job job) {
        jobs.remove(job);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(check);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface Job {
        long getInterval();

        boolean shouldExecute();

        void execute();
    }
}
