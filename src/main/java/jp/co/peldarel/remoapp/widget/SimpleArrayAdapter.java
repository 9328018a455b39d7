/*
 * An ArrayAdapter that renders SimpleListBean entries as OptionItemView rows from item_option.
 * Each row gets an optional left image, a title from a string resource or plain text, and up to
 * two optional right images. The bean list is shared with the superclass and read by position in
 * getView.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleArrayAdapter extends ArrayAdapter<SimpleListBean> {

	private ArrayList<SimpleListBean> mRows;
	private LayoutInflater mInflater;	

	public SimpleArrayAdapter(Context context, List<SimpleListBean> objects) {
		super(context, R.layout.item_option, objects);
		// The caller must pass an ArrayList, or this cast throws ClassCastException. The same list
		// object backs the superclass, so changes made through the adapter show up here too.
		this.mRows = (ArrayList<SimpleListBean>) objects;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	@Override
	public View getView(int position, View reuseView, ViewGroup parent) {
		// Background and touch listener are set only on inflation. A row whose entry has an
		// image id of 0 is inflated fresh, so it never keeps a previous entry's images.
		OptionItemView v = (OptionItemView) reuseView;		

		if (v == null || mRows.get(position).getLeftImageId() == 0
				|| mRows.get(position).getRightImageId() == 0
				|| mRows.get(position).getRightImage2Id() == 0) {
			v = (OptionItemView) this.mInflater.inflate(R.layout.item_option, null);			
			v.setBackgroundResource(R.drawable.option_style1);
			v.setOnTouchListener(null);
		}
		
		int imgId = mRows.get(position).getLeftImageId();
		if (imgId != 0){
			v.setLeftImage(imgId);
		}
		
		int txtId = mRows.get(position).getTitleId();
		
		// A title id of 0 falls back to the bean's plain title string.
		if (txtId != 0){
			v.setLeftText(txtId);
		} else {
			v.setLeftText(mRows.get(position).getTitle());
		}		
		
		int imgR1Id = mRows.get(position).getRightImageId();
		// A zero id skips the setter, which is safe only because such rows were freshly inflated
		// above.
		if (imgR1Id != 0){
			v.setRightImage(imgR1Id);
		}
		
		int imgR2Id = mRows.get(position).getRightImage2Id();
		if (imgR2Id != 0){
			v.setRightImage2(imgR2Id);
		}
		
		return v;
	}

}
