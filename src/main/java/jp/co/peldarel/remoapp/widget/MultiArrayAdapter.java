/*
 * Adapts a list of titles into rows, each with a check box. The checked state is kept in the
 * boolean array that the caller passes in; since only the reference is stored, the caller's array
 * changes when rows are toggled. getView binds the title and the check box and tags the box with
 * its position. A tap on the box is passed to the registered item listener or, if there is none,
 * toggled here, and then every row is rebound.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import cn.co.peldarel.remoapp.R;

import java.util.List;

/**
 * 
 * チェックリスト形式のAdapterクラス。
 * 
 *
 */
public class MultiArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener {

	/**
	 * The root of this layout is cast to ChoiceItemView in getView.
	 */
	private static final int LAYOUT_ID = R.layout.item_choice;

	// 項目のタイトル
	private List<CharSequence> mTitles;
	// 各項目に対するON・OFFのフラグ
	private boolean[] mChecked;
	// 項目の背景
	private int mItemBgId;
	// 項目の高さ
	private int mItemHeight;

	private LayoutInflater mInflater;

	private AdapterView.OnItemClickListener listener;

	public MultiArrayAdapter(Context context, List<CharSequence> objects, boolean[] checked, int itemBgId) {
		super(context, LAYOUT_ID, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTitles = objects;
		mChecked = checked;
		mItemBgId = itemBgId;
		// A height of 0 means each row is sized with WRAP_CONTENT.
		mItemHeight = 0;
	}

	public void setItemHeight(int height) {
		mItemHeight = height;
	}

	public void setOnItemClickedListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceItemView view = (ChoiceItemView) convertView;
		// Background and height are applied only when a new row is inflated. A recycled
		// convertView keeps the settings it was created with.
		if (view == null) {
			view = (ChoiceItemView) mInflater.inflate(LAYOUT_ID, null);
			view.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			view.setOnTouchListener(null);
			if (mItemBgId > 0)
				view.setBackgroundResource(mItemBgId);
			if (mItemHeight > 0)
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						mItemHeight));
			else view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}

		((LabelView) view.findViewById(R.id.row_title)).setText(mTitles.get(position));
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.row_multi_select);
		// mChecked must have at least as many entries as there are titles.
		checkBox.setChecked(mChecked[position]);
		checkBox.setOnClickListener(this);
		checkBox.setTag(position);

		return view;
	}

	@Override
	public void onClick(View v) {
		Integer position = (Integer) v.getTag();
		if (listener != null) {
			// The box's grandparent is cast to AdapterView, and the box's own view id is passed as
			// the row id. When a listener is set, it must do the toggling itself; onSelected is
			// called only when there is no listener.
			listener.onItemClick((AdapterView<?>) v.getParent().getParent(), v, position, v.getId());
		}
		else {
			onSelected(position);
		}
		// Rebinding makes each box show the array's current value.
		notifyDataSetChanged();
	}

	/**
	 * 内部のON・OFFのフラグを切り替える
	 * 
	 * @param position
	 */
	public void onSelected(int position) {
		// Flips the entry in place, for example from true to false.
		mChecked[position] = mChecked[position] ? false : true;
	}

	/**
	 * 内部のON・OFFのフラグを取得する
	 * 
	 * @param position
	 * @return true...ON false...OFF
	 */
	public boolean isSelected(int position) {
		return mChecked[position];
	}

}
