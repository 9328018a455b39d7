package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.net.http.HttpComLookAdapter;
import jp.co.peldarel.remoapp.net.http.HttpComStopLookAdapter;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * Shows the firmware version and asks the control unit to hold its continuous lock while this view
 * exists. The lock is set ON in initialize and OFF when leaving by the back button, or in finalize otherwise.
 */
public class EquipmentEditVersionView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller, 
								HttpComLookAdapter.OnHttpComLookAdapterReceiveResponse, HttpComStopLookAdapter.OnHttpComStopLookAdapterReceiveResponse{
    // HTTPコネクションオブジェクト
    protected HttpComLookAdapter mHttpLookAdapter;
    protected HttpComStopLookAdapter mHttpStopLookAdapter;
    // 継続ロックOFF送信済みかどうか
    private boolean mLockReleased;

	/* タグ */
	@Override
	public String getTag() {
		return this.getClass().getName();
	}

    /* コンストラクタ */
    public EquipmentEditVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EquipmentEditVersionView(Context context) {
        super(context);
    }
	
	/* ViewがXMLから読み込まれた時に呼び出されるメソッド */
	@Override
	protected void onFinishInflate() {
		/* 親クラスの処理を呼び出す */
		super.onFinishInflate();
		
		/* インスタンスの生成 */
		mHttpLookAdapter	= new HttpComLookAdapter(this.getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);
		// Both adapters are created here because initialize sends through mHttpLookAdapter and
		// finalize through mHttpStopLookAdapter.
		mHttpStopLookAdapter	= new HttpComStopLookAdapter(this.getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);
	}
   
    /* Viewの初期化メソッド */
	@Override
    protected void initialize() {
        /* 親クラスの処理を呼び出す */
		super.initialize();
		
		// Ver情報をセット
		LabelView textView = (LabelView) findViewById(R.id.textViewFWVersion);
		// getDotSplitVer gives the dot-separated version text, which is shown as is.
		textView.setText(mActivity.getAppDataManager().getOperatingBasicInfo().getDotSplitVer());
		
		// コントロールユニット側の継続ロックをONにする
		mLockReleased = false;
		mHttpLookAdapter.requestSend();
    }
	
	@Override
	public void onReceiveResponse(HttpComLookAdapter obj) {
		// Nothing on screen depends on the lock response, and the isComplete result is not used.
		obj.isComplete();
	}
	
	/**
	 * finalize runs only when the garbage collector reclaims this view, at no fixed time. So it
	 * sends the OFF request only if leaving the screen has not already sent it.
	 */
	@Override
	protected void finalize(){
		Log.d( TAG, "do finalize");
		this.mNavigationBar = null;
		
		// コントロールユニット側の継続ロックをOFFにする
		releaseLock();
	}

	/**
	 * Sets the control unit's continuous lock OFF, once.
	 */
	private void releaseLock() {
		if (!mLockReleased) {
			mLockReleased = true;
			mHttpStopLookAdapter.requestSend();
		}
	}

	@Override
	public void onReceiveResponse(HttpComStopLookAdapter obj) {
		obj.isComplete();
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
		// Going back sets the lock OFF before leaving the screen.
		releaseLock();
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
		return 0;
	}
	
	@Override
	public int getTopTitleTextId() {
		return 0;
	}
	
	@Override
	public int getBottomTitleTextId(){
		return R.string.equipmentDetailEdit_verInfo;
	}
	
	@Override
	public String getTopTitleText(){
		// The top title comes from the operating unit's name rather than from a resource id, which
		// is 0 here.
		return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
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
