/*
 * Fetches account data from the server when shown, then displays the operating ID and the
 * smart-phone password and offers a menu item to change the password. initialize shows a progress
 * dialog and starts HttpComServerGetSpw with the stored ID and password, and onReceiveResponse
 * handles the reply. Tapping the change-password item stores this layout as the rollback target
 * and sets the ID-copy flag to YES in the app data manager, both of which the change-password view
 * reads, and then pushes that view. Cancelling the progress dialog or pressing the left button
 * pops this screen.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.net.http.HttpComAccountControl;
import jp.co.peldarel.remoapp.net.http.HttpComServerGetSpw;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.OptionItemView;

/**
 * outside info check
 *
 */
public class EquipmentEditOutsideCheckPasswordView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller 
, HttpComServerGetSpw.OnHttpComServerGetSpwReceiveResponse, DialogInterface.OnCancelListener {
    /**
     * Built with this view as the response receiver, so onReceiveResponse is called when the
     * request finishes.
     */
    private HttpComServerGetSpw mHttpComServerGetSpw;

    @Override
    public String getTag() {
        return getClass().getName();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHttpComServerGetSpw = new HttpComServerGetSpw(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Spw取得
        mActivity.requestShowProgressDialog(R.string.progress_dialog_message, true, 0, this);
        // The progress dialog gets this view as its cancel listener, so cancelling it before the
        // reply arrives runs onCancel and leaves the screen.
        mHttpComServerGetSpw.request(mActivity.getAppDataManager().getOperatingBasicInfo().getId(), 
                mActivity.getAppDataManager().getOperatingBasicInfo().getPw());
    }
    
    @Override
    public void onReceiveResponse(HttpComServerGetSpw sender) {

        mActivity.requestDismissProgressDialog();
        // On an incomplete response the alert's OK handler calls rollbackContentView for the
        // outside-settings layout twice, and pops only if both calls return true.
        if(!sender.isComplete()) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 一個戻る
                    if (mActivity.rollbackContentView(R.layout.activity_equipment_edit_outside)) {
                        if (mActivity.rollbackContentView(R.layout.activity_equipment_edit_outside)) {
                            mActivity.popContentView(false);
                        }
                    }
                }
            };
            mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.common_network_ng_internet),
                    getResources().getString(R.string.common_ok), clickListener, null, null, null);
        } else {
            // ID
            LabelView labelViewId = (LabelView) findViewById(R.id.textViewId);
            // The labels are filled only after a complete response; each shows its title string, a
            // colon and the value, with the ID taken from the operating basic info and the
            // password from the com account.
            LabelView labelViewPassword = (LabelView) findViewById(R.id.textViewPassword);

            Resources r = getResources();
            String id = r.getString(R.string.outside_setting_id);
            labelViewId.setText(id + ":" +
                    mActivity.getAppDataManager().getOperatingBasicInfo().getId());
            String password = r.getString(R.string.common_title_password);
            labelViewPassword.setText(password + ":" +
                    mActivity.getAppDataManager().getComAccount().getSmartPhonePassword());
            
            // オプションメニュー
            OptionItemView opv1 = (OptionItemView)findViewById(R.id.changePasswordMenuList);
            // The menu item is set up only on success, so after a failure this screen offers no
            // way to reach the change-password screen.
            opv1.setLeftText(R.string.outside_change_password);
            opv1.setRightImage(R.drawable.icon_arrow);
            opv1.setBackgroundResource(R.drawable.option_style1);
            opv1.setOnClickListener(new OnClickListener() {                
                // The rollback layout must be stored before the push, because the change-password
                // view's cancel and back actions return to whatever layout is stored there.
                @Override
                public void onClick(View v) {
                    // 戻り先レイアウトの設定
                    mActivity.getAppDataManager().setOutsidePassRollbackLayout(R.layout.activity_equipment_edit_outside_check_password);
                    // ＡＣコピーの設定
                    mActivity.getAppDataManager().setAccountControlIdCopy(HttpComAccountControl.AccountControlIdCopy.ACCOUNT_CONTROL_ID_COPY_YES);
                    // 画面遷移
                    mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_change_password, true);
                }
            });
            
        }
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
    
    public EquipmentEditOutsideCheckPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EquipmentEditOutsideCheckPasswordView(Context context) {
        super(context);
    }
    
    /**
     * Pops straight away with no rollback, unlike the change-password view.
     */
    @Override
    public void onLeftNavigationButtonClick() {
        // 一個戻る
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

    /**
     * The right button is hidden, and its click handler is empty.
     */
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
        return R.string.common_button_back;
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

    @Override
    public void onCancel(DialogInterface dialog) {
        // Leaving on cancel means the screen is never shown without data when the fetch is
        // abandoned.
        mActivity.popContentView(true);
    }

}
