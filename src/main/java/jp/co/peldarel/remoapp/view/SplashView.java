/*
 * Shows a plain black screen with no controls or input handling. The navigation bar methods return
 * fixed answers: every part is reported as visible, every text and image id is zero, the title
 * strings are null, and neither button can be clicked.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.co.peldarel.remoapp.util.Log;

public class SplashView extends MyLinearLayout {

    public String getTag() {
        return this.getClass().getName();
    }

    @Override
    protected void initialize() {
        Log.d(TAG, "do initialize");
        // 0xFF000000 is opaque black in ARGB, with full alpha and zero colour channels.
        this.setBackgroundColor(0xFF000000);
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves each touch event unconsumed.
        return false;
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context) {
        super(context);
    }

    //
    // ﾅﾋﾞｹﾞｰｼｮﾝﾊﾞｰのﾃﾞﾘｹﾞｰﾄ･ﾒｿｯﾄﾞ
    //
    public boolean getLeftButtonClickable() {
        // Both buttons report as not clickable, and their click handlers below do nothing.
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
     * Null title strings and zero resource ids leave the bar without any title content from this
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
