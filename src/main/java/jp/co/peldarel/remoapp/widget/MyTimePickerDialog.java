package jp.co.peldarel.remoapp.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.co.peldarel.remoapp.R;

import java.util.Locale;

/**
 * 独自レイアウトの時刻選択ダイアログ
 * 
 * Hour and minute are stepped with +/- buttons and wrap around. The time is always shown and
 * reported in 24-hour form.
 */
public class MyTimePickerDialog extends Dialog implements View.OnClickListener {

	private TimePickerDialog.OnTimeSetListener mListener;
	private int mHourOfDay;
	private int mMinute;
	private CharSequence mTitle;
	private LabelView mHourView;
	private LabelView mMinuteView;

	/**
	 * The arguments are those of TimePickerDialog. is24HourView is accepted for that signature;
	 * this dialog always uses 24-hour values.
	 */
	public MyTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay,
			int minute, boolean is24HourView) {
		super(context);
		mListener = listener;
		mHourOfDay = hourOfDay;
		mMinute = minute;
		mTitle = null;
	}

	/**
	 * Like MyAlertDialog, the title is read only in onCreate, so it must be set before the first
	 * show().
	 */
	@Override
	public void setTitle(int id) {
		mTitle = getContext().getString(id);
	}

	@Override
	public void setTitle(CharSequence s) {
		mTitle = s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// requestFeature has to run before setContentView, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_time_picker);

		LabelView title = (LabelView) findViewById(R.id.title);
		if (mTitle != null) {
			title.setText(mTitle);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}

		mHourView = (LabelView) findViewById(R.id.hour);
		mMinuteView = (LabelView) findViewById(R.id.minute);
		updateTime();

		findViewById(R.id.plusHour).setOnClickListener(this);
		findViewById(R.id.minusHour).setOnClickListener(this);
		findViewById(R.id.plusMinute).setOnClickListener(this);
		findViewById(R.id.minusMinute).setOnClickListener(this);
		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plusHour:
			mHourOfDay = (mHourOfDay + 1) % 24;
			break;
		case R.id.minusHour:
			mHourOfDay = (mHourOfDay + 23) % 24;
			break;
		case R.id.plusMinute:
			mMinute = (mMinute + 1) % 60;
			break;
		case R.id.minusMinute:
			mMinute = (mMinute + 59) % 60;
			break;
		case R.id.positiveButton:
			// No TimePicker is shown, so none is passed; the listeners read only hour and minute.
			if (mListener != null) {
				mListener.onTimeSet(null, mHourOfDay, mMinute);
			}
			dismiss();
			return;
		case R.id.negativeButton:
			dismiss();
			return;
		}
		updateTime();
	}

	private void updateTime() {
		mHourView.setText(String.format(Locale.US, "%02d", mHourOfDay));
		mMinuteView.setText(String.format(Locale.US, "%02d", mMinute));
	}
}
