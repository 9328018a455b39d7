/*
 * Binds and drives one row of a timer list: a time, a start or stop label, two sets of day-of-week
 * labels, an on/off switch, a right arrow, a clock icon, and an add icon with text. The host
 * inflates the row, calls initialize to look up the children, then fills it with setTime, setPow,
 * the two set*Visibility calls and setDayOfWeekValue. A byte bitmask decides which day labels
 * show. Switch taps go to the Controller, while touch and focus changes highlight the icons only
 * when the switch is not visible, as in add mode.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.co.peldarel.remoapp.R;

import java.util.HashMap;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.util.TimeUtil;

public class TimerViewRow extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * The top keys map to the label ids ending in _1 and the bottom keys to those ending in _2,
	 * nine labels per set.
	 */
	private static final String KEY_TOP_SUN = "top_sun";
	private static final String KEY_TOP_MON = "top_mon";
	private static final String KEY_TOP_TUE = "top_tue";
	private static final String KEY_TOP_WED = "top_wed";
	private static final String KEY_TOP_THU = "top_thu";
	private static final String KEY_TOP_FRI = "top_fri";
	private static final String KEY_TOP_SAT = "top_sat";
	private static final String KEY_TOP_EVERY = "top_every";
	private static final String KEY_TOP_NOREPEAT = "top_no_repeat";
	private static final String KEY_BOTTOM_SUN = "bottom_sun";
	private static final String KEY_BOTTOM_MON = "bottom_mon";
	private static final String KEY_BOTTOM_TUE = "bottom_tue";
	private static final String KEY_BOTTOM_WED = "bottom_wed";
	private static final String KEY_BOTTOM_THU = "bottom_thu";
	private static final String KEY_BOTTOM_FRI = "bottom_fri";
	private static final String KEY_BOTTOM_SAT = "bottom_sat";
	private static final String KEY_BOTTOM_EVERY = "bottom_every";
	private static final String KEY_BOTTOM_NOREPEAT = "bottom_no_repeat";

	/**
	 * The row passes itself in each callback, so one controller can serve many rows.
	 */
	public static interface Controller {

		public void onTimerConfigSwitchChecked(TimerViewRow row, CompoundButton b, boolean isChecked);

		public void onRightArrowClick(TimerViewRow row);

	}

	private Controller mController;

	private LabelView mTextTime;
	private LabelView mTextPow;
	private MyToggleButton mButtonSwitch;
	private LabelView mTextAdd;
	private ImageView mImageViewRightArrow;
	private ImageView mImageViewClock;
	private ImageView mImageViewAdd;
	private HashMap<String, LabelView> mMapDayOfWeeks;
	/**
	 * Whether each label set was last asked to be VISIBLE; setDayOfWeekValue only reveals labels
	 * in a set flagged true. Both start false, so nothing shows until a
	 * set*Visibility(View.VISIBLE) call.
	 */
	private boolean mIsDatOfWeekTopVisible;
	private boolean mIsDatOfWeekBottomVisible;

	/**
	 * Only the inflation constructor exists. The touch listener is installed here, while the child
	 * views are bound later in initialize.
	 */
	public TimerViewRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	/**
	 * Must be called after inflation and before any setter or touch, since every child view is
	 * looked up here. The row starts in normal mode: clock shown, add icon and text GONE.
	 */
	public void initialize(Controller controller, RemoAppDataManager adm) {
		mController = controller;
		setVisibility(View.VISIBLE);
		mTextTime = (LabelView) findViewById(R.id.timer_view_row_time);
		mTextPow = (LabelView) findViewById(R.id.timer_view_row_pow);
		mMapDayOfWeeks = new HashMap<String, LabelView>();
		mMapDayOfWeeks.put(KEY_TOP_SUN, (LabelView) findViewById(R.id.timer_view_row_sun_1));
		mMapDayOfWeeks.put(KEY_TOP_MON, (LabelView) findViewById(R.id.timer_view_row_mon_1));
		mMapDayOfWeeks.put(KEY_TOP_TUE, (LabelView) findViewById(R.id.timer_view_row_tue_1));
		mMapDayOfWeeks.put(KEY_TOP_WED, (LabelView) findViewById(R.id.timer_view_row_wed_1));
		mMapDayOfWeeks.put(KEY_TOP_THU, (LabelView) findViewById(R.id.timer_view_row_thu_1));
		mMapDayOfWeeks.put(KEY_TOP_FRI, (LabelView) findViewById(R.id.timer_view_row_fri_1));
		mMapDayOfWeeks.put(KEY_TOP_SAT, (LabelView) findViewById(R.id.timer_view_row_sat_1));
		mMapDayOfWeeks.put(KEY_TOP_EVERY, (LabelView) findViewById(R.id.timer_view_row_every_1));
		mMapDayOfWeeks.put(KEY_TOP_NOREPEAT, (LabelView) findViewById(R.id.timer_view_row_norepeat_1));
		mMapDayOfWeeks.put(KEY_BOTTOM_SUN, (LabelView) findViewById(R.id.timer_view_row_sun_2));
		mMapDayOfWeeks.put(KEY_BOTTOM_MON, (LabelView) findViewById(R.id.timer_view_row_mon_2));
		mMapDayOfWeeks.put(KEY_BOTTOM_TUE, (LabelView) findViewById(R.id.timer_view_row_tue_2));
		mMapDayOfWeeks.put(KEY_BOTTOM_WED, (LabelView) findViewById(R.id.timer_view_row_wed_2));
		mMapDayOfWeeks.put(KEY_BOTTOM_THU, (LabelView) findViewById(R.id.timer_view_row_thu_2));
		mMapDayOfWeeks.put(KEY_BOTTOM_FRI, (LabelView) findViewById(R.id.timer_view_row_fri_2));
		mMapDayOfWeeks.put(KEY_BOTTOM_SAT, (LabelView) findViewById(R.id.timer_view_row_sat_2));
		mMapDayOfWeeks.put(KEY_BOTTOM_EVERY, (LabelView) findViewById(R.id.timer_view_row_every_2));
		mMapDayOfWeeks.put(KEY_BOTTOM_NOREPEAT, (LabelView) findViewById(R.id.timer_view_row_norepeat_2));
		mButtonSwitch = (MyToggleButton) findViewById(R.id.timer_view_row_switch);
		// User taps on the switch reach the controller through onClick below.
		mButtonSwitch.setOnClickListener(this);

		mImageViewRightArrow = (ImageView) findViewById(R.id.timer_view_row_right_arrow);
		mImageViewClock = (ImageView) findViewById(R.id.timer_view_row_clock);
		mImageViewClock.setVisibility(View.VISIBLE);
		mImageViewAdd = (ImageView) findViewById(R.id.timer_view_row_add);
		mImageViewAdd.setVisibility(View.GONE);
		mTextAdd = (LabelView) findViewById(R.id.timer_view_row_add_text);
		mTextAdd.setVisibility(View.GONE);
	}

	/**
	 * The raw time string is reformatted by TimeUtil.getZeroFormattedTimer before display.
	 */
	public void setTime(String time) {
		mTextTime.setText(TimeUtil.getZeroFormattedTimer(time));
	}

	/**
	 * Only the exact string "0" shows the stop-operation label; any other value, e.g. "1", shows
	 * the start-operation label, and a null argument throws NullPointerException.
	 */
	public void setPow(String pow) {
		String status;
		if (pow.equals("0")) {
			status = getContext().getResources().getString(R.string.remote_operation_label_stopOperation);
		} else {
			status = getContext().getResources().getString(R.string.remote_operation_label_startOperation);
		}
		mTextPow.setText(status);
	}

	/**
	 * Only VISIBLE sets the flag; INVISIBLE and GONE both count as hidden for setDayOfWeekValue.
	 * VISIBLE shows all nine top labels whatever the day value, so setDayOfWeekValue must run
	 * afterwards to narrow them.
	 */
	public void setDayOfWeekTopVisibility(int visibility) {
		mIsDatOfWeekTopVisible = (visibility == View.VISIBLE);
		((LabelView) findViewById(R.id.timer_view_row_sun_1)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_mon_1)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_tue_1)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_wed_1)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_thu_1)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_fri_1)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_sat_1)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_every_1)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_norepeat_1)).setVisibility(visibility);
	}

	/**
	 * Same rule as the top set, applied to the nine bottom labels.
	 */
	public void setDayOfWeekBottomVisibility(int visibility) {
		mIsDatOfWeekBottomVisible = (visibility == View.VISIBLE);
		((LabelView) findViewById(R.id.timer_view_row_sun_2)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_mon_2)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_tue_2)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_wed_2)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_thu_2)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_fri_2)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_sat_2)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_every_2)).setVisibility(visibility);
		((LabelView) findViewById(R.id.timer_view_row_norepeat_2)).setVisibility(visibility);
	}

	/**
	 * Hides all eighteen labels first, so each call starts from a clean state. It then shows only
	 * the labels that match the bitmask, in each set whose flag is true.
	 */
	public void setDayOfWeekValue(byte dayOfWeek) {
		findViewById(R.id.timer_view_row_sun_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_mon_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_tue_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_wed_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_thu_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_fri_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_sat_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_every_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_norepeat_1).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_sun_2).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_mon_2).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_tue_2).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_wed_2).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_thu_2).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_fri_2).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_sat_2).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_every_2).setVisibility(View.GONE);
		findViewById(R.id.timer_view_row_norepeat_2).setVisibility(View.GONE);
		// 0 means the timer does not repeat, so only the no-repeat label shows.
		if (dayOfWeek == 0) {
			if (mIsDatOfWeekTopVisible) {
				findViewById(R.id.timer_view_row_norepeat_1).setVisibility(View.VISIBLE);
			}
			if (mIsDatOfWeekBottomVisible) {
				findViewById(R.id.timer_view_row_norepeat_2).setVisibility(View.VISIBLE);
			}
		} else if ((dayOfWeek & 0x7f) == 0x7f) {
			if (mIsDatOfWeekTopVisible) {
				findViewById(R.id.timer_view_row_every_1).setVisibility(View.VISIBLE);
			}
			if (mIsDatOfWeekBottomVisible) {
				findViewById(R.id.timer_view_row_every_2).setVisibility(View.VISIBLE);
			}
		} else {
			// Sunday
			if ((dayOfWeek & 0x40) == 0x40) {
				if (mIsDatOfWeekTopVisible) {
					findViewById(R.id.timer_view_row_sun_1).setVisibility(View.VISIBLE);
				}
				if (mIsDatOfWeekBottomVisible) {
					findViewById(R.id.timer_view_row_sun_2).setVisibility(View.VISIBLE);
				}
			}
			// Monday
			if ((dayOfWeek & 0x20) == 0x20) {
				if (mIsDatOfWeekTopVisible) {
					findViewById(R.id.timer_view_row_mon_1).setVisibility(View.VISIBLE);
				}
				if (mIsDatOfWeekBottomVisible) {
					findViewById(R.id.timer_view_row_mon_2).setVisibility(View.VISIBLE);
				}
			}
			// TuesDay
			if ((dayOfWeek & 0x10) == 0x10) {
				if (mIsDatOfWeekTopVisible) {
					findViewById(R.id.timer_view_row_tue_1).setVisibility(View.VISIBLE);
				}
				if (mIsDatOfWeekBottomVisible) {
					findViewById(R.id.timer_view_row_tue_2).setVisibility(View.VISIBLE);
				}
			}
			// Wednesday
			if ((dayOfWeek & 0x08) == 0x08) {
				if (mIsDatOfWeekTopVisible) {
					findViewById(R.id.timer_view_row_wed_1).setVisibility(View.VISIBLE);
				}
				if (mIsDatOfWeekBottomVisible) {
					findViewById(R.id.timer_view_row_wed_2).setVisibility(View.VISIBLE);
				}
			}
			// Thursday
			if ((dayOfWeek & 0x04) == 0x04) {
				if (mIsDatOfWeekTopVisible) {
					findViewById(R.id.timer_view_row_thu_1).setVisibility(View.VISIBLE);
				}
				if (mIsDatOfWeekBottomVisible) {
					findViewById(R.id.timer_view_row_thu_2).setVisibility(View.VISIBLE);
				}
			}
			// friday
			if ((dayOfWeek & 0x02) == 0x02) {
				if (mIsDatOfWeekTopVisible) {
					findViewById(R.id.timer_view_row_fri_1).setVisibility(View.VISIBLE);
				}
				if (mIsDatOfWeekBottomVisible) {
					findViewById(R.id.timer_view_row_fri_2).setVisibility(View.VISIBLE);
				}
			}
			// Saturday
			if ((dayOfWeek & 0x01) == 0x01) {
				if (mIsDatOfWeekTopVisible) {
					findViewById(R.id.timer_view_row_sat_1).setVisibility(View.VISIBLE);
				}
				if (mIsDatOfWeekBottomVisible) {
					findViewById(R.id.timer_view_row_sat_2).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * VISIBLE switches to add mode, and any other value restores normal mode. Normal mode shows
	 * every day label in both sets and sets both flags true, so setDayOfWeekValue must be called
	 * again to show only the matching days.
	 */
	public void setAddVisible(int visibility) {
		mImageViewAdd.setVisibility(visibility);
		mTextAdd.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			mImageViewClock.setVisibility(View.GONE);
			mTextTime.setVisibility(View.GONE);
			mTextPow.setVisibility(View.GONE);
			setDayOfWeekTopVisibility(View.GONE);
			setDayOfWeekBottomVisibility(View.GONE);
			// INVISIBLE keeps the switch's space in the layout, and it also turns on the row's
			// touch and focus highlighting, which runs only while the switch is not visible.
			setSwitchVisibility(View.INVISIBLE);
		} else {
			mImageViewClock.setVisibility(View.VISIBLE);
			mTextTime.setVisibility(View.VISIBLE);
			mTextPow.setVisibility(View.VISIBLE);
			setDayOfWeekTopVisibility(View.VISIBLE);
			setDayOfWeekBottomVisibility(View.VISIBLE);
			setSwitchVisibility(View.VISIBLE);
		}
	}

	/**
	 * Has the same effect as setAddVisible(View.VISIBLE).
	 */
	public void setAddMode() {
		mImageViewClock.setVisibility(View.GONE);
		mImageViewAdd.setVisibility(View.VISIBLE);
		mTextAdd.setVisibility(View.VISIBLE);
		mTextTime.setVisibility(View.GONE);
		mTextPow.setVisibility(View.GONE);
		setDayOfWeekTopVisibility(View.GONE);
		setDayOfWeekBottomVisibility(View.GONE);
		setSwitchVisibility(View.INVISIBLE);
	}

	public void setSwitchVisibility(int visibility) {
		mButtonSwitch.setVisibility(visibility);
	}

	public void setSwitchCheck(boolean isCheck) {
		mButtonSwitch.setChecked(isCheck);
	}

	public void setRightArrowImageVisibility(int visibility) {
		mImageViewRightArrow.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Only the switch's id is handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.timer_view_row_switch:
			mController.onTimerConfigSwitchChecked(this, mButtonSwitch, mButtonSwitch.isChecked());
			break;
		default:
			break;
		}

	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// With the switch visible the row never highlights. Otherwise gaining focus highlights
		// only if the row is already selected or pressed, and losing focus clears the highlight.
		if (mButtonSwitch.getVisibility() != View.VISIBLE) {
			onSelected(gainFocus && (isSelected() || isPressed()));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN highlights, MOVE keeps the highlight while the row stays pressed or selected, and
		// UP, CANCEL or any other action clears it.
		if (mButtonSwitch.getVisibility() != View.VISIBLE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onSelected(true);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				onSelected(isSelected() || isPressed());
			} else {
				onSelected(false);
			}
		}
		// The row's own touch handling still runs, and its result is returned to the caller.
		return super.onTouchEvent(event);
	}

	/**
	 * Only the arrow, clock and add images follow the state; the text labels and the switch keep
	 * their normal look.
	 */
	private void onSelected(boolean isSelected) {
		mImageViewRightArrow.setSelected(isSelected);
		mImageViewClock.setSelected(isSelected);
		mImageViewAdd.setSelected(isSelected);
	}

}
