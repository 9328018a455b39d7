package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text label. Layouts declare it for every text that code looks up.
 */
public class LabelView extends TextView {

	public LabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LabelView(Context context) {
		super(context);
	}
}
