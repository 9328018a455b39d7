/*
 * Shows a screen with two choice buttons under a navigation bar that carries only a title.
 * initialize looks up both CustomButton instances in the inflated layout, makes them visible,
 * labels them and registers this view as their click listener. onClick then maps the clicked
 * view's id to the next layout, which it asks the activity to push. The NavigationBar.Controller
 * methods return fixed values: the bar is visible, both bar buttons are gone and not clickable,
 * and the bottom title is serviceMode_title. Nothing is fetched or checked here, so the next
 * screen depends only on which button the user taps.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.CustomButton;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * リモコンソフトウェアバージョンチェック中のViewクラス
 */
public class CheckingVersionView extends MyLinearLayout
	// 親クラス
	implements
	// インターフェースクラス
	View.OnClickListener,
	NavigationBar.Controller
{
	// メンバービュー
	private CustomButton mNotUpdateButton;
	/**
	 * Both button fields stay null until initialize runs. onClick never reads them; it matches the
	 * clicked view's id instead.
	 */
	private CustomButton mUpdateButton;


	//---------------------------------------------------------------------------
	/**
	 * どのフラグメントクラスから呼び出されたクラスか
	 */
	@Override
	public String getTag() {
	    // Returns the runtime class name, so a subclass would report its own name rather than this
	    // one.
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
	public CheckingVersionView(Context context, AttributeSet attrs) {
		// Only forwards to the parent; the buttons are looked up later in initialize, not here.
		super(context, attrs);
	}

	//---------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityインスタンス
	 * @return void
	 */
	public CheckingVersionView(Context context) {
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
		
		// The inflated layout must contain a CustomButton with id service_21. findViewById returns
		// null otherwise, and the calls below would throw a NullPointerException.
		mNotUpdateButton = (CustomButton)findViewById(R.id.service_21);
		// Forcing VISIBLE shows the button whatever visibility the layout XML declares.
		mNotUpdateButton.setVisibility(View.VISIBLE);
		// Registering this view sends taps to onClick below, which routes service_21 to the
		// no-update layout.
		mNotUpdateButton.setOnClickListener(this);
		// The label is a literal string rather than a string resource, so it does not change with
		// the resource locale.
		mNotUpdateButton.setLeftText("更新必要なし");
		mNotUpdateButton.setRightText("");
		
		// Same setup as the first button, for id service_23; onClick routes a tap on it to the
		// update-start layout.
		mUpdateButton= (CustomButton)findViewById(R.id.service_23);
		mUpdateButton.setVisibility(View.VISIBLE);
		mUpdateButton.setOnClickListener(this);
		mUpdateButton.setLeftText("更新");
		mUpdateButton.setRightText("");
		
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
		// The runtime calls finalize when the garbage collector reclaims this object, not at a
		// fixed point in the view lifecycle, so when it runs cannot be predicted.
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
		// No screen-specific work on focus changes; only the parent's handling applies.
		super.onWindowFocusChanged(hasWindowFocus);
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
		// The bar stays visible so the bottom title can show, even though both of its buttons are
		// hidden.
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
		// GONE removes the left button together with its space. With the empty
		// onLeftNavigationButtonClick and the false clickable flag, the bar offers no way back
		// from this screen.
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
		// The About, initialize and Ask views return INVISIBLE here; GONE also frees the button's
		// space in the bar.
		return(View.GONE);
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
		// No text is needed because the left button is gone; 0 is never a valid Android resource
		// id.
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
		return(0);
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
		// This is the only title the bar shows, because the top title is gone and both string
		// overrides return empty text.
		return(R.string.serviceMode_title);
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

	//-------------------------------------------------------------------------------
	/**
	 * (NavigationBar.Controller用処理)
	 * 左ボタンがクリック可能か否かを返す。
	 * 
	 * @return クリック可能->true/不可能->false
	 */
	@Override
	public boolean getLeftButtonClickable() {
        // Both bar buttons report not clickable, which matches their GONE visibility.
        return(false);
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
        return(false);
    }

	
	
	// -------- 以降、OnClickListener の実装 --------
    
	
	//---------------------------------------------------------------------------
	/**
	 * ( OnClickListener用処理 )
	 * 
	 * @param v View Instance
	 * @return void
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Any other id matches no case, so the tap is ignored silently;
		// there is no default branch that logs it, unlike AppInitializeView.
		switch(v.getId()){
		case R.id.service_21:
			// The tap on the no-update button opens the layout for that path through the activity.
			mActivity.pushContentViewId(R.layout.activity_service_notupdatefirm, true);
			break;
		case R.id.service_23:
			// The tap on the update button opens the layout that starts the update path.
			mActivity.pushContentViewId(R.layout.activity_service_updatefirm_start, true);
			break;
		}
	}


}
