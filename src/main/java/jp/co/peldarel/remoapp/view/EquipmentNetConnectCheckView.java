/*
 * Offers two choices after a manual network setup: OK pushes the connect-success layout and Retry
 * pushes the connect-retry layout. Both button listeners are attached in initialize(). The
 * navigation bar shows only the bottom title, with every button hidden and title taps disabled, so
 * its click and touch callbacks are left empty.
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

public class EquipmentNetConnectCheckView extends MyLinearLayout 
						implements View.OnClickListener, NavigationBar.Controller{

	public EquipmentNetConnectCheckView(Context context) {
		super(context);
	}
	public EquipmentNetConnectCheckView(Context context, AttributeSet attrs) {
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
	 * The buttons are looked up after super.initialize(), so the layout must already contain both
	 * ids; a missing id would make findViewById return null and the listener call throw. Each
	 * listener is an anonymous class, so the view's own onClick() is never used for them.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		
		Button buttonOk = (Button) findViewById(R.id.net_id_connect_ok);
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.pushContentViewId(R.layout.activity_net_connect_success, true); 
			}
		});
		
		Button buttonRetry = (Button) findViewById(R.id.net_id_connect_retry);
		buttonRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.pushContentViewId(R.layout.activity_net_connect_retry, true); 
			}
		});
	}

	/**
	 * Runs only at garbage collection and just drops the inherited navigation bar reference.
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
	 * Returns false so no touch is consumed by this screen.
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
	 * Title taps are disabled, which matches the empty navigation callbacks.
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
