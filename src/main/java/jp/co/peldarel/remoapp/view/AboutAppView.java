package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.LabelView;

/**
 * アプリについて表示Viewクラス
 * R.layout.activity_aboutappに対応
 */
public class AboutAppView extends MyLinearLayout
	// 親クラス
	implements
	// インターフェースクラス
	View.OnClickListener
{

	//---------------------------------------------------------------------------
	/**
	 * どのフラグメントクラスから呼び出されたクラスか
	 */
	@Override
	public String getTag() {
	    // The tag is the runtime class name, so a subclass gets its own tag without overriding
	    // this again.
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
	public AboutAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//---------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityインスタンス
	 * @return void
	 */
	public AboutAppView(Context context) {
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

		// バージョン表記を行う。
		LabelView versionLabel = (LabelView)findViewById(R.id.aboutapp_id_version);
		// The layout must contain aboutapp_id_version; findViewById returns null otherwise and
		// this call would throw.
		versionLabel.setText(mActivity.getVersionName());

		// 初期化ボタンを追加する。
		Button initPB = (Button)findViewById(R.id.net_id_app_initialize);
	    // The click goes to this anonymous listener, not to this view, so the empty onClick at the
	    // end of the class never sees this button.
	    initPB.setOnClickListener(
	    	new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// Pushes the app-initialize screen onto the content stack; its back button
	    			// pops it and returns here.
	    			mActivity.pushContentViewId(R.layout.activity_app_initialize, true);
	    		}
	    	}
	    );

		// View構成に依存した処理を行う。
		if( mActivity.getViewMode() == MainActivity.Mode.EquipmentList ){
			// 初期化ボタンを表示する。
			initPB.setVisibility(View.VISIBLE);
		}
		else{
			// 初期化ボタンを非表示にする。
			initPB.setVisibility(View.GONE);
		}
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
		// This runs only when the garbage collector finalizes the object, not at a set point in
		// the view's lifecycle.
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
		// The back button pops this screen and returns to the one below it on the content stack.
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
	    // Returning false leaves the touch unconsumed, so later handlers still receive it.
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
		// INVISIBLE rather than GONE hides the right button but keeps its space in the bar.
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
		// The left label is the common back text, which matches onLeftNavigationButtonClick
		// popping the view.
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
		// Zero means no text resource. The right button is invisible and its click handler is
		// empty.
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
		// Zero means no text resource. The top title is GONE here, so this id is not shown.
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
		// The bottom title is the only visible title, so this id sets the screen heading.
		return(R.string.aboutapp_title);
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
		// Taps on the title produce no callback on this screen.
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
	}


}
