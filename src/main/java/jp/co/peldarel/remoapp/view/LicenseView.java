/*
 * Shows the license terms from a bundled HTML file with agree and disagree buttons, in two layouts
 * chosen by the activity's view mode. In Booting mode the button footer is shown and the
 * navigation bar hidden. Agreeing stores a preference flag and pushes the firmware download
 * splash, disagreeing only shows an alert, and back finishes the activity. In any other mode the
 * footer is hidden, the navigation bar shows a back button, and both back paths pop this view.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class LicenseView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller {



	@Override
	public String getTag(){
		return this.getClass().getName();
	}
	public LicenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LicenseView(Context context) {
        super(context);
    }
	

	@Override
	protected void onFinishInflate() {
        super.onFinishInflate();
    }

    protected void initialize(){
    	Log.d(TAG, "do initialize");
        super.initialize();
        // WebViewにHTMLファイルを適用し、背景色を透明に設定
		WebView webView = (WebView)findViewById(R.id.webViewLicense);
        // The page is read from the app's assets folder through a file URL; color 0 is fully
        // transparent ARGB, so the bg_activity background set by the base class shows through.
        webView.loadUrl("file:///android_asset/license.html");
        webView.setBackgroundColor(0);
        
        // ボタンにリスナーを登録
        Button ngButton = (Button) findViewById(R.id.buttonLicenseNG);
        // Both buttons use this view's onClick, which tells them apart by view ID.
        ngButton.setOnClickListener(this);
        Button okButton = (Button) findViewById(R.id.buttonLicenseOK);
        okButton.setOnClickListener(this);
        // The mode is read on every initialize, so footer and bar visibility follow it each time
        // the window becomes visible; these calls run after super.initialize has set up the bar.
        if (mActivity.getViewMode() != MainActivity.Mode.Booting) {
			findViewById(R.id.footerLicense).setVisibility(View.GONE);
			((NavigationBar)findViewById(R.id.navigation_bar)).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.footerLicense).setVisibility(View.VISIBLE);
			((NavigationBar)findViewById(R.id.navigation_bar)).setVisibility(View.GONE);
		}
    }

    protected void finalize(){
        Log.d(TAG, "do finalize");
    }

    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
    }

    protected void onWindowVisibilityChanged(int visibility){
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onClick(View v){
    	Log.d(TAG, "do onClick");
		switch (v.getId()) {
		case R.id.buttonLicenseNG:
			{//「同意しない」
				String message = getResources().getString(R.string.lisence_alert_disagreed);
				String positiveButtonText = getResources().getString(R.string.common_ok);
				// The OK listener does nothing, so disagreeing leaves this screen open and records
				// nothing.
				DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//「OK」（何もしない）
					}
				};
				// Uses the activity's own showAlertDialog with 0 and null for the icon and title,
				// so only the message and the OK button are supplied.
				mActivity.showAlertDialog(
						0,
						null,
						message,
						positiveButtonText,
						positiveButtonClickListener,
						null, null, null);
			}
			break;
		case R.id.buttonLicenseOK:
			{//「利用規約に同意して設定する」
				//利用規約同意フラグを保存
				mPreferences.setBoolean("key_license_show", true);
				mPreferences.commit();
				//ファーム更新のスプラッシュ画面を表示
				mActivity.pushContentViewId(R.layout.activity_download_firmware_splash_view, true);
			}
			break;
		default:
			break;
		}
    }

    /**
     * Replaces the base back handling, which picks true or false by class, with a mode check:
     * outside Booting this view is popped, and during Booting the activity finishes.
     */
    public void onMyBackPressed() {
        if (mActivity.getViewMode() != MainActivity.Mode.Booting) {
			mActivity.popContentView(true);
		} else {
			mActivity.finish();
		}
    }

    // 左ボタンがクリックされたときに呼び出されるメソッドです。
    @Override
    public void onLeftNavigationButtonClick(){
    	// The bar holding this button is hidden in Booting mode, so this pop applies in the other
    	// modes.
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
        return View.VISIBLE;
    }

    // 左ボタンの表示／非表示を取得します。
    public int getLeftButtonVisibility(){
        return View.VISIBLE;
    }

    // 左ボタンのクリック可否を取得します。
    // @return
    // trueの場合はクリック可、falseの場合はクリック不可
    public boolean getLeftButtonClickable(){
        return true;
    }

    // 左画像ボタンの表示／非表示を取得します。
    public int getLeftImageButtonVisibility(){
        return View.GONE;
    }

    // 右ボタンの表示／非表示を取得します。
    public int getRightButtonVisibility(){
        return View.GONE;
    }

    // 右ボタンのクリック可否を取得します。
    // @return
    // trueの場合はクリック可、falseの場合はクリック不可
    public boolean getRightButtonClickable(){
        // The right button is both GONE and not clickable, which matches the empty
        // onRightNavigationButtonClick.
        return false;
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
    // 上タイトル文字列を設定します。
    // @return
    // タイトル文字列
    public String getTopTitleText(){
        return "";
    }

    // 下タイトル文字列を設定します。
    // @return
    // タイトル文字列のR.stringID
    public int getBottomTitleTextId(){
        return R.string.equipmentList_button_License;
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
}
