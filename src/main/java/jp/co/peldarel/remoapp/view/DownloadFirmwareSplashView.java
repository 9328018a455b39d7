/*
 * Shows a black boot splash while firmware files are prepared, then moves on to either the
 * searching screen or the tutorial. On initialize it asks HttpComFirmwareUpdate for the latest
 * aircon firmware version and starts a six-second timer; both the version callback and the timer
 * end in gotoNextView. The version callback copies the bundled 1_0_4 firmware from the app assets
 * into fwup_temp under the files directory when that folder is absent or the local version
 * differs. A separate chain, started by a complete HttpComServerSoftwareInfo response, downloads
 * the WLAN, App1 and App2 files in that order through DownLoadTask. next() picks each following
 * step by the tag string of the file that just finished.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import cn.co.peldarel.remoapp.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComFirmwareUpdate;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.net.http.HttpUtil;
import jp.co.peldarel.remoapp.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFirmwareSplashView extends MyLinearLayout implements
        OnHttpComReceiveResponse, HttpComFirmwareUpdate.FirmupdateListener {

	private static final boolean SERVER_CHECK = false;
	private HttpComServerSoftwareInfo mHttpComServerSoftwareInfo;
	private ProgressBar mProgressBar;
	/**
	 * Every DownLoadTask started here is kept so that finalize can cancel any that are still
	 * running.
	 */
	private ArrayList<AsyncTask<String, Integer, File>> mDownloadTaskList = new ArrayList<AsyncTask<String, Integer, File>>();
	/**
	 * Drives the single delayed step scheduled in initialize. finalize cancels it so that the step
	 * does not run after teardown.
	 */
	private Timer mTimer = new Timer();
	/**
	 * Created in initialize with this view as its listener, so its results arrive in
	 * notifyLatestFirmwareVersion and the other FirmupdateListener methods.
	 */
	protected HttpComFirmwareUpdate mHttpComFirmwareUpdate;

	public DownloadFirmwareSplashView(Context context) {
		super(context);
	}

	public DownloadFirmwareSplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initialize() {
		Log.d(TAG, "do initialize");
		this.setBackgroundColor(Color.BLACK);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBarBootDown);
		mProgressBar.setVisibility(View.INVISIBLE);
		findViewById(R.id.textViewBoot).setVisibility(View.INVISIBLE);
		mHttpComFirmwareUpdate = new HttpComFirmwareUpdate(this,
														   mActivity.getAppDataManager(),
														   mActivity.getHandler(),
														   getContext(), 
														   mActivity);
		mHttpComServerSoftwareInfo = new HttpComServerSoftwareInfo(getResources(),
																   mActivity.getAppDataManager(),
																   mActivity.getActivityDelegate());
		mHttpComServerSoftwareInfo.registerOnHttpComReceiveResponse(this);
		// The version check answers through notifyLatestFirmwareVersion, which in turn leads to
		// the next view.
		mHttpComFirmwareUpdate.requestLatestVersionCheck(
						            getResources().getString(R.string.serviceMode_target_type_aircon), false);
		// "0_0_0" is the fallback when getLocalVersion throws. It is stored as the server latest
		// version before the check answers, and notifyLatestFirmwareVersion overwrites it later.
		String version="0_0_0";
		try{
			version=mActivity.getLocalVersion(getContext());
		}catch(Exception e){

		}
		mActivity.getAppDataManager().setServerLatestSoftwareVersion(version);
		// After 6000 ms the step is posted to the activity's handler, so the file deletion and the
		// view change run on that handler's thread rather than on the Timer thread.
		mTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				mActivity.getHandler().post(new Runnable(){
					@Override
					public void run() {
						String localVersion="0_0_0";
						try{
							localVersion=mActivity.getLocalVersion(getContext());
						}catch(Exception e){

						}
						//ローカルアプリのバージョン情報を取得できない場合
						if(localVersion.equals("0_0_0")){
							 //ダウンロードされたファイルを削除する
							 String tmpPath = getContext().getFilesDir().getPath()+"/fwup_temp";
							 // Each entry of fwup_temp is removed. Subdirectories have their
							 // direct files deleted first, because File.delete only removes an
							 // empty directory. The fwup_temp folder itself is kept.
							 File fwFolder = new File(tmpPath);
							 File file[] = fwFolder.listFiles();
							     if(file != null){
							         for (int i=0; i<file.length; i++){
							             if (file[i].isDirectory()){
							                 File fileFireware[] = file[i].listFiles();
							                 for(File fwFiles : fileFireware){
							                     fwFiles.delete();
							                 }
							             }
							     file[i].delete();
							     }
							 }
						}
						//次の画面
						gotoNextView();
					}
				});
			}
		}, 6 * 1000);
	}

	/**
	 * Tears down in this order: stop the pending timer step, detach the response listener, drop
	 * both communicators, then cancel each download task. cancel(false) does not interrupt a task
	 * already inside doInBackground, but its onPostExecute is skipped, so next() is not reached.
	 */
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		mTimer.cancel();
		if ( mHttpComServerSoftwareInfo != null ) {
			mHttpComServerSoftwareInfo.unregisterOnReceiveResponse();
			mHttpComServerSoftwareInfo = null;
		}
		if ( mHttpComFirmwareUpdate != null ) {
			mHttpComFirmwareUpdate = null;
		}

		for( AsyncTask<String, Integer, File> task : mDownloadTaskList ) {
			try{
				task.cancel(false);
			}
			catch(Exception e){}
		}
	}

	/***************************/
	/** FirmupdateListener **/
	/***************************/
	@Override
	public void notifyFirmwareUpdateStep(HttpComFirmwareUpdate.FirmwareUpdateStep step) {
	}

	@Override
	public void notifyFirmwareUpdateEnd(HttpComFirmwareUpdate.FirmwareUpdateResult result) {
	}

	@Override
	public void notifyFirmwareUploadProgress(int percent) {
	}

	@Override
	public void notifyFirmwareDownloadProgress(int percent) {
	}

	@Override
	public void notifyLatestFirmwareVersion(String deviceType, String latestFirmwareVersion) {
		String tmpPath = getContext().getFilesDir().getPath() + "/fwup_temp";
		File fwFolder = new File(tmpPath);
		boolean copyFlg = true;
		String fileVersion = "0_0_0";
		
	      //バージョンが入ったフォルダがあれば
	      if(fwFolder.exists()){
	          //バージョンチェック・・・本来のバージョンを取得
	          fileVersion = mActivity.getLocalVersion(getContext());
	          // The existing folder is kept and the copy skipped only when the local version is
	          // exactly "1_0_4". Any other value deletes the folder and leaves copyFlg true.
	          if( !("1_0_4".equals(fileVersion) ) ){
	              fwFolder.delete();
	          }
	          else{
	              copyFlg = false;
	          }
	      }
	
		// copyFlg is still true when the folder was absent or the version did not match, so the
		// 1_0_4 assets are copied.
		if(copyFlg){
			copyLocalFirmware("1_0_4");
		}
		// The local version is stored as the server latest version and the view moves on. This
		// happens independently of the six-second timer, which calls gotoNextView on its own.
		String serverVersion = mActivity.getLocalVersion(getContext());
		mActivity.getAppDataManager().setServerLatestSoftwareVersion(serverVersion);
		gotoNextView();
	}

	/**
	 * Copies the two dkacc app images and the WLAN image from assets/<version>/ into
	 * files/fwup_temp/<version>/, returning false on any IOException. For "1_0_4" the first asset
	 * is "1_0_4/dkacc-1_0_4-app1.bin". All three assets are opened before the folder is made, so a
	 * missing asset fails before anything is written. mkdirs also returns false when the folder
	 * already exists, and that case is treated as failure here.
	 */
	private boolean copyLocalFirmware(String fileVersion) {
		boolean rtn = true;
		try {
			InputStream is1 = getResources().getAssets().open(
					fileVersion+"/dkacc-" + fileVersion + "-app1.bin");
			InputStream is2 = getResources().getAssets().open(
					fileVersion+"/dkacc-" + fileVersion + "-app2.bin");
			InputStream is3 = getResources().getAssets().open(
					fileVersion+"/WFW-REL-2_4_1.bin");
			String path = this.getContext().getFilesDir().getPath()
					+ "/fwup_temp/" + fileVersion;
			if (new File(path).mkdirs() == false) {
				Log.e(TAG, "フォルダの作成に失敗");
				throw new IOException();
			}
			copyFile(is1, path + "/dkacc-" + fileVersion + "-app1.bin");
			copyFile(is2, path + "/dkacc-" + fileVersion + "-app2.bin");
			copyFile(is3, path + "/WFW-REL-2_4_1.bin");
		} catch (IOException e) {
			Log.e(TAG, "コピー失敗");
			rtn = false;
		}
		return rtn;
	}

	/**
	 * Streams input into dstFilePath in 4 KB chunks, writing only the size bytes read each time. A
	 * failed write is printed and the loop continues. Open and read failures are only logged, and
	 * both streams are closed only when the loop finishes normally.
	 */
	private void copyFile(InputStream input, String dstFilePath) {

		File dstFile = new File(dstFilePath);
		try {
			// 出力ファイルの設定
			OutputStream output = new FileOutputStream(dstFile);

			// バッファ
			int DEFAULT_BUFFER_SIZE = 1024 * 4;
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

			int size;
			while (-1 != (size = input.read(buffer))) {
				// ファイル書き込み
				// バッファだから最後の方は size が小さくなるようだ
					try {
						output.write(buffer, 0, size);
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

			input.close();
			output.close();

		} catch (FileNotFoundException e) {
			Log.e(TAG, "コピーに失敗_1");
		} catch (IOException e) {
			Log.e(TAG, "コピーに失敗_2");
		}

	}

	/*****************************************/
	/** HttpComReceiveResponse **/
	/*****************************************/

	@Override
	public void onReceiveResponse(ControlInstBasicInfo response) {
	}

	@Override
	public void onReceiveResponse(ComLpwConfig response) {
	}

	@Override
	public void onReceiveResponse(ComLocationConfig response) {
	}

	@Override
	public void onReceiveResponse(ComInstNameConfig response) {
	}

	@Override
	public void onReceiveResponse(ComIconConfig response) {
	}

	@Override
	public void onReceiveResponse(HttpComServerSoftwareVersion response) {
	}

	@Override
	public void onReceiveResponse(HttpComServerSoftwareInfo response) {
		// An incomplete software-info response skips the downloads entirely. A complete one starts
		// the chain with the WLAN file, tagged "WlanFile" so that next() knows which file follows.
		if (!mHttpComServerSoftwareInfo.isComplete()) {
			gotoNextView();
		} else {
			mProgressBar.setProgress(0);
			this.mDownloadTaskList.add((new DownLoadTask())
										.execute("/" + mActivity.getAppDataManager().getDownloadDeviceType() + 
													"/"+ mActivity.getAppDataManager().getDownloadFWVersion(),
											 	    mHttpComServerSoftwareInfo.getWlanFileName(),
											 	   "WlanFile"));
		}
	}

	/**
	 * Advances the download chain by the tag of the file just finished: WlanFile starts App1File,
	 * App1File starts App2File, and App2File records the local version and leaves the screen. A
	 * null tag (a failed download) leaves immediately; any other tag does nothing.
	 */
	protected void next(String downFile) {
		if (downFile == null) {
			gotoNextView();
		} else {
			if (downFile.equals("WlanFile")) {
				mProgressBar.setProgress(0);
				this.mDownloadTaskList.add((new DownLoadTask())
											.execute("/" + mActivity.getAppDataManager().getDownloadDeviceType() + 
														"/"+ mActivity.getAppDataManager().getDownloadFWVersion(),
												 	 mHttpComServerSoftwareInfo.getApp1FileName(),
												 	"App1File"));
			} else if (downFile.equals("App1File")) {
				mProgressBar.setProgress(0);
				this.mDownloadTaskList.add((new DownLoadTask())
											.execute("/" + mActivity.getAppDataManager().getDownloadDeviceType() + 
														"/"+ mActivity.getAppDataManager().getDownloadFWVersion(),
												 	 mHttpComServerSoftwareInfo.getApp2FileName(),
												 	"App2File"));
			} else if (downFile.equals("App2File")) {
				String version = mActivity.getLocalVersion(getContext());
				mActivity.getAppDataManager().setServerLatestSoftwareVersion(version);
				gotoNextView();
			}
		}
	}

	private class DownLoadTask extends AsyncTask<String, Integer, File> {
		private String mUrl;
		private String mFileName;
		private String mDownloadFileName;

		@Override
		protected File doInBackground(String... parameters) {
			int responseCode = 0;
			mUrl = "http://" + HttpUtil.getServerInetAddress().getHostName()
					+ parameters[0];
			mFileName = parameters[1];
			File downFile = null;
			mDownloadFileName = parameters[2];
			String filePath = mActivity.getAppDataManager()
					.getDownloadFolder();
			HttpClient client = null;
			try {
				URI uri = new URI(mUrl + "/" + mFileName);
				client = new DefaultHttpClient();
				HttpGet request = new HttpGet(uri);
				HttpResponse response = client.execute(request);

				responseCode = response.getStatusLine().getStatusCode();
				// The content length sets the bar's maximum. onProgressUpdate adds each chunk's
				// byte count, so the bar tracks bytes written out of the total.
				mProgressBar.setMax((int) response.getEntity()
						.getContentLength());
				// Any status other than 200 writes nothing and returns null, which next() treats
				// as a failure.
				if (responseCode == HttpStatus.SC_OK) {
					downFile = new File(filePath, mFileName);
					InputStream is = response.getEntity().getContent();
					BufferedInputStream bis = new BufferedInputStream(is,
							1024 * 10);
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(downFile, false), 1024 * 10);
					int size;
					byte[] buffer = new byte[1024 * 10];
					while (-1 != (size = bis.read(buffer))) {
						bos.write(buffer, 0, size);
						publishProgress(size);
					}
					bos.flush();
					bos.close();
					bis.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				// On an exception the partly written file is deleted and null is returned, so the
				// chain stops and the view moves on.
				if (downFile != null) {
					downFile.delete();
				}
				downFile = null;
			} finally {
				// The connection manager is shut down on every path, including non-200 responses
				// and exceptions.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			return downFile;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressBar.setProgress(mProgressBar.getProgress()
					+ values[0].intValue());
		}

		@Override
		protected void onPostExecute(File downFile) {
			// Progress is set one below the maximum before handing over. A non-null file passes
			// the saved tag to next(); a null one passes null.
			mProgressBar.setProgress(mProgressBar.getMax() - 1);
			if (downFile != null) {
				next(mDownloadFileName);
			} else {
				next(null);
			}
		}
	}

	/***************************/
	/** MyLinearLayout **/
	/***************************/
	@Override
	public void onLeftNavigationButtonClick() {

	}

	@Override
	public void onRightNavigationButtonClick() {

	}

	/**
	 * Touches are not consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public int getNavigationBarVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonVisibility() {
		return View.VISIBLE;
	}

	/**
	 * Both navigation buttons are shown but not clickable, and their click handlers do nothing.
	 */
	@Override
	public boolean getLeftButtonClickable() {
		return false;
	}

	@Override
	public int getLeftImageButtonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getRightButtonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public boolean getRightButtonClickable() {
		return false;
	}

	@Override
	public int getRightImageButtonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getTopTitleTextVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getBottomTitleTextVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonTextId() {
		return 0;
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
	public String getTopTitleText() {
		return null;
	}

	@Override
	public int getBottomTitleTextId() {
		return 0;
	}

	@Override
	public String getBottomTitleText() {
		return null;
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

	/**
	 * Returns Class.toString, for example "class
	 * jp.co.peldarel.remoapp.view.DownloadFirmwareSplashView".
	 */
	@Override
	public String getTag() {
		return this.getClass().toString();
	}

	/**
	 * Back skips any pending download or copy and goes straight to the next view.
	 */
	@Override
	public void onMyBackPressed() {
		gotoNextView();
	}

	/**
	 * Both branches first roll back the view animation, then push the next layout with the flag
	 * true. The preference decides between the searching screen and the tutorial.
	 */
	private void gotoNextView() {
		//チュートリアルをスキップするか
		boolean isCheck = mPreferences.getBoolean("key_tutorial_show");
		if(isCheck){//スキップ
			mActivity.doViewRollbackAnimation();
			mActivity.pushContentViewId(R.layout.activity_searching, true);
		}else{
			mActivity.doViewRollbackAnimation();
			mActivity.pushContentViewId(R.layout.activity_tutorial, true);
		}
	}
}
