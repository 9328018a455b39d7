/*
 * Edits the device's network settings: IP address, subnet mask, gateway, two DNS servers, and an
 * optional proxy with its port. initialize wires the two checkboxes and seven text fields.
 * setValueToScreen then fills them from the shared HttpComNetworkSetting held by the app data
 * manager. After any change, checkNetworkObj validates the input quietly and enables the Set
 * button only when the input is valid. When Set is tapped, the same check runs with an error
 * dialog; if it passes, setValueToNetworkObj writes the values back and the view pops. The auto-IP
 * checkbox controls the IP and DNS fields together, and the proxy checkbox controls the proxy
 * fields.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.co.peldarel.remoapp.R;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.peldarel.remoapp.net.http.HttpComNetworkSetting;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class EquipmentEditDetailNetView extends MyLinearLayout implements View.OnClickListener,
NavigationBar.Controller,
HttpComNetworkSetting.OnHttpComNetworkSettingReceiveResponse {
    /**
     * mAutoIP, mAutoDns and mAutoProxy hold "1" or "0" flags that checkNetworkObj sets as a side
     * effect and setValueToNetworkObj reads. checkNetworkObj must therefore run before any store.
     */
    private String mAutoIP;
    private String mAutoDns;
    private String mAutoProxy;
    private CheckBox mCheckBoxIP;
    private CheckBox mCheckBoxProxy;
    private EditText mEditIP;
    private EditText mEditMask;
    private EditText mEditGateway;
    private EditText mEditPrimary;
    private EditText mEditSecondary;
    private EditText mEditProxyAddress;
    private EditText mEditProxyPort;

    /**
     * One watcher is shared by all seven fields. Any edit re-runs the quiet check, so the Set
     * button tracks the current validity of the input.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            mNavigationBar.setRightButtonEnable(checkNetworkObj(false));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mNavigationBar.setRightButtonEnable(checkNetworkObj(false));
        }
    };

    @Override
    public String getTag() {
        return this.getClass().getName();
    }

    public EquipmentEditDetailNetView(final Context context) {
        super(context);
    }

    public EquipmentEditDetailNetView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMyBackPressed() {
        super.onMyBackPressed();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void initialize() {
        super.initialize();
        // Both checkboxes use two listeners. The checked-change listener keeps the Set button's
        // state current, and the click listener enables or disables the fields. Only the second of
        // these is tied to a user click.
        mCheckBoxIP = (CheckBox) findViewById(R.id.net_id_auto_get_ip);
        mCheckBoxIP.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bool) {
                // Unchecking auto-IP re-validates the fields that are now in use. Checking it
                // enables Set directly, without running the check.
                if (!bool) {
                    mNavigationBar.setRightButtonEnable(checkNetworkObj(false));
                } else {
                    mNavigationBar.setRightButtonEnable(true);
                }
            }
        });
        mCheckBoxIP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText();
            }
        });

        mCheckBoxProxy = (CheckBox) findViewById(R.id.net_id_use_proxy);
        mCheckBoxProxy.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bool) {
                mNavigationBar.setRightButtonEnable(checkNetworkObj(false));
            }
        });
        mCheckBoxProxy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText();
            }
        });

        mEditIP = (EditText)findViewById(R.id.net_id_auto_get_ip_value);
        // Watchers are attached before setValueToScreen, so filling the fields already runs the
        // check for each one.
        mEditIP.addTextChangedListener(mTextWatcher);

        mEditMask = (EditText)findViewById(R.id.net_id_subnet_mask_value);
        mEditMask.addTextChangedListener(mTextWatcher);

        mEditGateway = (EditText)findViewById(R.id.net_id_gateway_value);
        mEditGateway.addTextChangedListener(mTextWatcher);

        mEditPrimary = (EditText)findViewById(R.id.net_id_primary_dns_value);
        mEditPrimary.addTextChangedListener(mTextWatcher);

        mEditSecondary = (EditText)findViewById(R.id.net_id_secondary_dns_value);
        mEditSecondary.addTextChangedListener(mTextWatcher);

        mEditProxyAddress = (EditText)findViewById(R.id.net_id_proxy_address_value);
        mEditProxyAddress.addTextChangedListener(mTextWatcher);

        mEditProxyPort = (EditText)findViewById(R.id.net_id_proxy_port_value);
        mEditProxyPort.addTextChangedListener(mTextWatcher);

        setValueToScreen();
        // This computes the Set button's state once more, after every field and checkbox holds its
        // loaded value.
        mNavigationBar.setRightButtonEnable(checkNetworkObj(false));

        // A touch on the scroll area takes focus away from any edit field and closes the keyboard.
        final View layout = findViewById(R.id.eqlist_scrollView);
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (findFocus() != null) {
                    // The fields are briefly made unfocusable so that requestFocus on the scroll
                    // view can take focus from them. They are then made focusable again.
                    changeEditTextFocuses(false);
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    changeEditTextFocuses(true);
                }
                // Returning false lets the scroll view still handle the touch and scroll.
                return false;
            }

            // Only enabled groups are toggled: the IP and DNS fields when the auto IP box is
            // unchecked, the proxy fields when the proxy box is checked.
            private void changeEditTextFocuses(boolean bFocus) {
                if (!mCheckBoxIP.isChecked()) {
                    mEditIP.setFocusable(bFocus);
                    mEditMask.setFocusable(bFocus);
                    mEditGateway.setFocusable(bFocus);
                    mEditPrimary.setFocusable(bFocus);
                    mEditSecondary.setFocusable(bFocus);
                    mEditIP.setFocusableInTouchMode(bFocus);
                    mEditMask.setFocusableInTouchMode(bFocus);
                    mEditGateway.setFocusableInTouchMode(bFocus);
                    mEditPrimary.setFocusableInTouchMode(bFocus);
                    mEditSecondary.setFocusableInTouchMode(bFocus);
                }
                if (mCheckBoxProxy.isChecked()) {
                    mEditProxyAddress.setFocusable(bFocus);
                    mEditProxyAddress.setFocusableInTouchMode(bFocus);
                    mEditProxyPort.setFocusable(bFocus);
                    mEditProxyPort.setFocusableInTouchMode(bFocus);
                }
            }
        });
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
        mNavigationBar = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLeftNavigationButtonClick() {
        // The keyboard is hidden before leaving, so it does not stay open over the previous view.
        // Nothing is saved.
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        mActivity.popContentView(true);
    }

    @Override
    public void onRightNavigationButtonClick() {
        // When the check fails it shows the dialog and returns false. In that case
        // setValueToNetworkObj writes nothing and the view stays open.
        boolean isCheckOK = checkNetworkObj(true);
        setValueToNetworkObj(isCheckOK);
        if (isCheckOK) {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            mActivity.popContentView(true);
        }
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
        return 0;
    }

    @Override
    public int getBottomTitleTextId() {
        return R.string.net_detail_setting;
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

    @Override
    public void onReceiveResponse(HttpComNetworkSetting networkSetting, boolean success) {
    }

    /**
     * Validates the fields that the checkboxes have put in use and sets the three flags. Every
     * failing field clears isOK, but errorString keeps only the first failure. The dialog appears
     * only when isShowDialog is true, which is the case for the Set button but not for live
     * updates.
     */
    private boolean checkNetworkObj(boolean isShowDialog) {
        boolean isOK = true;
        int errorString = -1;

        mAutoIP = "";
        String strAutoIP = mEditIP.getText().toString();
        String strAutoMask = mEditMask.getText().toString();
        String strAutoGateway = mEditGateway.getText().toString();

        mAutoDns = "";
        String strPrimary = mEditPrimary.getText().toString();
        String strSecondary = mEditSecondary.getText().toString();
        // With auto-IP on, the IP and DNS fields are not checked at all, and both flags become
        // "1".
        if (mCheckBoxIP.isChecked()) {
            mAutoIP = "1";
            mAutoDns = "1";
        } else {
            // Only the first failure found sets the error message
            if (!checkIpAddrString(strAutoIP)) {
                if (isOK) {
                    errorString = R.string.net_ip_addr_failure;
                }
                isOK = false;
            }
            if (!checkIpAddrString(strAutoMask)) {
                if (isOK) {
                    errorString = R.string.net_netmask_failure;
                }
                isOK = false;
            }
            if (!checkIpAddrString(strAutoGateway)) {
                if (isOK) {
                    errorString = R.string.net_gateway_failure;
                }
                isOK = false;
            }

            mAutoIP = "0";
            mAutoDns = "0";
            // DNS servers are optional: two empty fields pass. A non-empty primary must be a valid
            // address.
            if (!strPrimary.isEmpty()) {
                if (!checkIpAddrString(strPrimary)) {
                    if (isOK) {
                        errorString = R.string.net_dns1_failure;
                    }
                    isOK = false;
                }
            }
            // A secondary without a primary is reported as a primary DNS failure.
            if (strPrimary.isEmpty() && !strSecondary.isEmpty()) {
                if (isOK) {
                    errorString = R.string.net_dns1_failure;
                }
                isOK = false;
            }
            if (!strSecondary.isEmpty()) {
                if (!checkIpAddrString(strSecondary)) {
                    if (isOK) {
                        errorString = R.string.net_dns2_failure;
                    }
                    isOK = false;
                }
            }
        }

        mAutoProxy = "";
        String strProxyServer = mEditProxyAddress.getText().toString();
        String strProxyPort = mEditProxyPort.getText().toString();
        // With the proxy on, the address must pass checkProxyString and the port must parse as an
        // integer. With the proxy off, both fields are ignored.
        if (mCheckBoxProxy.isChecked()) {
            if (!checkProxyString(strProxyServer)) {
                if (isOK) {
                    errorString = R.string.net_proxy_failure;
                }
                isOK = false;
            }

            if (!checkPortNumber(strProxyPort)) {
                if (isOK) {
                    errorString = R.string.net_proxy_port_failure;
                }
                isOK = false;
            }

            mAutoProxy = "1";
        } else {
            mAutoProxy = "0";
        }

        if (!isOK && isShowDialog) {
            showInputErrorDialog(errorString);
        }
        return isOK;
    }

    /**
     * Writes every field's current text into the shared setting object together with the three
     * flags, but only when the check passed. The text fields are written whatever the checkboxes
     * say.
     */
    private void setValueToNetworkObj(boolean isCheckOK) {
        if (isCheckOK) {
            HttpComNetworkSetting httpComNetworkSetting = mActivity.getAppDataManager().getHttpComNetworkSetting(mActivity.getResources(), mActivity.getActivityDelegate());

            httpComNetworkSetting.setAuto_ip(mAutoIP);
            httpComNetworkSetting.setIpaddr(mEditIP.getText().toString());
            httpComNetworkSetting.setNetmask(mEditMask.getText().toString());
            httpComNetworkSetting.setGateway(mEditGateway.getText().toString());

            httpComNetworkSetting.setAuto_dns(mAutoDns);
            httpComNetworkSetting.setDns1(mEditPrimary.getText().toString());
            httpComNetworkSetting.setDns2(mEditSecondary.getText().toString());

            httpComNetworkSetting.setUse_proxy(mAutoProxy);
            httpComNetworkSetting.setProxy(mEditProxyAddress.getText().toString());
            httpComNetworkSetting.setProxy_port(mEditProxyPort.getText().toString());
        }
    }

    private void showInputErrorDialog(int messageId) {
        // The OK button has no handler of its own, so tapping it just closes the alert and leaves
        // the user on this screen.
        DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        };

        mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
                getResources().getString(R.string.common_error),
                getResources().getString(messageId),
                getResources().getString(R.string.common_ok),
                cl, null, null, null);
    }

    /**
     * A stored auto_ip or use_proxy of "1" checks the matching box. Each field group is filled
     * from the setting object only when its box puts it in use, and is emptied otherwise.
     */
    private void setValueToScreen() {
        HttpComNetworkSetting httpComNetworkSetting = mActivity.getAppDataManager().getHttpComNetworkSetting(mActivity.getResources(), mActivity.getActivityDelegate());

        boolean bAutoIP = httpComNetworkSetting.getAuto_ip().equals("1");
        mCheckBoxIP.setChecked(bAutoIP);
        if (!bAutoIP) {
            mEditIP.setText(httpComNetworkSetting.getIpaddr());
            mEditMask.setText(httpComNetworkSetting.getNetmask());
            mEditGateway.setText(httpComNetworkSetting.getGateway());
            mEditPrimary.setText(httpComNetworkSetting.getDns1());
            mEditSecondary.setText(httpComNetworkSetting.getDns2());
        } else {
            mEditIP.setText("");
            mEditMask.setText("");
            mEditGateway.setText("");
            mEditPrimary.setText("");
            mEditSecondary.setText("");
        }

        boolean bUseProxy = httpComNetworkSetting.getUse_proxy().equals("1");
        mCheckBoxProxy.setChecked(bUseProxy);
        if (bUseProxy) {
            mEditProxyAddress.setText(httpComNetworkSetting.getProxy());
            mEditProxyPort.setText(httpComNetworkSetting.getProxy_port());
        } else {
            mEditProxyAddress.setText("");
            mEditProxyPort.setText("");
        }
        // An explicit call is needed here, because setChecked does not fire the click listeners
        // that normally update the fields.
        updateEditText();
    }

    /**
     * Enables the IP and DNS group when auto-IP is unchecked, and enables the proxy group when the
     * proxy box is checked. Enabled fields also become focusable, including in touch mode, so the
     * keyboard can reach them.
     */
    private void updateEditText() {
        if (mCheckBoxIP.isChecked()) {
            mEditIP.setEnabled(false);
            mEditMask.setEnabled(false);
            mEditGateway.setEnabled(false);
            mEditPrimary.setEnabled(false);
            mEditSecondary.setEnabled(false);

            mEditIP.setFocusable(false);
            mEditMask.setFocusable(false);
            mEditGateway.setFocusable(false);
            mEditPrimary.setFocusable(false);
            mEditSecondary.setFocusable(false);
        } else {
            mEditIP.setEnabled(true);
            mEditMask.setEnabled(true);
            mEditGateway.setEnabled(true);
            mEditPrimary.setEnabled(true);
            mEditSecondary.setEnabled(true);

            mEditIP.setFocusable(true);
            mEditIP.setFocusableInTouchMode(true);
            mEditMask.setFocusable(true);
            mEditMask.setFocusableInTouchMode(true);
            mEditGateway.setFocusable(true);
            mEditGateway.setFocusableInTouchMode(true);
            mEditPrimary.setFocusable(true);
            mEditPrimary.setFocusableInTouchMode(true);
            mEditSecondary.setFocusable(true);
            mEditSecondary.setFocusableInTouchMode(true);
        }

        // The proxy fields' enabled and focusable state follows the proxy checkbox directly.
        mEditProxyAddress.setEnabled(mCheckBoxProxy.isChecked());
        mEditProxyPort.setEnabled(mCheckBoxProxy.isChecked());

        mEditProxyAddress.setFocusable(mCheckBoxProxy.isChecked());
        mEditProxyAddress.setFocusableInTouchMode(mCheckBoxProxy.isChecked());
        mEditProxyPort.setFocusable(mCheckBoxProxy.isChecked());
        mEditProxyPort.setFocusableInTouchMode(mCheckBoxProxy.isChecked());
    }

    /**
     * check ip address string valid
     */
    private boolean checkIpAddrString(String strAddr) {
        boolean strVaild = false;

        Pattern p1 = Pattern.compile("[0-9]+\\.+[0-9]+\\.+[0-9]+\\.+[0-9]+");
        Matcher m;

        do {
            try {
                // A string that InetAddress rejects fails immediately, before the pattern test.
                InetAddress.getByName(strAddr);
            } catch (Exception e) {
                strVaild = false;
                break;
            }
            m = p1.matcher(strAddr);

            if (m.matches()) {
                strVaild = true;
            }
        } while (false);

        return strVaild;
    }

    private boolean checkProxyString(String strProxy) {
        // matches() requires the whole string to be made of letters, digits, dots, hyphens and
        // tildes. For example, "proxy-1.local" passes, while a string with a space or a colon
        // fails, and so does an empty string.
        Pattern p = Pattern.compile("^[~0-9a-zA-Z\\.\\-]+");
        Matcher m = p.matcher(strProxy);
        return m.matches();
    }

    private boolean checkPortNumber(String strPort) {
        boolean bExistNumber = false;
        try {
            // Any string that parses as an int passes. For example, "8080" passes, while "", "80a"
            // or a number beyond the int range fails.
            Integer.valueOf(strPort);
            bExistNumber = true;
        } catch (Exception e) {
        }
        return  bExistNumber;
    }
}
