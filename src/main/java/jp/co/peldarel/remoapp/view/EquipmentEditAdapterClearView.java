/*
 * Asks for confirmation and then clears the adapter's lock code. The right navigation button sends
 * a set request with an empty new code, and the reply arrives in onReceiveResponse(ComLpwConfig),
 * the only listener overload with a body. The HTTP helper is created in onFinishInflate, which
 * registers this view as its listener. On success the returned code is saved to app data, the lock
 * flag is set from whether that code is empty, and the cleared screen is pushed. On failure a
 * network error alert is shown, and the left button leaves without sending anything.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComLpw;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class EquipmentEditAdapterClearView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller, OnHttpComReceiveResponse {

    /**
     * このクラスのタグを返す
     */
    @Override
    public String getTag() {
        return this.getClass().getName();
    }


    /**
     * onFinishInflate
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

		// 通信インスタンスの生成
		mHttpComLpw = new HttpComLpw(mActivity.getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		// Registering routes replies into the onReceiveResponse overloads below. The progress
		// dialog shown in onRightNavigationButtonClick is dismissed only in the ComLpwConfig
		// overload.
		mHttpComLpw.registerOnHttpComReceiveResponse(this);
    }

    /**
     * このビューの初回表示時にのみ実行される初期化処理
     *
     */
    @Override
    protected void initialize() {
        super.initialize();
    }

    /**
     * ファイナライズ処理
     */
    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
        mNavigationBar = null;
    }

	/**
	 * サーバーからのレスポンスにより呼び出されるメソッド
	 *
	 * @param	objDate		通信結果のデータを格納したオブジェクト
	 */
	@Override
	public void onReceiveResponse(ControlInstBasicInfo objDate) {
	}

	/**
	 * サーバーからのレスポンスにより呼び出されるメソッド
	 *
	 * @param	objDate		通信結果のデータを格納したオブジェクト
	 */
	@Override
	public void onReceiveResponse(ComLocationConfig objDate) {
	}

	/**
	 * サーバーからのレスポンスにより呼び出されるメソッド
	 *
	 * @param	objDate		通信結果のデータを格納したオブジェクト
	 */
	@Override
	public void onReceiveResponse(ComInstNameConfig objDate) {
	}

	/**
	 * サーバーからのレスポンスにより呼び出されるメソッド
	 *
	 * @param	objDate		通信結果のデータを格納したオブジェクト
	 */
	@Override
	public void onReceiveResponse(ComIconConfig objDate) {
	}

	/**
	 * サーバーからのレスポンスにより呼び出されるメソッド
	 *
	 * @param	objDate		通信結果のデータを格納したオブジェクト
	 */
	@Override
	public void onReceiveResponse(ComLpwConfig objDate) {
		// プログレスダイアログの消去
		mActivity.requestDismissProgressDialog();
		// 正常レスポンス時
		if (objDate.isComplete()){
			// 新しいパスワードをアプリケーションデータに保存
			mActivity.getAppDataManager().setDeviceLockCode(objDate.getNewLpw());
			// 空文字かどうかでロック状態を設定する
			if (objDate.getNewLpw().equals("")) {
				// getNewLpw must not return null here, since equals is called on it. An empty code
				// means unlocked, flag "0", which is the case after this view's own request that
				// sends "".
				mActivity.getAppDataManager().getOperatingBasicInfo().setFlag("0");	// ロックなし
			} else {
				// Any non-empty code marks the device as locked with flag "1".
				mActivity.getAppDataManager().getOperatingBasicInfo().setFlag("1");	// ロック設定中
			}

			// 解除完了画面に遷移
			mActivity.pushContentViewId(R.layout.activity_equipment_adapter_cleared, true);
		} else {
			// On failure, OK navigates only when rolling back to the searching layout returns
			// true; it then clears the go-to-login flag and pops with true.
			DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mActivity.rollbackContentView(R.layout.activity_searching)) {
						// ログイン画面へ遷移しないフラグセット
						mActivity.getAppDataManager().setGotoLoginScreen(false);
						// Activity1つ戻す
						mActivity.popContentView(true);
					}
				}
			};
			// Shown for any incomplete reply, using the common network-error text and a single OK
			// button label.
			mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
					getResources().getString(R.string.common_error),
					getResources().getString(R.string.common_network_ng_lan),
					getResources().getString(R.string.common_ok),
					positiveButtonClickListener,
					null,
					null,
					null);
		}
	}

	/**
	 * サーバーからのレスポンスにより呼び出されるメソッド
	 *
	 * @param softwareVersion　通信結果のデータを格納したオブジェクト
	 */
	@Override
	public void onReceiveResponse(HttpComServerSoftwareVersion softwareVersion) {

	}

	/**
	 * サーバーからのレスポンスにより呼び出されるメソッド
	 *
	 * @param softwareInfo
	 */
	@Override
	public void onReceiveResponse(HttpComServerSoftwareInfo softwareInfo) {
	}

    /**
     * ウィンドウのフォーカス変更イベントコールバック
     *
     * @param hasFocus trueがフォーカス状態、falseはフォーカス無し状態
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * このビューのビジビリティ変更通知イベントコールバック
     * @param visibility このビューのビジビリティ
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

	/**
	 * Has no body; this screen acts only through the navigation buttons.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Created in onFinishInflate and used by onRightNavigationButtonClick; null until inflation
	 * finishes.
	 */
	protected HttpComLpw mHttpComLpw;

	/**
	 * コンストラクタ
	 *
	 * @param context   このビューを動作させるアクティビティ
	 * @param attrs
	 */
	public EquipmentEditAdapterClearView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context   このビューを動作させるアクティビティ
	 */
	public EquipmentEditAdapterClearView(Context context) {
		super(context);
	}

	//=================================================================================================================================================
	// クリックイベント処理
	//=================================================================================================================================================

	//--------------------------------------------------------------------------------------
	// コントローラ（NavigationBar.Controller）実装
	//--------------------------------------------------------------------------------------

	@Override
	public void onLeftNavigationButtonClick() {
		// Cancel leaves the screen without sending a request.
		mActivity.popContentView(true);
	}

	/**
	 * The progress dialog is requested with false and no cancel listener. Unlike the detail view's
	 * dialog, nothing here reacts to a cancel; the only dismissal is the one in
	 * onReceiveResponse(ComLpwConfig).
	 */
	@Override
	public void onRightNavigationButtonClick() {
		// プログレスダイアログを表示
        mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0L, null);

		// 通信準備(保持している鍵番号を呼び出して、その鍵番号をクリアする)
		ComLpwConfig comLpw = mActivity.getAppDataManager().getComLpwConfig();
		// The config returned by app data is changed in place so that the empty code, which the
		// reply handler maps to flag "0", is what requestSet sends.
		comLpw.setNewLpw("");
		mHttpComLpw.requestSet(comLpw);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	//--------------------------------------------------------------------------------------
	// [計算戻り値]  NavigationController.Controller用コントローラ定数
	//--------------------------------------------------------------------------------------

    /**
     * このViewに属するコントローラで、NavigationBarを表示するか否かを返す。
     * @return  Viewの { VISIBLE : 0, INVISIBLE : 4 } のいずれか
     */
	@Override
	public int getNavigationBarVisibility() {
		// Both text buttons are visible: cancel on the left, release on the right.
		return View.VISIBLE;
	}

    /**
     * このViewに属するコントローラで、左端のナビゲーションボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4 } のいずれか
     */
	@Override
	public int getLeftButtonVisibility() {
		return View.VISIBLE;
	}

    /**
     * このViewに属するコントローラで、左端イメージボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getLeftImageButtonVisibility() {
		return View.GONE;
	}

    /**
     * このViewに属するコントローラで、右端のナビゲーションボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4 } のいずれか
     */
	@Override
	public int getRightButtonVisibility() {
		return View.VISIBLE;
	}

    /**
     * このViewに属するコントローラで、右端のイメージボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getRightImageButtonVisibility() {
		return View.GONE;
	}

    /**
     * このViewに属するコントローラで、トップタイトルテキストの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getTopTitleTextVisibility() {
		// Only the bottom title shows, with the equipmentDetailEdit_adapterset text; the top title
		// is gone.
		return View.GONE;
	}

    /**
     * このViewに属するコントローラで、ボトムタイトルテキストの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getBottomTitleTextVisibility() {
		return View.VISIBLE;
	}

    /**
     * このViewに属するコントローラで、左端のナビゲーションボタン名文字列IDを返す。
     * @return (int) <code>0</code>  : 非表示, <code>0以外</code> : ナビゲーションバー
     */
	@Override
	public int getLeftButtonTextId() {
		return R.string.common_half_cancel;
	}

    /**
     * このViewに属するコントローラで、右端のナビゲーションボタン名文字列IDを返す。
     * @return (int) <code>0</code>  : 非表示, <code>0以外</code> : ナビゲーションバー
     */
	@Override
	public int getRightButtonTextId() {
		return R.string.common_release;
	}

    /**
     * このViewに属するコントローラで、トップタイトル名文字列IDを返す。
     * @return (int) <code>0</code> : テキスト指定なし、テキスト指定ありの場合,String型の文字列が返される。
     */
	@Override
	public int getTopTitleTextId() {
		return 0;
	}

    /**
     * このViewに属するコントローラで、ボトムタイトル文字列IDを返す。
     * @return (int) <code>0</code>  : テキスト指定なし、テキスト指定ありの場合,String型の文字列が返される。
     */
	@Override
	public int getBottomTitleTextId() {
		return R.string.equipmentDetailEdit_adapterset;
	}

    /**
     * このViewに属するコントローラで、トップタイトル文字列を返す。
     * @return (String) <code>null</code>  :タイトルなし
     */
	@Override
	public String getTopTitleText() {
		return "";
	}

    /**
     * このViewに属するコントローラで、ボトムタイトル文字列を返す。
     * @return (String) <code>null</code>  :タイトルなし
     */
	@Override
	public String getBottomTitleText() {
		return "";
	}

    /**
     * このViewに属するコントローラで、左ボタンイメージIDを返す。
     * @return (int) : <code>0</code> : 非表示 <code>0以外</code> : 左ボタンイメージID
     */
	@Override
	public int getLeftButtonImageId() {
		return 0;
	}

    /**
     * このViewに属するコントローラで、右ボタンイメージIDを返す。
     * @return (int) : <code>0</code> : 非表示 <code>0以外</code> : 右ボタンイメージID
     */
	@Override
	public int getRightButtonImageId() {
		return 0;
	}

    /**
     * このViewに属するコントローラで、タイトルのタップコールバックの有効時にtrueを返す。
     * @return (boolean) : このViewに属するコントローラにて、タイトルタップ時のコールバック有効時に <code>true</code>
     */
	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

    /**
     * このViewに属するコントローラで、左NavigationButton のクリックを許可する時に<code>true</code>を返す。
     * @return (boolean) : このViewに属するコントローラにて、左NavigationButtonのクリック許可時に <code>true</code>
     */
	@Override
	public boolean getLeftButtonClickable() {
		return true;
	}

    /**
     * このViewに属するコントローラで、右NavigationButton のクリックを許可する時に<code>true</code>を返す。
     * @return (boolean) : このViewに属するコントローラにて、右NavigationButtonのクリック許可時に <code>true</code>
     */
	@Override
	public boolean getRightButtonClickable() {
		return true;
	}
}
