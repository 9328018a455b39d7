/*
 * Shows a service-mode screen with two buttons that lead either to the update-complete screen or
 * to a failure path. initialize finds both CustomButton widgets, labels them and sends their
 * clicks to onClick. For one button, onClick pushes the complete layout. For the other, it shows a
 * failure alert and rolls the activity's content stack back to the update-start layout. The
 * NavigationBar.Controller methods describe a bar that shows only its bottom title.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.CustomButton;
import jp.co.peldarel.remoapp.widget.MyAlertDialog;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * サービスモード ファーム更新画面用クラス.
 */
public class ServiceFirmUpdateNowView extends MyLinearLayout
                                   implements View.OnClickListener,
                                              NavigationBar.Controller {

    /**
     * Both buttons are set in initialize and told apart by id in onClick; they stay null until
     * initialize runs.
     */
    private CustomButton mUpdateCompleteButton;
    private CustomButton mUpdateFailedButton;
    
    /**
     * Returns the runtime class's fully qualified name, so a subclass reports its own name rather
     * than this one.
     */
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

        // Each button is made visible, given this view as its click listener, and given a left
        // label with an empty right label; onClick tells them apart by R.id.update_complete and
        // R.id.update_failed.
        mUpdateCompleteButton = (CustomButton)findViewById(R.id.update_complete);
        mUpdateCompleteButton.setVisibility(View.VISIBLE);
        mUpdateCompleteButton.setOnClickListener(this);
        mUpdateCompleteButton.setLeftText("更新完了へ");
        mUpdateCompleteButton.setRightText("");

        mUpdateFailedButton = (CustomButton)findViewById(R.id.update_failed);
        mUpdateFailedButton.setVisibility(View.VISIBLE);
        mUpdateFailedButton.setOnClickListener(this);
        mUpdateFailedButton.setLeftText("更新失敗へ");
        mUpdateFailedButton.setRightText("");
    }


    /**
     * Clears the inherited navigation bar reference when the object is collected.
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

    public ServiceFirmUpdateNowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceFirmUpdateNowView(Context context) {
        super(context);
    }

    @Override
    public void onLeftNavigationButtonClick() {
    }

    @Override
    public void onRightNavigationButtonClick() {
    }

    /**
     * The bar is shown, but every button visibility getter returns GONE and both clickable getters
     * return false, so only the bottom title, R.string.serviceMode_title, appears.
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

    /**
     * Text and image ids return 0 while their buttons are GONE.
     */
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
     * Dispatches on the clicked view's id; any other id falls to default and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_complete :
                // 「更新完了へ」ボタン
                mActivity.pushContentViewId(R.layout.activity_service_updatefirm_complete, true);
                break;
            case R.id.update_failed :
                // 「更新失敗へ」ボタン
                MyAlertDialog calenderAlertDialog = new MyAlertDialog(mActivity);
                // The failure alert cannot be cancelled, and its OK button is given no listener.
                calenderAlertDialog.setCancelable(false);
                calenderAlertDialog.setTitle(R.string.serviceMode_title);
                // The message joins five string resources: one newline after the first, three
                // after the second (two blank lines), and one each after the third and fourth.
                String message = getContext().getResources().getString(R.string.serviceMode_update_failed1) + "\n";
                message = message + getContext().getResources().getString(R.string.serviceMode_update_failed2) + "\n\n\n";
                message = message + getContext().getResources().getString(R.string.serviceMode_update_failed3) + "\n";
                message = message + getContext().getResources().getString(R.string.serviceMode_update_failed4) + "\n";
                message = message + getContext().getResources().getString(R.string.serviceMode_update_failed5);
                calenderAlertDialog.setMessage(message);
                calenderAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                calenderAlertDialog.setPositiveButton(R.string.common_ok, null /* listener */);
                calenderAlertDialog.show();
                
                // The stack is rolled back right after show(), without waiting for OK: the
                // rollback animation runs, rollbackContentView targets the update-start layout,
                // and popContentView follows.
                mActivity.doViewRollbackAnimation();
                mActivity.rollbackContentView(R.layout.activity_service_updatefirm_start);
                mActivity.popContentView(true);
                
                break;
            default :
                break;
        }
    }

}
