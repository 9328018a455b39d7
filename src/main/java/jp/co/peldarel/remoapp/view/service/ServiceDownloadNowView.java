/*
 * Runs a three-step firmware file download and then switches the phone back to Wi-Fi. A server
 * software-info request is sent first, and its response hands back the three file names. The WLAN
 * file is then downloaded, followed by the first and second app files, one at a time. Each
 * DownLoadTask reports its step tag back through next(), which starts the next file or shows the
 * error dialog, and after the last file it asks MobileWiFiConnection for Wi-Fi, whose callback
 * pushes the complete screen. The progress bar and "n/3" label are reset per file, and the cancel
 * button cancels every started task before rolling back to the service-mode screen.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import cn.co.peldarel.remoapp.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.MobileWiFiConnection;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceDownloadNowView extends MyLinearLayout implements
		View.OnClickListener, NavigationBar.Controller, OnHttpComReceiveResponse,
		MobileWiFiConnection.IResultConnection {

	private LabelView mDownloadTextView;

	private ProgressBar mProgressBar;
	/**
	 * Holds every download task started by onReceiveResponse and next(), so the cancel button can
	 * cancel them all; initialize() empties it.
	 */
	private ArrayList<AsyncTask<String, Integer, File>> mDownloadTaskList = new ArrayList<AsyncTask<String, Integer, File>>();

	private HttpComServerSoftwareInfo mHttpComServerSoftwareInfo;

	/**
	 * Base URL, set only after a complete software-info response; all three file URLs are built
	 * from it.
	 */
	protected String mHostName;

    /**
     * Holds every Wi-Fi connection attempt started after the third download, including those
     * started from the retry dialog; finalize() empties it.
     */
    private ArrayList<MobileWiFiConnection> mListMobileWiFiConnection = new ArrayList<MobileWiFiConnection>();


    public ServiceDownloadNowView(Context context) {
		super(context);
	}

	public ServiceDownloadNowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Binds the label and progress bar, then creates the software-info requester with this view as
	 * its listener, and only then calls refresh(). The order matters because the request's
	 * response comes back through onReceiveResponse(HttpComServerSoftwareInfo), which needs the
	 * bound views and the registration.
	 */
	@Override
	protected void initialize() {
		super.initialize();

		mDownloadTextView = (LabelView) findViewById(R.id.service_prog_text);

		mProgressBar = (ProgressBar) findViewById(R.id.service_down_progressBar);

		mHttpComServerSoftwareInfo = new HttpComServerSoftwareInfo(
				this.getResources(), mActivity.getAppDataManager(),
				mActivity.getActivityDelegate());
		mHttpComServerSoftwareInfo.registerOnHttpComReceiveResponse(this);

		mDownloadTaskList.clear();

		refresh();
	}

	/**
	 * Requests software info for the device type and firmware version stored in the app data
	 * manager; the same two values later form the download folder URL.
	 */
	private void refresh() {
		mHttpComServerSoftwareInfo.request(this.mActivity.getAppDataManager()
				.getDownloadDeviceType(), this.mActivity.getAppDataManager()
				.getDownloadFWVersion());

	}

	/**
	 * Drops the navigation bar reference and the connection attempts when the object is finalized.
	 */
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");

		mNavigationBar = null;
        mListMobileWiFiConnection.clear();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * cancel(true) also interrupts tasks still running. A cancelled AsyncTask gets onCancelled
	 * instead of onPostExecute, so next() is not reached and the download chain stops. After that
	 * the screen rolls back to the service-mode layout with animation.
	 */
	@Override
	public void onLeftNavigationButtonClick() {
		for (AsyncTask<String, Integer, File> task : mDownloadTaskList) {
			task.cancel(true);
		}
		mActivity.doViewRollbackAnimation();
		mActivity.rollbackContentView(R.layout.activity_service_mode);
		mActivity.popContentView(true);
	}

	@Override
	public void onRightNavigationButtonClick() {

	}

	/**
	 * Version responses are not used on this screen.
	 */
	@Override
	public void onReceiveResponse(
			HttpComServerSoftwareVersion httpComServerSoftwareVersion) {
	}

	/**
	 * Entry point of the download chain. An incomplete info request shows an error dialog whose
	 * button rolls back to service mode without animation. A complete one starts step 1 of 3 with
	 * the WLAN file.
	 */
	@Override
	public void onReceiveResponse(HttpComServerSoftwareInfo asyncTask) {

		if (!mHttpComServerSoftwareInfo.isComplete()) {
			// 異常時エラーダイアログ表示
			DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mActivity.rollbackContentView(R.layout.activity_service_mode);
					mActivity.popContentView(false);
				}
			};

			mActivity.getActivityDelegate().requestShowAlertDialog(
					android.R.drawable.ic_dialog_alert,
					getResources().getString(R.string.common_error),
					getResources().getString(R.string.common_network_ng_using_network),
					getResources().getString(R.string.common_network_ng_retry),
					onClick, null, null, null);

			// Returning here keeps any download from starting after a failed info request.
			return;
		}

		// 最初のファイルのダウンロードを開始
		mHostName = "http://fw-mirror.example";

		// Progress restarts at 0 for each file, because onProgressUpdate adds chunk sizes to the
		// current value.
		mProgressBar.setProgress(0);
		mDownloadTextView.setText("1/3");

		// The task parameters are the folder URL, the file name and the step tag that
		// onPostExecute passes to next(). For device type T and version V, the file is fetched
		// from base/T/V/name.
		mDownloadTaskList.add(new DownLoadTask()
				.execute(mHostName
						+ "/"
						+ mActivity.getAppDataManager()
								.getDownloadDeviceType()
						+ "/"
						+ mActivity.getAppDataManager().getDownloadFWVersion(),
                        mHttpComServerSoftwareInfo.getWlanFileName(), "WlanFile"));

	}

	/**
	 * Advances the chain from the tag of the file that just finished. Null shows the error dialog.
	 * "WlanFile" starts App1 (2/3), "App1File" starts App2 (3/3), and "App2File" shows a progress
	 * dialog and requests Wi-Fi. Any other tag does nothing.
	 */
	protected void next(String downFileType) {

		// Null comes from onPostExecute when the task returned no file, which happens on an
		// exception or a non-200 status.
		if (downFileType == null) {
			// 異常時エラーダイアログ表示
			DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mActivity.rollbackContentView(R.layout.activity_service_mode);
					mActivity.popContentView(false);
				}
			};

			mActivity.getActivityDelegate().requestShowAlertDialog(
					android.R.drawable.ic_dialog_alert,
					getResources().getString(R.string.common_error),
					getResources().getString(R.string.common_network_ng_using_network),
					getResources().getString(R.string.common_network_ng_retry),
					onClick, null, null, null);

		} else if (downFileType.equals("WlanFile")) {

			mProgressBar.setProgress(0);
			mDownloadTextView.setText("2/3");

			mDownloadTaskList.add(new DownLoadTask()
					.execute(mHostName
							+ "/"
							+ this.mActivity.getAppDataManager()
									.getDownloadDeviceType()
							+ "/"
							+ mActivity.getAppDataManager()
									.getDownloadFWVersion(),
                            mHttpComServerSoftwareInfo.getApp1FileName(), "App1File"));

		} else if (downFileType.equals("App1File")) {

			mProgressBar.setProgress(0);
			mDownloadTextView.setText("3/3");

			mDownloadTaskList.add(new DownLoadTask()
					.execute(mHostName
							+ "/"
							+ this.mActivity.getAppDataManager()
									.getDownloadDeviceType()
							+ "/"
							+ mActivity.getAppDataManager()
									.getDownloadFWVersion(),
                            mHttpComServerSoftwareInfo.getApp2FileName(), "App2File"));
		} else if (downFileType.equals("App2File")) {
			// 3ファイルのダウンロード完了

			mActivity.showProgressDialog(R.string.serviceMode_change_network, false, null);

            // The result arrives through isWifiConnection(); the object is kept in
            // mListMobileWiFiConnection.
            MobileWiFiConnection mobileWiFiConnection = new MobileWiFiConnection(this, mActivity, this.getContext());
            mobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.WiFi);
            mListMobileWiFiConnection.add(mobileWiFiConnection);

		}

	}

    /**
     * 3G results are ignored; only Wi-Fi is requested here.
     */
    @Override
    public void is3GConnection(boolean isConnect) {}

    /**
     * On success the progress dialog is dismissed and the download-complete screen is pushed. On
     * failure the dialog's button shows the progress dialog again and starts a new Wi-Fi attempt,
     * so the user can retry any number of times.
     */
    @Override
    public void isWifiConnection(boolean isConnect) {

        if (isConnect) {
            // Wi-Fi接続完了

            mActivity.requestDismissProgressDialog();

            mActivity.pushContentViewId(
                    R.layout.activity_service_download_complete, true);

        } else {

            mActivity.requestDismissProgressDialog();
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.showProgressDialog(R.string.serviceMode_change_network, false, null);
                    MobileWiFiConnection mobileWiFiConnection = new MobileWiFiConnection(ServiceDownloadNowView.this, mActivity, getContext());
                    mobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.WiFi);
                    mListMobileWiFiConnection.add(mobileWiFiConnection);
                }
            };

            mActivity.getActivityDelegate().requestShowAlertDialog(
                    android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.common_network_ng_using_network),
                    getResources().getString(R.string.common_network_ng_retry),
                    onClick, null, null, null);
        }
    }

	/**
	 * Downloads one file into the app's download folder. It returns the saved File, or null on any
	 * failure, and feeds chunk sizes to the progress bar.
	 */
	private class DownLoadTask extends AsyncTask<String, Integer, File> {

		/**
		 * Step tag written in doInBackground and read in onPostExecute to choose the next step.
		 */
		private String mDownloadFileName;

		@Override
		protected File doInBackground(String... params) {
			InputStream in;
			File file = null;
			HttpClient httpClient = null;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;

			String hostName = params[0];
			String downloadFileName = params[1];
			mDownloadFileName = params[2];

			String folderPath = mActivity.getAppDataManager()
					.getDownloadFolder();

			HttpResponse response;

			try {
				// A malformed URI throws and is caught below, so the task returns null.
				URI uri = new URI(hostName + "/" + downloadFileName);

				httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(uri);
				response = httpClient.execute(httpGet);

				StatusLine status = response.getStatusLine();
				int resultCode = status.getStatusCode();

				// プログレスバーの最大値を設定
				mProgressBar.setMax((int) response.getEntity()
						.getContentLength());

				// Only status 200 writes a file. Any other status leaves file null, which leads to
				// next(null) and the error dialog.
				if (resultCode == 200) {
					// 実際のデータの保存処理
					file = resolveDownloadFile(folderPath, downloadFileName);

					in = response.getEntity().getContent();
					// Both streams use 10240-byte buffers, the same size as the read chunk below.
					bis = new BufferedInputStream(in, 10240);
					// Passing false overwrites any existing file of the same name instead of
					// appending.
					bos = new BufferedOutputStream(
							new FileOutputStream(file, false), 10240);

					int size;
					byte[] w = new byte[10240];
					while (true) {
						size = bis.read(w);
						if (-1 == size)
							break;
						bos.write(w, 0, size);

						// Publishes each chunk's byte count; onProgressUpdate adds it to the
						// current progress, so the bar tracks total bytes read.
						publishProgress(size);
					}
					bos.flush();
					bos.close();
					bis.close();

				}

			} catch (Exception e) {
				// On any exception a partly written file is deleted and null returned. If the
				// failure happens before the file is resolved, nothing is deleted.
				Log.e(TAG, e.getMessage());
				if (file != null) {
					file.delete();
				}
				file = null;
			} finally {
				// Runs on every path. Closing a stream already closed above has no effect, and
				// errors on close are ignored. Shutting down the connection manager releases the
				// HTTP connection.
				closeQuietly(bos);
				closeQuietly(bis);
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return file;

		}

		/**
		 * Canonicalizes both paths and rejects names that leave the folder. For folder /d/dl and
		 * name "../x", the target becomes /d/x, which does not start with "/d/dl/", so an
		 * IOException leads to a null result. The added separator also stops a sibling such as
		 * /d/dl2/x from matching.
		 */
		private File resolveDownloadFile(String folderPath, String fileName)
				throws IOException {
			String basePath = new File(folderPath, ".").getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			File target = new File(folderPath, fileName).getCanonicalFile();
			if (!target.getPath().startsWith(basePath)) {
				throw new IOException("Invalid download file name: " + fileName);
			}
			return target;
		}

		/**
		 * Closes c if it is not null and swallows IOException, so a failing close never hides the
		 * task's result.
		 */
		private void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
				}
			}
		}

		/**
		 * Runs on the UI thread and adds the published chunk size to the current progress.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressBar.setProgress(mProgressBar.getProgress() + values[0]);

		}

		// 非同期処理終了後に呼ばれる
		@Override
		protected void onPostExecute(File file) {
			// A non-null file passes this task's tag to next(); null makes next() show the error
			// dialog.
			mProgressBar.setProgress(mProgressBar.getMax() - 1);
			if (file != null) {
				next(mDownloadFileName);
			} else {
				next(null);
			}
		}

	}

	/**
	 * Returning false leaves touch events unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	// NavigationBar.ControllerStart
	@Override
	public int getNavigationBarVisibility() {
		// Only the left text button (cancel label) and the bottom service-mode title are shown.
		// The left button runs onLeftNavigationButtonClick.
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getRightButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getRightImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getTopTitleTextVisibility() {
		return View.GONE;
	}

	@Override
	public int getBottomTitleTextVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonTextId() {
		return R.string.common_half_cancel;
	}

	@Override
	public int getRightButtonTextId() {
		return 0;
	}

	@Override
	public int getTopTitleTextId() {
		return 0;
	}

	@Override
	public int getBottomTitleTextId() {
		return R.string.serviceMode_title;
	}

	@Override
	public String getTopTitleText() {
		return "";
	}

	@Override
	public String getBottomTitleText() {
		return "";
	}

	@Override
	public int getLeftButtonImageId() {
		return 0;
	}

	@Override
	public int getRightButtonImageId() {
		return 0;
	}

	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	@Override
	public boolean getLeftButtonClickable() {
		return true;
	}

	@Override
	public boolean getRightButtonClickable() {
		return true;
	}
	// NavigationBar.ControllerEnd

	@Override
	public void onReceiveResponse(ControlInstBasicInfo instBasicInfo) {

	}

	/**
	 * Like the handler above, these listener callbacks are empty; this view acts only on the
	 * software-info response.
	 */
	@Override
	public void onReceiveResponse(ComLpwConfig comLpwConfig) {

	}

	@Override
	public void onReceiveResponse(ComLocationConfig comLocationConfig) {

	}

	@Override
	public void onReceiveResponse(ComInstNameConfig comInstNameConfig) {

	}

	@Override
	public void onReceiveResponse(ComIconConfig comIconConfig) {

	}

}
