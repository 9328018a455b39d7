/*
 * Takes a device lock code through a Password widget and runs one of three steps, chosen by the
 * certification-after view id in the app data manager: entry of the current code, first entry of a
 * new code, or confirmation of that new code. A current code is stored and checked by requesting
 * the wifi setting. A first entry is saved in the LPW config and the screen flow is switched to
 * confirmation. A matching confirmation is sent with HttpComLpw. Responses update the stored lock
 * code, then replace this view with the certification-after screen or show a mismatch or network
 * error dialog. The lock title in the data manager decides which navigation titles appear.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComLpw;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.net.http.HttpComWifiSetting;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.Password;

public class DeviceLockCodeView extends MyLinearLayout implements NavigationBar.Controller, Password.Controller,
HttpComWifiSetting.OnHttpComWifiSettingReceiveResponse, OnHttpComReceiveResponse, DialogInterface.OnCancelListener {
	
	/**
	 * Created in onFinishInflate with this view registered for its response, which arrives in
	 * onReceiveResponse(ComLpwConfig).
	 */
	private HttpComLpw mHttpComLpw;
	/**
	 * Bound in initialize; cleared on a mismatch or an "LPW NG" reply so the user can type again.
	 */
	private Password mPassword;

	@Override
	public String getTag() {
		return getClass().getName();
	}


	@Override
	protected void onFinishInflate()
	{

		super.onFinishInflate();
		
		// create http communication object
		mHttpComLpw = new HttpComLpw( mActivity.getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		// Registration must happen before any requestSet call, or the set result would not reach
		// this view.
		mHttpComLpw.registerOnHttpComReceiveResponse(this);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
	}

	
	@Override
	protected void initialize() {
		super.initialize();
		 
		mPassword = (Password)findViewById(R.id.password);
		// This view becomes the password controller, so completion and cancel come back through
		// onPasswordCompleted and onPasswordAllCanceled.
		mPassword.initialize(this, mActivity.getHandler(), mActivity.getPreviousContentViewId());
	}


	@Override
	protected void finalize()
	{
		Log.d(TAG, "do finalize");

		mNavigationBar = null;
		// Drops the widget references when the view object is collected.
		mPassword = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
	}

	public DeviceLockCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceLockCodeView(Context context) {
		super(context);
	}

	@Override
	public void onLeftNavigationButtonClick() {
		mActivity.popContentView(true);
	}
	
	@Override
	public void onRightNavigationButtonClick() {

	}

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

	/**
	 * Lock title 0 shows the top title with the device name and hides the bottom one. The firmware
	 * update title shows both. Any other title hides the top title and shows the bottom one.
	 */
	@Override
	public int getTopTitleTextVisibility() {
		if (mActivity.getAppDataManager().getmLockTitle() == 0 || mActivity.getAppDataManager().getmLockTitle() == R.string.update_fw_title) {
			return View.VISIBLE;
		} else {
			return View.GONE;
		}
	}

	@Override
	public int getBottomTitleTextVisibility() {
		if (mActivity.getAppDataManager().getmLockTitle() == 0) {
			return View.GONE;
		} else {
			return View.VISIBLE;
		}
	}

	@Override
	public int getLeftButtonTextId() {
		// The left button caption comes from the data manager, so the caller of this screen
		// chooses it.
		return mActivity.getAppDataManager().getStrLeftUpRes();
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
		// For the firmware update title this returns 0, because getBottomTitleText supplies the
		// device name instead. Otherwise it returns the lock title id itself.
		return mActivity.getAppDataManager().getmLockTitle() == R.string.update_fw_title ? 0 : mActivity.getAppDataManager().getmLockTitle();
	}

	@Override
	public String getTopTitleText() {
		// Example: with lock title 0 this returns the operating device's name; with
		// update_fw_title it returns that resource string; with any other title it returns an
		// empty string.
		return (mActivity.getAppDataManager().getmLockTitle() == 0) ? 
				mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience() 
				: (mActivity.getAppDataManager().getmLockTitle() == R.string.update_fw_title) ? getResources().getString(mActivity.getAppDataManager().getmLockTitle()) 
				: "";
	}

	@Override
	public String getBottomTitleText() {
		return (mActivity.getAppDataManager().getmLockTitle() == R.string.update_fw_title) ? mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience()
				: "";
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

	@Override
	public void onPasswordAllCanceled()
	{
		// 「キャンセル」で戻る
		mActivity.popContentView(true);
	}

	@Override
	public void onPasswordCompleted(String password)
	{
		// 引き継いできたScreenと異なっている場合は無視
		if (mActivity.isCurrentContentView(this))
		{
			// LPWコンフィグ情報
			ComLpwConfig comLpwConfig = mActivity.getAppDataManager().getComLpwConfig();
			
			// first entry of the new lock code: keep it and move on to the confirmation input
			if( mActivity.getAppDataManager().getCertificationAfterViewId() == R.layout.activity_device_lock_code_set2 )
			{
				// The first entry is kept in the LPW config so the confirmation branch can compare
				// against it.
				comLpwConfig.setNewLpw(password);
				
				 // 다음에 보여줄 페이지를 기억해두기
                int nextView = mActivity.getAppDataManager().getCertificationAfterViewId();
                // nextView is read before the id is switched. After the switch, the next
                // completion takes the confirmation branch and getPasswordTitleId shows the second
                // caption.
                mActivity.getAppDataManager().setCertificationAfterViewId(  R.layout.activity_device_lock_code_seted  );
                
                // pop current page
                mActivity.popContentViewNotSet();
                
                // pushing next page id
                mActivity.pushContentViewId( nextView, true );
            }
			else if( mActivity.getAppDataManager().getCertificationAfterViewId() == R.layout.activity_device_lock_code_seted )     // confirmation input of the new lock code
            {
            	// Only an exact match is sent. The progress dialog for this request is not
            	// cancelable and has no cancel listener, so it stays until the response dismisses
            	// it.
            	if( comLpwConfig.getNewLpw().equals(password)) {
            		// set new password
            		comLpwConfig.setNewLpw(password);
    		
            		// progress display
            		mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
            		// request transmission
            		mHttpComLpw.requestSet(comLpwConfig);
            	} else {
            		// password 불일치
            		// clear the input
            		mPassword.clear();
            		// show mismatch alert
            		showLpwNgDialog();
            	}
            }        
			else                    // entry of the current lock code
            {
                // The code is stored before it is verified; the wifi-setting response clears it
                // again on an "LPW NG" reply or any other failure.
                mActivity.getAppDataManager().setDeviceLockCode(password);             
                
                // verify the entered code by requesting the wifi setting
                HttpComWifiSetting httpComWifiSetting = mActivity.getAppDataManager().getHttpComWifiSetting(mActivity.getResources(), mActivity.getActivityDelegate());
                
                // This progress dialog is cancelable and uses this view as its cancel listener, so
                // cancelling it pops the screen through onCancel.
                mActivity.requestShowProgressDialog(R.string.progress_dialog_message, true, 0, this );

                // request transmission
                httpComWifiSetting.requestGet(this);
            }
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// cancelling the progress dialog goes back
		mActivity.popContentView(true);
	}
	
	@Override
	public void onReceiveResponse(ComLpwConfig lpwInfo)
	{
		// The dialog is dismissed first so that either the next screen or an error dialog can
		// appear.
		mActivity.dismissProgressDialog();
		if (lpwInfo.isComplete())
		{
			// A successful set makes the new code the stored device lock code.
			mActivity.getAppDataManager().setDeviceLockCode(lpwInfo.getNewLpw());
			
			// set "is already lock set" 
			if( lpwInfo.getNewLpw().equals("")) {
				mActivity.getAppDataManager().getOperatingBasicInfo().setFlag("0"); 
			}else {
				mActivity.getAppDataManager().getOperatingBasicInfo().setFlag("1");
			}
			
			mActivity.popContentViewNotSet();
			// The certification-after id here is the seted layout, since it was switched during
			// the first entry.
			mActivity.pushContentViewId(mActivity.getAppDataManager().getCertificationAfterViewId(), true);

		}
		else
		{
			showNetworkErrorDialog();
		}
	}

	@Override
	public void onReceiveResponse(HttpComWifiSetting obj, boolean isSet)
	{
		mActivity.dismissProgressDialog();
		// On success this view is replaced by the certification-after screen without being re-set
		// first.
		if (obj.isComplete())
	    {
			mActivity.popContentViewNotSet();
			mActivity.pushContentViewId(mActivity.getAppDataManager().getCertificationAfterViewId(), true);
	    }
        else if (obj.getRet().equals("LPW NG"))
        {
        	// the entered lock code was rejected
        	
        	mActivity.getAppDataManager().setDeviceLockCode( "" );

			// 비밀번호를 모두 비움
			mPassword.clear();
        	
        	// An "LPW NG" reply means the device rejected the code; both the stored code and the
        	// input are emptied before the alert.
        	this.showLpwNgDialog();
        }
        else
        {
			// Any other failure also discards the stored code, so an unverified value is not kept.
			mActivity.getAppDataManager().setDeviceLockCode( "" );
			
			// network error
	        this.showNetworkErrorDialog();
        }
	}
	
	
	@Override
	public void onReceiveResponse(ControlInstBasicInfo basicInfo) {
		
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
	public void onReceiveResponse(HttpComServerSoftwareVersion softwareVersion) {
		
	}

	@Override
	public void onReceiveResponse(HttpComServerSoftwareInfo softwareInfo) {
		
	}
	
	protected void showLpwNgDialog()
	{
		// The OK action rolls back to the error rollback screen and pops it, but only when that id
		// is nonzero; with 0, the alert simply closes.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                // roll back to the screen registered for errors, if any
                if(mActivity.getAppDataManager().getErrorRollback() != 0) {
                    mActivity.rollbackContentView(mActivity.getAppDataManager().getErrorRollback());
                    mActivity.popContentView(false);
                }
			}
		};
		// Used only for the set-lock title. Besides rolling back, it resets the flow to first
		// entry (set2) and pushes the error rollback screen again, so the user starts the new-code
		// steps over.
		DialogInterface.OnClickListener onClickListenerSetLock = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                if(mActivity.getAppDataManager().getErrorRollback() != 0) {
                	mActivity.rollbackContentView(mActivity.getAppDataManager().getErrorRollback());
                    mActivity.popContentView(false);
                    mActivity.getAppDataManager().setCertificationAfterViewId(  R.layout.activity_device_lock_code_set2  );
                    mActivity.pushContentViewId( mActivity.getAppDataManager().getErrorRollback(), false );
                }
			}
		};
		// Does the same as onClickListenerSetLock when the alert is cancelled instead of
		// confirmed.
		DialogInterface.OnCancelListener onCancelListenerSetLock = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mActivity.getAppDataManager().getErrorRollback() != 0) {
                	mActivity.rollbackContentView(mActivity.getAppDataManager().getErrorRollback());
                    mActivity.popContentView(false);
                    mActivity.getAppDataManager().setCertificationAfterViewId(  R.layout.activity_device_lock_code_set2  );
                    mActivity.pushContentViewId( mActivity.getAppDataManager().getErrorRollback(), false );
                }
			}
		};
		
		// Only deviceLockCode_set_title gets the restart listeners. The firmware update title and
		// every other title use the plain rollback listener and no cancel listener.
		if (mActivity.getAppDataManager().getmLockTitle() == R.string.update_fw_title) {
            mActivity.getActivityDelegate().requestShowAlertDialog(
            		android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.deviceLockCode_lpw_ng)
                    ,getResources().getString(R.string.common_ok)
                    , onClickListener
                    ,null ,null, null);
        } else if(mActivity.getAppDataManager().getmLockTitle() == R.string.deviceLockCode_set_title) {
        	mActivity.getActivityDelegate().requestShowAlertDialog(
        			android.R.drawable.ic_dialog_alert,
        			getResources().getString(R.string.common_error),
        			getResources().getString(R.string.deviceLockCode_lpw_ng)
        			,getResources().getString(R.string.common_ok)
        			, onClickListenerSetLock, null, null, onCancelListenerSetLock);
        } else {
            mActivity.getActivityDelegate().requestShowAlertDialog(
            		android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.deviceLockCode_lpw_ng)
                    ,getResources().getString(R.string.common_ok)
                    , onClickListener
                    ,null ,null, null);
        }
	}
	
	protected void showNetworkErrorDialog()
	{
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On OK, the app goes back to the searching screen. The go-to-login flag is
				// cleared and the view is popped only if that rollback succeeds.
				if(mActivity.rollbackContentView(R.layout.activity_searching)) {
                    mActivity.getAppDataManager().setGotoLoginScreen(false);
                    mActivity.popContentView(true);
                }
			}
		};
		
		mActivity.getActivityDelegate().requestShowAlertDialog(
				android.R.drawable.ic_dialog_alert,
                getResources().getString(R.string.common_error),
                getResources().getString(R.string.common_network_ng_lan)
                ,getResources().getString(R.string.common_ok)
                , onClickListener
                ,null ,null, null);
	}
	
	/**
	 * Example: a certification-after id of set2 gives inputcode_new1, seted gives inputcode_new2,
	 * and any other id gives the current-code caption inputcode.
	 */
	@Override
	public int getPasswordTitleId() {
		// caption differs for new code entry, new code confirmation and current code entry
		return ( mActivity.getAppDataManager().getCertificationAfterViewId() == R.layout.activity_device_lock_code_set2) ? R.string.deviceLockCode_inputcode_new1 :
				mActivity.getAppDataManager().getCertificationAfterViewId() == R.layout.activity_device_lock_code_seted ? R.string.deviceLockCode_inputcode_new2 : 
					R.string.deviceLockCode_inputcode;
	}
	
}
