/*
 * Drives a device's manual network setup as a chain of three HTTP exchanges started by one button:
 * the Wi-Fi settings are sent, then the network settings, then a reboot request. Each response
 * callback starts the next step only when the current object reports completion. Any incomplete
 * step dismisses the progress dialog and shows an error alert whose OK returns to the searching
 * screen. The progress dialog opened at the start stays up until the chain ends in success or
 * error. On success the temporary mode of both settings objects is turned off and the connection
 * check screen is pushed.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.net.http.HttpComNetworkSetting;
import jp.co.peldarel.remoapp.net.http.HttpComReboot;
import jp.co.peldarel.remoapp.net.http.HttpComWifiSetting;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class EquipmentNetConnectStartView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller, HttpComWifiSetting.OnHttpComWifiSettingReceiveResponse, HttpComNetworkSetting.OnHttpComNetworkSettingReceiveResponse, HttpComReboot.OnHttpComRebootReceiveResponse {

    /**
     * Created anew on each initialize call, which the base class runs whenever the window becomes
     * visible; it reports to this view's reboot callback.
     */
    protected HttpComReboot mHttpComReboot;
    /**
     * Holds this view so the anonymous click listener in initialize can pass the view, not the
     * listener, as the Wi-Fi setting callback; it is assigned in the constructor that takes an
     * AttributeSet.
     */
    protected EquipmentNetConnectStartView mThis;

	@Override
	public String getTag(){
		// Overrides View.getTag, so getTag on this view yields the class name rather than any
		// object stored with setTag; the base class also uses it as its log tag.
		return this.getClass().getName();
	}

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
    }

    protected void initialize(){
        super.initialize();

        // Passing this makes this view the receiver of the reboot response, handled in
        // onReceiveResponse(HttpComReboot).
        mHttpComReboot = new HttpComReboot(mActivity.getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);

        Button button = (Button)this.findViewById(R.id.net_id_connect);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                // The dialog opened here is dismissed only by one of the three response handlers
                // below, either on final success or on an error.
                mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, null);

                // The Wi-Fi setting object comes from the app data manager, and its result arrives
                // in onReceiveResponse(HttpComWifiSetting, boolean), which starts the next step.
                HttpComWifiSetting httpComWifiSetting = mActivity.getAppDataManager().getHttpComWifiSetting(mActivity.getResources(), mActivity.getActivityDelegate());
                httpComWifiSetting.requestSet(mThis);
            }
        });
    }

    protected void finalize(){
        Log.d(TAG, "do finalize");
        mNavigationBar = null;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
    }

    protected void onWindowVisibilityChanged(int visibility){
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Required by View.OnClickListener; the connect button has its own anonymous listener, so this
     * does nothing.
     */
    @Override
    public void onClick(View v){
    }

    public EquipmentNetConnectStartView(Context context, AttributeSet attrs){
        super(context, attrs);
        mThis = this;
    }

    public EquipmentNetConnectStartView(Context context){
        super(context);
    }

    // 左ボタンがクリックされたときに呼び出されるメソッドです。
    @Override
    public void onLeftNavigationButtonClick(){
        // Back requests the rollback animation first, then rolls the content back to the network
        // detail setting layout and pops this view.
        mActivity.doViewRollbackAnimation();
        mActivity.rollbackContentView(R.layout.activity_net_detail_setting);
        mActivity.popContentView(true);
    }

    // 右ボタンがクリックされたときに呼び出されるメソッドです。
    @Override
    public void onRightNavigationButtonClick(){
    }

    // NavigationBarのタップ可否を取得します。
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent){
        return false;
    }

    // ナビゲーションバーの表示／非表示を確認します。
    public int getNavigationBarVisibility(){
        // Of the bar's parts, only the left text button and the bottom title are VISIBLE; the
        // getters below return zero IDs or empty strings for the parts marked GONE.
        return View.VISIBLE;
    }

    // 左ボタンの表示／非表示を取得します。
    public int getLeftButtonVisibility(){
        return View.VISIBLE;
    }

    // 左画像ボタンの表示／非表示を取得します。
    public int getLeftImageButtonVisibility(){
        return View.GONE;
    }

    // 右ボタンの表示／非表示を取得します。
    public int getRightButtonVisibility(){
        return View.GONE;
    }

    // 右画像ボタンの表示／非表示を取得します。
    public int getRightImageButtonVisibility(){
        return View.GONE;
    }

    // 上タイトルの表示／非表示を取得します。
    public int getTopTitleTextVisibility(){
        return View.GONE;
    }

    // 下タイトルの表示／非表示を取得します。
    public int getBottomTitleTextVisibility(){
        return View.VISIBLE;
    }

    // 左ボタン文字列を設定します。
    // @return
    // 文字列のR.stringID
    public int getLeftButtonTextId(){
        return R.string.common_button_back;
    }

    // 右ボタン文字列を設定します。
    // @return
    // 文字列のR.stringID
    public int getRightButtonTextId(){
        return 0;
    }

    // 上タイトル文字列を設定します。
    // @return
    // タイトル文字列のR.stringID
    public int getTopTitleTextId(){
        return 0;
    }

    // 下タイトル文字列を設定します。
    // @return
    // タイトル文字列のR.stringID
    public int getBottomTitleTextId(){
        return R.string.net_manualconfigNetwork;
    }
    // 上タイトル文字列を設定します。
    // @return
    // タイトル文字列
    public String getTopTitleText(){
        return "";
    }

    // 下タイトル文字列を設定します。
    // @return
    // タイトル文字列
    public String getBottomTitleText(){
        return "";
    }

    // 左ボタン画像を設定します。
    // @return
    // 画像のR.drawableID
    public int getLeftButtonImageId(){
        return 0;
    }

    // 右ボタン画像を設定します。
    // @return
    // 画像のR.drawableID
    public int getRightButtonImageId(){
        return 0;
    }

    // タイトル名クリックによるコールバックの可否を取得します。
    // @return
    // true . . . 有効
    // false . . 無効
    public boolean getTitleTapCallbackEnabled(){
        return false;
    }

    // 左ボタンにコールバックの可否を取得します。
    // @return
    // true . . . 有効
    // false . . 無効
    public boolean getLeftButtonClickable(){
        return true;
    };

    // 右ボタンにコールバックの可否を取得します。
    // @return
    // true . . . 有効
    // false . . 無効
    public boolean getRightButtonClickable(){
        return true;
    }

    // HttpComWifiSetting設定結果を受信します。
    @Override
    public void onReceiveResponse(HttpComWifiSetting httpComWifiSetting, boolean isSet){

        // Only a response with isSet true is handled. When isComplete also holds, the network
        // settings are sent next; otherwise the chain stops with an error alert.
        if(isSet){
            if(httpComWifiSetting.isComplete()){
                // HttpComNetworkSettingを実行
                HttpComNetworkSetting httpComNetworkSetting = mActivity.getAppDataManager().getHttpComNetworkSetting(mActivity.getResources(), mActivity.getActivityDelegate());
                httpComNetworkSetting.requestSet(this);
            } else {
                // progressDialogを消す
                mActivity.requestDismissProgressDialog();
                // アラートダイアログを表示
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // The alert's OK rolls back to the searching layout, and the login-screen
                        // flag is cleared and the view popped only when that rollback returns
                        // true.
                        if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                            mActivity.getAppDataManager().setGotoLoginScreen(false);
                            mActivity.popContentView(false);
                        }
                    }
                };
                mActivity.getActivityDelegate().requestShowAlertDialog(
                        android.R.drawable.ic_dialog_alert,
                        getResources().getString(R.string.common_error),
                        getResources().getString(R.string.common_network_ng_lan),
                        getResources().getString(R.string.common_ok),
                        onClickListener,
                        null, null, null);
            }
        }
    }

    // HttpComNetworkSetting設定結果を受信します。
    @Override
    public void onReceiveResponse(HttpComNetworkSetting httpComNetworkSetting, boolean isSet){

        // The same rule as the Wi-Fi step applies. With isSet true and isComplete, the reboot is
        // requested; with isSet true but incomplete, the same error alert appears.
        if(isSet){
            if(httpComNetworkSetting.isComplete()){
                // HttpComRebootを実行
                mHttpComReboot.requestGet();
            } else {
                // progressDialogを消す
                mActivity.requestDismissProgressDialog();
                // アラートダイアログを表示
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                            mActivity.getAppDataManager().setGotoLoginScreen(false);
                            mActivity.popContentView(false);
                        }
                    }
                };
                mActivity.getActivityDelegate().requestShowAlertDialog(
                        android.R.drawable.ic_dialog_alert,
                        getResources().getString(R.string.common_error),
                        getResources().getString(R.string.common_network_ng_lan),
                        getResources().getString(R.string.common_ok),
                        onClickListener,
                        null, null, null);
            }
        }
    }

    // HttpComReboot設定結果を受信します。
    @Override
    public void onReceiveResponse(HttpComReboot httpComReboot){
        // Unlike the two setting steps, the reboot response carries no isSet flag, so each reboot
        // response ends the chain with either success or the error alert.
        if(httpComReboot.isComplete()){
            // Both setting objects are fetched again from the app data manager so their temporary
            // mode can be cleared before the dialog is dismissed and the check screen is pushed.
            HttpComWifiSetting httpComWifiSetting = mActivity.getAppDataManager().getHttpComWifiSetting(mActivity.getResources(), mActivity.getActivityDelegate());
            HttpComNetworkSetting httpComNetworkSetting = mActivity.getAppDataManager().getHttpComNetworkSetting(mActivity.getResources(), mActivity.getActivityDelegate());
            // 仮モードを解除する
            httpComWifiSetting.setTemporaryMode(false);
            httpComNetworkSetting.setTemporaryMode(false);
            // progressDialogを消す
            mActivity.requestDismissProgressDialog();
            // 接続状態確認画面に遷移
            mActivity.pushContentViewId(R.layout.activity_net_connect_check, true);
        } else {
            // progressDialogを消す
            mActivity.requestDismissProgressDialog();
            // アラートダイアログを表示
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which){
                    // Follows the same rollback rule as the alerts of the two setting steps.
                    if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                        mActivity.getAppDataManager().setGotoLoginScreen(false);
                        mActivity.popContentView(false);
                    }
                }
            };
            mActivity.getActivityDelegate().requestShowAlertDialog(
                    android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.common_error),
                    getResources().getString(R.string.common_network_ng_lan),
                    getResources().getString(R.string.common_ok),
                    onClickListener,
                    null, null, null);
        }
    }
}
