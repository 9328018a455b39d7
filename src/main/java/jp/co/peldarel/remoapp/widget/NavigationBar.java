/*
 * A shared navigation header whose contents are driven by a Controller. initialize pulls
 * visibility, text and image settings for the left and right buttons (text and image variants) and
 * for the top and bottom titles, then registers itself as their click and touch listener. Clicks
 * from either left view, or either right view, are routed back to the controller's left or right
 * callback, and touches on the bottom title go to the controller's onTouch. Enabled state is
 * re-read from the controller in onDraw, while setLeftButtonEnable and setRightButtonEnable set it
 * directly with a fade. initialize has to run before the other methods, because the child fields
 * stay null until then.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.util.Log;

// 共通のナビゲーション部分を管理するView
public class NavigationBar
		extends RelativeLayout
		implements View.OnClickListener, View.OnTouchListener
{

	// Navigationを管理するためのインターフェース
	public interface Controller
	{

		// NavigationBarの表示/非表示を取得します
		public int getNavigationBarVisibility();

		// 左側のボタンの表示/非表示を取得します
		public int getLeftButtonVisibility();
		// 左側のイメージボタンの表示/非表示を取得します
		public int getLeftImageButtonVisibility();
		// 左側のボタンの文字を取得します
		public int getLeftButtonTextId();
		// 左側のボタンのクリック可/不可を取得します
		public boolean getLeftButtonClickable();
		// 左側のボタンの画像IDを取得します
		public int getLeftButtonImageId();

		// 右側のボタンの表示/非表示を取得します
		public int getRightButtonVisibility();
		// 右側のイメージボタンの表示/非表示を取得します
		public int getRightImageButtonVisibility();
		// 右側のボタンの文字を取得します
		public int getRightButtonTextId();
		// 右側のボタンのクリック可/不可を取得します
		public boolean getRightButtonClickable();
		// 右側のボタンの画像IDを取得します
		public int getRightButtonImageId();

		// 上部のタイトルの表示/非表示を取得します
		public int getTopTitleTextVisibility();
		// 上部のタイトルの文字リソースIDを取得します
		public int getTopTitleTextId();
		
		// 上部のタイトルの文字を取得します
		public String getTopTitleText();

		// 下部のタイトルの表示/非表示を取得します
		public int getBottomTitleTextVisibility();
		// 下部のタイトルの文字リソースIDを取得します
		public int getBottomTitleTextId();
		// 下部のタイトルの文字を取得します
		public String getBottomTitleText();
		//タイトルタップのコールバックの可/否を取得します
		public boolean getTitleTapCallbackEnabled();

		// 左側のボタンを押下された時の処理を呼び出します
		public void onLeftNavigationButtonClick();

		// 右側のボタンを押下された時の処理を呼び出します
		public void onRightNavigationButtonClick();

		//タイトル領域のタッチイベントを呼び出します
		public boolean onTouch(View v, MotionEvent event);
	}

	/**
	 * Set by initialize, and read by every callback and by onDraw, so it has to be non-null before
	 * any of them run.
	 */
	protected Controller mController = null;

	protected Button mLeftButton;
	protected ImageButton mLeftButtonImage;
	protected Button mRightButton;
	protected ImageButton mRightButtonImage;
	protected LabelView mTopTitleText;
	protected LabelView mBottomTitleText;

	public NavigationBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public NavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NavigationBar(Context context)
	{
		super(context);
	}

	public void initialize(Controller controller, RemoAppDataManager manager)
	{
		mController = controller;
		setVisibility(mController.getNavigationBarVisibility());

		// With the bar hidden nothing below runs, so all child fields remain null and no listeners
		// are attached.
		if (getVisibility() == View.VISIBLE)
		{
			mLeftButton = (Button) findViewById(R.id.buttonNaviLeft);
			mLeftButton.setOnClickListener(this);
			mLeftButton.setVisibility(mController.getLeftButtonVisibility());
			// Text is only loaded for a visible button, so the controller's text id is not
			// consulted when the button is hidden.
			if (mLeftButton.getVisibility() == View.VISIBLE)
			{
				mLeftButton.setText(mController.getLeftButtonTextId());
			}

			mLeftButtonImage =
					(ImageButton) findViewById(R.id.buttonNaviLeftImage);
			mLeftButtonImage.setOnClickListener(this);
			mLeftButtonImage.setVisibility(mController
					.getLeftImageButtonVisibility());
			if (mLeftButtonImage.getVisibility() == View.VISIBLE)
			{
				mLeftButtonImage
						.setImageResource(mController.getLeftButtonImageId());
			}

			mRightButton = (Button) findViewById(R.id.buttonNaviRight);
			mRightButton.setOnClickListener(this);
			mRightButton.setVisibility(mController
					.getRightButtonVisibility());
			if (mRightButton.getVisibility() == View.VISIBLE)
			{
				mRightButton.setText(mController.getRightButtonTextId());
			}

			mRightButtonImage =
					(ImageButton) findViewById(R.id.buttonNaviRightImage);
			mRightButtonImage.setOnClickListener(this);
			mRightButtonImage
					.setVisibility(mController
							.getRightImageButtonVisibility());
			if (mRightButtonImage.getVisibility() == View.VISIBLE)
			{
				mRightButtonImage
						.setImageResource(mController.getRightButtonImageId());
			}

			mTopTitleText = (LabelView) findViewById(R.id.textViewNaviTop);
			mTopTitleText
					.setVisibility(mController.getTopTitleTextVisibility());
			if (mTopTitleText.getVisibility() == View.VISIBLE)
			{
				// A resource id of 0 means no resource, so the controller's plain string is shown
				// instead; for example, id 0 with the string "Living" shows "Living".
				if (mController.getTopTitleTextId() != 0){
					mTopTitleText
					.setText(mController.getTopTitleTextId());
				}else{
					mTopTitleText
					.setText(mController.getTopTitleText());
				}
			}

			mBottomTitleText =
					(LabelView) findViewById(R.id.textViewNaviBottom);
			mBottomTitleText.setVisibility(mController
					.getBottomTitleTextVisibility());
			if (mBottomTitleText.getVisibility() == View.VISIBLE)
			{
				if (mController.getBottomTitleTextId() != 0){
					mBottomTitleText.setText(mController.getBottomTitleTextId());
				}
				else{
					mBottomTitleText.setText(mController.getBottomTitleText());
				}
				// The touch callback goes only on the bottom title, and only when that title is
				// visible and the controller enables title taps.
				if(mController.getTitleTapCallbackEnabled()){
					mBottomTitleText.setOnTouchListener(this);
				}
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Enabled state is refreshed from the controller whenever this layout's onDraw runs, so a
		// value set by setLeftButtonEnable or setRightButtonEnable can be replaced on a later
		// draw.
		mLeftButton.setEnabled(mController.getLeftButtonClickable());
		mRightButton.setEnabled(mController.getRightButtonClickable());
		super.onDraw(canvas);
	}

	public void setTopTitleText(String text)
	{
		mTopTitleText.setText(text);
	}

	public void setBottomTitleText(String text)
	{
		mBottomTitleText.setText(text);
	}

	@Override
	public void onClick(View v)
	{
		// The text and image variants of each side share one handler, so the controller cannot
		// tell which of the two was pressed.
		switch (v.getId())
		{
		case R.id.buttonNaviLeft:
		case R.id.buttonNaviLeftImage:
			mController.onLeftNavigationButtonClick();
			break;

		case R.id.buttonNaviRight:
		case R.id.buttonNaviRightImage:
			mController.onRightNavigationButtonClick();
			break;

		default:
			Log.e(getClass().toString(), "不正なボタンのクリック");
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwarded unchanged; the controller's return value decides whether the bottom title
		// consumes the event.
		return mController.onTouch(v, event);
	}

	/**
	 * Enables or disables the left text button and fades it. Enabling animates alpha from 0.5 to
	 * 1.0 and disabling from 1.0 to 0.5, and fillAfter keeps the final alpha after the animation
	 * ends.
	 */
	public void setLeftButtonEnable(boolean enable)
	{
		// Padding is captured before the state change and written back afterwards, so the button
		// keeps its current padding across setEnabled and setClickable.
		int left = mLeftButton.getPaddingLeft();
		int top = mLeftButton.getPaddingTop();
		int right = mLeftButton.getPaddingRight();
		int bottom = mLeftButton.getPaddingBottom();
		mLeftButton.setEnabled(enable);
		mLeftButton.setClickable(enable);
		mLeftButton.setPadding(left, top, right, bottom);
		Animation animation;
		if (enable)
		{
			animation = new AlphaAnimation(0.5f, 1.0f);
		}
		else
		{
			animation = new AlphaAnimation(1.0f, 0.5f);
		}
		animation.setFillAfter(true);
		mLeftButton.startAnimation(animation);
	}

	/**
	 * Same as setLeftButtonEnable, applied to the right text button; the image buttons are left as
	 * they are.
	 */
	public void setRightButtonEnable(boolean enable)
	{
		int left = mRightButton.getPaddingLeft();
		int top = mRightButton.getPaddingTop();
		int right = mRightButton.getPaddingRight();
		int bottom = mRightButton.getPaddingBottom();
		mRightButton.setEnabled(enable);
		mRightButton.setClickable(enable);
		mRightButton.setPadding(left, top, right, bottom);
		Animation animation;
		if (enable)
		{
			animation = new AlphaAnimation(0.5f, 1.0f);
		}
		else
		{
			animation = new AlphaAnimation(1.0f, 0.5f);
		}
		animation.setFillAfter(true);
		mRightButton.startAnimation(animation);
	}

}
