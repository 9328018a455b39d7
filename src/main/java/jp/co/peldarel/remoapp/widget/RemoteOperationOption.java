/*
 * A LinearLayout option group with a header row that expands or collapses a single "program" row
 * below it. initialize must run before any other method, because it looks up both rows and stores
 * the controller and activity. Header clicks flip mOptionChecked, show or hide the program row,
 * redraw the group background and report the new state to the controller. Program-row clicks read
 * the operation mode from the controller and the adv value from the activity's data manager, then
 * open the program screen or an alert.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;

public class RemoteOperationOption extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Availability states the controller reports for the program and laundry functions.
	 */
	public enum FunctionAvailability {
		Available,
		Unavailable,
		TemporaryRestricted
	}
	
	public interface Controller {
		public void onOptionClicked(boolean isShow);
		public void onProgramClicked();
		public void onLaundryClicked();
		public String getOperationMode();
		public FunctionAvailability getProgramAvailability();
		public FunctionAvailability getLaundryAvailability();
		public RemoAppDataManager.ConnectMethod getConnectMethod();
	}

	private Controller mController;
	private MainActivity mActivity;
	
	private OptionItemView mOptionButton;
	private OptionItemView mProgramButton;
	
	/**
	 * True while the program row is expanded; reset to false by initialize.
	 */
	private boolean mOptionChecked;
	private boolean mIsLaundryButtonEnable = false;
	/**
	 * Changed only by setProgramButtonEnabled; onClick reads it to choose the ADV alert.
	 */
	private boolean mIsProgramButtonEnable = true;

	public RemoteOperationOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteOperationOption(Context context) {
		super(context);
	}
	
	public void initialize(Controller controller, MainActivity activity) {
		mController = controller;
		mActivity = activity;
		
		mOptionButton = (OptionItemView) this.findViewById(R.id.optionRemoteOption);
		mOptionButton.setBackgroundResource(R.drawable.option_style2);
		mOptionButton.setLeftText(R.string.remote_operation_option_title);
		mOptionButton.setRightImage(R.drawable.icon_arrow);
		mOptionButton.setOnClickListener(this);
		mOptionChecked = false;
		
		mProgramButton = (OptionItemView) findViewById(R.id.optionRemoteProgram);
		mProgramButton.setBackgroundResource(R.drawable.option_style2);
		mProgramButton.setLeftText(R.string.remote_operation_option_program);
		mProgramButton.setRightImage(R.drawable.icon_arrow);
		// The program row starts collapsed, matching mOptionChecked being false.
		mProgramButton.setVisibility(View.GONE);
		mProgramButton.setOnClickListener(this);
		
		// Must follow the visibility change above, since the background is chosen from the program
		// row's visibility.
		this.setBackgroundImage();
	}
	
	public void setProgramValue(String program) {
		mProgramButton.setRightText(program);
	}
	
	public void setProgramValue(int programResId) {
		mProgramButton.setRightText(programResId);
	}
	
	public boolean isLaundryButtonEnabled() {
		return mIsLaundryButtonEnable;
	}
	
	/**
	 * Only the background and the flag change; the click listener stays attached, so a disabled
	 * row still reaches onClick and is handled there.
	 */
	public void setProgramButtonEnabled(boolean isEnable) {
		mIsProgramButtonEnable = isEnable;
		if (mIsProgramButtonEnable) {
			mProgramButton.setBackgroundResource(R.drawable.option_style2);
		} else {
			mProgramButton.setBackgroundResource(R.drawable.bg_option_2_disable);
		}
	}

	@Override
	public void onClick(View view) {
		String operationMode;
		
		switch (view.getId()) {
		case R.id.optionRemoteOption:
			// Each header click toggles the state, for example collapsed to expanded shows the
			// program row and switches the arrow to icon_arrow_down.
			mOptionChecked = !mOptionChecked;
			final int programVisibility = mOptionChecked ? View.VISIBLE : View.GONE;
			final int rightImageRId = mOptionChecked ? R.drawable.icon_arrow_down : R.drawable.icon_arrow;
			mProgramButton.setVisibility(programVisibility);
			mOptionButton.setRightImage(rightImageRId);
			this.setBackgroundImage();
			this.invalidate();
			
			// The controller is told after the views are updated, and receives the new expanded
			// state.
			mController.onOptionClicked(mOptionChecked);
			break;
		
		case R.id.optionRemoteProgram:
			operationMode = mController.getOperationMode();
					
			// A null mode or "LND" ignores the click with no dialog.
			if (operationMode == null || operationMode.equals("LND")) {
				return;
			}
			
			// Assumes the data manager returns a non-null operation status, since getAdv is called
			// on it directly.
			RemoAppDataManager appDataManager = mActivity.getAppDataManager();
			ACOperationStatus acOperationStatus = appDataManager.getACOperationStatus();
			
			String advValue = acOperationStatus.getAdv();
			
			// A non-empty adv with the row disabled shows the ADV alert in modes "3" and "4".
			// Otherwise modes "3" and "4" open the program screen. Any other mode, for example
			// "2", shows the program-disabled alert in either branch.
			if (advValue != null && !advValue.isEmpty() && !mIsProgramButtonEnable) {
				// 選択不可時にADVアラート
				if (operationMode.equals("3")
						|| operationMode.equals("4")) {
					mActivity.showAdvAlertDialog(R.string.adv_error_message);
				} else {
					this.showProgramAlertDialog();
				}
			} else {
				if (operationMode.equals("3")
						|| operationMode.equals("4")) {
					mController.onProgramClicked();
				} else {
					this.showProgramAlertDialog();	
				}
			}
			break;
			
		default:
			// do nothing.
			break;
		}
	}
	
	/**
	 * Shows an alert with an empty title and the program-disabled message. Its OK button only
	 * closes the dialog, and it has no negative button.
	 */
	private void showProgramAlertDialog() {
		String message = this.getResources().getString(R.string.remote_operation_alert_program_disable_message);
		String title = "";
		String positiveMessage = this.getResources().getString(R.string.common_ok);
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		};
		String negativeMessage = null;
		DialogInterface.OnClickListener negativeListener = null;
		mActivity.showAlertDialog(android.R.drawable.ic_dialog_alert, 
				title, message, 
				positiveMessage, positiveListener, 
				negativeMessage, negativeListener,
				null);
	}
	
	/**
	 * The header always counts as one row, and a visible program row adds one. For example,
	 * expanded gives 2 and bg_option_2layer, while collapsed gives bg_option_1.
	 */
	private void setBackgroundImage() {
		int showNum = 1;
		if (mProgramButton.getVisibility() == View.VISIBLE) {
			showNum++;
		}
		switch (showNum) {
		case 1:
			this.setBackgroundResource(R.drawable.bg_option_1);
			break;
		case 2:
			this.setBackgroundResource(R.drawable.bg_option_2layer);
			break;
		case 3:
			this.setBackgroundResource(R.drawable.bg_option_3layer);
			break;
		}
	}
	
}
