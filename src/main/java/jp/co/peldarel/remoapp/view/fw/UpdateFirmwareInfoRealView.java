/*
 * Shows a list of devices taken from the app data manager's basic-info array and lets the user
 * pick one for a firmware update. initialize builds the rows once, one per array entry in array
 * order, so a row's position equals the entry's index. onItemClick relies on that to fetch the
 * chosen entry, stores it as the operating entry and pushes the update-start layout. The
 * navigation bar shows only a back button, which pops this screen, plus a lower title taken from
 * the current operating entry.
 */
package jp.co.peldarel.remoapp.view.fw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.SimpleArrayAdapter;
import jp.co.peldarel.remoapp.widget.SimpleListBean;

/**
 * ファームウェア確認画面
 * 
 *
 */
public class UpdateFirmwareInfoRealView extends MyLinearLayout implements
NavigationBar.Controller, View.OnClickListener, AdapterView.OnItemClickListener {

	/** 機器リスト */
	private ListView mListView;

	/**
	 * コンストラクタ.
	 * @param context
	 * @param attrs
	 */
	public UpdateFirmwareInfoRealView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ.
	 * @param context
	 */
	public UpdateFirmwareInfoRealView(final Context context) {
		super(context);
	}

	@Override
	public void onLeftNavigationButtonClick() {
		mActivity.popContentView(true);
	}

	@Override
	public void onRightNavigationButtonClick() {
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return false;
	}

	@Override
	public int getNavigationBarVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getRightButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getRightImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getTopTitleTextVisibility() {
		return View.GONE;
	}

	@Override
	public int getBottomTitleTextVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonTextId() {
		return R.string.common_button_back;
	}

	@Override
	public int getRightButtonTextId() {
		return 0;
	}

	@Override
	public int getTopTitleTextId() {
		return R.string.update_fw_title;
	}

	@Override
	public int getBottomTitleTextId() {
		return 0;
	}

	@Override
	public String getTopTitleText() {
		return null;
	}

	@Override
	public String getBottomTitleText() {
		// The lower title is read from whichever entry is set as operating when the bar asks, so
		// an operating entry must already be set before this screen is shown or the call on a null
		// entry throws.
		return mActivity.getAppDataManager().getOperatingBasicInfo().getLocationComment();
	}

	@Override
	public int getLeftButtonImageId() {
		return 0;
	}

	@Override
	public int getRightButtonImageId() {
		return 0;
	}

	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	@Override
	public boolean getLeftButtonClickable() {
		return true;
	}

	@Override
	public boolean getRightButtonClickable() {
		return true;
	}

	@Override
	public String getTag() {
		// The tag is the fully qualified class name, so each screen class gets its own distinct
		// tag.
		return getClass().getName();
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Both the all-update button and the device list report their clicks to this view, through
		// onClick and onItemClick.
		findViewById(R.id.updateInfoAllUpdate).setOnClickListener(this);

		// リスト生成
		final SimpleArrayAdapter adapter = new SimpleArrayAdapter(getContext(),
				createListElements());
		mListView = (ListView) findViewById(R.id.updateInfoList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

	}


	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		mNavigationBar = null;
		mListView = null;
	}


	/**
	 * Get List Elements
	 * 
	 */
	private ArrayList<SimpleListBean> createListElements() {
		final ArrayList<SimpleListBean> list = new ArrayList<SimpleListBean>();
		// Each row gets the entry's convenience name and an arrow icon; the array is fetched again
		// on every pass, so its size is checked against the live list each time round the loop.
		for (int i = 0; i < mActivity.getAppDataManager().getBasicInfoArray().size(); i++) {
			list.add(new SimpleListBean(0,
					mActivity.getAppDataManager().getBasicInfoArray().get(i)
					.getNameConvenience(), R.drawable.icon_arrow));
		}
		return list;
	}




	/** OnClickListner.
	 * @param v View
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		Log.d(TAG, "do onClick : " + v.toString());

		switch (v.getId()) {
		case R.id.updateInfoAllUpdate:

			mActivity.getHandler().post(new Runnable(){
				@Override
				public void run() {
				}
			});
			break;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Log.d(TAG, "do onItemClick : " + view.toString());

		// The row position indexes straight into the same array used to build the list, so the
		// array must not have shrunk or been reordered since initialize; a position past its end
		// throws IndexOutOfBoundsException.
		ControlInstBasicInfo basicinfo = mActivity.getAppDataManager().getBasicInfoArray().get(position);
		mActivity.getAppDataManager().setOperatingBasicInfo(basicinfo);
		// The selection is stored first because the screen pushed here can then read it back as
		// the operating entry.
		mActivity.pushContentViewId(R.layout.activity_updatefirm_start, true);
	}
}
