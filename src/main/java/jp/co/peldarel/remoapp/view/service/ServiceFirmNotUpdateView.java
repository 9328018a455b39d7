/*
 * Shows the firmware version currently running, on the service-mode screen where no update is
 * applied, with a next button that moves on to device search. The version text is read from the
 * app data manager's operating basic info, and underscores are turned into dots for display. The
 * navigation bar shows only the bottom title; both side buttons are hidden and their handlers do
 * nothing.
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

public class ServiceFirmNotUpdateView extends MyLinearLayout implements
		View.OnClickListener, NavigationBar.Controller {

	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void initialize() {
		super.initialize();

		// The next button clears the go-to-login flag before pushing the searching screen, so the
		// flag is set when that screen starts.
		Button next = (Button) findViewById(R.id.service_21_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.getAppDataManager().setGotoLoginScreen(false);
				mActivity.pushContentViewId(R.layout.activity_searching, true);
			}
		});

		// ファームウェアバージョンを取得
		LabelView firmVersion = (LabelView) findViewById(R.id.service_id_firm_version_value);

		// The text is the label resource, a space, then the version with "_" replaced by ".". For
		// example, "1_2_3" is shown as "1.2.3".
		String firmString = getResources().getString(
				R.string.serviceMode_firm_version_value)
				+ " "
				+ mActivity.getAppDataManager().getOperatingBasicInfo().getVer()
						.replace("_", ".");

		firmVersion.setText(firmString);
	}

	/**
	 * Drops the navigation bar reference when the object is finalized.
	 */
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");

		mNavigationBar = null;
	}

	@Override
	public void onClick(View v) {

	}

	public ServiceFirmNotUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServiceFirmNotUpdateView(Context context) {
		super(context);
	}

	/**
	 * Both side buttons are hidden by the controller methods below, so these handlers are empty.
	 */
	@Override
	public void onLeftNavigationButtonClick() {
	}

	@Override
	public void onRightNavigationButtonClick() {
	}

	/**
	 * Returning false leaves touch events unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	// NavigationBar.ControllerStart
	@Override
	public int getNavigationBarVisibility() {
		// Only the navigation bar and its bottom service-mode title are visible; every button and
		// the top title are GONE.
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
	// NavigationBar.ControllerEnd

}
