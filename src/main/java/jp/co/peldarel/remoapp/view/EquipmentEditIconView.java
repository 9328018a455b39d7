/*
 * Lets the user pick one of fifteen icons, numbered 0 to 14, for the unit currently being
 * operated, and sends the choice to the unit over HTTP. onFinishInflate builds the HttpComIcon
 * client, registers this view for its responses and seeds mComIconConfig with the stored icon.
 * initialize then checks the stored icon's radio button and wires every image button and radio
 * button to onClick. Each recognised click updates both the radio buttons and mComIconConfig. The
 * right navigation button sends mComIconConfig, and the ComIconConfig response either closes the
 * screen or shows a network error dialog.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.ScrollView;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComIcon;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * Acts as its own click listener, navigation bar controller and HTTP response listener; of the
 * response overloads only the ComIconConfig one does any work.
 */
public class EquipmentEditIconView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller,
        OnHttpComReceiveResponse {
    /**
     * HttpComｱｲｺﾝ
     */
    protected HttpComIcon       mHttpComIcon;

    /**
     * ｱｲｺﾝ情報
     */
    protected ComIconConfig     mComIconConfig;

    /**
     * Returns the class's full name, so every instance of this screen reports the same tag.
     */
    @Override
    public String getTag() {
        return this.getClass().getName();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The client is created once per inflation and reports back through the onReceiveResponse
        // overloads because this view registers itself on the next line.
        mHttpComIcon = new HttpComIcon(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
        mHttpComIcon.registerOnHttpComReceiveResponse(this);
        mComIconConfig = new ComIconConfig();
        // Seeded with the stored icon as is, without the 0 to 14 check done in initialize, so
        // pressing the right button without any click sends the stored value unchanged.
        mComIconConfig.setIcon(mActivity.getAppDataManager().getOperatingBasicInfo().getIcon());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void initialize() {
        super.initialize();
        String selected_icon = mActivity.getAppDataManager().getOperatingBasicInfo().getIcon();
        // ｱｲｺﾝの状態が不正か確認
        String icon = selected_icon;
        // A null or out-of-range stored icon falls back to "0"; for example a stored "15" fails
        // the upper bound, so the first radio button is checked instead.
        if (icon == null || Integer.parseInt("0") > Integer.parseInt(icon)
                || Integer.parseInt("14") < Integer.parseInt(icon)) {
            icon = "0";
        }

        // ﾗｼﾞｵﾎﾞﾀﾝを選択状態にする
        setCheckState(Integer.parseInt(icon));

        // Each icon image and its radio button share this one listener, so tapping either selects
        // the same index in onClick.
        OnClickListener listener = this;
        ((ImageButton) findViewById(R.id.aircon_00)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_01)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_02)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_03)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_04)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_05)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_06)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_07)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_08)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_09)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_10)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_11)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_12)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_13)).setOnClickListener(listener);
        ((ImageButton) findViewById(R.id.aircon_14)).setOnClickListener(listener);

        ((RadioButton) findViewById(R.id.radioBtn_00)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_01)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_02)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_03)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_04)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_05)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_06)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_07)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_08)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_09)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_10)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_11)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_12)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_13)).setOnClickListener(listener);
        ((RadioButton) findViewById(R.id.radioBtn_14)).setOnClickListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reads the stored icon rather than mComIconConfig, so each layout pass scrolls to the
        // saved icon's row, not to one picked on this screen.
        String selected_icon = mActivity.getAppDataManager().getOperatingBasicInfo().getIcon();
        if (selected_icon == null || Integer.parseInt("0") > Integer.parseInt(selected_icon)
                || Integer.parseInt("14") < Integer.parseInt(selected_icon)) {
            selected_icon = "0";
        }
        // 選択中ｱｲｺﾝの行番号 (1行に2個)
        int value = Integer.parseInt(selected_icon) / 2;

        ScrollView scrollView = (ScrollView) findViewById(R.id.icon_list);
        scrollView.computeScroll();
        // The scroll content is treated as eight equal rows, which fits fifteen icons at two per
        // row; for example a content height of 800 gives rows of 100, and icon 9 sits on row 9 / 2
        // = 4, so the view scrolls to 400.
        int sub = scrollView.getChildAt(0).getHeight() / 8;
        scrollView.scrollTo(0, sub * value);
        invalidate();
    }

    /**
     * Drops the navigation bar reference when the garbage collector finalizes this view.
     */
    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
        mNavigationBar = null;

    }

    /**
     * The left and right text buttons are shown and clickable as cancel and set, while both image
     * buttons are hidden.
     */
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
        return View.VISIBLE;
    }

    @Override
    public int getRightImageButtonVisibility() {
        return View.GONE;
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
        return R.string.common_half_cancel;
    }

    @Override
    public int getRightButtonTextId() {
        return R.string.common_set;
    }

    @Override
    public int getTopTitleTextId() {
        return 0;
    }

    @Override
    public int getBottomTitleTextId() {
        return R.string.equipment_edit_icon;
    }

    @Override
    public String getTopTitleText() {
        // The top title shows the operating unit's name from the stored basic info, while the
        // bottom title comes from a string resource.
        return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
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
    public void onLeftNavigationButtonClick() {
        // Cancel pops the screen without sending anything, so clicks made here are discarded with
        // this view.
        mActivity.popContentView(true);
    }

    @Override
    public void onRightNavigationButtonClick() {
        // Shows a progress dialog before the request; onReceiveResponse(ComIconConfig) dismisses
        // it whatever the outcome.
        mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0L, null);
        // Sends whatever index mComIconConfig last received from onClick, or the stored icon if
        // nothing was clicked.
        mHttpComIcon.requestSet(mComIconConfig);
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
    public void onMyBackPressed() {
        Log.d(TAG, "do onMyBackPressed");
        // Back behaves the same as the cancel button.
        mActivity.popContentView(true);
    }

    /**
     * Unused response types get empty bodies because the listener interface declares one overload
     * per message type.
     */
    @Override
    public void onReceiveResponse(ControlInstBasicInfo msgInfo) {
    }

    @Override
    public void onReceiveResponse(ComIconConfig msgInfo) {
        // Dismissed before the result is checked so that neither branch leaves the progress dialog
        // on screen.
        mActivity.dismissProgressDialog();
        if (msgInfo.isComplete()) {
            // On success the screen is popped; the new icon is not written back into the stored
            // basic info here.
            mActivity.popContentView(true);
        } else {
            DialogInterface.OnClickListener listener00 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // On OK the activity rolls back to the searching layout, and only if that
                    // succeeds is the login-screen flag cleared and one more view popped.
                    if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                        mActivity.getAppDataManager().setGotoLoginScreen(false);
                        mActivity.popContentView(false);
                    }
                }
            };
            mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.common_network_ng_lan),
                    getResources().getString(R.string.common_ok), listener00, null, null, null);
        }

    }

    @Override
    public void onReceiveResponse(ComLpwConfig msgInfo) {
    }

    @Override
    public void onReceiveResponse(ComLocationConfig msgInfo) {
    }

    @Override
    public void onReceiveResponse(ComInstNameConfig msgInfo) {
    }

    @Override
    public void onReceiveResponse(HttpComServerSoftwareVersion msgInfo) {
    }

    @Override
    public void onReceiveResponse(HttpComServerSoftwareInfo msgInfo) {
    }

    /**
     * ｱｲｺﾝの選択
     */
    private void setCheckState(int type) {
        // 状態をｾｯﾄ
        int[] id = { R.id.radioBtn_00, R.id.radioBtn_01, R.id.radioBtn_02, R.id.radioBtn_03, R.id.radioBtn_04,
                R.id.radioBtn_05, R.id.radioBtn_06, R.id.radioBtn_07, R.id.radioBtn_08, R.id.radioBtn_09,
                R.id.radioBtn_10, R.id.radioBtn_11, R.id.radioBtn_12, R.id.radioBtn_13, R.id.radioBtn_14 };
        // Checks exactly the button at index type and unchecks the other fourteen; a type outside
        // 0 to 14 leaves every button unchecked.
        boolean check;
        for (int idx = 0; idx < id.length; idx++) {
            check = false;
            if (idx == type) {
                check = true;
            }
            ((RadioButton) findViewById(id[idx])).setChecked(check);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "do onClick");
        // Each case pair maps an icon image and its radio button to the same index, which is
        // applied to both the radio group and mComIconConfig; any other view is only logged.
        switch (v.getId()) {
        case R.id.aircon_00:
        case R.id.radioBtn_00:
            setCheckState(Integer.parseInt("0"));
            mComIconConfig.setIcon("0");
            break;
        case R.id.aircon_01:
        case R.id.radioBtn_01:
            setCheckState(Integer.parseInt("1"));
            mComIconConfig.setIcon("1");
            break;
        case R.id.aircon_02:
        case R.id.radioBtn_02:
            setCheckState(Integer.parseInt("2"));
            mComIconConfig.setIcon("2");
            break;
        case R.id.aircon_03:
        case R.id.radioBtn_03:
            setCheckState(Integer.parseInt("3"));
            mComIconConfig.setIcon("3");
            break;
        case R.id.aircon_04:
        case R.id.radioBtn_04:
            setCheckState(Integer.parseInt("4"));
            mComIconConfig.setIcon("4");
            break;
        case R.id.aircon_05:
        case R.id.radioBtn_05:
            setCheckState(Integer.parseInt("5"));
            mComIconConfig.setIcon("5");
            break;
        case R.id.aircon_06:
        case R.id.radioBtn_06:
            setCheckState(Integer.parseInt("6"));
            mComIconConfig.setIcon("6");
            break;
        case R.id.aircon_07:
        case R.id.radioBtn_07:
            setCheckState(Integer.parseInt("7"));
            mComIconConfig.setIcon("7");
            break;
        case R.id.aircon_08:
        case R.id.radioBtn_08:
            setCheckState(Integer.parseInt("8"));
            mComIconConfig.setIcon("8");
            break;
        case R.id.aircon_09:
        case R.id.radioBtn_09:
            setCheckState(Integer.parseInt("9"));
            mComIconConfig.setIcon("9");
            break;
        case R.id.aircon_10:
        case R.id.radioBtn_10:
            setCheckState(Integer.parseInt("10"));
            mComIconConfig.setIcon("10");
            break;
        case R.id.aircon_11:
        case R.id.radioBtn_11:
            setCheckState(Integer.parseInt("11"));
            mComIconConfig.setIcon("11");
            break;
        case R.id.aircon_12:
        case R.id.radioBtn_12:
            setCheckState(Integer.parseInt("12"));
            mComIconConfig.setIcon("12");
            break;
        case R.id.aircon_13:
        case R.id.radioBtn_13:
            setCheckState(Integer.parseInt("13"));
            mComIconConfig.setIcon("13");
            break;
        case R.id.aircon_14:
        case R.id.radioBtn_14:
            setCheckState(Integer.parseInt("14"));
            mComIconConfig.setIcon("14");
            break;
        default:
            Log.e(TAG, "不正なViewのクリック : " + v.toString());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so this handler never consumes a touch event.
        return false;
    }

    /**
     * Both constructors only pass through to MyLinearLayout; the real setup happens in
     * onFinishInflate and initialize.
     */
    public EquipmentEditIconView(Context context) {
        super(context);
    }

    public EquipmentEditIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
