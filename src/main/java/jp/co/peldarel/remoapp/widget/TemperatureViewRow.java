/*
 * Drives one row of a temperature list. It shows a clock icon, a time, a temperature value and a
 * right arrow, or in add mode an add icon and text instead. The host inflates the row, calls
 * initialize to find the children and install the click and touch listeners, then fills it through
 * the setters. Taps go to the Controller unless setGlayOut(true) was called, and touch or focus
 * changes copy a selected state onto every child.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.util.TimeUtil;

public class TemperatureViewRow extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

	public static interface Controller {

		public void onTemperatureClick(View v);

	}

	private Controller mController;

	private LabelView mTextTime;
	private LabelView mTextTemperature;
	private LabelView mTextAdd;
	private ImageView mImageViewRightArrow;
	private ImageView mImageViewClock;
	private ImageView mImageViewAdd;

	/**
	 * While true, onClick drops taps instead of forwarding them; starts false.
	 */
	private boolean mIsGlayOut = false;

	public TemperatureViewRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TemperatureViewRow(Context context) {
		super(context);
	}

	/**
	 * Must run before any setter or touch, since the child views are looked up here; the row
	 * starts in normal mode.
	 */
	public void initialize(Controller controller, RemoAppDataManager adm) {
		mController = controller;
		setVisibility(View.VISIBLE);
		mTextTime = (LabelView) findViewById(R.id.temperature_view_row_time);
		mTextTemperature = (LabelView) findViewById(R.id.temperature_view_row_valure);
		mImageViewRightArrow = (ImageView) findViewById(R.id.temperature_view_row_right_arrow);
		mImageViewClock = (ImageView) findViewById(R.id.temperature_view_row_clock);
		mImageViewClock.setVisibility(View.VISIBLE);
		mImageViewAdd = (ImageView) findViewById(R.id.temperature_view_row_add);
		mImageViewAdd.setVisibility(View.GONE);
		mTextAdd = (LabelView) findViewById(R.id.temperature_view_row_add_text);
		mTextAdd.setVisibility(View.GONE);

		setOnClickListener(this);
		setOnTouchListener(this);
	}

	public void setTime(String time) {
		mTextTime.setText(TimeUtil.getZeroFormattedTimer(time));
	}

	public void setTemp(String value) {
		mTextTemperature.setText(value);
	}

	/**
	 * GONE restores clock, time and temperature; any other value hides them, e.g. INVISIBLE leaves
	 * the add views' space but still hides the normal content.
	 */
	public void setAddVisible(int visibility) {
		mImageViewAdd.setVisibility(visibility);
		mTextAdd.setVisibility(visibility);
		if (visibility == View.GONE) {
			mImageViewClock.setVisibility(View.VISIBLE);
			mTextTime.setVisibility(View.VISIBLE);
			mTextTemperature.setVisibility(View.VISIBLE);
		} else {
			mImageViewClock.setVisibility(View.GONE);
			mTextTime.setVisibility(View.GONE);
			mTextTemperature.setVisibility(View.GONE);
		}
	}

	public void setRightArrowImageVisibility(int visibility) {
		mImageViewRightArrow.setVisibility(visibility);
	}

	@Override
	public void onClick(View view) {
		if (!mIsGlayOut)
			mController.onTemperatureClick(view);
	}

	public void setGlayOut(boolean isGlayOut) {
		mIsGlayOut = isGlayOut;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		onSelected(gainFocus);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Selected only while a finger is down or moving; UP and CANCEL clear it.
		onSelected((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE));
		// Running the view's own touch handling here still fires onClick on release.
		return super.onTouchEvent(event);
	}

	private void onSelected(boolean isSelected) {
		mTextTime.setSelected(isSelected);
		mTextTemperature.setSelected(isSelected);
		mImageViewRightArrow.setSelected(isSelected);
		mImageViewClock.setSelected(isSelected);
		mImageViewAdd.setSelected(isSelected);
		mTextAdd.setSelected(isSelected);
	}
}
