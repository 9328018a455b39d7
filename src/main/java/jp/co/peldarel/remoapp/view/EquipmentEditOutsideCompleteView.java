/*
 * Final screen after the external setting is turned on. When the operating basic info's method is
 * "polling", it shows the ID and smart-phone password with an explanation and two separators, and
 * saves them through IdPasswordManager; for any other method those five labels are hidden and
 * nothing is saved. The one visible navigation button, labelled complete, rolls back to the
 * outside-settings layout and pops this view, which leaves the stack the change-password view
 * built when it pushed this screen.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.IdPasswordManager;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * outside info check
 *
 */
public class EquipmentEditOutsideCompleteView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller 
{

    @Override
    public String getTag() {
        return getClass().getName();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void initialize() {
        super.initialize();

        // アカウント管理クラス
        IdPasswordManager idpm = new IdPasswordManager();

        // レイアウト要素取得
        LabelView labelViewExplanation = (LabelView) findViewById(R.id.textViewExplanation);
        // All five labels are looked up before the branch because both branches set the visibility
        // of every one of them.
        LabelView labelViewId = (LabelView) findViewById(R.id.textViewId);
        LabelView labelViewPassword = (LabelView) findViewById(R.id.textViewPassword);
        LabelView labelViewSepTop = (LabelView) findViewById(R.id.textViewSepTop);
        LabelView labelViewSepUnder = (LabelView) findViewById(R.id.textViewSepUnder);
        
        // pollingの場合のみID・パスワードを表示する
        if(mActivity.getAppDataManager().getOperatingBasicInfo().getMethod().equals("polling")){
            // 表示可能にしておく
            labelViewExplanation.setVisibility(View.VISIBLE);
            // Visibility is set in both branches, so what appears does not depend on the layout's
            // defaults or on an earlier visit.
            labelViewId.setVisibility(View.VISIBLE);
            labelViewPassword.setVisibility(View.VISIBLE);
            labelViewSepTop.setVisibility(View.VISIBLE);
            labelViewSepUnder.setVisibility(View.VISIBLE);

            Resources r = getResources();
            String id = r.getString(R.string.outside_setting_id);
            // Uses the same title, colon and value format as the check-password view.
            labelViewId.setText(id + ":" +
                    mActivity.getAppDataManager().getOperatingBasicInfo().getId());
            String password = r.getString(R.string.common_title_password);
            // The displayed ID and password are then passed to saveAccount with true, so the save
            // happens only in the polling case.
            labelViewPassword.setText(password + ":" +
                    mActivity.getAppDataManager().getComAccount().getSmartPhonePassword());
            // アカウント情報を保存する
            idpm.saveAccount(mActivity.getAppDataManager().getOperatingBasicInfo().getId(), 
                      mActivity.getAppDataManager().getComAccount().getSmartPhonePassword(),
                      true);
        }else{
            // For any method other than "polling" (compared exactly with equals), the explanation,
            // both values and both separators are hidden.
            labelViewExplanation.setVisibility(View.GONE);
            labelViewId.setVisibility(View.GONE);
            labelViewPassword.setVisibility(View.GONE);
            labelViewSepTop.setVisibility(View.GONE);
            labelViewSepUnder.setVisibility(View.GONE);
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
    
    public EquipmentEditOutsideCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EquipmentEditOutsideCompleteView(Context context) {
        super(context);
    }
    
    @Override
    public void onLeftNavigationButtonClick() {
    }

    /**
     * Rolls back to the outside-settings layout, the same layout the change-password view rolled
     * back to before pushing this screen, then pops with the rollback animation.
     */
    @Override
    public void onRightNavigationButtonClick() {
        // 一個戻る
        mActivity.doViewRollbackAnimation();
        mActivity.rollbackContentView(R.layout.activity_equipment_edit_outside);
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

    /**
     * The left button is hidden, and its click handler does nothing.
     */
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
        return 0;
    }

    @Override
    public int getRightButtonTextId() {
        return R.string.common_button_complete;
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

}
