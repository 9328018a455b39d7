/*
 * Drives a device's firmware version check and firmware update through server requests, file
 * downloads, a push to the device and a timed reboot wait. A version check asks the server for the
 * version list and reports one version to the listener. An update goes through server file info,
 * up to three downloads into a temp folder, then HttpFirmwarePusher, while a 500 ms timer reports
 * progress and enforces time limits. Either job may move traffic from Wi-Fi to mobile data after a
 * failed request, and must switch back to Wi-Fi before the listener hears the result. mCurrentWork
 * lets only one job run at a time.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.RemoAppUncaughtExceptionHandler;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.MobileWiFiConnection;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.util.Log;

/**
 * Receives server replies, push results and network-switch results as callbacks, and reports to
 * one FirmupdateListener.
 */
public class HttpComFirmwareUpdate
	implements OnHttpComReceiveResponse, HttpFirmwarePusher.HttpFirmwarePushListener,
				MobileWiFiConnection.IResultConnection
{
	protected HttpComServerSoftwareVersion			mHttpComServerSoftwareVersion;
	protected HttpComServerSoftwareInfo				mHttpComServerSoftwareInfo;
	protected HttpFirmwarePusher					mHttpFirmwarePusher;
	protected FirmupdateListener					mListener;
	protected MobileWiFiConnection 					mMobileWiFiConnection;
	protected String								mDeviceType;
	protected String 								mLatestVersion;
	/**
	 * True lets a failed server request be retried over mobile data.
	 */
	protected boolean								mUsing3G;
	/**
	 * True only while this class has moved traffic from Wi-Fi to mobile data, so a switch back is
	 * still owed before finishing.
	 */
	protected boolean								mWifiOnFlag;
	/**
	 * Set when the downloads end while on mobile data, so that isWifiConnection starts the push
	 * once Wi-Fi is back.
	 */
	protected boolean								mUpdateBeforeWifiOnFlag;
	protected Handler								mHandler;
	protected String								mTargetVersion;
	InetAddress 									mTargetIpAddr = null;
	protected File									mOutputFile;
	/**
	 * Names the file being downloaded; downloadNext advances it and the timer reads it for
	 * progress.
	 */
	protected DownloadStep							mDownloadStatus = DownloadStep.DLSTEP_INIT;
	protected String								mRequestUrlString;
	protected HttpAsyncFileLoader					mHttpAsyncFileLoader;
	protected File									mDataDirectory;
	protected FirmwareUpdateStep		      		mFirmwareUpdateStep = FirmwareUpdateStep.FWUP_STEP_NONE;
	protected CurrentWork			      			mCurrentWork = CurrentWork.WORK_IDLE;
	protected FirmwareUpdateResult 	        		mFirmwareUpdateResult;
	protected Context 								mContext;
	protected MainActivity							mActivity;
	/**
	 * Lets the anonymous Runnables pass this object, since this inside them is the Runnable.
	 */
	protected HttpComFirmwareUpdate                 mThis;
	/**
	 * Kept so is3GConnection can repeat the version request with the same retry count.
	 */
	protected int									mVersionCheckMaxHttpRetry;
	
	/**
	 * Set once per update, so the download limit covers all files together, not each one.
	 */
	long											mDownloadStartTime;
	long											mUploadStartTime;
	
	
	public static final String		            	LOCAL_FILENAME_WFW 					= "WFW-REL-temp.bin";
	public static final String		            	LOCAL_FILENAME_APP1 				= "dkacc-temp-app1.bin";
	public static final String		            	LOCAL_FILENAME_APP2 				= "dkacc-temp-app2.bin";
	public static final String		    	       	LOCAL_DOWNLOAD_DIRECTORY 	        = "/fwup_temp";
	/**
	 * Limits below are in seconds: 50 for all downloads, 30 for reboot, 80 for the push.
	 */
	public static final int			           		DOWNLOAD_TIME_REQUIRED 				= 50;
	public static final int			           		REBOOT_TIME_REQUIRED 				= 30;
	public static final int			           		UPLOAD_TIME_REQUIRED 		        = 80;
	
	/**
	 * Ticks every 500 ms from requestFirmwareUpdate until endNotify or unregistListener cancels
	 * it.
	 */
	Timer											mProgressbarUpdateTimer;

	/**
	 * Each value means that file's download was started last; after DLSTEP_APP2, the next
	 * downloadNext starts the push.
	 */
	private enum DownloadStep {
		DLSTEP_INIT,
		DLSTEP_WLAN,
		DLSTEP_APP1,
		DLSTEP_APP2,
	}
	
	/**
	 * Reported to the listener through updateStep, only when the step changes.
	 */
	public enum FirmwareUpdateStep {
    	FWUP_STEP_NONE,
    	FWUP_STEP_DL_START,
    	FWUP_STEP_UL_START,
    	FWUP_STEP_REBOOT,
    }
	
	public enum FirmwareUpdateResult {
    	FWUP_RESULT_SUCCESS,
    	FWUP_RESULT_DL_FAILURE,
    	FWUP_RESULT_UL_FAILURE,
    }
	
	private enum CurrentWork {
    	WORK_IDLE,
    	REQUEST_LATEST_VERSION_CHECK,
		REQUEST_FIRMWARE_UPDATE,
    }
	
	/**
	 * Callbacks run from the handler posts, the timer or network callbacks; none is called once
	 * the listener is null.
	 */
	public interface FirmupdateListener {
		public void notifyLatestFirmwareVersion(String deviceType, String version);
		public void notifyFirmwareUpdateStep(FirmwareUpdateStep step);
		public void notifyFirmwareDownloadProgress(int progressPercent);
		public void notifyFirmwareUploadProgress(int progressPercent);
		public void notifyFirmwareUpdateEnd(FirmwareUpdateResult result);
	}

	
	/**
	 * Registers this object for both server replies and for push results, so every later step
	 * comes back through these callbacks.
	 */
	public HttpComFirmwareUpdate(
			FirmupdateListener listener,
			RemoAppDataManager dataManager,
			Handler handler
			,Context context,
			MainActivity activity
	){
		mListener = listener;
		mHandler = handler;
		mContext = context;
		mActivity = activity;
		mHttpComServerSoftwareVersion = new HttpComServerSoftwareVersion(mContext.getResources(), dataManager, mActivity.getActivityDelegate());
		mHttpComServerSoftwareVersion.registerOnHttpComReceiveResponse(this);
		mHttpComServerSoftwareInfo = new HttpComServerSoftwareInfo(mContext.getResources(), dataManager, mActivity.getActivityDelegate());
		mHttpComServerSoftwareInfo.registerOnHttpComReceiveResponse(this);
		mHttpFirmwarePusher = new HttpFirmwarePusher(this,handler, mContext);
		mThis = this;
	}

	/**
	 * Single-attempt version check.
	 */
	public void requestLatestVersionCheck(String device, boolean using3G) {
		requestLatestVersionCheck(device, using3G, 1);
	}
	
	/**
	 * The retry count is stored even when busy, which changes a pending retry; the request itself
	 * is dropped unless idle, with no queue.
	 */
	public void requestLatestVersionCheck(String deviceType, boolean using3G, int maxRetry) {
		mVersionCheckMaxHttpRetry = maxRetry;
		if (mCurrentWork == CurrentWork.WORK_IDLE) {
			mUsing3G = using3G;
			mDeviceType = deviceType;
			mWifiOnFlag = false;
			mCurrentWork = CurrentWork.REQUEST_LATEST_VERSION_CHECK;
			mHttpComServerSoftwareVersion.request(mDeviceType, mVersionCheckMaxHttpRetry);
		}
	}

	/**
	 * Dropped unless idle; starts the progress timer and then calls downloadNext.
	 */
	public void requestFirmwareUpdate(
			String deviceType,
            String version,
            InetAddress targetIpAddr,
            File dataDirectory,
			boolean using3G)
	{
		if (mCurrentWork == CurrentWork.WORK_IDLE) {
			mUsing3G = using3G;
			mDeviceType = deviceType;
			mCurrentWork = CurrentWork.REQUEST_FIRMWARE_UPDATE;
			mWifiOnFlag = false;
			mTargetVersion = version;
			mTargetIpAddr = targetIpAddr;
			mDataDirectory = dataDirectory;
			mUpdateBeforeWifiOnFlag = false;
			// Both clocks start now; the upload clock is reset when the push starts.
			mDownloadStartTime = mUploadStartTime = System.currentTimeMillis();
			mProgressbarUpdateTimer	= new Timer();
			mProgressbarUpdateTimer.schedule(new ProgressBarUpdateTimer(mContext) , 0L, 500L);
			// With DLSTEP_APP2, downloadNext skips downloading and goes straight to the push from
			// the version folder.
			mDownloadStatus = DownloadStep.DLSTEP_APP2;
			downloadNext();
		}
	}
	
	/**
	 * Maps the current file to a third of the bar: the WLAN file covers 0 to 33, app1 covers 33 to
	 * 66, app2 covers 66 to 99.
	 */
	public int getDownloadProgress() {
		int percent = 0;
		if (mHttpAsyncFileLoader != null) {
			if (mDownloadStatus == DownloadStep.DLSTEP_INIT) {
				percent = 0;
			} else if (mDownloadStatus == DownloadStep.DLSTEP_WLAN) {
				percent = 0;
			} else if (mDownloadStatus == DownloadStep.DLSTEP_APP1) {
				percent = 33;
			} else if (mDownloadStatus == DownloadStep.DLSTEP_APP2) {
				percent = 66;
			}
			// Example: app1 loading at 60 percent gives 33 + 60 / 3 = 53.
			percent +=mHttpAsyncFileLoader.getLoadedBytePercent() / 3;
		}
		return percent;
	}
	
	/**
	 * Clears the listener first, so timer ticks already posted do nothing, then stops every worker
	 * and returns to idle without notifying.
	 */
	public void unregistListener() {
		mListener = null;
		if (mProgressbarUpdateTimer != null) {
			mProgressbarUpdateTimer.cancel();
		}
		if (mHttpAsyncFileLoader != null) {
			mHttpAsyncFileLoader.cancel(true);
		}
		if (mHttpFirmwarePusher != null) {
			mHttpFirmwarePusher.killThread();
		}
		mCurrentWork = CurrentWork.WORK_IDLE;
		mWifiOnFlag = false;
		mFirmwareUpdateStep = FirmwareUpdateStep.FWUP_STEP_NONE;
	}
	
	@Override
	public void onReceiveResponse(ControlInstBasicInfo info) {
	}

	@Override
	public void onReceiveResponse(ComLpwConfig lpwInfo) {
	}

	@Override
	public void onReceiveResponse(ComLocationConfig locationInfo) {
	}

	@Override
	public void onReceiveResponse(ComInstNameConfig nameInfo) {
	}

	@Override
	public void onReceiveResponse(ComIconConfig iconInfo) {
	}

	@Override
	public void onReceiveResponse(HttpComServerSoftwareVersion info) {
		// Keeps the passed object, which later requests and retries then use.
		mHttpComServerSoftwareVersion = info;
		
		if (mHttpComServerSoftwareVersion.isComplete()) {
			String data = null;
			// The last entry of this list is taken as the latest version.
			ArrayList<String> list = mHttpComServerSoftwareVersion.getSortedList(false);
			if (list.size() > 0) {
				String computeState=list.get(list.size() - 1);
				String regex="_pre";
				Pattern p=Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
				Matcher m=p.matcher(computeState);
				// A pre-release last entry, such as 1_2_0_pre, reports null; 1_2_0 would be
				// reported as is.
				if(m.find()) {
					data=null;
				}else {
				    data = list.get(list.size() - 1);
				}
			} else {
				// An empty list reports 0_0_0.
				data = "0_0_0";
			}
			mLatestVersion = data;
			latestVersionNotify();
		} else {
			// On failure, one retry over mobile data is allowed only if Wi-Fi is up and no switch
			// was made yet; otherwise null is reported.
			mHandler.post(new Runnable() {
			public void run() {
				mMobileWiFiConnection = new MobileWiFiConnection(mThis, mActivity, mContext);
				if (mUsing3G) {
					if (!mWifiOnFlag
					  && MobileWiFiConnection.IsConnected(MobileWiFiConnection.NetworkDevice.WiFi)) {
						mWifiOnFlag = true;
						// The answer comes back through is3GConnection, which repeats the request.
						mMobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.Mobile);
					} else {
						mLatestVersion = null;
						latestVersionNotify();
					}
				} else {
					mLatestVersion = null;
					latestVersionNotify();
				}
			}
			});
		}
	}

	/**
	 * Reads the stored request object, not the argument, to judge completion.
	 */
	@Override
	public void onReceiveResponse(HttpComServerSoftwareInfo info) {
		if (mHttpComServerSoftwareInfo.isComplete()) {
			mDownloadStatus = DownloadStep.DLSTEP_INIT;			
			// Clears old temp files and then starts the download chain from DLSTEP_INIT; if
			// cleanup fails, the update ends with a download failure.
			boolean boolCleanup=this.cleanupStorage();
			if (boolCleanup==false) {
				mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE;
				endNotify();
			}else {
				downloadNext();
			}
		} else {
			// Same mobile-data retry rule as the version check, but failure ends the update
			// instead.
			mHandler.post(new Runnable() {
			public void run() {
				mMobileWiFiConnection = new MobileWiFiConnection(mThis, mActivity, mContext);
				if (mUsing3G) {
					if (!mWifiOnFlag
					  && MobileWiFiConnection.IsConnected(MobileWiFiConnection.NetworkDevice.WiFi)) {
						mWifiOnFlag = true;
						mMobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.Mobile);
					} else {
						mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE;
						endNotify();
					}
				} else {
					mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE;
					endNotify();
				}
			}
			});
		}
	}
	
	/**
	 * Listener is told only on a real change, so repeated calls with the same step stay silent.
	 */
	public void updateStep(FirmwareUpdateStep step) {
		if (step != mFirmwareUpdateStep) {
			mFirmwareUpdateStep = step;
			if (mListener != null) {
				mListener.notifyFirmwareUpdateStep(mFirmwareUpdateStep);
			}
		}
	}
	
	/**
	 * Creates the temp folder if needed and deletes the three fixed temp files; returns false only
	 * if an exception is thrown, not if a delete fails.
	 */
	private boolean cleanupStorage()
	{
		boolean bResult = false;
		try {
			File dir = new File(mDataDirectory.getAbsolutePath() + LOCAL_DOWNLOAD_DIRECTORY);
			if (!dir.exists()) {
				dir.mkdir();
			}
			String fileName = LOCAL_FILENAME_WFW;
			File delFile = new File(dir, fileName);
			if (delFile.exists()) {
				delFile.delete();
			}
			
			fileName = LOCAL_FILENAME_APP1;
			delFile = new File(dir, fileName);
			if (delFile.exists()) {
				delFile.delete();
			}

			fileName = LOCAL_FILENAME_APP2;
			delFile = new File(dir, fileName);
			if (delFile.exists()) {
				delFile.delete();
			}
			bResult = true;
		} catch (Exception e) {
			bResult = false;
		} 
		return bResult;
	}
	
	/**
	 * Advances mDownloadStatus by one file and starts that download, or starts the push once all
	 * three are done.
	 */
	private void downloadNext() {
		String localFileName = "";
		StringBuilder url = new StringBuilder();
		// Full URL is the base, then device type, target version and the file name from the server
		// info.
		url.append("http://firmware-server.example/" + mDeviceType + "/" + mTargetVersion + "/");
		if (mDownloadStatus == DownloadStep.DLSTEP_INIT) {
			url.append(mHttpComServerSoftwareInfo.getWlanFileName());
			localFileName = LOCAL_FILENAME_WFW;
			mDownloadStatus = DownloadStep.DLSTEP_WLAN;
		
		} else if (mDownloadStatus == DownloadStep.DLSTEP_WLAN) {
			url.append(mHttpComServerSoftwareInfo.getApp1FileName());
			localFileName = LOCAL_FILENAME_APP1;
			mDownloadStatus = DownloadStep.DLSTEP_APP1;

		} else if (mDownloadStatus == DownloadStep.DLSTEP_APP1) {
			url.append(mHttpComServerSoftwareInfo.getApp2FileName());
			localFileName = LOCAL_FILENAME_APP2;
			mDownloadStatus = DownloadStep.DLSTEP_APP2;

		} else if (mDownloadStatus == DownloadStep.DLSTEP_APP2) {
			// All downloads finished; DLSTEP_INIT below selects the push branch.
			localFileName = "";
			mDownloadStatus = DownloadStep.DLSTEP_INIT;
			
		} else {
			Log.e("BUG", "downloadNext bug!!");
			localFileName = "";
			mDownloadStatus = DownloadStep.DLSTEP_INIT;
		}
		
		if (mDownloadStatus != DownloadStep.DLSTEP_INIT) {
			File dir = new File(mDataDirectory.getAbsolutePath() + LOCAL_DOWNLOAD_DIRECTORY);
			mRequestUrlString = url.toString();
			mOutputFile = new File(dir, localFileName);
			// Loader is built and run through the handler; the timer later sees it finish and
			// calls downloadNext again.
			mHandler.post(new Runnable() {
			public void run() {
				mHttpAsyncFileLoader = new HttpAsyncFileLoader(mRequestUrlString, mOutputFile, mContext);
				mHttpAsyncFileLoader.execute("");
			}
			});
			
		} else {
			updateStep(FirmwareUpdateStep.FWUP_STEP_UL_START);
			mUploadStartTime = System.currentTimeMillis();

			// When on mobile data, first switch back to Wi-Fi; isWifiConnection then pushes the
			// fixed temp files.
			if (mWifiOnFlag) {
				mUpdateBeforeWifiOnFlag = true;
				mWifiOnFlag = false;
				mHandler.post(new Runnable() {
				public void run() {
					mMobileWiFiConnection = new MobileWiFiConnection(mThis, mActivity, mContext);
					mMobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.WiFi);
				}
				});
			} else {
				String filePath = "";
				String fileNameWFW = "";
				String fileNameApp1 = "";
				String fileNameApp2 = "";
				// Otherwise the files come from a folder named after the target version, matched
				// by WFW, app1 and app2 in their names.
				filePath = mDataDirectory.getAbsolutePath() + LOCAL_DOWNLOAD_DIRECTORY + "/" + mTargetVersion;
				File fwFolder = new File(filePath);
				if (fwFolder.exists()) {
					File[] fileArray = fwFolder.listFiles();
					// If several names match one part, the last one listed wins; a part with no
					// match keeps an empty name.
					for (File f : fileArray) {
						if (f.getName().indexOf("WFW") != -1) {
							fileNameWFW = f.getName();
						}
						if (f.getName().indexOf("app1") != -1) {
							fileNameApp1 = f.getName();
						}
						if (f.getName().indexOf("app2") != -1) {
							fileNameApp2 = f.getName();
						}
					}
				}
				
				mHttpFirmwarePusher.start(mTargetIpAddr,
						filePath + "/" + fileNameWFW,
						filePath + "/" + fileNameApp1,
						filePath + "/" + fileNameApp2);
			}
		}
	}
	
	/**
	 * Finishes the version check: if Wi-Fi is owed, switch back first, and isWifiConnection calls
	 * this again with the flag cleared. Without a listener, nothing changes.
	 */
	protected void latestVersionNotify() {
		if (mListener != null) {
			if (mWifiOnFlag) {
				mWifiOnFlag = false;
				mHandler.post(new Runnable() {
				public void run() {
					mMobileWiFiConnection = new MobileWiFiConnection(mThis, mActivity, mContext);
					mMobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.WiFi);
				}
				});
			} else {
				mListener.notifyLatestFirmwareVersion(mDeviceType, mLatestVersion);
				mCurrentWork = CurrentWork.WORK_IDLE;
				mWifiOnFlag = false;
				mLatestVersion = null;
			}
		}
	}
	
	/**
	 * Ends an update in two passes when Wi-Fi is owed: switch back, then isWifiConnection calls
	 * this again to stop workers, go idle and report mFirmwareUpdateResult.
	 */
	protected void endNotify() {
		if (mListener != null) {
			// Cleared first, so the Wi-Fi callback ends the update instead of starting a push.
			mUpdateBeforeWifiOnFlag = false;
			if (mWifiOnFlag) {
				mWifiOnFlag = false;
				mHandler.post(new Runnable() {
				public void run() {
					mMobileWiFiConnection = new MobileWiFiConnection(mThis, mActivity, mContext);
					mMobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.WiFi);
				}
				});			
			} else {
				if (mProgressbarUpdateTimer != null) {
					mProgressbarUpdateTimer.cancel();
				}
				if (mHttpAsyncFileLoader != null) {
					mHttpAsyncFileLoader.cancel(true);
				}
				if (mHttpFirmwarePusher != null) {
					mHttpFirmwarePusher.killThread();
				}
				mCurrentWork = CurrentWork.WORK_IDLE;
				mWifiOnFlag = false;
				mFirmwareUpdateStep = FirmwareUpdateStep.FWUP_STEP_NONE;
				mListener.notifyFirmwareUpdateEnd(mFirmwareUpdateResult);
			}
		}
	}

	/**
	 * On success, only the reboot wait remains; the timer declares success when it runs out.
	 */
	@Override
	public void notifyFirmwarePushEnd(HttpFirmwarePusher.FirmwarePushResult result) {
		if (result == HttpFirmwarePusher.FirmwarePushResult.FW_PUSH_RESULT_SUCCESS) {
			updateStep(FirmwareUpdateStep.FWUP_STEP_REBOOT);
			// Moves the clock back by the full push time, so progress jumps to 80 * 100 / 110 = 72
			// percent and success comes 30 s later.
			mUploadStartTime = System.currentTimeMillis() - (1000 * UPLOAD_TIME_REQUIRED);
			cleanupStorage();
		} else {
			mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_UL_FAILURE;
			endNotify();
		}
	}

	/**
	 * Wi-Fi is back: finish the version check, start the push, or end the update, depending on
	 * what set it off.
	 */
	@Override
	public void isWifiConnection(boolean isConnect) {
		if (mCurrentWork == CurrentWork.REQUEST_LATEST_VERSION_CHECK) {
			latestVersionNotify();

		} else {
			if (mUpdateBeforeWifiOnFlag) {
				String filePath = mDataDirectory.getAbsolutePath() + LOCAL_DOWNLOAD_DIRECTORY;
				mHttpFirmwarePusher.start(mTargetIpAddr,
						filePath + "/" + LOCAL_FILENAME_WFW,
						filePath + "/" + LOCAL_FILENAME_APP1,
						filePath + "/" + LOCAL_FILENAME_APP2);
			} else {
				endNotify();
			}
		}
	}

	/**
	 * Mobile data is up: repeat whichever server request failed.
	 */
	@Override
	public void is3GConnection(boolean isConnect) {
		// Fixed true, so the isConnect argument is not consulted.
		boolean res = true;
		
		if (mCurrentWork == CurrentWork.REQUEST_LATEST_VERSION_CHECK) {
			if (res) {
				mHttpComServerSoftwareVersion.request(mDeviceType, mVersionCheckMaxHttpRetry);
			} else {
				mLatestVersion = null;
				latestVersionNotify();
			}
			
		} else {
			if (res) {
				mHttpComServerSoftwareInfo.request(mDeviceType, mTargetVersion);
			} else {
				mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE;
				endNotify();
			}
		}
	}
	
	/**
	 * Runs on the Timer thread, but hands all work to mHandler so that state is changed only by
	 * handler-posted code.
	 */
	class ProgressBarUpdateTimer extends TimerTask {
		protected Context mContext;
		public ProgressBarUpdateTimer(Context context) {
			mContext = context;
		}
		@SuppressWarnings("deprecation")
		public void run() {
			// Set on each tick and applies to the whole process.
			Thread.setDefaultUncaughtExceptionHandler(new RemoAppUncaughtExceptionHandler(mContext));
			mHandler.post(new Runnable() {
			public void run() {
			try {
				if (mListener != null) {
					if (mFirmwareUpdateStep == FirmwareUpdateStep.FWUP_STEP_DL_START) {
						if (mHttpAsyncFileLoader != null) {
							if (mHttpAsyncFileLoader.getStatus() == AsyncTask.Status.FINISHED) {
								if (mHttpAsyncFileLoader.isNormalComplete()) {
									downloadNext();
								} else {
									mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE;
									endNotify();						
								}
							} else if (mHttpAsyncFileLoader.isCancelled()) {
								mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE;
								endNotify();
							} else {
								mListener.notifyFirmwareDownloadProgress(getDownloadProgress());
								// Download limit: 50 s after requestFirmwareUpdate, the update
								// fails even if a file is still loading.
								if (((System.currentTimeMillis() - mDownloadStartTime) / 1000) >= DOWNLOAD_TIME_REQUIRED) {
									mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE;
									endNotify();						
								}
							}
						}
					} else if (mFirmwareUpdateStep == FirmwareUpdateStep.FWUP_STEP_UL_START
							|| mFirmwareUpdateStep == FirmwareUpdateStep.FWUP_STEP_REBOOT) {
						// Whole seconds since the push started or since the shifted time set on
						// push success.
						long deltaTime = ((System.currentTimeMillis() - mUploadStartTime) / 1000);
						// The bar spans push plus reboot, 110 s; example: 55 s gives 55 * 100 /
						// 110 = 50 percent.
						int progress = (int) deltaTime * 100 / (UPLOAD_TIME_REQUIRED + REBOOT_TIME_REQUIRED);
						mListener.notifyFirmwareUploadProgress(progress);
						// Push not reported done within 80 s counts as an upload failure.
						if (deltaTime >= UPLOAD_TIME_REQUIRED && mFirmwareUpdateStep != FirmwareUpdateStep.FWUP_STEP_REBOOT) {
							mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_UL_FAILURE;
							endNotify();	
						}
						
						// 110 s after the push started, or 30 s after push success, the update is
						// reported done.
						if (deltaTime >= UPLOAD_TIME_REQUIRED + REBOOT_TIME_REQUIRED) {
							mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_SUCCESS;
							endNotify();	
						}
					}
				}
			} catch (Exception e) {
				mFirmwareUpdateResult = FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE;
				endNotify();
			}
			}
			});
		}
	}
	

	/**
	 * Pushes files from folder filePath + /fwup_temp/ + fwDirVersion right away, without the idle
	 * check, the state changes or the progress timer that requestFirmwareUpdate uses.
	 */
	public void StartFirmwareUpdate(InetAddress targetIpAddr, String filePath, String fwDirVersion) {
		String fileNameWFW = "";
		String fileNameApp1 = "";
		String fileNameApp2 = "";
		filePath = filePath + LOCAL_DOWNLOAD_DIRECTORY + "/" + fwDirVersion;
		File fwFolder = new File(filePath);
		if (fwFolder.exists()) {
			File[] fileArray = fwFolder.listFiles();
			for (File f : fileArray) {
				if (f.getName().indexOf("WFW") != -1) {
					fileNameWFW = f.getName();
				}
				if (f.getName().indexOf("app1") != -1) {
					fileNameApp1 = f.getName();
				}
				if (f.getName().indexOf("app2") != -1) {
					fileNameApp2 = f.getName();
				}
			}
		}
		
		// Parts with no matching file are passed as the folder path followed by a slash.
		mHttpFirmwarePusher.start(targetIpAddr,
				filePath + "/" + fileNameWFW,
				filePath + "/" + fileNameApp1,
				filePath + "/" + fileNameApp2);
	}

}
