/*
 * Lets the user edit a device's wireless settings: an SSID, a security type picked from a radio
 * group, and a key. On initialize, if the shared WiFi-setting object is not in temporary mode, the
 * view shows a progress dialog and sends a GET. The WiFi response then marks that object
 * temporary, starts a network-setting GET and fills the screen, and the network response closes
 * the progress dialog. In temporary mode the screen is filled at once from the held object. Text
 * watchers and the radio listener keep the right navigation button's enabled state in step with
 * validate. The right button and the detail-setting button copy the input into the held WiFi
 * object before pushing the next layout, while back and left clear temporary mode on both setting
 * objects.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.net.http.HttpComNetworkSetting;
import jp.co.peldarel.remoapp.net.http.HttpComWifiSetting;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * Acts as the click, navigation-bar, dialog-cancel and radio-change listener for its own widgets,
 * and receives both HTTP setting responses.
 */
public class EquipmentEditNetView extends MyLinearLayout
        implements View.OnClickListener, NavigationBar.Controller, HttpComWifiSetting.OnHttpComWifiSettingReceiveResponse
        , HttpComNetworkSetting.OnHttpComNetworkSettingReceiveResponse, DialogInterface.OnCancelListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Returns the fully qualified class name, so every instance of this view reports the same tag.
     */
    @Override
    public String getTag() {
        return this.getClass().getName();
    }

    /**
     * onFinishInflate
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
    }

    /**
     * 画面の初期化
     */
    @Override
    protected void initialize() {

        Log.d(TAG, "do initialize");

        // WiFi設定を取得
        HttpComWifiSetting httpComWifiSetting =
                mActivity.getAppDataManager().getHttpComWifiSetting(mActivity.getResources(), mActivity.getActivityDelegate());

        // Fetched before the branch because both branches initialize it, and the text watchers and
        // onCheckedChanged below use mNavigationBar.
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

        // Both response callbacks set temporary mode to true, and back and left navigation set it
        // to false. So false here starts a fresh fetch, while true reuses the values already held.
        if (false == httpComWifiSetting.getTemporaryMode()) {

            // Passes this as the cancel listener, so cancelling the progress dialog runs onCancel,
            // which behaves like the left button.
            mActivity.requestShowProgressDialog(R.string.progress_dialog_message, true,
                    0, this);
            // The fields stay unfilled until onReceiveResponse(HttpComWifiSetting) runs and calls
            // setValueToScreen.
            httpComWifiSetting.requestGet(this);

            // NavigationBar生成
            mNavigationBar.initialize(this, mActivity.getAppDataManager());
            // ボタンのイベントリスナー

            // ネットワークの詳細設定
            ((Button) EquipmentEditNetView.this.findViewById(R.id.net_id_detail_setting))
                    .setOnClickListener(this);
        } else {
            // NavigationBar生成
            mNavigationBar.initialize(this, mActivity.getAppDataManager());
            // ボタンのイベントリスナー
            // ネットワークの詳細設定
            ((Button) EquipmentEditNetView.this.findViewById(R.id.net_id_detail_setting))
                    .setOnClickListener(this);

            // Filling the screen here happens synchronously and also registers the radio listener,
            // which setValueToScreen does as its last step.
            setValueToScreen();
        }

        // Captured as final so the watchers can read its checked id on every edit rather than a
        // value fixed at this point.
        final RadioGroup rg = (RadioGroup) findViewById(R.id.net_id_radioGroup);

        ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_ssidvalue))
                .addTextChangedListener(new TextWatcher() {
                    // Both onTextChanged and afterTextChanged recompute the right button's state.
                    // For example, SSID "abc" with "nothing" checked gives validate true, so the
                    // button is enabled.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mNavigationBar.setRightButtonEnable(
                                validate(rg.getCheckedRadioButtonId(), s.toString(), ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_id_edit_password)).getText().toString())
                        );
                        // While no security is chosen, each SSID edit sets the password field
                        // unfocusable again.
                        RadioButton radioNothing = (RadioButton) findViewById(R.id.net_id_radio_nothing);
                        if (radioNothing.isChecked()) {
                            ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_id_edit_password)).setFocusable(false);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        RadioButton radioNothing = (RadioButton) findViewById(R.id.net_id_radio_nothing);
                        if (radioNothing.isChecked()) {
                            ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_id_edit_password)).setFocusable(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mNavigationBar.setRightButtonEnable(
                                validate(rg.getCheckedRadioButtonId(), s.toString(), ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_id_edit_password)).getText().toString())
                        );
                        RadioButton radioNothing = (RadioButton) findViewById(R.id.net_id_radio_nothing);
                        if (radioNothing.isChecked()) {
                            ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_id_edit_password)).setFocusable(false);
                        }
                    }
                }
        );
        ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_id_edit_password))
                .addTextChangedListener(new TextWatcher() {
                    // Reads the SSID field fresh on each call, so the result always pairs the
                    // current SSID with the new key text.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mNavigationBar.setRightButtonEnable(
                                validate(rg.getCheckedRadioButtonId(),
                                        ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_ssidvalue)).getText().toString(),
                                        s.toString())
                        );
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mNavigationBar.setRightButtonEnable(
                                validate(rg.getCheckedRadioButtonId(),
                                        ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_ssidvalue)).getText().toString(),
                                        s.toString())
                        );
                    }
                }
        );

        // Sets the starting state from whatever the fields hold right now. In the fetch branch,
        // setValueToScreen runs later, and its setText calls fire the watchers, which recompute
        // this state.
        mNavigationBar.setRightButtonEnable(
                validate(
                        rg.getCheckedRadioButtonId(),
                        ((EditText) findViewById(R.id.net_ssidvalue)).getText().toString(),
                        ((EditText) findViewById(R.id.net_id_edit_password)).getText().toString())
        );
    }

    @Override
    protected void finalize() {

        Log.d(TAG, "do finalize");
        // Clears only the navigation bar reference; the other fields are left as they are.
        mNavigationBar = null;
    }

    /**
     * Callback method for Focus changing of window
     *
     * @param hasWindowFocus True if the window containing this view now has focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Callback method for Visibility changing of window
     *
     * @param visibility Visibility flag
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * ボタンのイベントリスナー
     * @param view ボタンを押したView
     */
    @Override
    public void onClick(View view) {

        InputMethodManager methodManager;
        boolean inputCheck;

        // Only the detail-setting button is registered with this listener in initialize. Any other
        // view lands in default and is logged as an error.
        switch (view.getId()) {

            // ネットワーク詳細設定
            case R.id.net_id_detail_setting:

                // Writes the SSID into the held object before validating, so even a failed check
                // leaves the typed SSID stored.
                inputCheck = setValueToNetworkObj();

                // 入力データ検証OK
                if (inputCheck) {

                    // ソフトウェアキーボードを隠す
                    methodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only after the input passes. On failure the error
                    // dialog appears with the keyboard still up.
                    methodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    // The detail-setting layout picks up the values from the shared WiFi-setting
                    // object that was just updated.
                    mActivity.pushContentViewId(R.layout.activity_net_detail_setting, true);
                }
                break;

            default:
                Log.e(TAG, "想定外のボタンクリック : " + view.toString());
                break;
        }
    }

    /**
     * Constructors

     * @param context The context
     * @param attrs   The attribute set of xml
     */
    public EquipmentEditNetView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Constructors
     */
    public EquipmentEditNetView(Context context) {

        super(context);
    }

    /**
     * NavigationBar.Controllerの実装
     */
    @Override
    public void onMyBackPressed() {

        // ソフトウェアキーボードを隠す
        InputMethodManager methodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before navigating, as every navigation path in this view does.
        methodManager.hideSoftInputFromWindow(getWindowToken(), 0);

        HttpComWifiSetting httpComWifiSetting = mActivity.getAppDataManager()
                .getHttpComWifiSetting(mActivity.getResources(), mActivity.getActivityDelegate());
        HttpComNetworkSetting httpComNetworkSetting = mActivity.getAppDataManager()
                .getHttpComNetworkSetting(mActivity.getResources(), mActivity.getActivityDelegate());

        // Clearing both flags makes the next initialize send a fresh GET instead of showing the
        // values held from this session.
        httpComWifiSetting.setTemporaryMode(false);
        httpComNetworkSetting.setTemporaryMode(false);

        // After the reset, hands off to MyLinearLayout's own back handling.
        super.onMyBackPressed();
    }

    /**
     * Applies the same reset as onMyBackPressed, then pops the content view directly. onCancel
     * also reaches this method.
     */
    public void onLeftNavigationButtonClick() {

        // ソフトウェアキーボードを隠す
        InputMethodManager methodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(getWindowToken(), 0);

        HttpComWifiSetting httpComWifiSetting = mActivity.getAppDataManager()
                .getHttpComWifiSetting(mActivity.getResources(), mActivity.getActivityDelegate());
        HttpComNetworkSetting httpComNetworkSetting = mActivity.getAppDataManager()
                .getHttpComNetworkSetting(mActivity.getResources(), mActivity.getActivityDelegate());

        httpComWifiSetting.setTemporaryMode(false);
        httpComNetworkSetting.setTemporaryMode(false);

        mActivity.popContentView(true);
    }

    public void onRightNavigationButtonClick() {

        InputMethodManager methodManager;
        boolean inputCheck;

        // ソフトウェアキーボードを隠す
        methodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(getWindowToken(), 0);

        // Rechecks only that the SSID is non-empty, that a radio is chosen and that a key exists
        // for secure types. The length limits belong to validate, which only governs whether this
        // button is enabled.
        inputCheck = setValueToNetworkObj();

        if (inputCheck) {
            // Moves on to the connection-start layout only when every check passed; otherwise the
            // error dialog stays on this screen.
            mActivity.pushContentViewId(R.layout.activity_net_connect_start, true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed, so child views still receive them.
        return false;
    }

    @Override
    public int getNavigationBarVisibility() {

        // The bar is shown with both text buttons visible and both image buttons gone.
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
        return R.string.common_button_back;
    }

    @Override
    public int getRightButtonTextId() {
        return R.string.common_set;
    }

    @Override
    public int getTopTitleTextId() {
        // A top title id of 0 and empty title strings leave the bottom title resource as the only
        // title text.
        return 0;
    }

    @Override
    public int getBottomTitleTextId() {
        return R.string.net_manualconfigNetwork;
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

    /**
     * Title taps trigger no callback, while both text buttons stay clickable.
     */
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

    /**
     * {@link jp.co.peldarel.remoapp.net.http.HttpComWifiSetting.OnHttpComWifiSettingReceiveResponse}の実装
     *
     * @param obj http通信オブジェクト
     */
    @Override
    public void onReceiveResponse(HttpComWifiSetting obj, boolean isSet) {

        // Set before any other check, so the next initialize skips the fetch until back or left
        // navigation clears the flag.
        obj.setTemporaryMode(true);

        // A response with isSet true changes nothing here beyond the temporary flag.
        if (false == isSet) {

            // On success the network GET starts before the screen is filled. The progress dialog
            // stays open until the network response closes it.
            if (obj.isComplete()) {

                // ネットワーク設定を取得
                HttpComNetworkSetting httpComNetworkSetting =
                        mActivity.getAppDataManager().getHttpComNetworkSetting(mActivity.getResources(), mActivity.getActivityDelegate());

                // GET 通信
                httpComNetworkSetting.requestGet(this);
                // Reads the SSID, key and security from the held WiFi object and registers the
                // radio listener.
                setValueToScreen();
            } else {
                // On failure the progress dialog is closed and an alert is shown. Its OK button
                // tries to roll back to the searching layout.
                mActivity.requestDismissProgressDialog();
                obj.setTemporaryMode(true);

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The login flag is cleared and one more pop is made only when
                        // rollbackContentView returns true.
                        if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                            mActivity.getAppDataManager().setGotoLoginScreen(false);
                            mActivity.popContentView(false);
                        }
                    }
                };

                mActivity.getActivityDelegate().requestShowAlertDialog(
                        android.R.drawable.ic_dialog_alert,
                        getResources().getString(R.string.common_error),
                        getResources().getString(R.string.common_network_ng_lan),
                        getResources().getString(R.string.common_ok),
                        onClickListener,
                        null,
                        null,
                        null);
            }
        }
    }

    /**
     * {@link jp.co.peldarel.remoapp.net.http.HttpComNetworkSetting.OnHttpComNetworkSettingReceiveResponse}の実装
     *
     * @param obj http通信オブジェクト
     */
    @Override
    public void onReceiveResponse(HttpComNetworkSetting obj, boolean isSet) {

        // Runs on every network response, complete or not, and ends the progress dialog started in
        // initialize.
        mActivity.requestDismissProgressDialog();
        obj.setTemporaryMode(true);

        // A completed response needs nothing more, because the WiFi response has already filled
        // the screen.
        if (!obj.isComplete()) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                        mActivity.getAppDataManager().setGotoLoginScreen(false);
                        mActivity.popContentView(false);
                    }
                }
            };

            mActivity.getActivityDelegate().requestShowAlertDialog(
                    android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.common_network_ng_lan),
                    getResources().getString(R.string.common_ok),
                    onClickListener,
                    null,
                    null,
                    null);
        }
    }

    /**
     * 入力データ検証および保持WiFi設定オブジェクトへの設定
     *
     * @return 入力検証OKの場合、true
     */
    protected boolean setValueToNetworkObj() {

        // Each check clears result and shows its own dialog. The checks exclude one another, so at
        // most one dialog appears per call.
        boolean result = true;

        HttpComWifiSetting obj = mActivity.getAppDataManager()
                .getHttpComWifiSetting(mActivity.getResources(), mActivity.getActivityDelegate());

        EditText editSSID = (EditText) findViewById(R.id.net_ssidvalue);
        boolean isSecurityOn = false;

        // Stored before the emptiness check; see onClick for what this means on failure.
        obj.setSsid(editSSID.getText().toString());

        // SSIDが未入力の場合、入力エラーダイアログを表示
        if (editSSID.getText().toString().equals("")) {
            // An empty SSID skips the radio and key checks entirely.
            result = false;
            showInputErrorDialog(R.string.net_ssid_failure);

        } else {

            RadioButton radioSecurityNone = (RadioButton) findViewById(R.id.net_id_radio_nothing);
            RadioButton radioSecurityWep = (RadioButton) findViewById(R.id.net_id_radio_wep);
            RadioButton radioSecurityMixed = (RadioButton) findViewById(R.id.net_id_radio_wpa);

            // Maps the three radios to "none", "wep" and "mixed", the same strings
            // setValueToScreen reads back.
            if (radioSecurityNone.isChecked()) {
                obj.setSecurity("none");

            } else if (radioSecurityWep.isChecked()) {
                obj.setSecurity("wep");
                isSecurityOn = true;

            } else if (radioSecurityMixed.isChecked()) {
                obj.setSecurity("mixed");
                isSecurityOn = true;

            } else {

                // その他のラジオボタンが選択された場合、入力エラーダイアログを表示
                result = false;
                // When none of the three is checked, the method returns early without storing the
                // key.
                showInputErrorDialog(R.string.net_security_type_failure);
                return result;
            }

            EditText key = (EditText) findViewById(R.id.net_id_edit_password);

            // Stored even for "none". In that case onCheckedChanged or setValueToScreen has
            // already cleared the field, so an empty key is saved.
            obj.setKey(key.getText().toString());

            // セキュリティなし意外のラジオボタンが選択されていて、パスワードが未入力の場合、入力エラーダイアログを表示
            if ((isSecurityOn == true) && (key.getText().toString().equals(""))) {
                // For example, "wep" with an empty key returns false and shows the key-failure
                // dialog, while "none" with an empty key passes.
                result = false;
                showInputErrorDialog(R.string.net_key_failure);
            }
        }

        return result;
    }

    /**
     * The OK listener does nothing, so the dialog only closes and the user stays on this screen to
     * correct the input.
     */
    protected void showInputErrorDialog(int messageId) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        };

        mActivity.getActivityDelegate().requestShowAlertDialog(
                android.R.drawable.ic_dialog_alert,
                getResources().getString(R.string.common_error),
                getResources().getString(messageId),
                getResources().getString(R.string.common_ok),
                onClickListener,
                null,
                null,
                null);
    }

    /**
     * 保持WiFi設定オブジェクトの内容を画面に設定する
     */
    protected void setValueToScreen() {

        HttpComWifiSetting obj = mActivity.getAppDataManager()
                .getHttpComWifiSetting(mActivity.getResources(), mActivity.getActivityDelegate());

        // SSID
        EditText editSSID = (EditText) findViewById(R.id.net_ssidvalue);

        // setText fires the SSID watcher, which updates the right button.
        editSSID.setText(obj.getSsid());

        // Password
        EditText editPassword = (EditText) findViewById(R.id.net_id_edit_password);

        editPassword.setInputType(129);
        editPassword.setText(obj.getKey());

        // Radio Button
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.net_id_radioGroup);

        // getSecurity must not return null, or the equals calls throw. Any value other than the
        // three strings leaves the radio group unchanged and the password field enabled.
        String security = obj.getSecurity();

        if (security.equals("none")) {
            radioGroup.check(R.id.net_id_radio_nothing);

        } else if (security.equals("wep")) {
            radioGroup.check(R.id.net_id_radio_wep);

        } else if (security.equals("mixed")) {
            radioGroup.check(R.id.net_id_radio_wpa);
        }

        // Security "none" clears and locks the password field, which matches what onCheckedChanged
        // does when "nothing" is chosen.
        if (security.equals("none")) {
            editPassword.setText("");
            editPassword.setEnabled(false);
            editPassword.setFocusable(false);
            editPassword.setFocusableInTouchMode(false);
        } else {
            editPassword.setEnabled(true);
            editPassword.setFocusable(true);
            editPassword.setFocusableInTouchMode(true);
        }

        // Registered last, so on the first call the check calls above do not fire
        // onCheckedChanged; the clearing it would do is done directly here instead.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The SSID must be 1 to 32 characters. For any radio id other than "nothing", including -1
     * when nothing is checked, the key must also be 1 to 64 characters. For example, "wpa" with
     * SSID "home" and key "" returns false.
     */
    private boolean validate(int checkRadio, String ssidValue, String pass_wpaps) {
        if(checkRadio == R.id.net_id_radio_nothing)
        {
            return ssidValue.length() > 0 && ssidValue.length() <= 32	;
        }
        return ssidValue.length() > 0 && ssidValue.length() <= 32 && pass_wpaps.length() > 0 && pass_wpaps.length() <= 64;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog leaves the screen just as the left button does, resetting
        // both temporary flags.
        onLeftNavigationButtonClick();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing the text fires the password watcher before the final recomputation below.
        if(checkedId == R.id.net_id_radio_nothing)
        {
            EditText editPassword = (EditText) findViewById(R.id.net_id_edit_password);
            editPassword.setText("");
            editPassword.setEnabled(false);
            editPassword.setFocusable(false);
            editPassword.setFocusableInTouchMode(false);
        }
        else
        {
            EditText editPassword = (EditText) findViewById(R.id.net_id_edit_password);
            editPassword.setEnabled(true);
            editPassword.setFocusable(true);
            editPassword.setFocusableInTouchMode(true);
        }

        // Uses the checkedId argument rather than reading the group again, so the state reflects
        // the new selection.
        mNavigationBar.setRightButtonEnable(
                validate(
                        checkedId,
                        ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_ssidvalue)).getText().toString(),
                        ((EditText)EquipmentEditNetView.this.findViewById(R.id.net_id_edit_password)).getText().toString())
        );
    }
}
