/*
 * Base class for the app's screen views, each a LinearLayout that also acts as the navigation
 * bar's controller. Each view takes its MainActivity from the context. Whenever the window becomes
 * visible, the shared background is applied and initialize runs; any other visibility calls
 * finalize. Subclasses set up listeners in initialize and call super.initialize so the bar is
 * wired.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.PreferenceUtil;
import jp.co.peldarel.remoapp.widget.BottomButtons;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public abstract class MyLinearLayout extends LinearLayout
implements NavigationBar.Controller {
	
	/**
	 * Initialized while this constructor runs, before any subclass fields, so a subclass getTag
	 * must not depend on its own fields.
	 */
	protected final String TAG = getTag();
	abstract public String getTag();
	protected PreferenceUtil mPreferences = PreferenceUtil.getInstance();
	protected MainActivity mActivity;
	protected int mWidth;
	protected int mHeight;
	protected NavigationBar mNavigationBar;
	protected BottomButtons mBottomButtons;

	public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException unless the view is created with a MainActivity
        // context.
        mActivity = (MainActivity)getContext();
    }
	
	public MyLinearLayout(Context context) {
        super(context);
        mActivity = (MainActivity)getContext();
    }


    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        Log.d(TAG, "do onFinishInflate");
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d(TAG, "do onWindowFocusChanged : " + hasWindowFocus);
        
        // Size is cached on each focus change, and width and height stay 0 until the first such
        // call.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility){
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "do onWindowVisibilityChanged : " + visibility);
        if (visibility == VISIBLE) {
			// 背景を統一
			setBackgroundResource(R.drawable.bg_activity);
			// 初期化
			initialize();
		} else {
			finalize();
		}
    }

    protected void initialize(){
    	Log.d(TAG, "do initialize");
        // SoftInputModeを設定します。
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // NavigationBarのコントローラーを設定します。
        mNavigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
        // Hands the bar this view as its controller, together with the app data manager.
        mNavigationBar.initialize(this, mActivity.getAppDataManager());
    }
	
    public void onMyBackPressed() {
		Log.d(TAG, "do onMyBackPressed");
        // These two view types pop with false; every other view pops with true.
        if (!(this instanceof EquipmentListOtherView) && !(this instanceof ConfigRemoteOperationView)) {
			mActivity.popContentView(true);
		} else {
			mActivity.popContentView(false);
		}
    }

    protected abstract void finalize();

}
