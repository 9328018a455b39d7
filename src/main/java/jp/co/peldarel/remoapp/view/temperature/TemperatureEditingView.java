/*
 * Screen for editing one entry of the air conditioner's temperature program, in cooling mode "3"
 * or heating mode "4". initialize() reads the editing index from the app data manager, where 0
 * means a new entry, then refresh() fills the time row and the temperature row. The right-hand
 * texts of those two rows are the working state: the time picker and the temperature list write
 * into them, and the Set navigation button parses them back into the ACProgramInfo tables. The
 * updated program is stored and sent through HttpACProgramInfo, and
 * onReceiveResponse(ACProgramInfo, boolean) either closes the screen or shows an error.
 * initialize() has to run before any handler, because every field it sets starts out null.
 */
package jp.co.peldarel.remoapp.view.temperature;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import cn.co.peldarel.remoapp.R;

import java.util.Calendar;

import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;
import jp.co.peldarel.remoapp.net.OnHttpACReceiveResponse;
import jp.co.peldarel.remoapp.net.http.ac.HttpACProgramInfo;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.TimeUtil;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.MyAlertDialog;
import jp.co.peldarel.remoapp.widget.MyTimePickerDialog;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.OptionItemView;

/**
 * 画面名：温度設定編集画面<br>
 * <br>
 * 温度プログラムの設定時間や設定温度の変更を行う画面<br>
 */
public class TemperatureEditingView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller,
        TimePickerDialog.OnTimeSetListener, DialogInterface.OnClickListener,
        DialogInterface.OnMultiChoiceClickListener, OnHttpACReceiveResponse {

    // 設定時間
    private OptionItemView mTimeButton;

    // 設定温度
    private OptionItemView mTemperatureButton;

    /**
     * Index of the program entry being edited. 0 marks a new entry: refresh() fills default values
     * and hides delete, and onRightNavigationButtonClick() appends a new entry after the current
     * count. Any other value is used directly as the position in the mode's key tables.
     */
    private int mSelectIndex;

    /**
     * Holds two different things. When the temperature dialog opens it is the list position to
     * pre-check. After the user taps an item, it is replaced by the whole-degree temperature
     * parsed from that item's text, which is what the Set button writes.
     */
    int mTemp = 0;

    /**
     * Set only when a list item is tapped. Pressing Set without a tap leaves the temperature row
     * text as it was.
     */
    boolean mIsTempSelected = false;

    // [右下]削除ボタン
    private Button mButtonTemperatureDetailEditingDelete;

    /**
     * Sends the edited program. This view registers itself as the response listener, so results
     * arrive in onReceiveResponse(ACProgramInfo, boolean).
     */
    private HttpACProgramInfo mHttpACProgramInfo;

    /**
     * Each dialog field is replaced every time its dialog is opened and is kept so finalize() can
     * dismiss the latest one.
     */
    private MyAlertDialog mDellAlertDialog = null;

    private MyAlertDialog mTempAlertDialog = null;

    private MyTimePickerDialog mTimeAlertDialog = null;

    /**
     * Both constructors only pass through to the base class; the rows, buttons and HTTP helper are
     * set up in initialize().
     */
    public TemperatureEditingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureEditingView(Context context) {
        super(context);
    }

    /**
     * Returns the fully qualified class name, for example
     * jp.co.peldarel.remoapp.view.temperature.TemperatureEditingView.
     */
    @Override
    public String getTag() {
        return this.getClass().getName();
    }

    /*
     * (非 Javadoc)
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    // 各UIのリスナー取得などの初期化処理を行う
    @Override
    protected void initialize() {
        super.initialize();

        // Read first, since refresh() and every save or delete path branch on this index.
        mSelectIndex = mActivity.getAppDataManager().getEditingAcProgramInfoIndex();
        // init setting time button
        mTimeButton = (OptionItemView) findViewById(R.id.temperature_edit_time);
        mTimeButton.setVisibility(View.VISIBLE);
        mTimeButton.setOnClickListener(this);
        mTimeButton.setLeftText(R.string.timer_editing_set_time);
        mTimeButton.setRightImage(R.drawable.icon_arrow);
        mTimeButton.setBackgroundResource(R.drawable.option_style1);

        // init setting temperature button
        mTemperatureButton = (OptionItemView) findViewById(R.id.temperature_edit_temperature);
        mTemperatureButton.setVisibility(View.VISIBLE);
        mTemperatureButton.setOnClickListener(this);
        mTemperatureButton.setLeftText(R.string.timer_editing_set_temperature);
        mTemperatureButton.setRightImage(R.drawable.icon_arrow);
        mTemperatureButton.setBackgroundResource(R.drawable.option_style1);

        // [右下]削除ボタン
        mButtonTemperatureDetailEditingDelete = (Button) findViewById(R.id.buttonTemperatureDetailEditingDelete);
        mButtonTemperatureDetailEditingDelete.setOnClickListener(this);

        // Built once per view; registering here routes the later requestSet results back to this
        // class.
        mHttpACProgramInfo = new HttpACProgramInfo(getResources(), mActivity.getAppDataManager(),
                mActivity.getActivityDelegate());
        mHttpACProgramInfo.registerOnHttpACReceiveResponse(this);

        // Runs last because it needs the rows, the delete button and mSelectIndex already set.
        refresh();

    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() {
        // When the view is collected, open dialogs are dismissed and the response listener is
        // unregistered so the HTTP helper no longer refers to this view.
        Log.d(TAG, "do finalize");
        mNavigationBar = null;
        if (mTimeAlertDialog != null) {
            mTimeAlertDialog.dismiss();
        }
        if (mTempAlertDialog != null) {
            mTempAlertDialog.dismiss();
        }
        if (mDellAlertDialog != null) {
            mDellAlertDialog.dismiss();
        }

        if (mHttpACProgramInfo != null) {
            mHttpACProgramInfo.unregisterOnReceiveResponse();
            mHttpACProgramInfo = null;
        }
    }

    /**
     * Shows the current time and temperature of the entry. For modes other than "3" and "4" it
     * returns early and leaves both rows unchanged.
     */
    private void refresh() {
        String mode = null;
        String dateStr = null;
        String tempStr = null;
        ACProgramInfo programInfo = null;
        programInfo = mActivity.getAppDataManager().getACProgramInfo();
        mode = mActivity.getAppDataManager().getACOperationStatus().getMode();
        // A new entry has nothing to delete, so the delete button is hidden. The time defaults to
        // the current time rounded to the nearest 10 minutes.
        if (mSelectIndex == 0) {
            Button delButton = (Button) findViewById(R.id.buttonTemperatureDetailEditingDelete);
            delButton.setVisibility(View.GONE);

            Time t = new Time();
            t.setToNow();
            // Example: 13:57 gives round(5.7)*10 = 60, so the hour becomes 14 and the text is
            // "14:00". At 23:56 the hour reaches 24 and is shown as 0, giving "0:00".
            int min = (int) (Math.round(t.minute / 10.0) * 10);
            int hour = t.hour;
            if (min == 60) {
                hour++;
            }
            dateStr = (hour == 24 ? 0 : hour) + ":" + String.format("%1$02d", (min == 60 ? 0 : min));
            // Cooling and heating both default to 25.0 for a new entry.
            if (mode.equals("3")) {
                tempStr = "25.0";
            } else if (mode.equals("4")) {
                tempStr = "25.0";
            } else {
                return;
            }
        } else {
            Button delButton = (Button) findViewById(R.id.buttonTemperatureDetailEditingDelete);
            delButton.setVisibility(View.VISIBLE);
            if (mode.equals("3")) {
                // The stored time is parsed as a short before conversion, so a non-numeric stored
                // value throws NumberFormatException.
                dateStr = ACProgramInfo.convertTimeShortToString(Short.valueOf(programInfo.getCT(mSelectIndex)));
                tempStr = programInfo.getCC(mSelectIndex);
            } else if (mode.equals("4")) {
                dateStr = ACProgramInfo.convertTimeShortToString(Short.valueOf(programInfo.getWT(mSelectIndex)));
                tempStr = programInfo.getWC(mSelectIndex);
            } else {
                return;
            }
        }
        // An empty, null or "--" stored temperature is shown as 25.0, so the temperature dialog
        // can always parse the row text.
        if (tempStr == null || tempStr.equals("") || tempStr.equals("--")) {
            tempStr = "25.0";
        }

        mTimeButton.setRightText(TimeUtil.getZeroFormattedTimer(dateStr));
        // The unit label resource is appended here; later code strips it again with replace()
        // before parsing, so the label text must not otherwise appear in the value.
        mTemperatureButton.setRightText(tempStr + getResources().getString(R.string.remote_operation_label_temperature));
    }

    /*
     * (非 Javadoc)
     * @see android.view.View#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /*
     * (非 Javadoc)
     * @see android.view.View#onWindowVisibilityChanged(int)
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 設定時間ダイアログ表示
     */
    private void showEditTimeDialog(String time) {
        Log.d(TAG, "do showEditTimeDialog");
        String[] separated = null;
        int hour;
        int minute;

        // For a new entry the picker opens at the current clock time instead of the shown time.
        // Otherwise the text must be "H:MM" with numeric parts.
        if (mSelectIndex == 0) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            separated = time.split(":");
            hour = Integer.parseInt(separated[0]);
            minute = Integer.parseInt(separated[1]);
        }

        // 24-hour picker seeded with the chosen hour and minute; it cannot be cancelled by back or
        // outside taps, and the result arrives in onTimeSet().
        mTimeAlertDialog = new MyTimePickerDialog(getContext(), this, hour, minute, true);
        mTimeAlertDialog.setTitle(R.string.temperature_program_top_02);
        mTimeAlertDialog.setCancelable(false);
        mTimeAlertDialog.show();
    }

    /*
     * (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    // View.OnClickListenerの実装
    // ボタンタップイベントの受容
    @Override
    public void onClick(View v) {
        Log.d(TAG, "do onClick");
        // Dispatches by view id to the time picker, the temperature list or the delete
        // confirmation.
        if (v.getId() == mTimeButton.getId()) {
            showEditTimeDialog(mTimeButton.getRightText());
        }
        else if (v.getId() == mTemperatureButton.getId()) {

            final String[] itemList;

            ACProgramInfo programInfo = mActivity.getAppDataManager().getACProgramInfo();

            // The list is chosen from the program's PMODE: "3" picks the cooling list and any
            // other value the heating list.
            if (programInfo.getPMODE().equals("3")) {
                itemList = getContext().getResources().getStringArray(R.array.temperature_cool_list);
            } else {
                itemList = getContext().getResources().getStringArray(R.array.temperature_heat_list);
            }
            // The lowest temperature is the first item with the unit label removed. If the first
            // item reads 18 plus the label, min is 18. Integer.valueOf throws if that item carries
            // a decimal part.
            int min = Integer.valueOf(itemList[0].replace(
                    getResources().getString(R.string.remote_operation_label_temperature), ""));

            mIsTempSelected = false;
            // Turns the shown temperature into a list position. With "25.0" plus the label and min
            // 18, this gives 25.0 - 18 = 7. That matches the right item as long as the list counts
            // up one degree per item from its first entry.
            mTemp = (int) (Double.valueOf(mTemperatureButton.getRightText().replace(
                    getResources().getString(R.string.remote_operation_label_temperature), "")) - min);
            mTempAlertDialog = new MyAlertDialog(getContext());
            mTempAlertDialog.setCancelable(false);
            mTempAlertDialog.setTitle(R.string.temperature_program_top_03);
            mTempAlertDialog.setSingleChoiceItems(itemList, mTemp, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the tapped temperature value itself, for example 26, not the position
                    // which.
                    mTemp = Integer.valueOf(itemList[which].replace(
                            getResources().getString(R.string.remote_operation_label_temperature), ""));
                    mIsTempSelected = true;
                }
            });

            mTempAlertDialog.setPositiveButton(R.string.common_set,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (mIsTempSelected) {
                                // Writes the choice back as a whole degree with ".0", such as
                                // "26.0" plus the label, matching the format refresh() shows.
                                mTemperatureButton.setRightText(Integer.toString(mTemp) + ".0"
                                        + getResources().getString(R.string.remote_operation_label_temperature));
                            }
                        }
                    });
            mTempAlertDialog.setNegativeButton(R.string.common_cancel, null);
            mTempAlertDialog.show();
        }
        else if (v.getId() == mButtonTemperatureDetailEditingDelete.getId()) {
            showDeleteDialog();
        }
        else {
            Log.e(TAG, "不正なボタンのタップ");
        }
    }

    /**
     * Asks for confirmation. On OK, the entry at the editing index is removed for the current
     * mode, the program is stored locally, a progress dialog is shown and the whole program is
     * sent. The result returns to onReceiveResponse(ACProgramInfo, boolean).
     */
    private void showDeleteDialog() {
        mDellAlertDialog = new MyAlertDialog(getContext());
        mDellAlertDialog.setTitle(R.string.temperature_editing_delete_title);
        mDellAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        mDellAlertDialog.setMessage(R.string.temperature_editing_delete_message);
        mDellAlertDialog.setPositiveButton(R.string.common_ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ACProgramInfo programInfo = mActivity.getAppDataManager().getACProgramInfo();
                String mode = mActivity.getAppDataManager().getACOperationStatus().getMode();
                programInfo.delete(mActivity.getAppDataManager().getEditingAcProgramInfoIndex(), mode);
                mActivity.getAppDataManager().setACProgramInfo(programInfo);

                // Loading処理開始
                mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
                mHttpACProgramInfo.requestSet(programInfo);
            }
        });
        mDellAlertDialog.setNegativeButton(R.string.common_cancel, null);
        mDellAlertDialog.show();
    }

    /*
     * (非 Javadoc)
     * @see jp.co.peldarel.remoapp.widget.NavigationBar.Controller#
     * onLeftNavigationButtonClick()
     */
    @Override
    public void onLeftNavigationButtonClick() {
        // Cancel. Edits exist only in the row texts, so leaving here discards them without
        // touching the stored program.
        mActivity.popContentView(true);
    }

    /*
     * (非 Javadoc)
     * @see jp.co.peldarel.remoapp.widget.NavigationBar.Controller#
     * onRightNavigationButtonClick()
     */
    @Override
    public void onRightNavigationButtonClick() {
        // Saves the two rows into the mode's tables. For a new entry the index is the current
        // count plus one, and the count is raised to that value. Example: CCNT 2 gives index 3,
        // CCNT becomes "3", and the values go under TABLE_KEYS_CT[3] and TABLE_KEYS_CC[3]. The
        // index must stay below the key table length, or ArrayIndexOutOfBoundsException is thrown.
        int index = mSelectIndex;
        int countIndex = 0;
        ACProgramInfo programInfo = mActivity.getAppDataManager().getACProgramInfo();
        String mode = mActivity.getAppDataManager().getACOperationStatus().getMode();
        if (mode.equals("3")) {
            String[] tableKeysCT = ACProgramInfo.TABLE_KEYS_CT;
            String[] tableKeysCC = ACProgramInfo.TABLE_KEYS_CC;

            countIndex = programInfo.getCCNT() + 1;
            if (mSelectIndex == 0) {
                // 新規追加の場合は、CCNTを1足した数値を使う
                index = countIndex;
                programInfo.setCCNT(String.valueOf(index));
            }

            // 冷房の時間及び温度を設定(set Mode)
            programInfo.setCT(tableKeysCT[index], String.valueOf(ACProgramInfo.convertTimeStringToShort(mTimeButton
                    .getRightText())));
            programInfo.setCC(
                    tableKeysCC[index],
                    mTemperatureButton.getRightText().replace(
                            getResources().getString(R.string.remote_operation_label_temperature), ""));

        }
        else if (mode.equals("4")) {
            String[] tableKeysWT = ACProgramInfo.TABLE_KEYS_WT;
            String[] tableKeysWC = ACProgramInfo.TABLE_KEYS_WC;

            countIndex = programInfo.getWCNT() + 1;
            if (mSelectIndex == 0) {
                // 新規追加の場合は、WCNTを1足した数値を使う
                index = countIndex;
                programInfo.setWCNT(String.valueOf(index));
            }

            // 暖房の時間及び温度を設定(set Mode)
            programInfo.setWT(tableKeysWT[index], String.valueOf(ACProgramInfo.convertTimeStringToShort(mTimeButton
                    .getRightText())));
            programInfo.setWC(
                    tableKeysWC[index],
                    mTemperatureButton.getRightText().replace(
                            getResources().getString(R.string.remote_operation_label_temperature), ""));
        }
        // The program is stored before the request. For a mode other than "3" or "4" it is stored
        // and sent unchanged.
        mActivity.getAppDataManager().setACProgramInfo(programInfo);

        // The progress dialog stays up until onReceiveResponse(ACProgramInfo, boolean) dismisses
        // it.
        mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
        mHttpACProgramInfo.requestSet(programInfo);
    }

    /*
     * (非 Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed so child views still receive them.
        return false;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getNavigationBarVisibility
     * ()
     */
    @Override
    public int getNavigationBarVisibility() {
        // The navigation bar shows text buttons on both sides, the half-width cancel text on the
        // left and the Set text on the right, with image buttons hidden.
        return View.VISIBLE;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getLeftButtonVisibility()
     */
    @Override
    public int getLeftButtonVisibility() {
        return View.VISIBLE;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getLeftImageButtonVisibility
     * ()
     */
    @Override
    public int getLeftImageButtonVisibility() {
        return View.GONE;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getRightButtonVisibility
     * ()
     */
    @Override
    public int getRightButtonVisibility() {
        return View.VISIBLE;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getRightImageButtonVisibility
     * ()
     */
    @Override
    public int getRightImageButtonVisibility() {
        return View.GONE;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getTopTitleTextVisibility
     * ()
     */
    @Override
    public int getTopTitleTextVisibility() {
        return View.VISIBLE;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getBottomTitleTextVisibility
     * ()
     */
    @Override
    public int getBottomTitleTextVisibility() {
        return View.VISIBLE;
    }

	/*
     * (非 Javadoc)
	 * @see jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getLeftButtonTextId()
	 */
    @Override
    public int getLeftButtonTextId() {
        return R.string.common_half_cancel;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getRightButtonTextId()
     */
    @Override
    public int getRightButtonTextId() {
        return R.string.common_set;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getTopTitleTextId()
     */
    @Override
    public int getTopTitleTextId() {
        // No top title resource is given; the top title comes from getTopTitleText().
        return 0;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getBottomTitleTextId()
     */
    @Override
    public int getBottomTitleTextId() {
        // Picks the cooling or heating title from the operation mode. Any other mode yields 0.
        int ret = 0;
        String mode = mActivity.getAppDataManager().getACOperationStatus().getMode();

        if (mode.equals("3")) {
            ret = R.string.temperature_prg_title_cool;
        }
        else if (mode.equals("4")) {
            ret = R.string.temperature_prg_title_heat;
        }
        return ret;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getTopTitleText()
     */
    @Override
    public String getTopTitleText() {
        // Top title is the name of the unit being operated, taken from its basic info.
        return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getBottomTitleText()
     */
    @Override
    public String getBottomTitleText() {
        return "";
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getLeftButtonImageId()
     */
    @Override
    public int getLeftButtonImageId() {
        return 0;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getRightButtonImageId()
     */
    @Override
    public int getRightButtonImageId() {
        return 0;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getTitleTapCallbackEnabled
     * ()
     */
    @Override
    public boolean getTitleTapCallbackEnabled() {
        return false;
    }

    /**
     * Dialog clicks arrive through the anonymous listeners attached to each dialog, so this method
     * and the multi-choice callback do nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /*
     * (非 Javadoc)
     * @see
     * android.app.TimePickerDialog.OnTimeSetListener#onTimeSet(android.widget.TimePicker
     * , int, int)
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Encodes the picked time as minutes since midnight before formatting. Example: 7:30 gives
        // 7*60 + 30 = 450. The saved row is read back through convertTimeStringToShort on Set.
        short shortTime = (short) ((hourOfDay * 60) + minute);
        mTimeButton.setRightText(TimeUtil.getZeroFormattedTimer(ACTimerInfo.convertTimeShortToString(shortTime)));
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getLeftButtonClickable()
     */
    @Override
    public boolean getLeftButtonClickable() {
        return true;
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.peldarel.remoapp.widget.NavigationBar.Controller#getRightButtonClickable()
     */
    @Override
    public boolean getRightButtonClickable() {
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }

    /**
     * Only program responses matter on this screen; the other response types are ignored.
     */
    @Override
    public void onReceiveResponse(ACModelInfo acModelInfo) {
        // 利用無し
    }

    @Override
    public void onReceiveResponse(ACTimerInfo acTimerInfo) {
        // 利用無し
    }

    @Override
    public void onReceiveResponse(ACSensorInfo acSensorInfo) {
        // 利用無し
    }

    @Override
    public void onReceiveResponse(ACOperationStatus acOperationStatus, boolean result) {
        // 利用無し
    }

    @Override
    public void onReceiveResponse(ACProgramInfo acProgramInfo, boolean result) {
		// Dismissed first so the progress dialog never stays up after either outcome.
		mActivity.requestDismissProgressDialog();

        // Success is decided by acProgramInfo.isComplete(). On success the returned program
        // replaces the local copy and the screen closes.
        if (acProgramInfo.isComplete()) {
            mActivity.getAppDataManager().setACProgramInfo(acProgramInfo);
            mActivity.popContentView(true);
        } else {
            // エラーダイアログ

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ログイン画面へ戻る
                    if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                        mActivity.getAppDataManager().setGotoLoginScreen(false);
						mActivity.popContentView(false);
                    }
                }
            };

            // On failure an error dialog is shown. Its OK listener rolls back to the searching
            // layout and, only if that rollback succeeds, clears the go-to-login flag and pops the
            // current view.
            mActivity.getActivityDelegate().requestShowAlertDialog(
                    android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.common_network_ng_lan),
                    getResources().getString(R.string.common_ok), listener, null, null, null);
        }
    }

}
