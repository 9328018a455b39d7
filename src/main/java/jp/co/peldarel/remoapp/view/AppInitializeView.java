package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.PreferenceUtil;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * アプリ初期化のViewクラス
 * R.layout.activity_app_initializeに対応
 */
public class AppInitializeView extends MyLinearLayout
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
	    // The tag is the runtime class name, so log output names this exact screen.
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
	public AppInitializeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//---------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityインスタンス
	 * @return void
	 */
	public AppInitializeView(Context context) {
		super(context);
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

		// The layout must contain net_id_app_do_initialize; findViewById returns null otherwise
		// and the next line would throw.
		Button resetPB = (Button)findViewById(R.id.net_id_app_do_initialize);
	    // This view is the listener, so onClick below must have a case for this id. Otherwise the
	    // click only reaches the error log.
	    resetPB.setOnClickListener(this);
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
		// This runs only at garbage collection, so the reference is cleared whenever the collector
		// chooses.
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
		// Pops this screen, which returns to the screen that pushed it, such as the about screen.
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
	    // Returning false leaves the touch for later handlers.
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
		// INVISIBLE keeps the right button's space while hiding it; its click handler is empty.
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
		// The back label matches the left click handler, which pops the view.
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
		// The bottom title is the only visible title and names this screen.
		return(R.string.app_initialize_title);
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
		// Taps on the title produce no callback.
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
		// Dispatch is by view id. Only the initialize button registers this view as its listener.
		switch(v.getId()){
		// The only registered button. Preferences are deleted before the reboot so no saved values
		// remain when the activity starts again. No confirmation is asked here.
		case R.id.net_id_app_do_initialize:
            // プリファレンスの情報を削除する。
		    PreferenceUtil.getInstance().delete();
		    // Activityを再起動させる。
		    mActivity.reboot();
			// Nothing else runs in this branch after the reboot request.
			break;

		default:
			// Any other id is unexpected; it is only logged and nothing else happens.
			Log.e(TAG, "不正なボタンIDがクリックされました。 " + v.toString());
			break;
		}
	}


}
