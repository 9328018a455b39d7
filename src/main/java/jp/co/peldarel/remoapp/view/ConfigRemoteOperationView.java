/*
 * Implements a login screen for remote operation. The user enters an ID and password in a
 * HistoryEditText and taps the navigation bar's right button, which is labelled as login. The
 * credentials are written into the app data manager's account, a progress dialog appears, and
 * HttpComServerDeviceList sends the device-list request. That object was built in onFinishInflate
 * with this view as its listener, so the reply arrives in onDeviceListUpdate. On success the
 * connect method becomes polling, and on the activity's handler the ID history is saved and the
 * content switches to the equipment list layout. On an account failure or any other failure the
 * stored credentials are emptied and an error alert appears.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnDeviceListUpdateListener;
import jp.co.peldarel.remoapp.net.http.HttpComServerDeviceList;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.animation.Animator;
import jp.co.peldarel.remoapp.widget.BottomButtons;
import jp.co.peldarel.remoapp.widget.HistoryEditText;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * 外出先操作の設定（ログイン）のViewクラス
 * R.layout.activity_config_remote_operationに対応
 */
public class ConfigRemoteOperationView extends MyLinearLayout
	// 親クラス
	implements
	// インターフェースクラス
	BottomButtons.Controller,
	NavigationBar.Controller,
	OnDeviceListUpdateListener
{
	// メンバービュー
	protected HttpComServerDeviceList mHttpComServerDeviceList;
	/**
	 * Assigned in initialize and read both by the login click and by the success Runnable, so both
	 * depend on initialize having run first.
	 */
	protected HistoryEditText mHistoryId;


	//---------------------------------------------------------------------------
	/**
	 * どのフラグメントクラスから呼び出されたクラスか
	 */
	@Override
	public String getTag() {
	    return getClass().getName();
	}


	//---------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityインスタンス
	 * @param attrs 
	 * @return void
	 */
	public ConfigRemoteOperationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//---------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityインスタンス
	 * @return void
	 */
	public ConfigRemoteOperationView(Context context) {
		super(context);
	}

	//---------------------------------------------------------------------------
	/**
	 * ViewのXMLのすべてのViewが作成されたときに呼び出される
	 * 
	 * @return void
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Built on each inflation with this view as the listener, so every request result is
		// delivered to onDeviceListUpdate below. mActivity is dereferenced here, so it must
		// already be set when inflation finishes.
		mHttpComServerDeviceList = new HttpComServerDeviceList(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);
	}

	//---------------------------------------------------------------------------
	/**
	 * ( Native用処理 )
	 * イベントの初期化を行う。
	 * 
	 * @return void
	 */
	protected void initialize()
	{
		// 親クラスのイベント初期化処理を呼び出す。
		super.initialize();

		// mBottomButtons is an inherited field. Until this assignment it can be null, which is why
		// onWindowFocusChanged checks it first.
		mBottomButtons = (BottomButtons)findViewById(R.id.bottom_buttons);
		// Of the three layouts passed, this view's own layout is the middle one. That matches the
		// center button, which this controller reports as pressed and whose click does nothing.
		mBottomButtons.initialize(this, mActivity, R.layout.activity_equipmentlist, R.layout.activity_config_remote_operation, R.layout.activity_equipmentlist_other);
		mHistoryId     = (HistoryEditText)findViewById(R.id.history_id);
		// The edit widget receives the activity here, before onRightNavigationButtonClick reads
		// the ID and password from it.
		mHistoryId.initialize(mActivity);
		
		Animator animator = new Animator();
		// Starts the slide animation built for the inherited width mWidth as soon as the view is
		// initialized.
		startAnimation(animator.getSlideToLeftAnimation(mWidth));
	}

	//---------------------------------------------------------------------------
	/**
	 * ( Native用処理 )
	 * Activity廃棄時の処理を行う。
	 * <br><b>[注意事項]<br>
	 * ・ メンバーインスタンスをここでfreeすること。
	 * 
	 * @return void
	 */
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		mNavigationBar = null;
	}

	//---------------------------------------------------------------------------
	/**
	 * ウィンドウフォーカスがこのView に変わった時に呼び出される
	 * 
	 * @param hasWindowFocus フォーカスが得られたかどうか
	 * @return void
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Only gaining focus matters; losing focus leaves the footer as it is.
		if(hasWindowFocus == true){
			// The footer is assigned in initialize, so if focus arrives before that, the field is
			// null and the reselection is skipped.
			if(mBottomButtons != null){
				// フッタの機器選択の背景色をセンタに選択する。
				mBottomButtons.centerButtonSelect();
			}
		}
	}

	//---------------------------------------------------------------------------
	/**
	 * このViewパネルの表示・非表示が変更されたときのCallback
	 *
	 * @param visibility 	表示、非表示の状態
	 * @return void
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// 親クラスの処理を呼び出す
		super.onWindowVisibilityChanged(visibility);
	}



	// -------- 以降、NavigationBar.Controller の実装 --------

	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * ナビゲーションバーの左ボタンがクリックされた。
	 */
	@Override
	public void onLeftNavigationButtonClick() {
		
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * ナビゲーションバーの右ボタンがクリックされた。
	 */
	@Override
	public void onRightNavigationButtonClick() {
		Log.d(TAG, "do onRightNavigationButtonClick");
		// Both values are read from the edit widget at tap time and passed on as read; nothing is
		// validated before the request.
		String id = mHistoryId.getID();
		String pw = mHistoryId.getPW();
		Log.d(TAG, "--- ID = " + id);
		// The account is filled before the request is sent. onDeviceListUpdate empties it again if
		// the result is not OK.
		mActivity.getAppDataManager().getComAccount().setId(id);
		mActivity.getAppDataManager().getComAccount().setPw(pw);

		// Viewにフォーカスを移す、ソフトキーボードを隠す。
		InputMethodManager inputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard without extra conditions for the window that holds this view.
		// The progress dialog is then shown before the request, so it covers the whole wait.
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		
		// プログレスダイアログを表示する。
		mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);
		// トナカイサーバに対しリモコン情報を取得し、データを保存する。
		mHttpComServerDeviceList.request(id, pw);
	}

	//-------------------------------------------------------------------------------
	/**
	 * (OnDeviceListUpdateListener用処理)
	 * デバイスリスト情報の取得結果に応答して、Viewを動作させる。
	 * @param result デバイスリスト情報の取得結果
	 * @param basicInfoList デバイスリスト情報の基本情報リスト
	 */
	@Override
	public void onDeviceListUpdate(OnDeviceListUpdateListener.DeviceListResult result, ArrayList<ControlInstBasicInfo> basicInfoList) {
		// プログレスダイアログを隠す。
		mActivity.requestDismissProgressDialog();

		// The progress dialog has already been dismissed for every result. One of three paths then
		// runs: OK, a rejected account, or any other result.
		if( result == OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_OK ){
			// Polling becomes the connect method only after the server has accepted the
			// credentials.
			mActivity.getAppDataManager().setConnectMethod(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING);
			// Handler を使って、UIの更新を行う。
            mActivity.getHandler().post(new Runnable() {
                // This Runnable runs on the activity handler's thread rather than directly inside
                // this callback.
                public void run() {
                	// IDを履歴に保存しておく。
                	mHistoryId.save();
                	// Viewを入れ替える。
        			mActivity.rollbackContentView(R.layout.activity_equipmentlist);
        			// The rollback is issued first and the push second, and both name the
        			// equipment list layout. The entered ID was saved to history just before them.
        			mActivity.pushContentViewId(R.layout.activity_equipmentlist, true);
                }
            });
		}
		else if( result == OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_ACCOUNT_NG ){
        	// ポーリングに失敗したことを通知する。
        	mActivity.getAppDataManager().getComAccount().setId("");
        	// Both fields are emptied, so a rejected login leaves no credentials in the account.
        	mActivity.getAppDataManager().getComAccount().setPw("");
            // The OK handler does nothing, so the alert only closes. No navigation follows, and
            // the user stays on this screen to try again.
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 何もしない。
                }};
            // Shows the error alert with the login-failure message and an OK label wired to the
            // listener above.
            mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
            													   getResources().getString(R.string.common_error),
            													   getResources().getString(R.string.common_login_ng_with_message),
            													   getResources().getString(R.string.common_ok),
                                                                   onClickListener,
                                                                   null, null, null);
		}
		else{
        	// ポーリングに失敗したことを通知する。
        	mActivity.getAppDataManager().getComAccount().setId("");
        	// Any result other than OK or ACCOUNT_NG also empties the stored credentials.
        	mActivity.getAppDataManager().getComAccount().setPw("");
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 何もしない。
                }};
            // Same alert as the account case, but with the internet connection message.
            mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
					   											   getResources().getString(R.string.common_error),
					   											   getResources().getString(R.string.common_network_ng_internet),
					   											   getResources().getString(R.string.common_ok),
					   											   onClickListener,
					   											   null, null, null);
		}
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * ナビゲーションバー部のタッチイベントを処理する。
	 * ナビゲーションバーのタップ以外の処理を置く場合には、下図に準じたイベントハンドリングを行う。
	 *  <pre>
     *  onTouch
     *     |--→ onTouchEvent (View)
     *     |
     *     |--(ナビゲーションバータッチ)
     *     |
     *     |--→ onTouchEvent (NavigationBar)
     *     |
     *     |--(左ボタンタッチ)
     *     |                  
     *     |--→ onLeftNavigationButtonClick
     *     |（右ボタンタッチ）
     *     |                  
     *     |--→ onRightNavigationButtonClick
     *     |（その他）
     *     |
     *     |--→ onTouchEvent (this)
     *  </pre>
     *  
	 * @param v 常にNull
	 * @param event イベント
	 * @return 常にfalse（イベント処理済とする場合にはtrue）
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event){
	    // Returning false leaves the touch unconsumed, so it continues to the handling shown in
	    // the diagram above.
	    return(false);
	} 

	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * ナビゲーションバーの表示の要否の判定を行う。
	 * 
	 * @return 表示する場合 : View.VISIBLE／非表示 : View.GONE
	 */
	@Override
	public int getNavigationBarVisibility() {
		return(View.VISIBLE);
	}

	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 左ボタンの表示の要否の判定を行う。
	 * @return 表示する場合 : View.VISIBLE／非表示 : View.GONE
	 */
	@Override
	public int getLeftButtonVisibility() {
		// The left bar button is hidden, and its click handler above is empty anyway.
		return(View.GONE);
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 左イメージボタンの表示の要否の判定を行う。
	 * 
	 * @return 表示する場合 : View.VISIBLE／非表示 : View.GONE
	 */
	@Override
	public int getLeftImageButtonVisibility() {
		return(View.GONE);
	}

	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 右ボタンの表示の要否の判定を行う。
	 * 
	 * @return 表示する場合 : View.VISIBLE／非表示 : View.INVISIBLE／スペースごと非表示 : View.GONE
	 */
	@Override
	public int getRightButtonVisibility() {
		// The visible right button is the login trigger that onRightNavigationButtonClick handles.
		return(View.VISIBLE);
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 右イメージボタンの表示の要否の判定を行う。
	 * 
	 * @return 表示する場合 : View.VISIBLE／非表示 : View.GONE
	 */
	@Override
	public int getRightImageButtonVisibility() {
		return(View.GONE);
	}
	
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 上段タイトルの表示の要否の判定を行う。
	 * 
	 * @return 表示する場合 : View.VISIBLE／非表示 : View.GONE
	 */
	@Override
	public int getTopTitleTextVisibility() {
		return(View.GONE);
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 下段タイトルの表示の要否の判定を行う。
	 * 
	 * @return 表示する場合 : View.VISIBLE／非表示 : View.GONE
	 */
	@Override
	public int getBottomTitleTextVisibility() {
		return(View.VISIBLE);
	}
	
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 左ボタンのテキストIDを取得する。
	 * 
	 * @return テキストID
	 */
	@Override
	public int getLeftButtonTextId() {
		return(0);
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 右ボタンのテキストIDを取得する。
	 * 
	 * @return テキストID
	 */
	@Override
	public int getRightButtonTextId() {
		// Label for that right-hand login button.
		return(R.string.common_button_login);
	}
	
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 上段タイトルストリングIDを取得する。
	 * 
	 * @return ストリングID
	 */
	@Override
	public int getTopTitleTextId() {
		return(0);
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 下段タイトルストリングIDを取得する。
	 * 
	 * @return ストリングID
	 */
	@Override
	public int getBottomTitleTextId() {
		return(R.string.opOutside_title);
	}
	
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 上段タイトルストリングを取得する。
	 * 
	 * @return ストリング
	 */
	@Override
	public String getTopTitleText() {
		return("");
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 下段タイトルストリングを取得する。
	 * 
	 * @return ストリング
	 */
	@Override
	public String getBottomTitleText() {
		return("");
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 左ボタンイメージIDを取得する。
	 * 
	 * @return イメージID
	 */
	@Override
	public int getLeftButtonImageId() {
		return(0);
	}
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 右ボタンイメージIDを取得する。
	 * 
	 * @return イメージID
	 */
	@Override
	public int getRightButtonImageId() {
		return(0);
	}

	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * タイトルのコールバック有効／無効を返す。
	 * 
	 * @return 有効->true,無効->false
	 */
	@Override
	public boolean getTitleTapCallbackEnabled() {
		return(false);
	}

	
	
	// -------- 以降、BottomButtons.Controller の実装 --------

	@Override
	public void onLeftBottomButtonClick() {
		// Navigation itself lives in BottomButtons; this controller only forwards the left click
		// to it.
		Log.d(TAG, "do onLeftBottomButtonClick");
		// 機能選択へ遷移する。
		mBottomButtons.leftButtonClick();		
	}
	@Override
	public void onRightBottomButtonClick() {
		Log.d(TAG, "do onRightBottomButtonClick");
		// その他へ遷移する。
		mBottomButtons.rightButtonClick();		
	}

	@Override
	public void onCenterBottomButtonClick() {
		// The center entry stands for this screen, so its click only logs.
		Log.d(TAG, "do onCenterBottomButtonClick");
		// 何もしない・・・
	}
	// --- 以下の設定値は、ボトムボタンの表示状態を取得するために実装する	
	@Override
	public int getBottomButtonsVisibility() {
		// The footer and all three of its buttons are shown.
		return(View.VISIBLE);
	}
	@Override
	public int getLeftBottomButtonVisibility() {
		return(View.VISIBLE);
	}
	@Override
	public int getRightBottomButtonVisibility() {
		return(View.VISIBLE);
	}
	@Override
	public int getCenterBottomButtonVisibility() {
		return(View.VISIBLE);
	}
	@Override
	public int getLeftBottomButtonTextId() {
		return(R.string.equipmentList_button_bottomLeft);
	}
	@Override
	public int getRightBottomButtonTextId() {
		return(R.string.equipmentList_button_bottomRight);
	}
	@Override
	public int getCenterBottomButtonTextId() {
		return(R.string.equipmentList_button_bottomCenter);
	}
	@Override
	public int getLeftBottomButtonImageId() {
		return(R.drawable.ic_tabbar_everything);
	}
	@Override
	public int getRightBottomButtonImageId() {
		return(R.drawable.ic_tabbar_othermenu);
	}
	@Override
	public int getCenterBottomButtonImageId() {
		return(R.drawable.ic_tabbar_outsidecontrol);
	}
	@Override
	public boolean isLeftBottomButtonPressed() {
		return(false);
	}
	@Override
	public boolean isRightBottomButtonPressed() {
		return(false);
	}
	@Override
	public boolean isCenterBottomButtonPressed() {
		// Only the center reports pressed, which agrees with the centerButtonSelect call in
		// onWindowFocusChanged.
		return(true);
	}
	
	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 左ボタンがクリック可能か否かを返す。
	 * 
	 * @return クリック可能->true/不可能->false
	 */
	@Override
	public boolean getLeftButtonClickable() {
        return(true);
    }

	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 右ボタンがクリック可能か否かを返す。
	 * 
	 * @return クリック可能->true/不可能->false
	 */
	@Override
	public boolean getRightButtonClickable() {
        return(true);
    }


}
