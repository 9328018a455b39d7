/*
 * Shows the firmware version stored by the download flow and, on its next button, returns to the
 * service mode screen. The version is read from the app data manager, where ServiceDownloadAskView
 * saved it, with underscores shown as dots. The navigation bar shows only the bottom title. Both
 * side buttons are hidden, yet they are reported as clickable.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class ServiceDownloadCompleteView extends MyLinearLayout implements
		View.OnClickListener, NavigationBar.Controller {

	/**
	 * Uses the fully qualified class name as the tag.
	 */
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

		// This button starts the return path set up below.
		Button serviceIdearth = (Button) findViewById(R.id.service_40_next);

		LabelView labelFirmInstallNowVersion = (LabelView) findViewById(R.id.service_id_firm_now_version_value);
		// getDownloadFWVersion must return non-null here, since replace is called on it directly.
		// A stored "1_02" is shown as "1.02" after the label's prefix text.
		labelFirmInstallNowVersion
				.setText(getResources().getText(
						R.string.serviceMode_firm_update_version_value)
						+ this.mActivity
								.getAppDataManager()
								.getDownloadFWVersion()
								.replace("_", ".") );

		serviceIdearth.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				// Starts the rollback animation before changing content, then rolls the stack back
				// to the service mode layout and pops the top view.
				mActivity.doViewRollbackAnimation();
				mActivity.rollbackContentView(R.layout.activity_service_mode);

				mActivity.popContentView(true);

			}
		});

	}

	/**
	 * Drops the navigation bar reference when the object is finalized and logs the event.
	 */
	protected void finalize() {
		Log.d(TAG, "do finalize");

		mNavigationBar = null;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public ServiceDownloadCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServiceDownloadCompleteView(Context context) {
		super(context);
	}

	@Override
	public void onLeftNavigationButtonClick() {

	}

	@Override
	public void onRightNavigationButtonClick() {

	}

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

	/**
	 * Reported as clickable even though getLeftButtonVisibility hides the button, and both
	 * navigation click handlers are empty.
	 */
	@Override
	public boolean getLeftButtonClickable() {
		return true;
	}

	@Override
	public boolean getRightButtonClickable() {
		return true;
	}

	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

}
