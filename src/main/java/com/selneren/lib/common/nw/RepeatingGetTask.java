/*
 * Polls the same GET URL repeatedly on the background thread until stop() is called, publishing
 * each outcome as a RestProgress that onProgressUpdate turns into onTaskProgress or onTaskFailure.
 * Between polls the worker waits on a private lock for the interval, and setTaskInterval notifies
 * that lock so a new interval applies at once. The client is reused across polls and no final
 * result is delivered.
 */
package com.selneren.lib.common.nw;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class RepeatingGetTask extends GetTask {

    /**
     * Volatile so that a stop() from another thread is seen by the polling loop.
     */
    protected volatile boolean mRunning = true;
    protected volatile long mTaskInterval;
    private final Object lock = new Object();

    public RepeatingGetTask (String restUrl,
            RestTaskCallback callback, long interval, String userName, String password) {
        super(restUrl, callback, userName, password);
        mTaskInterval = interval;
    }

    public RepeatingGetTask (String restUrl,
            RestTaskCallback callback, long interval) {
        this (restUrl, callback, interval, null, null);
    }

    /**
     * For example, while the worker waits 60000 ms, setting 1000 wakes it; it polls at once, then
     * waits 1000 ms.
     */
    public void setTaskInterval(long interval) {
        synchronized (lock) {
            mTaskInterval = interval;
            lock.notify();
        }
    }

    public long getTaskInterval() {
        return mTaskInterval;
    }

    @Override
    protected RestResult doInBackground(String... params) {
        // stop() does not notify, so the loop ends only after the current wait runs out, up to one
        // interval later.
        while(mRunning) {
            publishProgress(getRestProgress());
            synchronized(lock) {
                try {
                    // By Object.wait rules, an interval of 0 waits until setTaskInterval notifies,
                    // and a negative one throws IllegalArgumentException.
                    lock.wait(mTaskInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Empty because doInBackground returns null, which the inherited dispatch would dereference.
     */
    @Override
    protected void onPostExecute(RestResult result) {

    }

    private RestProgress getRestProgress() {

        HttpResponse ajaxResponse = null;
        Throwable throwable = null;
        try {

            ajaxResponse = mHttpClient.execute(mHttpGet);

        } catch (ClientProtocolException e) {
            throwable = e;
        } catch (IOException e) {
            throwable = e;
        } catch (Exception e) {
            throwable = e;
        }

        String responseBody = null;
        int responseCode = -1;
        String contentType = null;

        if (ajaxResponse != null) {
            responseCode = ajaxResponse.getStatusLine().getStatusCode();
            HttpEntity entity = ajaxResponse.getEntity();
            if (entity != null && entity.getContentType() != null) {
                contentType = entity.getContentType().getValue();
            }

            if (200 == responseCode) {
                try {
                    responseBody = mResponseHandler.handleResponse(ajaxResponse);
                } catch (ClientProtocolException e) {
                    throwable = e;
                } catch (IOException e) {
                    throwable = e;
                } catch (Exception e) {
                    throwable = e;
                }
            }
        }

        return new RestProgress(responseCode, responseBody, contentType, throwable);

    }

    public boolean isRunning() {
        return mRunning;
    }

    public void stop() {
        mRunning = false;
    }
}
