/*
 * Shows the device lock code that has just been set and offers one way out. initialize fills the
 * lock_code label with a fixed caption followed by the code currently held by the app data
 * manager. The navigation bar shows only the right "complete" button and the bottom title.
 * Pressing that button rolls back to the equipment detail edit screen.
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

public class DeviceLockCodeSetedView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller {
	

	@Override
	public String getTag() {
		return getClass().getName();
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

	}

	@Override
	protected void initialize() {
		super.initialize();

		// The label must exist in the inflated layout, because its text is set immediately with no
		// null check.
		LabelView mLabelView_Alarm = (LabelView) findViewById(R.id.lock_code);
		
		// Whatever DeviceLockCodeView last stored through setDeviceLockCode is shown here, so this
		// reflects the code accepted by the device.
		mLabelView_Alarm.setText(getResources().getString(R.string.adapter_set_lock_code) + mActivity.getAppDataManager().getDeviceLockCode());
	}


	@Override
	protected void finalize()
	{
		Log.d(TAG, "do finalize");

		// Drops the navigation bar reference when the view object is collected.
		mNavigationBar = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void onClick(View v) {

	}

	public DeviceLockCodeSetedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceLockCodeSetedView(Context context) {
		super(context);
	}

	@Override
	public void onLeftNavigationButtonClick() {

	}

	@Override
	public void onRightNavigationButtonClick() {
		// The rollback animation is requested first. popContentView runs only when
		// rollbackContentView reports true; otherwise the current screen stays in place.
		mActivity.doViewRollbackAnimation();
		if(mActivity.rollbackContentView(R.layout.activity_equipment_detailedit))
		    mActivity.popContentView(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Only the right text button and the bottom title are VISIBLE; the left button, both image
	 * buttons and the top title are GONE.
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

	/**
	 * The zero ids and empty strings below belong to elements this bar hides or fills from the
	 * resource ids instead.
	 */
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
		return R.string.equipmentDetailEdit_adapterset;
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
