/*
 * A dialog with its own layout, set up through setters and built once in onCreate, so the setters
 * must be called before the dialog is shown. When items are set, a non-null checked array selects
 * multi-choice mode with MultiArrayAdapter; otherwise single-choice mode with SingleArrayAdapter
 * is used. Item taps update the adapter and the ListView and notify the matching listener. Any tap
 * on the positive or negative button calls its listener with a which value and then dismisses the
 * dialog.
 */
package jp.co.peldarel.remoapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.co.peldarel.remoapp.R;

import java.util.Arrays;

/**
 * 独自レイアウトのアラートダイアログ
 * 
 */
public class MyAlertDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	private int mIconId;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private CharSequence mPositive;
	private CharSequence mNegative;
	private DialogInterface.OnClickListener mClickListener;
	private CharSequence[] mItems;
	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;
	private int mSelectedPosition;
	private ListView mListView;
	private boolean[] mChecked;
	private OnMultiChoiceClickListener mMultiChoiceClickListener;

	public MyAlertDialog(Context context) {
		super(context);
		mIconId = 0;
		mTitle = null;
		mMessage = null;
		mPositive = null;
		mPositiveListener = null;
		mNegative = null;
		mNegativeListener = null;
		mItems = null;
		mSelectedPosition = 0;
		mClickListener = null;
		mListView = null;
		mChecked = null;
		mMultiChoiceClickListener = null;
	}

	public void setIcon(int id) {
		mIconId = id;
	}

	@Override
	public void setTitle(int id) {
		// The resource is turned into text at once, using the dialog's context.
		mTitle = getContext().getString(id);
	}

	@Override
	public void setTitle(CharSequence s) {
		mTitle = s;
	}

	public void setMessage(int id) {
		mMessage = getContext().getString(id);
	}

	public void setMessage(CharSequence s) {
		mMessage = s;
	}

	public void setPositiveButton(int id, DialogInterface.OnClickListener l) {
		setPositiveButton(getContext().getString(id), l);
	}

	public void setPositiveButton(CharSequence s, DialogInterface.OnClickListener l) {
		mPositive = s;
		mPositiveListener = l;
	}

	public void setNegativeButton(int id, DialogInterface.OnClickListener l) {
		setNegativeButton(getContext().getString(id), l);
	}

	public void setNegativeButton(CharSequence s, DialogInterface.OnClickListener l) {
		mNegative = s;
		mNegativeListener = l;
	}

	public void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener l) {
		mItems = items;
		// A negative or out-of-range index becomes 0; for example, 5 with three items gives 0.
		// items must not be null.
		mSelectedPosition = (checkedItem > 0 && checkedItem < items.length) ? checkedItem : 0;
		mClickListener = l;

	}

	public void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
			OnMultiChoiceClickListener listener) {
		mItems = items;
		// A non-null array switches onCreate to multi-choice mode. The adapter toggles this same
		// array in place.
		mChecked = checkedItems;
		mMultiChoiceClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// Window features must be requested before setContentView adds content.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout draw its own frame.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_alert);

		ImageView icon = (ImageView) findViewById(R.id.icon);
		if (mIconId != 0) {
			icon.setImageResource(mIconId);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}

		LabelView title = (LabelView) findViewById(R.id.title);
		if (mTitle != null) {
			title.setText(mTitle);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}

		LabelView message = (LabelView) findViewById(R.id.message);
		if (mMessage != null) {
			message.setText(mMessage);
			message.setVisibility(View.VISIBLE);
		} else {
			message.setVisibility(View.GONE);
		}

		mListView = (ListView) findViewById(R.id.listView);
		if (mItems != null) {
			if (mChecked != null) {
				MultiArrayAdapter adapter = new MultiArrayAdapter(getContext(), Arrays.asList(mItems), mChecked,
						R.drawable.option_style2);
				adapter.setItemHeight(110);
				// Check box taps in the adapter arrive at onItemClick, the same as row taps
				// registered below.
				adapter.setOnItemClickedListener(this);
				mListView.setAdapter(adapter);
				mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				// Copies the initial flags into the ListView's own checked state.
				for (int i = 0; i < mChecked.length; i++) {
					mListView.setItemChecked(i, mChecked[i]);
				}
			} else {
				SingleArrayAdapter adapter = new SingleArrayAdapter(getContext(), Arrays.asList(mItems),
						R.drawable.option_style2);
				adapter.setItemHeight(110);
				adapter.onSelect(mSelectedPosition);
				adapter.setOnItemClickedListener(this);
				mListView.setAdapter(adapter);
				mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				mListView.setSelection(mSelectedPosition);
			}
			mListView.setVisibility(View.VISIBLE);
			mListView.setOnItemClickListener(this);
		} else {
			mListView.setVisibility(View.GONE);
		}

		// The positive button stays visible even without text. It gets a label and a listener only
		// when one was set.
		Button positive = (Button) findViewById(R.id.positiveButton);
		if (mPositive != null) {
			positive.setText(mPositive);
			positive.setOnClickListener(this);
		}

		Button negative = (Button) findViewById(R.id.negativeButton);
		if (mNegative != null) {
			negative.setText(mNegative);
			negative.setOnClickListener(this);
			negative.setVisibility(View.VISIBLE);
		} else {
			// With no negative button, its separator is hidden as well.
			negative.setVisibility(View.GONE);
			findViewById(R.id.separtor).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveButton:
			if (mPositiveListener != null) {
				// Single-choice mode passes the selected index. Multi-choice or no list passes -1,
				// which matches DialogInterface.BUTTON_POSITIVE; the negative button passes -2,
				// which matches BUTTON_NEGATIVE.
				mPositiveListener
						.onClick(this, (mItems != null && mChecked == null) ? mSelectedPosition : -1);
			}
			break;
		case R.id.negativeButton:
			if (mNegativeListener != null) {
				mNegativeListener.onClick(this, -2);
			}
			break;
		}

		// The dialog closes after any button tap, whether or not a listener is set.
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getAdapter() instanceof MultiArrayAdapter) {
			MultiArrayAdapter adapter = (MultiArrayAdapter) parent.getAdapter();

			// The flag is toggled first and then read back, so the ListView and the listener both
			// get the new state. For example, row 2 going from false to true reports (2, true).
			adapter.onSelected(position);
			boolean isChecked = adapter.isSelected(position);
			mListView.setItemChecked(position, isChecked);

			if (mMultiChoiceClickListener != null)
				mMultiChoiceClickListener.onClick(this, position, isChecked);
		} else {
			// The chosen index is kept so the positive button can report it later.
			mSelectedPosition = position;
			if (mClickListener != null)
				mClickListener.onClick(this, mSelectedPosition);

			((SingleArrayAdapter) parent.getAdapter()).onSelect(position);

		}

	}

	/**
	 * 選択肢一覧のリストを返す。onCreate前はnullを返す。
	 * 
	 * @return リスト / null 未生成
	 */
	public ListView getListView() {
		return mListView;
	}

}
