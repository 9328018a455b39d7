package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * Completion screen shown after the adapter key is cleared. The right button is the only
 * navigation button that acts.
 */
public class EquipmentEditAdapterClearedView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller {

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

	@Override
	public void onClick(View v) {

	}

	/**
	 * コンストラクタ
	 *
	 * @param context   このビューを動作させるアクティビティ
	 * @param attrs
	 */
	public EquipmentEditAdapterClearedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context   このビューを動作させるアクティビティ
	 */
	public EquipmentEditAdapterClearedView(Context context) {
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

	}
	@Override
	public void onRightNavigationButtonClick() {
		// The rollback animation starts before the rollback and runs whether or not the rollback
		// succeeds.
		mActivity.doViewRollbackAnimation();
		// One more view is popped only if rolling back to the equipment detail edit screen
		// succeeds. Otherwise the user stays on this screen.
		if(mActivity.rollbackContentView(R.layout.activity_equipment_detailedit)) {
			mActivity.popContentView(true);
		}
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
		return View.VISIBLE;
	}

    /**
     * このViewに属するコントローラで、左端のナビゲーションボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4 } のいずれか
     */
	@Override
	public int getLeftButtonVisibility() {
		// INVISIBLE keeps the left button's space in the bar while hiding it. Its click handler is
		// empty anyway.
		return View.INVISIBLE;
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
		// The top title is hidden, and getTopTitleText returns an empty string.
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
		// 0 means no label for the hidden left button.
		return 0;
	}

    /**
     * このViewに属するコントローラで、右端のナビゲーションボタン名文字列IDを返す。
     * @return (int) <code>0</code>  : 非表示, <code>0以外</code> : ナビゲーションバー
     */
	@Override
	public int getRightButtonTextId() {
		// The complete button runs the rollback in onRightNavigationButtonClick.
		return R.string.common_button_complete;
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
