/*
 * Shows the lock-code screen for an adapter, with a start button that begins setting or changing
 * the lock code and a clear button that opens the clear screen. When initialize runs, updateButton
 * looks up both buttons and reads a flag from the app data manager. A flag of "1" shows both
 * buttons and the change wording; any other value hides the clear button and uses the set wording.
 * Click listeners are attached only after that lookup. The navigation bar has a back button that
 * pops this view, and its right button is hidden.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.OptionItemView;

public class EquipmentEditAdapterSetView extends MyLinearLayout implements View.OnClickListener,
        NavigationBar.Controller {
    /**
     * Looked up in updateButton, so it is null until initialize has run; clicking it starts the
     * lock-code set flow.
     */
    private OptionItemView mStartButton;
    /**
     * Shown only when the flag is "1"; clicking it opens the clear screen.
     */
    private OptionItemView mClearButton;

    @Override
    public String getTag() {
        return this.getClass().getName();
    }

    public EquipmentEditAdapterSetView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EquipmentEditAdapterSetView(final Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void initialize() {
        super.initialize();
        // This must come before the listeners are attached, because it is where both button fields
        // are assigned.
        this.updateButton();
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings for the lock screen are stored on the app data manager before the
                // push: the cancel-button text, the layout that is opening, and its title.
                mActivity.getAppDataManager().setLockActivitySettings(R.string.common_half_cancel, R.layout.activity_device_lock_code_set1, R.string.deviceLockCode_set_title);
                // Records set2 as the view that should follow set1 once the code has been entered
                // there.
                mActivity.getAppDataManager().setCertificationAfterViewId(R.layout.activity_device_lock_code_set2);
                // The true flag is passed the same way as in the other pushes and pops in this
                // document.
                mActivity.pushContentViewId(R.layout.activity_device_lock_code_set1, true);
            }
        });

        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.pushContentViewId(R.layout.activity_equipment_adapter_clear, true);
            }
        });
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
        mNavigationBar = null;
    }

    /**
     * Styles both buttons the same way, then lets the flag choose which buttons are visible and
     * which texts are shown. The left text set just below is a default that both branches
     * overwrite.
     */
    private void updateButton() {

        mStartButton = (OptionItemView) findViewById(R.id.startbutton);
        mStartButton.setBackgroundResource(R.drawable.option_style1);
        mStartButton.setLeftText(R.string.adapter_password_set);
        mStartButton.setRightImage(R.drawable.icon_arrow);

        mClearButton = (OptionItemView) findViewById(R.id.clearbutton);
        mClearButton.setBackgroundResource(R.drawable.option_style1);
        mClearButton.setLeftText(R.string.adapter_clear_start);
        mClearButton.setRightImage(R.drawable.icon_arrow);

        // For example, a flag of "1" shows both buttons, labels the start button with the change
        // text and shows message 2. A flag of "0" hides the clear button, keeps the set text and
        // shows message 1.
        if (mActivity.getAppDataManager().getOperatingBasicInfo().getFlag().equals("1")) {
            mStartButton.setVisibility(View.VISIBLE);
            mClearButton.setVisibility(View.VISIBLE);
            mStartButton.setLeftText(R.string.adapter_change_start);

            LabelView labelView = (LabelView) findViewById(R.id.adapterset);
            labelView.setText(R.string.adapter_set_msg_2);
        } else {
            mStartButton.setVisibility(View.VISIBLE);
            mClearButton.setVisibility(View.GONE);

            LabelView labelView = (LabelView) findViewById(R.id.adapterset);
            labelView.setText(R.string.adapter_set_msg_1);

            mStartButton.setLeftText(R.string.adapter_password_set);
        }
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
        // The back button pops this view and has no other effect.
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

    @Override
    public int getRightButtonVisibility() {
        // INVISIBLE rather than GONE hides the right button but keeps its space in the bar, so the
        // layout stays balanced.
        return View.INVISIBLE;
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
        // Zero means no text resource, which matches the right button being hidden.
        return 0;
    }

    @Override
    public int getTopTitleTextId() {
        return 0;
    }

    @Override
    public int getBottomTitleTextId() {
        // The title is the same one that the start button passes on to the lock-code screen.
        return R.string.deviceLockCode_set_title;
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
