/*
 * Lets the user enter a new outside-access password and sends it to turn the external setting on.
 * Text typed into the new-password field passes an alphanumeric filter and a 16-character cap, and
 * each edit re-checks the 8–16 length rule to enable or disable the navigation bar's right button.
 * Pressing that button checks the length again and refuses a password equal to the operating ID,
 * then sends the request through HttpComAccountControl, whose answer arrives in
 * notifyExternalSettingOnResult. The rollback layout and the account-control ID-copy flag are read
 * from the app data manager, where the check-password screen stores them before it pushes this
 * one.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.net.http.HttpComAccountControl;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class EquipmentEditOutsideChangePasswordView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller 
, TextWatcher, HttpComAccountControl.HttpComAccountControlListener {
    /**
     * Created in onFinishInflate with this view as its listener, so server results come back
     * through the notify callbacks further down.
     */
    private HttpComAccountControl mHttpComAccountControl;

    @Override
    public String getTag() {
        return getClass().getName();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHttpComAccountControl = new HttpComAccountControl(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);
    }


    /**
     * Both limits are inclusive: validate accepts 8 through 16 characters, and the LengthFilter
     * set up in initialize uses MAX_LENGTH so typing stops at 16.
     */
    static final private int MIN_LENGTH = 8;    // 最小文字数
    static final private int MAX_LENGTH = 16;   // 最大文字数

    @Override
    protected void initialize() {
        super.initialize();

        final EditText editText = (EditText) findViewById(R.id.editTextNewPassword);
        editText.addTextChangedListener(this);
        // Filters run in array order, so a chunk rejected by MyFilter never reaches the length
        // cap. Pasting "abc-d" inserts nothing, while "abcd" passes MyFilter and is then cut to
        // whatever room is left under 16.
        InputFilter filters[] = {
            new MyFilter(),
            new InputFilter.LengthFilter(MAX_LENGTH)
        };
        editText.setFilters(filters);
        
        // キーボードを自動的に上げる
        editText.post(new Runnable() {
            @Override
            public void run() {
                // Runs in a posted Runnable, so it happens after the field is attached and has a
                // window token; the keyboard is hidden first and then asked to show for this
                // field.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                imm.showSoftInput(editText, 0);
            }
        });

        // Sets the starting button state from the text already in the field; an empty field has
        // length 0, which is below 8, so the button starts disabled.
        mNavigationBar.setRightButtonEnable(validate(editText.getText().toString()));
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
    
    public EquipmentEditOutsideChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EquipmentEditOutsideChangePasswordView(Context context) {
        super(context);
    }
    
    @Override
    public void onLeftNavigationButtonClick() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        // 一個戻る
        mActivity.doViewRollbackAnimation();
        // Returns to the layout recorded by the screen that opened this one (the check-password
        // view stores its own layout there), then pops this view; onMyBackPressed follows the same
        // three steps.
        mActivity.rollbackContentView(mActivity.getAppDataManager().getOutsidePassRollbackLayout());
        mActivity.popContentView(true);
    }

    @Override
    public void onRightNavigationButtonClick() {
        // The length check is repeated here even though the button is normally enabled only for
        // 8–16 characters; a 7-character entry shows the too-short alert and returns without
        // contacting the server.
        final EditText editText = (EditText) findViewById(R.id.editTextNewPassword);

        // ニューパスワード入力処理（入力値チェック）
        if (editText.getText().length() < MIN_LENGTH) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.opOutside_password_is_short),
                    getResources().getString(R.string.common_ok), clickListener, null, null, null);
            return;
        } else {

            // A password equal to the operating basic info ID, compared case-sensitively with
            // equals, is refused with its own alert and no request is sent.
            if (editText.getText().toString().equals(mActivity.getAppDataManager().getOperatingBasicInfo().getId())) {

                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
                        getResources().getString(R.string.common_error),
                        getResources().getString(R.string.opOutside_password_is_equal_id),
                        getResources().getString(R.string.common_ok), clickListener, null, null, null);
                return;

                
            } else {
                // ソフトキーボードの格納
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Puts the keyboard away before the progress dialog comes up.
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                
                HttpComAccountControl.AccountControlIdCopy accountControlIdCopy =
                        mActivity.getAppDataManager().getAccountControlIdCopy();

                // The progress dialog stays up until notifyExternalSettingOnResult dismisses it.
                mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
                
                // Passes true to ask for the external setting to be turned on, together with the
                // typed password and the ID-copy flag stored earlier by the check-password view.
                mHttpComAccountControl.requestExternalSettingOnOff(mActivity.getAppDataManager().getOperatingBasicInfo()
                        ,true, editText.getText().toString(), accountControlIdCopy);

            }
        }
    }

    @Override
    public void notifyExternalSettingOnResult(HttpComAccountControl.AccountControlResult result, String externalId, String externalPw) {
        // Dismisses the progress dialog first, on both outcomes.
        mActivity.requestDismissProgressDialog();

        if (result == HttpComAccountControl.AccountControlResult.ACCOUNT_CONTROL_RESULT_OK) {

            // 一個戻る
            if (mActivity.rollbackContentView(R.layout.activity_equipment_edit_outside)) {               
                // The completion screen is pushed only if rolling back to the outside-settings
                // layout returns true; this view is then removed with popContentViewNotSet, so the
                // stack ends as outside settings followed by complete.
                mActivity.popContentViewNotSet();               
                mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_complete, true);
            }
        } else {
            // Any result other than OK shows the network error alert; pressing OK rolls back to
            // the outside-settings layout and calls popContentView(false) only if that rollback
            // returns true.
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                if (mActivity.rollbackContentView(R.layout.activity_equipment_edit_outside)) {
                    mActivity.popContentView(false);
                }
                }
            };
            mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.common_network_ng_internet),
                    getResources().getString(R.string.common_ok), clickListener, null, null, null);
        }

    }
    
    
    @Override
    public void onMyBackPressed() {
        // 一個戻る
        mActivity.doViewRollbackAnimation();
        mActivity.rollbackContentView(mActivity.getAppDataManager().getOutsidePassRollbackLayout());
        mActivity.popContentView(true);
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
        return View.GONE;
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
        return R.string.equipmentDetailEdit_outside;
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


    // 入力文字列チェック

    class MyFilter implements InputFilter
    {
        @Override
        public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend)
        {
            // The whole inserted chunk must be ASCII letters and digits; otherwise the empty
            // string replaces it and nothing is inserted. A deletion arrives as an empty source,
            // which fails the match and returns "", the same empty replacement, so deleting still
            // works.
            if ( !source.toString().matches("^[a-zA-Z0-9]+$") )
            {
                return "";
            }
            return source;
        }        

    }



    @Override
    public void afterTextChanged(Editable s) {
        // NavigationBarを再読み込み対象にして再描画する
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // Looks the navigation bar up by id again before using it and invalidates it, so it
        // redraws with the new button state.
        mNavigationBar.invalidate();

        // 文字分量チェック
        mNavigationBar.setRightButtonEnable(validate(s.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * Applies the same length check earlier in the edit cycle, using mNavigationBar as it is
     * already set.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 文字分量チェック
        mNavigationBar.setRightButtonEnable(validate(s.toString()));
    }

    private boolean validate(String s) {
        // Example: "abc12345" has 8 characters and passes; "abc1234" has 7 and fails; 17
        // characters fail, though the length filter normally stops input at 16.
        if (s.length() < MIN_LENGTH || s.length() > MAX_LENGTH) {
            return false;
        }
        return true;
    }

    /**
     * Left empty; this screen acts only on the external-setting-on result.
     */
    @Override
    public void notifyRequireSmartPhonePassword() {
    }
    @Override
    public void notifyInquiryIdCopy() {
    }
    @Override
    public void notifyExternalSettingOffResult(HttpComAccountControl.AccountControlResult result) {
    }

}
