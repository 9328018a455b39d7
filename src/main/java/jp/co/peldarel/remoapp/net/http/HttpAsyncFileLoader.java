package jp.co.peldarel.remoapp.net.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.peldarel.remoapp.RemoAppUncaughtExceptionHandler;
import jp.co.peldarel.remoapp.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads one URL into one file in the background.<BR>
 * The execute() parameters are not used; the URL and the file come from the constructor.
 */
public class HttpAsyncFileLoader extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "HttpAsyncFileLoader";
	private static final int BUFFER_SIZE = 1024 * 10;

	protected String mUrl;
	protected File mOutputFile;
	protected Context mContext;
	/** Read by the progress timer on another thread, hence volatile. -1 while unknown. */
	protected volatile long mContentLength = -1;
	protected volatile long mLoadedBytes = 0;
	protected volatile boolean mNormalComplete = false;

	/**
	 * Constructor.
	 * 
	 * @param url
	 *            URL to download
	 * @param outputFile
	 *            file to write, replaced if it exists
	 * @param context
	 *            context for the uncaught exception handler
	 */
	public HttpAsyncFileLoader(String url, File outputFile, Context context) {
		mUrl = url;
		mOutputFile = outputFile;
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Thread.setDefaultUncaughtExceptionHandler(new RemoAppUncaughtExceptionHandler(mContext));

		boolean complete = false;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(mUrl));
			// Only 200 writes the file; any other status is a failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				mContentLength = entity.getContentLength();
				InputStream is = new BufferedInputStream(entity.getContent(), BUFFER_SIZE);
				OutputStream os = new BufferedOutputStream(new FileOutputStream(mOutputFile, false), BUFFER_SIZE);
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int size;
					while (!isCancelled() && -1 != (size = is.read(buffer))) {
						os.write(buffer, 0, size);
						mLoadedBytes += size;
					}
					os.flush();
				} finally {
					os.close();
					is.close();
				}
				// Complete only when the end of the body was reached and, when the length is
				// known, all of it arrived.
				complete = !isCancelled() && (mContentLength < 0 || mLoadedBytes == mContentLength);
			}
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + mUrl, e);
			complete = false;
		} finally {
			client.getConnectionManager().shutdown();
		}
		mNormalComplete = complete;
		return complete;
	}

	/**
	 * Returns how much of the current file has arrived.
	 * 
	 * @return 0 to 100; 0 while the length is unknown, unless the download completed
	 */
	public int getLoadedBytePercent() {
		long length = mContentLength;
		if (length <= 0) {
			return mNormalComplete ? 100 : 0;
		}
		return (int) Math.min(100, mLoadedBytes * 100 / length);
	}

	/**
	 * Returns whether the whole file was written.
	 * 
	 * @return true only after a download that ended normally
	 */
	public boolean isNormalComplete() {
		return mNormalComplete;
	}
}
