/*
 * Asks a yes/no question before turning the external setting on. Each of the two buttons stores
 * ACCOUNT_CONTROL_ID_COPY_YES or _NO in the app data manager, shows a progress dialog, and sends
 * requestExternalSettingOnOff with true and that stored value. The outcome comes back through the
 * HttpComAccountControlListener methods. The result and password methods dismiss the progress
 * dialog first. Then they push the completion layout on an OK result, show an error dialog on any
 * other result, or move to the change-password layout when a smartphone password is required. The
 * navigation bar shows only its bottom title.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.net.http.HttpComAccountControl;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * Registers itself as the listener of the HttpComAccountControl it builds in initialize, so
 * replies to the button requests come back to the notify methods of this class.
 */
public class EquipmentEditOutsideInquiryIdCopy extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller, HttpComAccountControl.HttpComAccountControlListener{
    /* インスタンス */
    private HttpComAccountControl mHttpComAccountControl;

	/* タグ */
	@Override
	public String getTag() {
		return this.getClass().getName();
	}

    /* コンストラクタ */
    public EquipmentEditOutsideInquiryIdCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EquipmentEditOutsideInquiryIdCopy(Context context) {
        super(context);
    }
	
	/* ViewがXMLから読み込まれた時に呼び出されるメソッド */
	@Override
	protected void onFinishInflate() {
		/* 親クラスの処理を呼び出す */
		super.onFinishInflate();
	}
   
    /* Viewの初期化メソッド */
	@Override
    protected void initialize() {
        /* 親クラスの処理を呼び出す */
		super.initialize();
		
		/* インスタンスの生成 */
        mHttpComAccountControl = new HttpComAccountControl(this.getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);
		
		/* 「いいえ」ボタンのイベントハンドラの設定 */
		Button button = (Button)this.findViewById(R.id.buttonInquiryIdCopyNo);
		// The choice is written to the app data manager before the request, and the request reads
		// it back from there, so the value sent always equals the value stored.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.getAppDataManager().setAccountControlIdCopy(HttpComAccountControl.AccountControlIdCopy.ACCOUNT_CONTROL_ID_COPY_NO);
				mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
				// The second argument is true, so from this screen the request only ever asks for
				// the external setting to be on.
				mHttpComAccountControl.requestExternalSettingOnOff(mActivity.getAppDataManager().getOperatingBasicInfo(), true, null, mActivity.getAppDataManager().getAccountControlIdCopy());
			}
		});
		
		/* 「はい」ボタンのイベントハンドラの設定 */
		button = (Button)this.findViewById(R.id.buttonInquiryIdCopyYes);
		// Same steps as the No handler; only the stored ID copy value differs.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.getAppDataManager().setAccountControlIdCopy(HttpComAccountControl.AccountControlIdCopy.ACCOUNT_CONTROL_ID_COPY_YES);
				mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
				mHttpComAccountControl.requestExternalSettingOnOff(mActivity.getAppDataManager().getOperatingBasicInfo(), true, null, mActivity.getAppDataManager().getAccountControlIdCopy());
			}
		});
    }
	
	/**
	 * Runs only when the garbage collector reclaims the view, at no fixed time, and only drops the
	 * navigation bar reference.
	 */
	@Override
	protected void finalize(){
		Log.d( TAG, "do finalize");
		this.mNavigationBar = null;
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
	}
	
    /******************************************************************************
    *   Callbackメソッド実装
    ******************************************************************************/
	@Override
	public void onLeftNavigationButtonClick() {
		// Pops the content view only when rolling back to the outside-settings layout returns
		// true; otherwise nothing happens. getLeftButtonVisibility returns GONE, so the bar shows
		// no left button for this screen.
		if(mActivity.rollbackContentView(R.layout.activity_equipment_edit_outside) == true){
			mActivity.popContentView(true);
		}
	}

	@Override
	public void onRightNavigationButtonClick() {
	}

	@Override
	public int getNavigationBarVisibility() {
		return View.VISIBLE;
	}

	/**
	 * Every button and the top title are GONE; only the bottom title, from
	 * equipmentDetailEdit_outside, is shown.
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

	@Override
	public void notifyExternalSettingOnResult(HttpComAccountControl.AccountControlResult result, String id, String pass) {
		// プログレスダイアログを停止
		mActivity.requestDismissProgressDialog();
		// Only ACCOUNT_CONTROL_RESULT_OK leads on to the completion layout; every other result
		// value, including null, goes to the error dialog.
		if(result == HttpComAccountControl.AccountControlResult.ACCOUNT_CONTROL_RESULT_OK) {
			mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_complete, true);
		} else {
			this.showErrorDialog();
		}
	}

	/**
	 * Handled the same way as the on result, though the buttons here only send on requests.
	 */
	@Override
	public void notifyExternalSettingOffResult(HttpComAccountControl.AccountControlResult result) {
		// プログレスダイアログを停止
		mActivity.requestDismissProgressDialog();
		if(result == HttpComAccountControl.AccountControlResult.ACCOUNT_CONTROL_RESULT_OK) {
			mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_complete, true);
		} else {
			this.showErrorDialog();
		}
	}
	
	/**
	 * Left empty, so an inquiry notification received on this screen triggers no action.
	 */
	@Override
	public void notifyInquiryIdCopy() {}

	/**
	 * Unlike the version in EquipmentEditOutsideView, this one keeps the ID copy value that the
	 * button stored. It records the outside-settings layout via setOutsidePassRollbackLayout
	 * before pushing the change-password layout.
	 */
	@Override
	public void notifyRequireSmartPhonePassword() {
		// プログレスダイアログを停止
		mActivity.requestDismissProgressDialog();
		
		// パスワードの変更画面へ移動
		mActivity.getAppDataManager().setOutsidePassRollbackLayout(R.layout.activity_equipment_edit_outside);
		mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside_change_password, true);
	}
	
	/**
	 * The alert shows the network error text with one OK button. Its handler calls
	 * rollbackContentView for the outside-settings layout twice and pops with false only when both
	 * calls return true. If the first returns false the second is not made, and the view stack is
	 * left as it is.
	 */
	protected void showErrorDialog(){
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mActivity.rollbackContentView(R.layout.activity_equipment_edit_outside) == true){
					if(mActivity.rollbackContentView(R.layout.activity_equipment_edit_outside) == true){
						mActivity.popContentView(false);
					}
				}
			}
		};
		mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert, this.getResources().getString(R.string.common_error), this.getResources().getString(R.string.common_network_ng_internet), this.getResources().getString(R.string.common_ok), onClickListener, null, null, null);
	}
}
