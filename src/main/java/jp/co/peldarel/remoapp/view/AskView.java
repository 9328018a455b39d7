package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * メインメニュー表示Viewクラス
 * R.layout.activity_askに対応
 */
public class AskView extends MyLinearLayout
	// 親クラス
	implements
	// インターフェースクラス
	View.OnClickListener,
	NavigationBar.Controller
{

	//---------------------------------------------------------------------------
	/**
	 * どのフラグメントクラスから呼び出されたクラスか
	 */
	@Override
	public String getTag() {
	    // The runtime class name serves as the tag, one per screen class.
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
	public AskView(Context context, AttributeSet attrs) {
		// Android uses the two-argument constructor when the view is inflated from XML.
		super(context, attrs);
	}

	//---------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityインスタンス
	 * @return void
	 */
	public AskView(Context context) {
		// This constructor is for creating the view in code; onFinishInflate is not called on that
		// path.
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
		// This only delegates; initialize adds no wiring of its own for this screen.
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
		// Clears only the navigation bar reference; no other members are held here.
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
		// The back button pops this screen off the content stack.
		mActivity.popContentView(true);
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
	    // Returning false never consumes the touch.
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
		return(View.VISIBLE);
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
		// The right button is hidden but keeps its space; onRightNavigationButtonClick does
		// nothing.
		return(View.INVISIBLE);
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
		// The left label is the common back text, paired with the pop in
		// onLeftNavigationButtonClick.
		return(R.string.common_button_back);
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
		// Zero means no text id; the right button is invisible.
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
		// Zero means no text id; the top title is GONE.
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
		// This reuses the equipmentList_title string, so the heading matches that screen's text.
		return(R.string.equipmentList_title);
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
		// Title taps produce no callback.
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
        // Reports clickable, but the button is INVISIBLE and its handler is empty, so a click
        // changes nothing.
        return(true);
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
	}


}
