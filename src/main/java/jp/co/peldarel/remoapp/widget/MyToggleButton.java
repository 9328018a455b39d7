/*
 * A two-state button whose background and label follow its checked state. The on and off texts are
 * read once from the MyToggleButton styleable attributes at construction, and each setChecked call
 * swaps between the toggle_on and toggle_off drawables and the matching text.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import cn.co.peldarel.remoapp.R;

public class MyToggleButton extends CompoundButton
{

	private CharSequence mTextOn;
	private CharSequence mTextOff;

	public MyToggleButton(Context context)
	{
		this(context, null);
	}

	public MyToggleButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public MyToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);

		setGravity(Gravity.CENTER);

		final TypedArray a =
				context.obtainStyledAttributes(attrs,
						R.styleable.MyToggleButton, defStyle, 0);
		// Indices 0 and 1 are the first and second attributes of the styleable array, and getText
		// gives null for either one that is not set.
		mTextOn = a.getText(0);
		mTextOff = a.getText(1);

		syncTextState();
		a.recycle();
	}

	private void syncTextState() {
		boolean checked = isChecked();
		if (checked) {
			setBackgroundResource(R.drawable.toggle_on);
			setText(mTextOn);
		} else {
			setBackgroundResource(R.drawable.toggle_off);
			setText(mTextOff);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		syncTextState();
	}
}
