/*
 * A settings-style row holding a left image and title, a right summary text and two right images,
 * all found by id once inflation finishes. Each setter fills one child and makes it visible if it
 * was GONE. The row highlights as a whole: every child is marked selected while the row has focus,
 * or while a finger is down or moving on it.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

public class OptionItemView extends LinearLayout implements View.OnTouchListener {

	private ImageView mLeftImgView;
	private ImageView mRightImgView;
	private ImageView mRightImg2View;
	private LabelView mLeftTextView;
	private LabelView mRightTextView;

	public OptionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The touch listener is not attached in the layout editor preview.
		if (!isInEditMode()) {
			setOnTouchListener(this);
		}
	}

	/**
	 * Children exist only after inflation, so the setters and onSelected must not be called before
	 * this runs.
	 */
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		mLeftImgView = (ImageView) findViewById(R.id.row_image_left);
		mLeftTextView = (LabelView) findViewById(R.id.row_title);
		mRightTextView = (LabelView) findViewById(R.id.row_summary);
		mRightImgView = (ImageView) findViewById(R.id.row_image_arrow_right);
		mRightImg2View = (ImageView) findViewById(R.id.row_image_right2);
	}

	public void setLeftImage(int leftImg) {

		mLeftImgView.setImageResource(leftImg);
		onShow(mLeftImgView);
	}

	public void setLeftText(int leftText) {

		mLeftTextView.setText(leftText);
		onShow(mLeftTextView);
	}

	public void setLeftText(CharSequence leftText) {

		mLeftTextView.setText(leftText);
		onShow(mLeftTextView);
	}

	public void setRightText(int rightText) {

		mRightTextView.setText(rightText);
		onShow(mRightTextView);
	}

	public void setRightText(CharSequence rightText) {

		mRightTextView.setText(rightText);
		onShow(mRightTextView);
	}
	
	public String getRightText() {
		
		// Returns the summary as currently displayed, including text that was set from a resource
		// id.
		return mRightTextView.getText().toString();
	}

	public void setRightImage(int rightImg) {

		mRightImgView.setImageResource(rightImg);
		onShow(mRightImgView);
	}

	public void setRightImage2(int rightImg2) {

		mRightImg2View.setImageResource(rightImg2);
		onShow(mRightImg2View);
	}

	/**
	 * Only GONE is changed; a child set to INVISIBLE stays invisible after its content is set.
	 */
	private void onShow(View v) {
		if (v.getVisibility() == View.GONE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		onSelected(gainFocus);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Down and move select the row; up, cancel and any other action clear the highlight.
		onSelected(event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE);

		return super.onTouchEvent(event);
	}

	private void onSelected(boolean selected) {

		mLeftImgView.setSelected(selected);
		mLeftTextView.setSelected(selected);
		mRightTextView.setSelected(selected);
		mRightImgView.setSelected(selected);
		mRightImg2View.setSelected(selected);
	}

}
