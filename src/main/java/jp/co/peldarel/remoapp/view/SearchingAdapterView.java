/*
 * Runs the adapter search screen: initialize shows a progress dialog with this view as its cancel
 * listener and starts the activity's adapter search, with this view receiving device list updates.
 * The first update sets mIsReceiveBasicInfoList and calls responseCompleteFire. That method
 * dismisses the dialog and posts a runnable to release the search and open either the remote
 * operation setup screen or the equipment list. Cancelling instead releases the search, empties
 * the shared device list, and either ends the activity during booting or opens the equipment list.
 * The gotoLoginScreen flag in the data manager is read to pick the next screen and is always set
 * back to true afterwards.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnDeviceListUpdateListener;
import jp.co.peldarel.remoapp.net.http.HttpComFirmwareUpdate;
import jp.co.peldarel.remoapp.util.Log;

public class SearchingAdapterView extends MyLinearLayout implements OnDeviceListUpdateListener,
        DialogInterface.OnCancelListener {

    public String getTag() {
        return this.getClass().getName();
    }

    public SearchingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchingAdapterView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void initialize() {
        Log.d(TAG, "do initialize");

        // Reset on each initialize, so a new search accepts its first update again.
        this.mIsReceiveBasicInfoList = false;
        // This view implements DialogInterface.OnCancelListener and is passed here, which links
        // cancelling the dialog to onCancel below.
        this.mActivity.requestShowProgressDialog(R.string.adapterSearch_message, true, 0, this);
        this.mActivity.startSearchAdapter(this);
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    //
    //
    //
    protected boolean mIsReceiveBasicInfoList = false;

    /**
     * The result and array arguments are not read; the next screen is chosen from the basic info
     * list in the data manager.
     */
    public void onDeviceListUpdate(DeviceListResult result, ArrayList<ControlInstBasicInfo> basicInfoArray) {

        if (this.mIsReceiveBasicInfoList) {
            return;
        }
        this.mIsReceiveBasicInfoList = true;
        this.responseCompleteFire();
    }

    protected void responseCompleteFire() {
        if (this.mIsReceiveBasicInfoList) {
            // ダイアログを消す
            this.mActivity.requestDismissProgressDialog();

            mActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The search is released before the next screen is pushed.
                    SearchingAdapterView.this.mActivity.releaseSearchAdapter();

                    // The setup screen is opened only when the device list is empty and the flag
                    // is still true. For example, after PresetTemperatureProgramView clears the
                    // flag on a network error, an empty list leads to the equipment list instead.
                    if ((mActivity.getAppDataManager().getBasicInfoArray().size() <= 0) &&
                            mActivity.getAppDataManager().getGotoLoginScreen() == true) {
                        mActivity.pushContentViewId(R.layout.activity_config_remote_operation);
                    } else {
                        mActivity.pushContentViewId(R.layout.activity_equipmentlist, false);
                    }
                    // Restored to true after either choice, so a cleared flag affects a single
                    // search only.
                    mActivity.getAppDataManager().setGotoLoginScreen(true);
                }
            });

        }
    }

    //
    //==================

    @Override
    public void onCancel(DialogInterface dialog) {
        // Releases the search and empties the shared device list, so no partial results are kept
        // after a cancel.
        this.mActivity.releaseSearchAdapter();

        this.mActivity.getAppDataManager().getBasicInfoArray().clear();

        // During booting a cancel ends the activity; otherwise it opens the equipment list and
        // sets the flag back to true.
        if (this.mActivity.getViewMode() == MainActivity.Mode.Booting) {
            this.mActivity.finish();
        } else {
            this.mActivity.pushContentViewId(R.layout.activity_equipmentlist, true);
            this.mActivity.getAppDataManager().setGotoLoginScreen(true);
        }
    }

    //
    //イベント通知メソッド
    //
    public void onReceiveResponse(ACOperationStatus acOperationStatus) {
    }

    public void onReceiveResponse(ACSensorInfo acSensorInfo) {
    }

    public void onReceiveResponse(ACModelInfo acModelInfo) {
    }

    /**
     * The firmware progress and result callbacks have empty bodies, so this screen ignores them.
     */
    public void notifyFirmwareDownloadProgress(int downloadPercent) {

    }

    public void notifyFirmwareUploadProgress(int uploadPercent) {

    }

    public void notifyFirmwareUpdateStep(HttpComFirmwareUpdate.FirmwareUpdateStep nowStep) {

    }

    public void notifyFirmwareUpdateEnd(HttpComFirmwareUpdate.FirmwareUpdateResult result) {

    }


    //
    // ﾅﾋﾞｹﾞｰｼｮﾝﾊﾞｰのﾃﾞﾘｹﾞｰﾄ･ﾒｿｯﾄﾞ --必須
    //
    public boolean getLeftButtonClickable() {
        // Neither navigation button can be clicked, and both click handlers below are empty.
        return false;
    }

    public boolean getRightButtonClickable() {
        return false;
    }

    public void onLeftNavigationButtonClick() {
    }

    public void onRightNavigationButtonClick() {
    }

    public int getNavigationBarVisibility() {
        return View.VISIBLE;
    }

    public int getLeftButtonVisibility() {
        return View.VISIBLE;
    }

    public int getLeftImageButtonVisibility() {
        return View.VISIBLE;
    }

    public int getRightButtonVisibility() {
        return View.VISIBLE;
    }

    public int getRightImageButtonVisibility() {
        return View.VISIBLE;
    }

    public int getTopTitleTextVisibility() {
        return View.VISIBLE;
    }

    public int getBottomTitleTextVisibility() {
        return View.VISIBLE;
    }

    public int getLeftButtonTextId() {
        return 0;
    }

    public int getRightButtonTextId() {
        return 0;
    }

    public int getTopTitleTextId() {
        return 0;
    }

    public String getTopTitleText() {
        return null;
    }

    public int getBottomTitleTextId() {
        return 0;
    }

    public String getBottomTitleText() {
        return null;
    }

    public int getLeftButtonImageId() {
        return 0;
    }

    public int getRightButtonImageId() {
        return 0;
    }

    public boolean getTitleTapCallbackEnabled() {
        return false;
    }

}
