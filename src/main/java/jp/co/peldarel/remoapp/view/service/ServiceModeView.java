/*
 * Service mode menu that routes either to the adapter setting flow or to the firmware download
 * prompt. initialize switches the activity into Service mode and wires two list buttons to
 * onClick, which pushes the matching layout by view id. finalize switches the activity back to
 * EquipmentList mode. The navigation bar offers only Back, which pops this screen.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.CustomButton;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class ServiceModeView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller {
    /******************************************************************
     * Field
     ******************************************************************/

    private CustomButton mSettingFlowButton;
    private CustomButton mFirmDownloadButton;


    public ServiceModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceModeView(Context context) {
        super(context);
    }

    /**
     * Get a tag.
     *
     * @return tag String class name
     */
    @Override
    public String getTag() {
        // The class name serves as the tag that identifies this view.
        return this.getClass().getName();
    }

    /**
     * [NavigationBar.Controller] Process to Right button click
     */
    @Override
    public void onRightNavigationButtonClick() {
    }

    /**
     * [NavigationBar.Controller] Process to Left button click
     */
    @Override
    public void onLeftNavigationButtonClick() {
        // Pops back to the screen that pushed the service mode menu.
        mActivity.popContentView(true);
    }

    /**
     * Process to inflating the ActivityView
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Initialize
     */
    @Override
    protected void initialize() {
        super.initialize();

        // Set before the buttons are wired, so the mode is in place by the time either button can
        // push a service screen.
        mActivity.setViewMode(MainActivity.Mode.Service);

        // Adapter setting
        mSettingFlowButton = (CustomButton) this.findViewById(R.id.adapter_setting_flow);
        mSettingFlowButton.setVisibility(View.VISIBLE);
        mSettingFlowButton.setOnClickListener(this);
        mSettingFlowButton.setLeftText(R.string.serviceMode_setting_title);
        // The right text is blanked, so each button shows only its title.
        mSettingFlowButton.setRightText("");

        //firm download
        mFirmDownloadButton = (CustomButton) this.findViewById(R.id.firm_download);
        mFirmDownloadButton.setVisibility(View.VISIBLE);
        mFirmDownloadButton.setOnClickListener(this);
        mFirmDownloadButton.setLeftText(R.string.serviceMode_download_title);
        mFirmDownloadButton.setRightText("");
    }

    /**
     * Finalizer
     */
    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");

        // Drops the inherited navigation bar reference.
        mNavigationBar = null;
        mActivity.setViewMode(MainActivity.Mode.EquipmentList);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "do onClick");

        // Only the two wired ids are handled. The firmware button pushes the same download prompt
        // that the adapter setting flow pushes when no firmware is stored.
        if (v.getId() == R.id.adapter_setting_flow) {
            mActivity.pushContentViewId(R.layout.activity_setting_adapter, true);
        } else if (v.getId() == R.id.firm_download) {
            mActivity.pushContentViewId(R.layout.activity_firm_download_ask, true);
        }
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
        // No right button: its handler is empty and getRightButtonClickable returns false.
        return View.GONE;
    }

    @Override
    public int getRightImageButtonVisibility() {
        return View.GONE;
    }

    @Override
    public int getTopTitleTextVisibility() {
        // The top title is hidden, so its id and text below are 0 and empty; the visible title
        // comes from the bottom text id.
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
        return true;
    }

    @Override
    public boolean getRightButtonClickable() {
        // Matches the hidden right button, which has no action.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
