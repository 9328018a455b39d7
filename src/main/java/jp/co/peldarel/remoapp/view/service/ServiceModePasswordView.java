/*
 * Shows a service-mode password screen and hands input to a Password widget. initialize wires the
 * widget with this view as its controller, along with the activity's handler and the previous
 * content view id, then starts a slide-to-left animation. The widget reports back through
 * onPasswordAllCanceled and onPasswordCompleted. Every exit shown here (cancel, completion and the
 * back button) pops this view off the content stack.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.view.animation.Animator;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.Password;

/**
 * Serves as both the NavigationBar.Controller and the Password.Controller for its own layout.
 */
public class ServiceModePasswordView extends MyLinearLayout implements NavigationBar.Controller, Password.Controller {

    private Password mPassword;
    @Override
    public String getTag(){
        return this.getClass().getName();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

    }

    @Override
    protected void initialize() {
        // スーパークラスの初期化する
        super.initialize();

        mPassword = (Password)findViewById(R.id.password);
        // The Password widget is found and initialized here, before it can call back; finalize
        // later nulls this field.
        mPassword.initialize(this, mActivity.getHandler(), mActivity.getPreviousContentViewId());

        // The slide animation is sized by the inherited mWidth as it stands when initialize runs.
        startAnimation(new Animator().getSlideToLeftAnimation(mWidth));
    }


    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");

        mNavigationBar = null;
        mPassword = null;
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // スーパークラスの処理を呼ぶ.
        super.onWindowFocusChanged(hasWindowFocus);
    }


    public ServiceModePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceModePasswordView(Context context) {
        super(context);
    }


    @Override
    public void onPasswordAllCanceled() {
        mActivity.popContentView(true);
    }

    @Override
    public void onPasswordCompleted(String password) {
        // The entered password is not checked here; completion pops the view just as cancelling
        // does.
        mActivity.popContentView(true);
    }

    @Override
    public int getPasswordTitleId() {
        return R.string.serviceMode_pw_title;
    }

    @Override
    public void onLeftNavigationButtonClick() {
        // The back button pops the view, the same exit as the password callbacks.
        mActivity.popContentView(true);
    }

    @Override
    public void onRightNavigationButtonClick() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public int getNavigationBarVisibility() {
        return View.VISIBLE;
    }

    /**
     * Only the left text button is shown, labelled R.string.common_button_back; the right button
     * reports clickable but is GONE, and its click handler is empty.
     */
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
        return View.GONE;
    }
    @Override
    public int getRightImageButtonVisibility() {
        return View.GONE;
    }

    @Override
    public int getTopTitleTextVisibility() {
        return View.GONE;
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
    public int getBottomTitleTextId() {
        return R.string.serviceMode_title;
    }


    @Override
    public String getTopTitleText() {
        return "";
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
}
