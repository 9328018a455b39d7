/*
 * Shows and toggles the external (outside) setting of the operating equipment. initialize draws
 * the screen as already set up when getMethod() of the operating basic info equals "polling", and
 * screenUpdate sets the toggle, messages and menu row to match. Tapping the toggle shows a
 * progress dialog and sends requestExternalSettingOnOff with the toggle's checked state and
 * ACCOUNT_CONTROL_ID_COPY_NO_SELECT. On success the listener callbacks push the completion layout.
 * On failure they show an error dialog that redraws the screen from the stored method. They push
 * the inquiry-id-copy layout when asked, or reset the ID copy value to NO and push the
 * change-password layout when a smartphone password is required.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.net.http.HttpComAccountControl;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.MyToggleButton;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.OptionItemView;

/**
 * Listener for its own HttpComAccountControl, built in onFinishInflate, so request replies arrive
 * at the notify methods below.
 */
public class EquipmentEditOutsideView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller, HttpComAccountControl.HttpComAccountControlListener, CompoundButton.OnCheckedChangeListener{
    /* インスタンス */
    private HttpComAccountControl mHttpComAccountControl;

	/* タグ */
	@Override
	public String getTag() {
		return this.getClass().getName();
	}

    /* コンストラクタ */
    public EquipmentEditOutsideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EquipmentEditOutsideView(Context context) {
        super(context);
    }
	
	/* ViewがXMLから読み込まれた時に呼び出されるメソッド */
	@Override
	protected void onFinishInflate() {
		/* 親クラスの処理を呼び出す */
		super.onFinishInflate();
		
		/* インスタンスの生成 */
        mHttpComAccountControl = new HttpComAccountControl(this.getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);
	} 
   
    /* Viewの初期化メソッド */
	@Override
    protected void initialize() {
        /* 親クラスの処理を呼び出す */
		super.initialize();
		
		// 接続方式がpollingなら外出先設定済みとして表示する
		screenUpdate(mActivity.getAppDataManager().getOperatingBasicInfo().getMethod().equals("polling"));
    }
	
	/**
	 * Besides dropping the navigation bar reference, detaches this view as the toggle's click
	 * listener; it runs only when the garbage collector reclaims the view.
	 */
	@Override
	protected void finalize(){
		Log.d( TAG, "do finalize");
		this.mNavigationBar = null;
		
		findViewById(R.id.toggleButtonOutSide).setOnClickListener(null);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
    
    /******************************************************************************
    *   イベントハンドラ
    ******************************************************************************/  
    /*
     * 「タッチ検出」
     * 
     * @param v view
     * @param event event
     * @return 常にfalse
     */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
    /*
     * bookmark:クリック
     * 「クリック検出」
     * 
     * @param v view 
     */
	@Override
	public void onClick(View v) {
		// Only clicks from toggleButtonOutSide act; screenUpdate registers this view as that
		// toggle's click listener, and clicks from any other view are ignored.
		if(v.getId() == R.id.toggleButtonOutSide){
			MyToggleButton tb = (MyToggleButton) findViewById(R.id.toggleButtonOutSide);
			// The checked state read here is what gets sent, so true asks for the setting on and
			// false for it off.
			boolean isChecked = tb.isChecked();
			
			// プログレスダイアログを表示
			mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
			
			// NO_SELECT is sent because this screen makes no ID copy choice; the YES or NO values
			// come from the inquiry screen's buttons.
			mHttpComAccountControl.requestExternalSettingOnOff(mActivity.getAppDataManager().getOperatingBasicInfo(), isChecked, null, HttpComAccountControl.AccountControlIdCopy.ACCOUNT_CONTROL_ID_COPY_NO_SELECT);
		}
	}
	
    /******************************************************************************
    *   Callbackメソッド実装
    ******************************************************************************/
	@Override
	public void onLeftNavigationButtonClick() {
		// Back simply pops the content view, with no rollback step.
		mActivity.popContentView(true);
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
		return View.VISIBLE;
	}
	
	@Override
	public int getLeftImageButtonVisibility() {
		return View.GONE;
	}

	/**
	 * INVISIBLE keeps the right button's space in the bar without showing it, unlike GONE.
	 */
	@Override
	public int getRightButtonVisibility() {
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
		return 0;
	}
	
	@Override
	public int getTopTitleTextId() {
		return 0;
	}
	
	@Override
	public int getBottomTitleTextId(){
		return R.string.equipmentDetailEdit_outside;
	}
	
	@Override
	public String getTopTitleText(){
		return "";
	}
	
	@Override
	public String getBottomTitleText(){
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

	// 各ボタンが有効かどうか返す
	@Override
	public boolean getLeftButtonClickable() 	{return true;	}
	@Override
	public boolean getRightButtonClickable() 	{return true;	}

	/**
	 * A true argument shows the setting as active: toggle checked, sync message and
	 * ID-and-password menu row visible, textViewDoOutside1 hidden. False shows the reverse with
	 * the toggle unchecked. For example, a stored method of "polling" gives true.
	 */
	private void screenUpdate(boolean screenVersion){
		MyToggleButton tb = (MyToggleButton) findViewById(R.id.toggleButtonOutSide);
		LabelView message = (LabelView) findViewById(R.id.textViewSyncMessage);
		final OptionItemView menu = (OptionItemView) findViewById(R.id.outsideMenuList);
		LabelView message2 = (LabelView) findViewById(R.id.textViewDoOutside1);
		
		if(screenVersion) {
			tb.setChecked(true);
			message.setText(R.string.outside_sync_message);
			message.setVisibility(View.VISIBLE);
			menu.setVisibility(View.VISIBLE);
			message2.setVisibility(View.GONE);
			
			menu.setLeftText(R.string.outside_id_and_password);
			menu.setRightImage(R.drawable.icon_arrow);
			menu.setBackgroundResource(R.drawable.option_style1);
			// The menu row opens the check-password layout; its listener is set only in the true
			// branch and is set again on every such redraw.
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_check_password, true);
				}
			});
		} else {
			// The sync message text is set only in the true branch; here it is just hidden.
			tb.setChecked(false);
			message.setVisibility(View.GONE);
			menu.setVisibility(View.GONE);
			message2.setVisibility(View.VISIBLE);
		}
		// Set after either branch so each redraw, including the one after an error, leaves the
		// toggle wired to onClick.
		tb.setOnClickListener(this);
	}

	@Override
	public void notifyExternalSettingOnResult(HttpComAccountControl.AccountControlResult result, String id, String pass) {
		// プログレスダイアログを停止
		mActivity.requestDismissProgressDialog();
		// Any result other than ACCOUNT_CONTROL_RESULT_OK, including null, leads to the network
		// error dialog.
		if(result == HttpComAccountControl.AccountControlResult.ACCOUNT_CONTROL_RESULT_OK) {
			mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_complete, true);
		} else {
			this.showNetworkErrorDialog();
		}
	}

	@Override
	public void notifyExternalSettingOffResult(HttpComAccountControl.AccountControlResult result) {
		// プログレスダイアログを停止
		 mActivity.requestDismissProgressDialog();
			// Same handling as the on result: completion layout on OK, error dialog otherwise.
			if(result == HttpComAccountControl.AccountControlResult.ACCOUNT_CONTROL_RESULT_OK) {
				mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_complete, true);
			} else {
				this.showNetworkErrorDialog();
			}
	}

	@Override
	public void notifyInquiryIdCopy() {
		// プログレスダイアログを停止
		mActivity.requestDismissProgressDialog();
		 // Dismisses the progress dialog and pushes the
		 // activity_equipment_edit_outside_inquiry_id_copy layout without touching the stored ID
		 // copy value.
		 mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_inquiry_id_copy, true);
	}

	@Override
	public void notifyRequireSmartPhonePassword() {
		// プログレスダイアログを停止
		mActivity.requestDismissProgressDialog();
		
		// 「ID複写問合わせ無し」にする。元々設定されている場合はこれでクリアする
		mActivity.getAppDataManager().setAccountControlIdCopy(HttpComAccountControl.AccountControlIdCopy.ACCOUNT_CONTROL_ID_COPY_NO);
		
		// パスワードの変更画面へ移動
		mActivity.getAppDataManager().setOutsidePassRollbackLayout(R.layout.activity_equipment_edit_outside);
		mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_change_password, true);
	}

	/**
	 * Sends the same request as a toggle click, using the checked state passed in by the caller;
	 * screenUpdate registers only a click listener on the toggle.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// プログレスダイアログを表示
		mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
		mHttpComAccountControl.requestExternalSettingOnOff(mActivity.getAppDataManager().getOperatingBasicInfo(), isChecked, null, HttpComAccountControl.AccountControlIdCopy.ACCOUNT_CONTROL_ID_COPY_NO_SELECT);
	}
	
	/*
	 * Errorが出たとき用
	 */
	private void showNetworkErrorDialog(){
		// On OK, the redraw is posted to the activity handler rather than run inside the dialog
		// callback.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.getHandler().post(new Runnable() {
					@Override
					public void run() {
						MyToggleButton tb = (MyToggleButton) findViewById(R.id.toggleButtonOutSide);
						// Clearing the checked-change listener first stops setChecked in
						// screenUpdate from firing onCheckedChanged and sending another request.
						tb.setOnCheckedChangeListener(null);
						// Redraws from the stored method, so the toggle returns to the saved
						// state. For example, if the method is "polling" and an off request
						// failed, the toggle is checked again.
						screenUpdate(mActivity.getAppDataManager().getOperatingBasicInfo().getMethod().equals("polling"));
					}
				});
			}
		};
		mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert, this.getResources().getString(R.string.common_error), this.getResources().getString(R.string.common_network_ng_internet), this.getResources().getString(R.string.common_ok), onClickListener, null, null, null);
	}
}
