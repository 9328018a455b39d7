/*
 * Shows a retry notice after a failed network setup, with one button that ends the activity. The
 * listener is attached in initialize(). The navigation bar shows only the bottom title, with every
 * button hidden and title taps disabled, so its click and touch callbacks stay empty.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class EquipmentNetConnectRetryView extends MyLinearLayout 
						implements View.OnClickListener, NavigationBar.Controller{

	public EquipmentNetConnectRetryView(Context context) {
		super(context);
	}
	public EquipmentNetConnectRetryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getTag() {
		return getClass().getName();
	}

    //---------------------------------------------------------------------------------------------
    // Initialize methods
    //---------------------------------------------------------------------------------------------

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	    super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
	    super.onWindowVisibilityChanged(visibility);
	}
	
	/**
	 * After super.initialize(), the finish button is looked up by id; the layout must contain it,
	 * or findViewById returns null and the listener call throws. Pressing it closes the whole
	 * activity instead of going back a view.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		
		Button buttonOk = (Button) findViewById(R.id.net_id_app_finish);
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	/**
	 * Runs only when the view is garbage-collected and just drops the inherited navigation bar
	 * reference.
	 */
	@Override
	protected void finalize(){
		Log.d(TAG, "do finalize");
		mNavigationBar = null;
	}
	
    //---------------------------------------------------------------------------------------------
    // OnClickListener
    //---------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
	}
	
    //---------------------------------------------------------------------------------------------
    // NavigationBarController
    //---------------------------------------------------------------------------------------------

	@Override
	public void onLeftNavigationButtonClick() {
	}

	@Override
	public void onRightNavigationButtonClick() {
	}

	/**
	 * Returns false so touches on navigation bar items pass through unhandled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public int getNavigationBarVisibility() {
	    return VISIBLE;
	}
	
	@Override
	public int getLeftButtonVisibility() {
		return GONE;
	}

	@Override
	public int getLeftImageButtonVisibility() {
		return GONE;
	}

	@Override
	public int getRightButtonVisibility() {
		return GONE;
	}

	@Override
	public int getRightImageButtonVisibility() {
		return GONE;
	}

	@Override
	public int getTopTitleTextVisibility() {
		return GONE;
	}

	@Override
	public int getBottomTitleTextVisibility() {
		return VISIBLE;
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
		return R.string.net_manualconfigNetwork;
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
	 * Title taps are disabled, so the empty navigation callbacks are never needed.
	 */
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
