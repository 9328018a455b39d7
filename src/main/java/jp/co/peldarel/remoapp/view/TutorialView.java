/*
 * Shows a tutorial page loaded into a WebView from the app's bundled assets, along with a finish
 * button and a checkbox whose state is kept in preferences under "key_tutorial_show". initialize
 * loads the page and sets the checkbox from the saved value. A tap on finish saves the checkbox
 * and then moves on. During booting it continues to the searching screen, and at other times it
 * pops back to the previous view. onMyBackPressed also checks the booting mode, ending the
 * activity while booting and popping back otherwise.
 */
package jp.co.peldarel.remoapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;

public class TutorialView extends MyLinearLayout implements View.OnClickListener {

    public String getTag() {
        return this.getClass().getName();
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initialize() {
        Log.d(TAG, "do initialize");

        // The view itself is opaque black, while the WebView below gets a fully transparent colour
        // (alpha 0), so the black shows through wherever the page draws no background of its own.
        this.setBackgroundColor(0xFF000000);

        WebView webView = (WebView) this.findViewById(R.id.webViewTutorial);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/index.html");
        webView.setBackgroundColor(0x00000000);

        Button button = (Button) this.findViewById(R.id.buttonTutorialFinish);
        button.setOnClickListener(this);

        CheckBox cb = (CheckBox) this.findViewById(R.id.checkBoxTutorial);
        // Starts the checkbox from the stored preference, so the user's earlier choice is shown
        // again.
        cb.setChecked(this.mPreferences.getBoolean("key_tutorial_show"));
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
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
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    //
    // View.ｵﾝｸﾘｯｸ･ハンドラ
    //
    public void onClick(View v) {
        Log.d(TAG, "do onClick");
        // The checkbox state is read only here, at finish time, so toggling it before the tap
        // writes nothing.
        CheckBox cb = (CheckBox) this.findViewById(R.id.checkBoxTutorial);
        this.mPreferences.setBoolean("key_tutorial_show", cb.isChecked());
        // commit follows setBoolean, so the value is written before the screen changes.
        this.mPreferences.commit();
        // While booting, finish moves on to the searching screen; at any other time it returns to
        // whatever was below this view.
        if (this.mActivity.getViewMode() == MainActivity.Mode.Booting) {
            this.mActivity.pushContentViewId(R.layout.activity_searching, false);
        } else {
            this.mActivity.popContentView(false);
        }
    }
    //
    //

    public void onMyBackPressed() {
        // Back while booting ends the activity instead of opening the searching screen as the
        // finish button does.
        if (this.mActivity.getViewMode() == MainActivity.Mode.Booting) {
            this.mActivity.finish();
        } else {
            this.mActivity.popContentView(false);
        }
    }

    //
    // ﾅﾋﾞｹﾞｰｼｮﾝﾊﾞｰのﾃﾞﾘｹﾞｰﾄ･ﾒｿｯﾄﾞ
    //
    public boolean getLeftButtonClickable() {
        // Neither navigation button can be clicked, and their click handlers are empty.
        return false;
    }

    public boolean getRightButtonClickable() {
        return false;
    }

    public void onLeftNavigationButtonClick() {
    }

    public void onRightNavigationButtonClick() {
    }

    public int getNavigationBarVisibility() {
        return View.VISIBLE;
    }

    public int getLeftButtonVisibility() {
        return View.VISIBLE;
    }

    public int getLeftImageButtonVisibility() {
        return View.VISIBLE;
    }

    public int getRightButtonVisibility() {
        return View.VISIBLE;
    }

    public int getRightImageButtonVisibility() {
        return View.VISIBLE;
    }

    public int getTopTitleTextVisibility() {
        return View.VISIBLE;
    }

    public int getBottomTitleTextVisibility() {
        return View.VISIBLE;
    }

    public int getLeftButtonTextId() {
        return 0;
    }

    public int getRightButtonTextId() {
        return 0;
    }

    public int getTopTitleTextId() {
        return 0;
    }

    /**
     * Null titles and zero text and image ids leave the bar without any title content from this
     * view.
     */
    public String getTopTitleText() {
        return null;
    }

    public int getBottomTitleTextId() {
        return 0;
    }

    public String getBottomTitleText() {
        return null;
    }

    public int getLeftButtonImageId() {
        return 0;
    }

    public int getRightButtonImageId() {
        return 0;
    }

    public boolean getTitleTapCallbackEnabled() {
        return false;
    }
    //
    //

}
