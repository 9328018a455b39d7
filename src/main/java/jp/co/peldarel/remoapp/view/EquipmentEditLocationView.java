/*
 * Lets the user choose an installation location for the unit currently being operated from a list,
 * and sends the chosen value over HTTP. Display names come from the setplace array and the values
 * sent come from the parallel setplace_value array, matched by index. createListElements builds
 * the list and preselects the entry whose value equals the stored location. initialize hands that
 * position to the adapter and the navigation bar, and onItemClick moves both mPosition and
 * mConfig. The right button sends mConfig only once a position is chosen, and the
 * ComLocationConfig response either closes the screen or shows an error dialog.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComLocation;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.SingleArrayAdapter;

public class EquipmentEditLocationView extends MyLinearLayout implements NavigationBar.Controller,
        AdapterView.OnItemClickListener, OnHttpComReceiveResponse {
    /**
     * HttpCom設置場所
     */
    protected HttpComLocation   mHttpComLocation;

    /**
     * 表示ﾘｽﾄ
     */
    private ListView            mListView;

    /**
     * Index of the selected list entry; -1 means nothing is selected, which keeps the right button
     * disabled and blocks sending.
     */
    private int                 mPosition    = -1;

    /**
     * Display names, refilled from the setplace array each time createListElements runs.
     */
    private String[]            mNames;
    
    /**
     * 設置場所情報
     */
    private ComLocationConfig   mConfig;

    public EquipmentEditLocationView(Context context) {
        super(context);
    }

    public EquipmentEditLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTag() {
        return this.getClass().getName();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created once per inflation; registering this view routes the location reply to
        // onReceiveResponse(ComLocationConfig).
        mHttpComLocation = new HttpComLocation(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
        mHttpComLocation.registerOnHttpComReceiveResponse(this);
        // Must exist before initialize runs createListElements, which writes the stored location
        // into it.
        mConfig = new ComLocationConfig();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // ﾘｽﾄｱﾀﾞﾌﾟﾀ
        SingleArrayAdapter adapter = new SingleArrayAdapter(getContext(), createListElements(),
                R.drawable.option_style1);
        // createListElements has already run as a constructor argument, so mPosition holds the
        // stored location's index (or -1) when the adapter and the list are told which row to
        // select.
        adapter.onSelect(mPosition); // 選択ﾓｰﾄﾞ
        adapter.setOnItemClickedListener(this);

        // 選択
        mListView = (ListView) findViewById(R.id.eqeditlocation);
        // ｱﾀﾞﾌﾟﾀをｾｯﾄ
        mListView.setAdapter(adapter);

        // 現在の設定項目を選択状態に
        mListView.setSelection(mPosition);
        
        //OK選択ﾎﾞﾀﾝ
        if (mPosition < 0) {
        	// When no stored location matched, the set button starts disabled until the user taps
        	// a row.
        	mNavigationBar.setRightButtonEnable(false);
        } else {
        	mNavigationBar.setRightButtonEnable(true);
        }
        
        // リスナ設定
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
        String[] s = getResources().getStringArray(R.array.setplace_value);
        // Positions beyond the values array are ignored for mPosition and mConfig, but the adapter
        // is still told to highlight the tapped row; for example, with five values, tapping row 2
        // sets mPosition to 2 and the location to the third value.
        if (s.length > position) {
            mPosition = position;

            mConfig.setLocation(s[position]);
        }
        // Enables the set button once any valid row has been chosen; onItemClick only ever enables
        // it.
        if (mPosition >= 0) {
        	mNavigationBar.setRightButtonEnable(true);
        }
        SingleArrayAdapter a = (SingleArrayAdapter) mListView.getAdapter();
        a.onSelect(position);
        
    }

    @Override
    public void onReceiveResponse(ControlInstBasicInfo msgInfo) {
    }

    @Override
    public void onReceiveResponse(ComLpwConfig msgInfo) {
    }

    @Override
    public void onReceiveResponse(ComLocationConfig msgInfo) {
    	// Closes the progress dialog opened in onRightNavigationButtonClick before either branch
    	// runs.
    	mActivity.requestDismissProgressDialog();
        if (msgInfo.isComplete()) {
        	// 設定成功の場合
        	mActivity.popContentView(true);
        } else {
        	// 設定失敗の場合
        	showNgDialog(R.string.common_error, R.string.common_network_ng_lan, true);
        }
    }
    
    
    /**
     * ｴﾗｰﾀﾞｲｱﾛｸﾞを表示
     * @param titleId タイトル
     * @param messageId　メッセージ
     * @param flg true：ﾌﾗｸﾞを解除して画面を戻す
     */
    private void showNgDialog(int titleId, int messageId, final boolean flg ) {
        // ﾀﾞｲｱﾛｸﾞ生成
        DialogInterface.OnClickListener listener00 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	// 検索画面までﾛｰﾙﾊﾞｯｸ
            	if (mActivity.rollbackContentView(R.layout.activity_searching)) {
            		if (flg) {
            			// フラグを下げる
            			mActivity.getAppDataManager().setGotoLoginScreen(false);
            			// 画面を戻す
            			mActivity.popContentView();
            		}
            	}
            }
        };
        // The OK handler always tries to roll back to the searching layout; flg only decides
        // whether, after a successful rollback, the login-screen flag is cleared and one view
        // popped, so the failed-send dialog passes true and the no-selection dialog passes false.
        mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
                getResources().getString(titleId), getResources().getString(messageId), getResources().getString(R.string.common_ok), listener00, null, null,
                null);
        
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
        // Clears the held view references on finalization.
        mNavigationBar = null;;
        mListView = null;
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
        return R.string.common_half_cancel;
    }

    @Override
    public int getRightButtonTextId() {
        return R.string.common_set;
    }

    @Override
    public int getTopTitleTextId() {
        return 0;
    }

    @Override
    public int getBottomTitleTextId() {
        return R.string.equipment_editLocatin_title;
    }

    @Override
    public String getTopTitleText() {
    	return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
    }

    @Override
    public String getBottomTitleText() {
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

    @Override
    public boolean getLeftButtonClickable() {
        return true;
    }

    @Override
    public boolean getRightButtonClickable() {
        return true;
    }

    @Override
    public void onLeftNavigationButtonClick() {
        // Cancel pops the screen without sending anything.
        mActivity.popContentView(true);
    }

    @Override
    public void onRightNavigationButtonClick() {
    	// Checked again here although the button starts disabled while mPosition is -1, so a press
    	// with nothing selected shows an error instead of sending.
    	if (mPosition >= 0) {
    		mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0L, null);
    		mHttpComLocation.requestSet(mConfig);
    	} else {
    		showNgDialog(R.string.common_error, R.string.equipment_editLocatin_title_noselect, false);
    	}
    }

    @Override
    public void onMyBackPressed() {
        Log.d(TAG, "do onMyBackPressed");
        mActivity.popContentView(true);
    }

    @Override
    public void onReceiveResponse(ComInstNameConfig msgInfo) {
    }

    @Override
    public void onReceiveResponse(ComIconConfig msgInfo) {
    }

    @Override
    public void onReceiveResponse(HttpComServerSoftwareVersion msgInfo) {
    }

    @Override
    public void onReceiveResponse(HttpComServerSoftwareInfo msgInfo) {
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }
    
    /**
     * Expects setplace_value to have at least as many entries as setplace, since s[i] is read for
     * every name; if several values equal the stored location, the last one wins.
     */
    private List<CharSequence> createListElements() {
        List<CharSequence> elements = new ArrayList<CharSequence>();
        mNames = getResources().getStringArray(R.array.setplace);
        String[] s = getResources().getStringArray(R.array.setplace_value);
        for (int i = 0; i < mNames.length; i++) {
            elements.add(new String(mNames[i]));
            // A match sets both the preselected row and the value in mConfig, so pressing set
            // without tapping resends the stored location.
            if (s[i].equals(mActivity.getAppDataManager().getOperatingBasicInfo().getLocation())) {
            	// 設置場所の設定
            	mConfig.setLocation(s[i]);
                mPosition = i;
            }
            
        }
        return elements;
    }
}
