/*
 * Starts a firmware update from a service-mode screen and reports its outcome. initialize builds
 * an HttpComFirmwareUpdate with this view as its listener. It also wires the next button to show a
 * progress dialog and call StartFirmwareUpdate with the operating unit's IP address, the app files
 * directory and the highest version cached under fwup_temp. Progress arrives through the
 * FirmupdateListener callbacks, which swap progress dialogs and store the outcome in
 * mFirmwareUpdateResult before showUpdateCompletedDialog builds a success or failure alert. That
 * field is read again when OK is tapped, to push the complete layout or roll back to the start
 * layout.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import java.io.File;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.http.HttpComFirmwareUpdate;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.MyAlertDialog;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * サービスモード ファーム更新画面用クラス.
 */
public class ServiceFirmUpdateStartView extends MyLinearLayout
                                   implements View.OnClickListener,
                                              NavigationBar.Controller,HttpComFirmwareUpdate.FirmupdateListener,DialogInterface.OnClickListener {
    /** HttpComFirmwareUpdate クラス. */
    protected HttpComFirmwareUpdate mHttpComFirmwareUpdate;
    /**
     * Written on FWUP_STEP_REBOOT and in notifyFirmwareUpdateEnd; it must be set before
     * showUpdateCompletedDialog and the dialog OK handler read it. Any value other than
     * FWUP_RESULT_SUCCESS, including null, takes the failure path in both.
     */
    private HttpComFirmwareUpdate.FirmwareUpdateResult mFirmwareUpdateResult;
    /** 情報を表示するダイアログ */
    private MyAlertDialog mCompleteDialog;
    
    
    @Override
    public String getTag(){
        return this.getClass().getName();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The next button gets its own anonymous listener rather than this view, whose
        // onClick(View) is empty.
        Button mNextButton = (Button)findViewById(R.id.service_23_next); 
        // The updater is created in initialize and receives this view as its FirmupdateListener,
        // along with the activity's data manager, handler, context and the activity itself.
        mHttpComFirmwareUpdate = new HttpComFirmwareUpdate(this,
                mActivity.getAppDataManager(), mActivity.getHandler(),getContext(), mActivity);
        
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // データ通信開始
                mActivity.showProgressDialog(R.string.serviceMode_update_dialig_text, false /* Cancel不可 */, null);
                ControlInstBasicInfo basicinfo = mActivity.getAppDataManager().getOperatingBasicInfo();
                // The IP address is read from the app data manager at click time, and the cached
                // version is recomputed on each click by scanning the files directory.
                mHttpComFirmwareUpdate.StartFirmwareUpdate(basicinfo.getIpAddr(), getContext().getFilesDir().getPath(),getHadFWversion());
            }
        });
    }

    
    /**
     * Returns the greatest folder name under filesDir/fwup_temp among subfolders holding at least
     * one entry, or "0_0_0" when listFiles returns null or no candidate beats it. For example,
     * with an empty 2_0_0 folder and a non-empty 1_0_0 folder, 2_0_0 is skipped and 1_0_0 is
     * returned.
     */
    private String getHadFWversion(){
        String path = this.getContext().getFilesDir().getPath();
        path += "/fwup_temp";
        File folder = new File(path);
        String returnstr = "0_0_0";
        if(folder.listFiles() != null){
            for(File fl:folder.listFiles()){
                if(fl.listFiles().length == 0)
                    continue;
                else{
                    try{
                        // Names are compared part by part, so "1_3_0" outranks "1_2_10". Only a
                        // strictly newer version replaces the current one, so the first of equal
                        // names is kept.
                        if(MainActivity.compareVersion(returnstr, fl.getName()) < 0)
                            returnstr = fl.getName();
                    }
                    catch(NumberFormatException e){
                        // A name that compareVersion cannot parse is logged and skipped, and the
                        // best version so far stays unchanged.
                        Log.e("", folder.getName());
                    }
                }
            }
        }
        
        return returnstr;
        
    }
    /**
     * Clears the inherited navigation bar reference on collection; the updater and dialog fields
     * are left as they are.
     */
    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");

        mNavigationBar = null;
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public ServiceFirmUpdateStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceFirmUpdateStartView(Context context) {
        super(context);
    }

    @Override
    public void onLeftNavigationButtonClick() {
    }

    @Override
    public void onRightNavigationButtonClick() {
    }

    /**
     * As on the update-now screen, only the bottom title with R.string.serviceMode_title is shown;
     * every button is GONE, returns 0 for its ids and reports not clickable.
     */
    @Override
    public int getNavigationBarVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getLeftButtonVisibility() {
        return View.GONE;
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
        return false;
    }

    @Override
    public boolean getRightButtonClickable() {
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Clicks on the next button go through the anonymous listener set in initialize, not here.
     */
    @Override
    public void onClick(View view) {
    }


    /**
     * Version and download-progress notices are ignored; upload progress is only logged.
     */
    @Override
    public void notifyLatestFirmwareVersion(String deviceType,
            String latestFirmwareVersion) {
    }

    @Override
    public void notifyFirmwareDownloadProgress(int progressPercentage) {
    }

    @Override
    public void notifyFirmwareUploadProgress(int progressPercentage) {
        Log.e("notifyFirmwareUploadProgress", "notifyFirmwareUploadProgress : " + progressPercentage);
    }

    @Override
    public void notifyFirmwareUpdateStep(HttpComFirmwareUpdate.FirmwareUpdateStep fwupStep) {
        Log.e("notifyFirmwareUpdateStep", "notifyFirmwareUpdateStep : " + fwupStep);
        // DL_START changes nothing. UL_START replaces the progress dialog with a progress-bar
        // dialog. REBOOT waits 20 seconds on the calling thread, then records success and shows
        // the completion dialog.
        if(fwupStep == HttpComFirmwareUpdate.FirmwareUpdateStep.FWUP_STEP_DL_START){
            
        }
        else if(fwupStep == HttpComFirmwareUpdate.FirmwareUpdateStep.FWUP_STEP_UL_START){
            
            // プログレスダイアログ表示
            mActivity.dismissProgressDialog();
            mActivity.showProgressBarDialog(R.string.update_fw_progressbar_title_ul);
        }
        else if(fwupStep == HttpComFirmwareUpdate.FirmwareUpdateStep.FWUP_STEP_REBOOT){
            try {
                Thread.sleep(20000);
            } catch (InterruptedException e) {
            }
            mActivity.dismissProgressDialog();
            // Reaching the reboot step counts as success, so both the dialog and its OK handler
            // take the success branch.
            mFirmwareUpdateResult = HttpComFirmwareUpdate.FirmwareUpdateResult.FWUP_RESULT_SUCCESS;
            showUpdateCompletedDialog();
            
        }
    }

    @Override
    public void notifyFirmwareUpdateEnd(HttpComFirmwareUpdate.FirmwareUpdateResult result) {
        Log.e("notifyFirmwareUpdateEnd", "notifyFirmwareUpdateEnd : " + result);
        // The result is stored before posting, so the runnable and the later OK tap see the same
        // value.
        mFirmwareUpdateResult = result;
        // The dialog work is posted to the activity's handler; the runnable sleeps 20 seconds on
        // that handler's thread before dismissing the progress dialog.
        mActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                
                try {
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                }
                mActivity.dismissProgressDialog();
                showUpdateCompletedDialog();
                
            }
        }); 
        
    }

    
    /**
     * Builds a new MyAlertDialog on each call and keeps it in mCompleteDialog; both branches pass
     * this view as the OK listener, so onClick(DialogInterface, int) chooses the next screen.
     */
    private void showUpdateCompletedDialog(){
        mCompleteDialog = new MyAlertDialog(this.getContext());
        
            if (mFirmwareUpdateResult == HttpComFirmwareUpdate.FirmwareUpdateResult.FWUP_RESULT_SUCCESS) {
                //サービスモード ＞ 【5】更新完了
                
                mCompleteDialog.setCancelable(false);
                mCompleteDialog.setMessage(R.string.update_fw_complete_dialog_message);
                mCompleteDialog.setIcon(R.drawable.ic_info);
                mCompleteDialog.setPositiveButton(R.string.common_ok, this /* listener */);
                mCompleteDialog.show();
            }
            else{
                // The failure message joins the same five string resources as the update-now
                // screen's alert, with two blank lines after the second.
                mCompleteDialog.setTitle(R.string.serviceMode_title);
                String message = getContext().getResources().getString(R.string.serviceMode_update_failed1) + "\n";
                message = message + getContext().getResources().getString(R.string.serviceMode_update_failed2) + "\n\n\n";
                message = message + getContext().getResources().getString(R.string.serviceMode_update_failed3) + "\n";
                message = message + getContext().getResources().getString(R.string.serviceMode_update_failed4) + "\n";
                message = message + getContext().getResources().getString(R.string.serviceMode_update_failed5);
                mCompleteDialog.setMessage(message);
                mCompleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
                mCompleteDialog.setPositiveButton(R.string.common_ok,this);
                mCompleteDialog.show();
            }
        
    }
    
    
    /**
     * Both alerts send OK here. Success pushes the complete layout; any other result rolls back to
     * the start layout and pops it, as the update-now screen's failure button does. Neither
     * argument is used.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1){
        if (mFirmwareUpdateResult == HttpComFirmwareUpdate.FirmwareUpdateResult.FWUP_RESULT_SUCCESS) {
            mActivity.pushContentViewId(R.layout.activity_service_updatefirm_complete, true); 
        }
        else{
            mActivity.rollbackContentView(R.layout.activity_service_updatefirm_start);
            mActivity.popContentView(true);
        }
    }
}
