/*
 * Shows the "other" menu reached from the equipment list. It has four option rows, three of which
 * open the about, tutorial and license screens and one of which opens a web page in another
 * activity, above the shared bottom tab bar. initialize wires the bottom buttons according to the
 * activity's view mode, styles the rows and slides the view in. The NavigationBar and
 * BottomButtons controller getters report labels, images and visibilities, several of which also
 * depend on the view mode, and the right tab is always reported as pressed. Leaving through back
 * or the left navigation button rolls the content views back to the equipment list before popping.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.animation.Animator;
import jp.co.peldarel.remoapp.widget.BottomButtons;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.OptionItemView;

/**
 * <p>
 * タイトル: EquipmentListOtherView
 * </p>
 * <p>
 * 説明: 機器リストのその他クラス
 * </p>
 */
public class EquipmentListOtherView extends MyLinearLayout
implements View.OnClickListener, NavigationBar.Controller, BottomButtons.Controller {

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param attr 属性
	 */
	public EquipmentListOtherView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public EquipmentListOtherView(Context context) {
		super(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTag() {
		return getClass().getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialize() {
		super.initialize();

		// The mode switch below and finalize both dereference mBottomButtons, so the layout must
		// contain a BottomButtons view with this id.
		mBottomButtons = (BottomButtons)findViewById(R.id.bottom_buttons);

		// Booting and EquipmentList pass the equipment list, remote operation config and this menu
		// as the three tab layouts, and show the center tab. RemoteControl and RemoteControlLimit
		// pass remote operation, the power graph and this menu, and hide the center tab.
		switch (mActivity.getViewMode()) {
		case Booting:
		case EquipmentList:
			mBottomButtons.initialize(this, mActivity, R.layout.activity_equipmentlist,
					R.layout.activity_config_remote_operation,R.layout.activity_equipmentlist_other);
			mBottomButtons.setCenterVisible(VISIBLE);
			break;
		case RemoteControl:
			mBottomButtons.initialize(this, mActivity, R.layout.activity_remote_operation,
					R.layout.activity_power_consumption_graph,R.layout.activity_equipmentlist_other);
			mBottomButtons.setCenterVisible(GONE);
			break;
		case RemoteControlLimit:
			mBottomButtons.initialize(this, mActivity, R.layout.activity_remote_operation,
					R.layout.activity_power_consumption_graph,R.layout.activity_equipmentlist_other);
			mBottomButtons.setCenterVisible(GONE);
			break;
		}

		// All four rows get the same background and arrow and differ only in label. Each registers
		// this view as its click listener, and onClick tells them apart by id.
		OptionItemView button2 = (OptionItemView)findViewById(R.id.eqlist_other_button2);
		button2.setBackgroundResource(R.drawable.option_style1);
		button2.setLeftText(R.string.equipmentList_button_about);
		button2.setRightImage(R.drawable.icon_arrow);
		button2.setOnClickListener(this);

		OptionItemView button3 = (OptionItemView)findViewById(R.id.eqlist_other_button3);
		button3.setBackgroundResource(R.drawable.option_style1);
		button3.setLeftText(R.string.equipmentList_button_ask);
		button3.setRightImage(R.drawable.icon_arrow);
		button3.setOnClickListener(this);

		OptionItemView button4 = (OptionItemView)findViewById(R.id.eqlist_other_button4);
		button4.setBackgroundResource(R.drawable.option_style1);
		button4.setLeftText(R.string.equipmentList_button_tutorial);
		button4.setRightImage(R.drawable.icon_arrow);
		button4.setOnClickListener(this);

		OptionItemView button5 = (OptionItemView)findViewById(R.id.eqlist_other_button5);
		button5.setBackgroundResource(R.drawable.option_style1);
		button5.setLeftText(R.string.equipmentList_button_License);
		button5.setRightImage(R.drawable.icon_arrow);
		button5.setOnClickListener(this);

		// アニメーション処理
		Animator ani = new Animator();
		// A new slide-to-left animation, sized by mWidth, starts each time initialize runs.
		startAnimation(ani.getSlideToLeftAnimation(mWidth));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		// Sets the center tab back to VISIBLE, undoing the GONE that initialize sets in the remote
		// control modes.
		mBottomButtons.setCenterVisible(VISIBLE);
		mNavigationBar = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Each time the window regains focus, the right tab is selected again, matching
		// isRightBottomButtonPressed returning true. The null check skips this when mBottomButtons
		// has not been assigned.
		if (hasWindowFocus == true && mBottomButtons != null) {
			mBottomButtons.rightButtonSelect();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void  onWindowVisibilityChanged (int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		Log.d(TAG, "do onClick");

		switch (v.getId()) {
		case (R.id.eqlist_other_button2):

			mActivity.pushContentViewId(R.layout.activity_aboutapp,true);
			break;

		case (R.id.eqlist_other_button3):
		{
			Uri uri = Uri.parse("http://www.vendor.example/products/znkzxt/");
			// ACTION_VIEW hands the URI to another activity instead of pushing a content view, so
			// this view stays on the stack underneath.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);
		}
		break;

		case (R.id.eqlist_other_button4):
			mActivity.pushContentViewId(R.layout.activity_tutorial,true);
			break;

		case (R.id.eqlist_other_button5):
			mActivity.pushContentViewId(R.layout.activity_license,true);
			break;

		// Ids other than the four rows only log an error.
		default:
			Log.e(TAG, "不正なボタンのクリック");
			break;
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNavigationBarVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTopTitleTextVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBottomTitleTextVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftButtonVisibility() {
		// The left button is hidden only in EquipmentList mode; Booting and the remote control
		// modes show it.
		return mActivity.getViewMode() == MainActivity.Mode.EquipmentList ? GONE : VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftButtonTextId() {
		return R.string.remote_operation_button_topLeft;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftButtonImageId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftImageButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightButtonTextId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightButtonImageId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightImageButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTopTitleTextId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBottomTitleTextId() {
		return R.string.equipmentList_button_bottomRight;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTopTitleText() {
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBottomTitleText() {
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLeftNavigationButtonClick() {
		// rollbackContentView with the equipment list layout runs before popContentView.
		// onMyBackPressed makes the same two calls in the same order.
		mActivity.rollbackContentView(R.layout.activity_equipmentlist);
		mActivity.popContentView(true);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRightNavigationButtonClick() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLeftBottomButtonClick() {
		Log.d(TAG, "do onLeftBottomButtonClick");
		// Left and center tab clicks are delegated to BottomButtons. The right tab click only
		// logs, since this view reports the right tab as pressed.
		mBottomButtons.leftButtonClick();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRightBottomButtonClick() {
		Log.d(TAG, "do onRightBottomButtonClick");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCenterBottomButtonClick() {
		Log.d(TAG, "do onCenterBottomButtonClick");
		mBottomButtons.centerButtonClick();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isLeftBottomButtonPressed() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRightBottomButtonPressed() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCenterBottomButtonPressed() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getLeftButtonClickable() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getRightButtonClickable() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBottomButtonsVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftBottomButtonVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightBottomButtonVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCenterBottomButtonVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftBottomButtonTextId() {

		// id stays 0 when the view mode matches no case. For example, RemoteControlLimit yields
		// remote_operation_button_bottomLeft, the same as RemoteControl.
		int id = 0;

		switch (mActivity.getViewMode()) {
		case Booting:
		case EquipmentList:
			id = R.string.equipmentList_button_bottomLeft;
			break;
		case RemoteControl:
			id = R.string.remote_operation_button_bottomLeft;
			break;
		case RemoteControlLimit:	// 制限モードもデフォルトのままでOK
			id = R.string.remote_operation_button_bottomLeft;
			break;
		}

		return id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightBottomButtonTextId() {

		int id = 0;

		switch (mActivity.getViewMode()) {
		case Booting:
		case EquipmentList:
			id = R.string.equipmentList_button_bottomRight;
			break;
		case RemoteControl:
			id = R.string.remote_operation_button_bottomRight;
			break;
		case RemoteControlLimit:	// 制限モードもデフォルトのままでOK
			id = R.string.remote_operation_button_bottomRight;
			break;
		}

		return id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCenterBottomButtonTextId() {

		// In RemoteControlLimit the center label is remote_operation_button_bottomLeft, and
		// initialize hides the center tab in that mode.
		int id = 0;

		switch (mActivity.getViewMode()) {
		case Booting:
		case EquipmentList:
			id = R.string.equipmentList_button_bottomCenter;
			break;
		case RemoteControl:
			id = R.string.remote_operation_button_bottomCenter;
			break;
		case RemoteControlLimit:
			id = R.string.remote_operation_button_bottomLeft;
			break;
		}

		return id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftBottomButtonImageId() {
		// The remote control modes share the remote control tab image; Booting and EquipmentList
		// use a different one.
		int viewImage = 0;

		switch (mActivity.getViewMode()) {
		case Booting:
		case EquipmentList:
			viewImage = R.drawable.ic_tabbar_everything;
			break;
		case RemoteControl:
			viewImage = R.drawable.ic_tabbar_remocon;
			break;
		case RemoteControlLimit:
			viewImage = R.drawable.ic_tabbar_remocon;
			break;
		}

		return viewImage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightBottomButtonImageId() {
		// The right tab image is the same in every mode, unlike the left and center images.
		return R.drawable.ic_tabbar_othermenu;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMyBackPressed() {
		mActivity.rollbackContentView(R.layout.activity_equipmentlist);
		mActivity.popContentView(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCenterBottomButtonImageId() {
		// RemoteControlLimit has no case here, so it returns 0; initialize hides the center tab in
		// that mode.
		int viewImage = 0;

		switch (mActivity.getViewMode()) {
		case Booting:
		case EquipmentList:
			viewImage = R.drawable.ic_tabbar_outsidecontrol;
			break;
		case RemoteControl:
			viewImage = R.drawable.icn_tabbar_watt;
			break;
		}

		return viewImage;
	}
}
