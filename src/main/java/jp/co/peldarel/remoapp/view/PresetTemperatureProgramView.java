/*
 * Shows the temperature program screen for the current operation mode, with an on/off toggle and
 * an entry row that opens the editing screen. initialize wires the views, creates an
 * HttpACProgramInfo client with this view as its response listener, and calls refresh, which fills
 * the program rows from the shared ACProgramInfo held by the data manager. A toggle tap goes
 * through doRequest, which writes the P and PMODE values into that shared object, shows a progress
 * dialog and sends a set request. onReceiveResponse then dismisses the dialog and reverts the
 * toggle, stores the result or reports a network error. Every widget update in refresh and redraw
 * is posted to the activity handler.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;
import jp.co.peldarel.remoapp.net.OnHttpACReceiveResponse;
import jp.co.peldarel.remoapp.net.http.ac.HttpACProgramInfo;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.MyToggleButton;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.OptionItemView;
import jp.co.peldarel.remoapp.widget.RemoteOperationTimerConfig;
import jp.co.peldarel.remoapp.widget.TemperatureViewRow;

public class PresetTemperatureProgramView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller, RemoteOperationTimerConfig.ControllerProgram, OnHttpACReceiveResponse, TemperatureViewRow.Controller, DialogInterface.OnCancelListener {
    /**
     * Returned by getOnDrive; being private and never reassigned in this class, it keeps its
     * initial value.
     */
    private static String mOnDrive = "無効";
    /**
     * Program rows widget; it is initialized with this view as its ControllerProgram and refilled
     * from ACProgramInfo by refresh and redraw.
     */
    protected RemoteOperationTimerConfig mRemoteOperationTimerConfig;
    /**
     * Its checked state becomes P ("1" or "0") in doRequest, and redraw sets it back from P after
     * each response.
     */
    private MyToggleButton mToggleButton;
    /**
     * Created in initialize; finalize unregisters this listener and nulls the field.
     */
    protected HttpACProgramInfo mHttpACProgramInfo;

    @Override
    protected void initialize() {
        super.initialize();
        //テンペラチャ＿プログループ　スイッチ　画面ボタン(off,on)
        mToggleButton = (MyToggleButton) findViewById(R.id.temperature_prg_switch);
        mToggleButton.setOnClickListener(this);
        mToggleButton.setOnClickListener(this);
        //テンペラチャプログループ
        OptionItemView editButton = (OptionItemView) findViewById(R.id.temperatureditButton);
        editButton.setLeftText(R.string.temperature_prg_title);
        editButton.setRightImage(R.drawable.icon_arrow);
        editButton.setBackgroundResource(R.drawable.option_style1);
        editButton.setOnClickListener(this);

        // Only modes "3" and "4" get their own title; any other mode keeps the generic title set
        // just above.
        if (mActivity.getAppDataManager().getACOperationStatus().getMode().equals("3")) {
            editButton.setLeftText(R.string.temperature_prg_title_cool);
        } else if (mActivity.getAppDataManager().getACOperationStatus().getMode().equals("4")) {
            editButton.setLeftText(R.string.temperature_prg_title_heat);
        }

        //プログ　リピート　セット
        mRemoteOperationTimerConfig = (RemoteOperationTimerConfig) findViewById(R.id.temperature_prg_edit);
        // Passes this view as the controller, so the widget's program callbacks come back to the
        // empty handlers further down.
        mRemoteOperationTimerConfig.initialize(this, mActivity.getAppDataManager(), 2);

        // The listener is registered before refresh runs and before any tap can reach doRequest,
        // so no set response is missed.
        mHttpACProgramInfo = new HttpACProgramInfo(getResources(),
                mActivity.getAppDataManager(), mActivity.getActivityDelegate());
        mHttpACProgramInfo.registerOnHttpACReceiveResponse(this);
        this.refresh();
    }

    /**
     * Rebuilds the program rows and the toggle's enabled state from the stored program info for
     * mode "3" (Cool) or "4" (Heat).
     */
    private void refresh() {
        // Posted rather than run directly, so the rows are hidden after this method returns, ahead
        // of the runnable that redraw queues at the end.
        mActivity.getHandler().post(new Runnable() {

            @Override
            public void run() {
                mRemoteOperationTimerConfig.setVisibilityRows(View.GONE);
            }

        });

        RemoteOperationTimerConfig.ProgramOperationMode mode;
        if (mActivity.getAppDataManager().getACOperationStatus().getMode().equals("3")) {
            mode = RemoteOperationTimerConfig.ProgramOperationMode.Cool;
        } else if (mActivity.getAppDataManager().getACOperationStatus().getMode().equals("4")) {
            mode = RemoteOperationTimerConfig.ProgramOperationMode.Heat;
        } else {
            // For any other mode the method stops here, leaving the toggle's enabled state
            // untouched and skipping redraw.
            return;
        }

        int cnt = this.mRemoteOperationTimerConfig.refresh(mActivity.getAppDataManager().getACProgramInfo(), mode);
        // A count of zero from the widget disables the toggle, so it cannot start a set request;
        // any other count enables it.
        if (cnt == 0) {
            this.mToggleButton.setEnabled(false);
        } else {
            this.mToggleButton.setEnabled(true);
        }
        this.redraw();
    }


    /**
     * Dropping the navigation bar and unregistering the response listener stops callbacks into a
     * discarded view; the null check makes a second call do nothing.
     */
    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
        // NavigationBarのコントローラ削除
        mNavigationBar = null;
        if (this.mHttpACProgramInfo != null) {
            this.mHttpACProgramInfo.unregisterOnReceiveResponse();
            this.mHttpACProgramInfo = null;
        }
    }

    public String getTag() {
        return this.getClass().getName();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public PresetTemperatureProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresetTemperatureProgramView(Context context) {
        super(context);
    }

    //
    // ﾅﾋﾞｹﾞｰｼｮﾝﾊﾞｰのﾃﾞﾘｹﾞｰﾄ･ﾒｿｯﾄﾞ
    //
    @Override
    public void onLeftNavigationButtonClick() {
        // Back leaves this screen by popping it from the activity's content view stack.
        mActivity.popContentView(true);
    }

    public void onRightNavigationButtonClick() {
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void onTimerSettingClick() {
    }

    public int getNavigationBarVisibility() {
        return View.VISIBLE;
    }

    public int getLeftButtonVisibility() {
        return View.VISIBLE;
    }

    public int getLeftImageButtonVisibility() {
        return View.GONE;
    }

    public int getRightButtonVisibility() {
        return View.GONE;
    }

    public int getRightImageButtonVisibility() {
        return View.GONE;
    }

    public int getTopTitleTextVisibility() {
        return View.VISIBLE;
    }

    public int getBottomTitleTextVisibility() {
        return View.VISIBLE;
    }

    public int getLeftButtonTextId() {
        return R.string.common_button_back;
    }

    public int getRightButtonTextId() {
        return 0;
    }

    /**
     * Zero here; the top title comes from getTopTitleText instead.
     */
    public int getTopTitleTextId() {
        return 0;
    }

    public int getBottomTitleTextId() {
        return R.string.remote_operation_option_program;
    }

    public String getTopTitleText() {
        // The top title is the convenience name from the operating basic info in the data manager.
        return this.mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
    }

    public String getBottomTitleText() {
        return "";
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
    //
    //

    public static String getOnDrive() {
        return mOnDrive;
    }

    @Override
    public boolean getLeftButtonClickable() {
        return true;
    }

    @Override
    public boolean getRightButtonClickable() {
        return true;
    }
    //
    //

    //
    // View.ｵﾝｸﾘｯｸ･ハンドラ
    //
    public void onClick(View v) {
        Log.d(TAG, "do onClick");
        // While the program info has no P value loaded, every tap on this screen is ignored.
        if (mActivity.getAppDataManager().getACProgramInfo().getP() != null) {
            //編集画面
            if (v.getId() == R.id.temperatureditButton) {
                mActivity.pushContentViewId(R.layout.activity_temperature_prg_editing, true);
            }
            //SWボタン
            else if (v.getId() == R.id.temperature_prg_switch) {
                // doRequest reads the toggle's checked state at the moment of this call and sends
                // it as P.
                doRequest(mActivity.getAppDataManager().getACProgramInfo());
            } else {
                Log.e(TAG, "不正なボタンのタップ");
            }
        }
    }

    public void onTemperaturePrgChecked(CompoundButton buttonView, boolean b) {
    }
    //
    //

    public void onTemperatureRightArrowClick() {
    }

    public void onRightArrowClick() {
    }

    @Override
    public void onTemperatureClick(View view) {
    }

    //
    //イベント通知メソッド
    @Override
    public void onReceiveResponse(ACModelInfo acModelInfo) {
    }

    @Override
    public void onReceiveResponse(ACOperationStatus acOperationStatus,
                                  boolean isSetRequest) {
    }

    @Override
    public void onReceiveResponse(ACSensorInfo acSensorInfo) {
    }

    @Override
    public void onReceiveResponse(ACTimerInfo acTimerInfo) {
    }

    @Override
    public void onReceiveResponse(ACProgramInfo acProgramInfo,
                                  boolean isSetRequest) {
        // The progress dialog from doRequest is dismissed first, whichever branch follows.
        mActivity.requestDismissProgressDialog();

        // On "PMODE NG" the OK button flips the toggle back and writes the matching P into the
        // stored info, because doRequest already stored the rejected value. For example, a refused
        // switch to "1" returns the toggle to unchecked and P to "0".
        if (acProgramInfo.getRet().equals("PMODE NG")) {
            DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mToggleButton.setChecked(!mToggleButton.isChecked());
                    mActivity.getAppDataManager().getACProgramInfo().setP(mToggleButton.isChecked() ? "1" : "0");
                }
            };
            mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert, getResources().getString(R.string.common_error), getResources().getString(R.string.temperature_program_ng), getResources().getString(R.string.common_ok), negListener, null, null, null);
        } else if (acProgramInfo.isComplete()) {
            this.mActivity.getAppDataManager().setACProgramInfo(acProgramInfo);

            this.redraw();
        } else {
            // Otherwise a network error is shown. OK rolls back to the searching screen and clears
            // the gotoLoginScreen flag, so SearchingAdapterView then opens the equipment list even
            // when no devices are found.
            DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                        mActivity.getAppDataManager().setGotoLoginScreen(false);
                        mActivity.popContentView(false);
                    }
                }
            };
            mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert, getResources().getString(R.string.common_error), getResources().getString(R.string.common_network_ng_lan), getResources().getString(R.string.common_ok), negListener, null, null, null);

        }
    }

    /**
     * Queues a UI update that syncs the toggle and rows from the stored program info. The toggle
     * is checked only when P is exactly "1", so null or "0" leaves it unchecked; a null info skips
     * everything.
     */
    protected void redraw() {
        mActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {

                ACProgramInfo acProgramInfo = mActivity.getAppDataManager().getACProgramInfo();

                if (acProgramInfo != null) {
                    if ("1".equals(acProgramInfo.getP())) {
                        mToggleButton.setChecked(true);
                    } else {
                        mToggleButton.setChecked(false);
                    }

                    String mode = PresetTemperatureProgramView.this.mActivity.getAppDataManager().getACOperationStatus().getMode();
                    // Modes other than "3" and "4" leave the rows as they were.
                    if (mode.equals("3")) {
                        mRemoteOperationTimerConfig.refresh(acProgramInfo, RemoteOperationTimerConfig.ProgramOperationMode.Cool);
                    } else if (mode.equals("4")) {
                        mRemoteOperationTimerConfig.refresh(acProgramInfo, RemoteOperationTimerConfig.ProgramOperationMode.Heat);
                    }

                }
            }
        });

    }

    //プログセット
    private void doRequest(ACProgramInfo acProgramInfo) {

        // The request always carries the toggle state: checked sends "1", unchecked sends "0".
        if (this.mToggleButton.isChecked()) {
            acProgramInfo.setP("1");
        } else {
            acProgramInfo.setP("0");
        }

        // PMODE mirrors the operation mode: "3" sends "3", and both "4" and "5" send "4". Any
        // other mode returns here, with P already changed on the passed object but nothing stored
        // or sent.
        String mode = this.mActivity.getAppDataManager().getACOperationStatus().getMode();
        if (mode.equals("3")) {
            acProgramInfo.setPMODE("3");
        } else if (mode.equals("4") || mode.equals("5")) {
            acProgramInfo.setPMODE("4");
        } else {
            return;
        }

        // Stored before the request goes out, so the shared info already shows the requested state
        // while the reply is pending.
        this.mActivity.getAppDataManager().setACProgramInfo(acProgramInfo);

        // Shown just before sending; the first line of onReceiveResponse dismisses it.
        this.mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
        this.mHttpACProgramInfo.requestSet(acProgramInfo);

    }

    /**
     * Cancelling a dialog that uses this listener leaves the screen, just as the back button does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        this.mActivity.popContentView(true);
    }

    @Override
    public RemoAppDataManager.ConnectMethod getConnectMethod() {
        // Hands the data manager's connect method through to whoever asks this view.
        return this.mActivity.getAppDataManager().getConnectMethod();
    }

}
