/*
 * Manages a bar of three CustomBottomButton children (left, center, right) whose look and click
 * handling come from a Controller. initialize must run first: it stores the controller, the
 * hosting MainActivity and one layout ID per button, then reads each button's visibility, text,
 * image and pressed state from the controller. Taps go through onClick to the matching controller
 * callback. The leftButtonClick, centerButtonClick and rightButtonClick methods mark one button
 * selected and the other two unselected, then switch the activity's top content view to that
 * button's layout when its ID is non-zero.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;

/**
 * 画面下部にあるボタン。
 */
public class BottomButtons extends LinearLayout implements View.OnClickListener {

    /** 左側のボタン */
    protected CustomBottomButton mLeftButton;

    /** 真ん中のボタン */
    protected CustomBottomButton mCenterButton;

    /** 右側のボタン */
    protected CustomBottomButton mRightButton;

    /** 各ボタンタッチ時の処理を行うコントローラ */
    protected Controller mController;

    /** メインのアクティビティ */
    protected MainActivity mActivity;

    /** 左のボタンが選択された時に遷移する画面のリソースID */
    protected int mLeftLayoutResID;

    /** センターのボタンが選択された時に遷移する画面のリソースID */
    protected int mCenterLayoutResID;

    /** 右ボタンが選択された時に遷移する画面のリソースID */
    protected int mRightLayoutResID;

    /**
     * Inflation constructor; the child buttons are not looked up here, only in initialize.
     */
    public BottomButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButtons(Context context) {
        super(context);
    }

    /**
     * ボタンと <code>MainActivity</code> を初期化する。
     * @param controller 各ボタン選択時の処理を行うコントローラ
     * @param activity メインのアクティビティ
     * @param leftLayoutResID 左ボタン選択時に遷移する画面のレイアウトID
     * @param centerLayoutResID 真ん中のボタン選択時に遷移する画面のレイアウトID
     * @param rightLayoutResID 右ボタン選択時に遷移する画面のレイアウトID
     */
    public void initialize(Controller controller, MainActivity activity, int leftLayoutResID, int centerLayoutResID,
            int rightLayoutResID) {
        // The three layout IDs are kept so the click methods below can later change the activity's
        // content; a zero ID means that button switches no screen.
        mController = controller;
        mActivity = activity;
        mLeftLayoutResID = leftLayoutResID;
        mCenterLayoutResID = centerLayoutResID;
        mRightLayoutResID = rightLayoutResID;

        // The whole bar's visibility decides everything below: when the controller returns
        // anything other than VISIBLE, no child is looked up, so all three button fields stay null
        // and the select, click and setCenterVisible methods must not be called.
        setVisibility(mController.getBottomButtonsVisibility());
        if (View.VISIBLE == getVisibility()) {
            mLeftButton = (CustomBottomButton) findViewById(R.id.buttonBottomLeft);
            mLeftButton.setOnClickListener(this);
            mLeftButton.setVisibility(mController.getLeftBottomButtonVisibility());
            // Text, image and pressed state are fetched from the controller only for a visible
            // button, so a controller may return unused IDs for a hidden one.
            if (View.VISIBLE == mLeftButton.getVisibility()) {
                mLeftButton.setText(mController.getLeftBottomButtonTextId());
                mLeftButton.setImage(mController.getLeftBottomButtonImageId());
                mLeftButton.setPressed(mController.isLeftBottomButtonPressed());
            }

            // The buttons are set up in the order left, right, center; each one is wired to this
            // view as its click listener before its visibility is applied.
            mRightButton = (CustomBottomButton) findViewById(R.id.buttonBottomRight);
            mRightButton.setOnClickListener(this);
            mRightButton.setVisibility(mController.getRightBottomButtonVisibility());
            if (View.VISIBLE == mRightButton.getVisibility()) {
                mRightButton.setText(mController.getRightBottomButtonTextId());
                mRightButton.setImage(mController.getRightBottomButtonImageId());
                mRightButton.setPressed(mController.isRightBottomButtonPressed());
            }

            mCenterButton = (CustomBottomButton) findViewById(R.id.buttonBottomCenter);
            mCenterButton.setOnClickListener(this);
            mCenterButton.setVisibility(mController.getCenterBottomButtonVisibility());
            if (View.VISIBLE == mCenterButton.getVisibility()) {
                mCenterButton.setText(mController.getCenterBottomButtonTextId());
                mCenterButton.setImage(mController.getCenterBottomButtonImageId());
                mCenterButton.setPressed(mController.isCenterBottomButtonPressed());
            }
        }
    }

    /**
     * センターのボタンの表示状態を設定する
     * 
     * @param visible
     */
    public void setCenterVisible(int visible) {
        // Relies on initialize having found the center button, which happens only when the bar
        // itself was visible.
        mCenterButton.setVisibility(visible);
    }

    /**
     * ボタンがタッチされた時に呼ばれ、コントローラからの処理を実行する。
     * これだとボタンが押された時に選択状態にならないため、それを処理する。
     */
    public void onClick(View v) {
        // Without a controller set by initialize, taps are ignored and the tapped button is not
        // marked selected either.
        if (null != mController) {
            switch (v.getId()) {
            case R.id.buttonBottomLeft:
                mController.onLeftBottomButtonClick();
                break;
            case R.id.buttonBottomCenter:
                mController.onCenterBottomButtonClick();
                break;
            case R.id.buttonBottomRight:
                mController.onRightBottomButtonClick();
                break;
            default:
                // An unknown view ID is only logged, yet the tapped view is still marked selected
                // below.
                Log.e(getClass().toString(), "不正なボタンのクリック");
                break;
            }
            // 選択状態にする。
            v.setSelected(true);
        }
    }

    /**
     * 左ボタン選択時の処理。
     * 選択状態になったとき特有の色があるので、それを変更する。
     */
    public void leftButtonSelect() {
        // Exactly one button ends up selected: after this call left is true and center and right
        // are false, which drives their selected-state colours. The right and center variants
        // below mirror this pattern.
        mLeftButton.setSelected(true);
        mRightButton.setSelected(false);
        mCenterButton.setSelected(false);
    }

    /**
     * 右ボタン選択時の処理。
     */
    public void rightButtonSelect() {
        mLeftButton.setSelected(false);
        mRightButton.setSelected(true);
        mCenterButton.setSelected(false);
    }

    /**
     * センターボタン選択時の処理。
     */
    public void centerButtonSelect() {
        mLeftButton.setSelected(false);
        mRightButton.setSelected(false);
        mCenterButton.setSelected(true);
    }

    /**
     * 左ボタン選択時の処理。
     */
    public void leftButtonClick() {
        leftButtonSelect();
        // A zero layout ID only moves the highlight; for a non-zero ID the activity's top content
        // view is deleted first and then the left button's layout ID is pushed.
        if (0 != mLeftLayoutResID) {
            mActivity.deleteTopContentView();
            mActivity.pushContentViewId(mLeftLayoutResID);
        }
    }

    /**
     * 右ボタン選択時の処理。
     */
    public void rightButtonClick() {
        rightButtonSelect();
        // Same sequence as leftButtonClick, using the right button's layout ID.
        if (0 != mRightLayoutResID) {
            mActivity.deleteTopContentView();
            mActivity.pushContentViewId(mRightLayoutResID);
        }
    }

    /**
     * 真ん中のボタン選択時の処理。
     */
    public void centerButtonClick() {
        centerButtonSelect();
        // Same sequence as leftButtonClick, using the center button's layout ID.
        if (0 != mCenterLayoutResID) {
            mActivity.deleteTopContentView();
            mActivity.pushContentViewId(mCenterLayoutResID);
        }
    }

    /**
     * 各ボタンがタップされた時の処理を行うコントローラのインターフェース。
     */
    public static interface Controller {

        /**
         * ボトムボタンの表示非表示を取得する。
         */
        int getBottomButtonsVisibility();

        /**
         * 左ボタンの表示非表示を取得する。
         * @return {@link VISIBLE} or {@link GONE}
         */
        int getLeftBottomButtonVisibility();

        /**
         * センタボタンの表示非表示を取得する。
         * @return {@link VISIBLE} or {@link GONE}
         */
        int getCenterBottomButtonVisibility();

        /**
         * 右ボタンの表示非表示を取得する。
         * @return {@link VISIBLE} or {@link GONE}
         */
        int getRightBottomButtonVisibility();

        /**
         * 左ボタンのテキストのIDを返す。
         * @return ボタン名を表すテキストのID
         */
        int getLeftBottomButtonTextId();

        /**
         * 真ん中のボタンのテキストのIDを返す。
         * @return ボタン名を表すテキストのID
         */
        int getCenterBottomButtonTextId();

        /**
         * 右ボタンのテキストのIDを返す。
         * @return ボタン名を表すテキストのID
         */
        int getRightBottomButtonTextId();

        /**
         * 左ボタンのイメージのIDを返す。
         * @return ボタン画像のID。
         */
        int getLeftBottomButtonImageId();

        /**
         * 真ん中のボタンのイメージのIDを返す。
         * @return ボタン画像のID。
         */
        int getCenterBottomButtonImageId();

        /**
         * 右ボタンのイメージのIDを返す。
         * @return ボタン画像のID。
         */
        int getRightBottomButtonImageId();

        /**
         * 左ボタンをチェックするかしないかを返す。
         * @return 左ボタンをチェックするならtrue、しないならfalse。
         */
        boolean isLeftBottomButtonPressed();

        /**
         * 真ん中のボタンをチェックするかしないかを返す。
         * @return 真ん中のボタンをチェックするならtrue、しないならfalse。
         */
        boolean isCenterBottomButtonPressed();

        /**
         * 右ボタンをチェックするかしないかを返す。
         * @return 右ボタンをチェックするならtrue、しないならfalse。
         */
        boolean isRightBottomButtonPressed();

        /**
         * 左ボタンをクリックした時の処理。
         */
        void onLeftBottomButtonClick();

        /**
         * 真ん中のボタンをクリックした時の処理。
         */
        void onCenterBottomButtonClick();


        /**
         * 右ボタンをクリックした時の処理。
         */
        void onRightBottomButtonClick();
    }
}
