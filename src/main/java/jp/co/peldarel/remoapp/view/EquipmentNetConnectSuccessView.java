/*
 * Shows the screen reached after a successful network connection; its single button closes the
 * activity. initialize, which the base class runs whenever the window becomes visible, attaches
 * that button's listener. The rest of the class answers the navigation bar's queries so that only
 * the bottom title is shown, with no back or right button.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class EquipmentNetConnectSuccessView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller {

	@Override
	public String getTag(){
		// Overrides View.getTag to return the class name, which the base class also uses as its
		// log tag.
		return this.getClass().getName();
	}

	@Override
	protected void onFinishInflate() {
        super.onFinishInflate();
    }

    protected void initialize(){
        super.initialize();

        // The listener is attached again on every initialize call; since a view keeps one click
        // listener, the new one replaces the old.
        Button button = (Button)this.findViewById(R.id.net_id_app_finish);
        button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole activity rather than popping this view.
				mActivity.finish();
			}
        });
    }

    protected void finalize(){
        // Runs when the window stops being visible; it drops the navigation bar reference, which
        // the next initialize looks up again.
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
     * Required by View.OnClickListener; the finish button has its own listener, so this stays
     * empty.
     */
    @Override
    public void onClick(View v){
    }

    public EquipmentNetConnectSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EquipmentNetConnectSuccessView(Context context) {
        super(context);
    }

    // 左ボタンがクリックされたときに呼び出されるメソッドです。
    @Override
    public void onLeftNavigationButtonClick(){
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
        return View.VISIBLE;
    }

    // 左ボタンの表示／非表示を取得します。
    public int getLeftButtonVisibility(){
        // Unlike the start screen, the left button is GONE here, so the bar offers no way back;
        // getLeftButtonTextId accordingly returns 0.
        return View.GONE;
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
        return 0;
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
        // Uses the same bottom title as the start screen, and it is the only title part shown.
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
}
