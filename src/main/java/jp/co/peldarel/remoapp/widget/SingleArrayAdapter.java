/*
 * Adapter for a single-choice list whose rows each show a title and a radio button. mPosition
 * holds the chosen index. A tap on a radio button, or a select event from a row, reaches
 * onSelected. It reads the index from the view's tag, stores it and rebinds all rows so that only
 * that row's button is checked, then tells the optional item-click listener.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.co.peldarel.remoapp.R;

import java.util.List;

public class SingleArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener, ChoiceItemView.OnSelectListener {
	private static final int LAYOUT_ID = R.layout.item_choice;
	private LayoutInflater mInflater;
	private List<CharSequence> mTitles;
	/**
	 * Index of the checked row; it starts at 0, so the first row shows checked before any choice
	 * is made.
	 */
	private int mPosition = 0;
	private AdapterView.OnItemClickListener listener;
	private int mItemBgId;

	private int mItemHeight;

	public SingleArrayAdapter(Context context, List<CharSequence> titles, int itemBgId) {
		super(context, LAYOUT_ID, titles);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTitles = titles;
		mPosition = 0;
		mItemBgId = itemBgId;
		mItemHeight = 0;
	}

	public void setItemHeight(int itemHeight) {
		mItemHeight = itemHeight;
	}

	public void setOnItemClickedListener(AdapterView.OnItemClickListener l) {
		listener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceItemView cv = (ChoiceItemView) convertView;
		// Only freshly inflated rows get choice mode, background and height; recycled rows keep
		// what they were first given, so setItemHeight must be called before the list draws its
		// first rows.
		if (null == cv) {
			cv = (ChoiceItemView) mInflater.inflate(R.layout.item_choice, null);
			cv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			cv.setOnTouchListener(null);
			if (mItemBgId > 0) {
				cv.setBackgroundResource(mItemBgId);
			}
			if (mItemHeight > 0) {

				cv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
			} else {
				cv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}
		}
		LabelView title = (LabelView) cv.findViewById(R.id.row_title);
		title.setText(mTitles.get(position));
		boolean isCurrent = (position == mPosition);
		RadioButton rb = (RadioButton) cv.findViewById(R.id.row_singe_select);
		rb.setChecked(isCurrent);
		rb.setOnClickListener(this);
		// Set on every bind because a recycled row can move to another position; onSelected reads
		// this index back.
		rb.setTag((Integer) position);
		cv.setOnSelectListener(this);
		return cv;
	}

	public void onSelect(int pos) {
		// Rebinds only when the choice changes, so selecting the current row again redraws
		// nothing.
		if (mPosition != pos) {
			mPosition = pos;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		onSelected(v);
	}

	@Override
	public void onSelect(CompoundButton cb) {
		onSelected(cb);
	}

	private void onSelected(View v) {
		int pos = (Integer) v.getTag();
		onSelect(pos);
		if (null != listener) {
			// The AdapterView passed on is the clicked view's grandparent, and the view's id is
			// passed as the item id.
			listener.onItemClick((AdapterView<?>) v.getParent().getParent(), v, pos, v.getId());
		}
	}

}
