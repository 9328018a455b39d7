/*
 * A server sync settings screen with no logic of its own. It configures the navigation bar with
 * back on the left, complete on the right and both titles visible, and either button just pops the
 * content view.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * Implements View.OnClickListener, but onClick is empty, so clicks produce no action.
 */
public class EquipmentEditServerSyncView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller{
    
	/* タグ */
	@Override
	public String getTag() {
		return this.getClass().getName();
	}

    /* コンストラクタ */
    public EquipmentEditServerSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EquipmentEditServerSyncView(Context context) {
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
		
    }
	
	/**
	 * Only clears the navigation bar reference, and only when the garbage collector reclaims the
	 * view.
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
		// Returns false, so touches are never consumed here and pass on to normal handling.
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
		// Back pops with true and saves nothing first.
		mActivity.popContentView(true);
	}

	@Override
	public void onRightNavigationButtonClick() {
		// Complete pops exactly as back does; nothing on this screen is sent or stored.
		mActivity.popContentView(true);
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

	@Override
	public int getRightButtonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getRightImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getTopTitleTextVisibility() {
		return View.VISIBLE;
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
		return R.string.common_button_complete;
	}
	
	@Override
	public int getTopTitleTextId() {
		// Both titles come from resource ids, equipmentDetailEdit_title here and
		// equipmentDetailEdit_confifServerSync below, while the two String title getters return
		// empty strings.
		return R.string.equipmentDetailEdit_title;
	}
	
	@Override
	public int getBottomTitleTextId(){
		return R.string.equipmentDetailEdit_confifServerSync;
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

}
