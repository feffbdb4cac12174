/*
 * Runs each start intent on a background looper, one at a time, and stops the service for that
 * start id once the intent is handled. onCreate starts a HandlerThread whose looper backs the
 * handler. onStart queues the intent with its start id, and the handler calls onHandleIntent and
 * then stopForStartId. attachLooper can move the handler to another looper, while threadLooper
 * keeps the thread that onDestroy quits.
 */
package com.galrodex.mtractionpushtracker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class ThreadedIntentService extends Service {
    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;
    private volatile Looper threadLooper;
    private String threadName;
    private boolean redeliver;

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                onHandleIntent((Intent) message.obj);
            } catch (Exception e) {
            }
            // Runs even when onHandleIntent throws. stopSelf(startId) stops the service only when
            // this is the latest start id, so intents still queued keep it alive.
            stopForStartId(message.arg1);
        }
    }

    protected void stopForStartId(int startId) {
        try {
            stopSelf(startId);
        } catch (Exception e) {
        }
    }

    protected abstract void onHandleIntent(Intent intent);

    /**
     * Messages already queued stay on the old looper; only later onStart calls use the new
     * handler.
     */
    protected void attachLooper(Looper looper) {
        try {
            this.looper = looper;
            this.serviceHandler = new ServiceHandler(this.looper);
        } catch (Exception e) {
        }
    }

    public ThreadedIntentService(String name) {
        this.threadName = name;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            HandlerThread thread = new HandlerThread("IntentService[" + this.threadName + "]");
            thread.start();
            this.looper = thread.getLooper();
            this.threadLooper = this.looper;
            this.serviceHandler = new ServiceHandler(this.looper);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            this.threadLooper.quit();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart(Intent intent, int arg) {
        try {
            Message msg = this.serviceHandler.obtainMessage();
            msg.arg1 = arg;
            msg.obj = intent;
            this.serviceHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return this.redeliver ? 3 : 2;
    }
}
