/*
 * Shows the settings menu for the device currently being operated, as a list of seven rows, and
 * sends each row tap to its own edit screen by pushing a layout. When the app data's
 * equipment-list footprint flag is set, initialize clears it, shows a cancellable progress dialog
 * and sends a GET through the HTTP remote-method helper built in onFinishInflate.
 * onReceiveResponse then dismisses the dialog and either shows a network error alert or maps the
 * returned sync interval to an array index. The rows are built from the device's basic info in
 * createListElements, and their order must match the position switch in the click listener. Back,
 * the left navigation button and cancelling the dialog all leave this screen by popping the
 * content view.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.control.data.ComRemoteMethod;
import jp.co.peldarel.remoapp.net.http.HttpComRemoteMethod;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.SimpleArrayAdapter;
import jp.co.peldarel.remoapp.widget.SimpleListBean;

/**
 * ファイル名 ： EquipmentDetailEditView.java</br>
 */

public class EquipmentDetailEditView extends MyLinearLayout
implements NavigationBar.Controller, HttpComRemoteMethod.OnHttpComRemoteMethodReceiveResponse, DialogInterface.OnCancelListener {

	/**
	 * Separator placed between a row's label and its current value in the name and location rows,
	 * as label + "   " + value.
	 */
	private static final String SPACE = "   ";

	/**
	 * 設定変更リスト
	 */
	private ListView mListView;
	/**
	 * Request and response object for the remote-method call; created once in onFinishInflate,
	 * passed to requestGet and handed back to onReceiveResponse.
	 */
	private ComRemoteMethod mComRemoteMethod;
	/**
	 * Built with this view as its response listener, so replies to requestGet arrive in
	 * onReceiveResponse.
	 */
	private HttpComRemoteMethod mHttpComRemoteMethod;

	/**
	 * Index into R.array.serversyc_value_list chosen from the server's sync interval; stays -1
	 * until a successful GET reply sets it.
	 */
	private int mServersycSelectedIndex = -1; // サーバ同期
	/**
	 * Set together with mServersycSelectedIndex only when onReceiveResponse finds a matching array
	 * entry; the fallback to the last index leaves it unchanged.
	 */
	private int mServersycSelectedIndexTemp = -1; // サーバ同期


	/**
	 * コンストラクタ
	 *
	 * @param context   このビューを動作させるアクティビティ
	 */
	public EquipmentDetailEditView(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context   このビューを動作させるアクティビティ
	 * @param attrs
	 */
	public EquipmentDetailEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * このクラスのタグを返す
	 */
	@Override
	public String getTag() {
		return this.getClass().getName();
	}


	/**
	 * onFinishInflate
	 */
	@Override
	protected void onFinishInflate() {
		// Both communication objects are created here because initialize dereferences
		// mHttpComRemoteMethod, so they must exist before the first display.
		super.onFinishInflate();

		// 通信インスタンスの生成
		mComRemoteMethod = new ComRemoteMethod();
		mHttpComRemoteMethod = new HttpComRemoteMethod(this.getContext().getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate(), this);
	}

    /**
     * ウィンドウのフォーカス変更イベントコールバック
     *
     * @param hasFocus trueがフォーカス状態、falseはフォーカス無し状態
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * このビューのビジビリティ変更通知イベントコールバック
     * @param visibility このビューのビジビリティ
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

	/**
	 * このビューの初回表示時にのみ実行される初期化処理
	 *
	 */
	@Override
	protected void initialize() {
		super.initialize();

		// 機器一覧表示と画面表示同時で通信を開始するフラグ
		if (mActivity.getAppDataManager().getEquipmentListViewFootprint()) {
			// The flag is cleared before the request, so the GET runs once each time the flag is
			// set and not on every initialize.
			mActivity.getAppDataManager().setEquipmentListViewFootprint(false);

			// プログレスダイアログ表示リクエスト
			mActivity.requestShowProgressDialog(R.string.progress_dialog_message, true, 0L, this);

			// GET
			mHttpComRemoteMethod.requestGet(mComRemoteMethod);
		}

		// リストアダプタの生成
		SimpleArrayAdapter adapter = new SimpleArrayAdapter(this.getContext(), createListElements());

		// The list content is fixed when initialize runs; the names and icon shown do not change
		// until the list is built again.
		mListView = (ListView)findViewById(R.id.eqdetail_list);
		mListView.setAdapter(adapter);

		// クリックイベントリスナーの登録
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Log.v(TAG, String.format("onItemClick: %d", position));

				// Positions 0 to 6 follow the order in which createListElements adds its seven
				// rows, so adding, removing or reordering a row there needs the same change here.
				switch (position) {

				case 0:	// 機器名設定
					mActivity.pushContentViewId(R.layout.activity_equipment_edit_name, true);
					break;

				case 1: // 場所設定
					mActivity.pushContentViewId(R.layout.activity_equipment_edit_location, true);
					break;

				case 2: // アイコン設定
					mActivity.pushContentViewId(R.layout.activity_equipment_edit_icon, true);
					break;

				case 3: // 室外機設定
					mActivity.pushContentViewId(R.layout.activity_equipment_edit_outside, true);
					break;

				case 4: // ネットワーク設定
					mActivity.pushContentViewId(R.layout.activity_equipment_edit_net, true);
					break;

				case 5: // アダプタバージョン情報
					mActivity.pushContentViewId(R.layout.activity_equipment_version, true);
					break;

				case 6: // アダプタの鍵設定
					mActivity.pushContentViewId(R.layout.activity_equipment_adapter_set, true);
					break;
				// Any other position only logs an error and navigates nowhere.
				default: // あり得ないが、念のため、このパターンを入れておく
					Log.e(TAG, "不正なリストのクリック");
					break;
				}

			}
		});
	}

	/**
	 * 各通信処理の返答があった際に呼び出されるコールバックインタフェース
	 *
	 * @param comtmethod リモートメソッド通信クラスオブジェクト
	 * @param isSetFavorite true:設定変更 false:設定取得
	 */
	@Override
	public void onReceiveResponse(final ComRemoteMethod comtmethod, boolean isSetFavorite) {
		// プログレスダイアログの消去
		mActivity.requestDismissProgressDialog();

		//エラーアラートを通知するダイアログクリック時のコールバック
		DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {

			// OK handler for the network error alert shown below.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Navigation happens only when rolling back to the searching layout returns true;
				// then the go-to-login flag is cleared and one view is popped with false.
				if (mActivity.rollbackContentView(R.layout.activity_searching)) {
					// ログイン画面へ遷移しないフラグセット
					mActivity.getAppDataManager().setGotoLoginScreen(false);
					// Activity1つ戻す
					mActivity.popContentView(false);
				}
			}
		};

		// 異常レスポンス時
		if (!comtmethod.isComplete()) {

			// アラートダイアログの表示リクエスト
			mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert, getResources().getString(R.string.common_error),
					getResources().getString(R.string.common_network_ng_lan),
					getResources().getString(R.string.common_ok),
					positiveButtonClickListener,
					null,
					null,
					null);

		} else if (!isSetFavorite) {	// 正常レスポンス（取得時）
			// タイマ同期 時間を取得する
			String serversycIntervalString = comtmethod.getSyncInt();
			// A complete GET reply without a sync interval leaves both indexes as they were. A
			// non-null value must be decimal integer text, because parseInt throws
			// NumberFormatException on anything else.
			if (serversycIntervalString == null) {
				return;
			}

			// タイマ同期 時間を設定する
			int serversycIntervalInt = Integer.parseInt(serversycIntervalString);
			// Picks the first entry not smaller than the server value. With an illustrative array
			// {5, 10, 30}, an interval of 12 selects index 2; an interval of 40 matches nothing
			// and falls through to the last index, 2.
			int serversyValueList[] = getContext().getResources().getIntArray(R.array.serversyc_value_list);
			for (int i=0; i<serversyValueList.length; i++) {
				if (serversyValueList[i] >= serversycIntervalInt) {
					mServersycSelectedIndex = i;
					mServersycSelectedIndexTemp = i;
					// Returning here skips the fallback below, which sets only
					// mServersycSelectedIndex.
					return;
				}
			}
			// 該当する値がない場合は最後の要素
			mServersycSelectedIndex = serversyValueList.length - 1;
		}

	}

	/**
	 * ファイナライズ処理
	 */
	@Override
	protected void finalize() {
		// Runs when the view is garbage-collected; it drops the references to the navigation bar
		// and the list.
		Log.d(TAG, "do finalize");
		mNavigationBar = null;
		mListView = null;

	}
	// ------- control of list -------

	/**
	 * リスト要素の生成
	 *
	 * @return　リスト要素の配列
	 */
	private ArrayList<SimpleListBean> createListElements() {
		// Builds the seven rows in the fixed order the click listener relies on: name, location,
		// icon, outdoor unit, network, version info, adapter key. Only the first three depend on
		// device data.
		Resources resource = this.getContext().getResources();
		ArrayList<SimpleListBean> elements = new ArrayList<SimpleListBean>();
		String iconPath;
		int imgId;

		// The name and location rows are plain strings of label, SPACE and current value, read
		// from the operating basic info when this runs.
		String title = resource.getString(R.string.equipment_editName_title) + SPACE +
				mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
		elements.add(new SimpleListBean(0, title, R.drawable.icon_arrow));

		title = resource.getString(R.string.equipment_editLocatin_title) + SPACE +
				mActivity.getAppDataManager().getOperatingBasicInfo().getLocationComment();
		elements.add(new SimpleListBean(0, title, R.drawable.icon_arrow));

		// アイコン
		iconPath = mActivity.getAppDataManager().getOperatingBasicInfo().getIcon();
		// Maps the stored icon text "0" to "14" to the matching ic_aircon_s_ drawable, e.g. "7"
		// gives ic_aircon_s_07; null, "15" or any other text falls back to ic_aircon_s_00.
		if (iconPath == null || "0".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_00;
		} else if ("1".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_01;
		} else if ("2".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_02;
		} else if ("3".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_03;
		} else if ("4".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_04;
		} else if ("5".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_05;
		} else if ("6".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_06;
		} else if ("7".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_07;
		} else if ("8".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_08;
		} else if ("9".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_09;
		} else if ("10".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_10;
		} else if ("11".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_11;
		} else if ("12".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_12;
		} else if ("13".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_13;
		} else if ("14".equals(iconPath)) {
			imgId = R.drawable.ic_aircon_s_14;
		} else {
			imgId = R.drawable.ic_aircon_s_00;
		}
		// The icon row uses the constructor that also takes a leading image, so the chosen device
		// icon appears next to the label.
		elements.add(new SimpleListBean(0,
				R.string.equipmentDetailEdit_configIcon, imgId, R.drawable.icon_arrow));

		elements.add(new SimpleListBean(0,
				R.string.equipmentDetailEdit_outside, R.drawable.icon_arrow));

		elements.add(new SimpleListBean(0,
				R.string.equipmentDetailEdit_configNetwork, R.drawable.icon_arrow));

		elements.add(new SimpleListBean(0,
				R.string.equipmentDetailEdit_verInfo, R.drawable.icon_arrow));

		elements.add(new SimpleListBean(0,
				R.string.equipmentDetailEdit_adapterPassword, R.drawable.icon_arrow));
		return elements;
	}

	@Override
	public void onMyBackPressed() {
		// Same exit as the left navigation button: roll back to the equipment list layout, then
		// pop with false, whatever the rollback returns.
		mActivity.doViewRollbackAnimation();
		mActivity.rollbackContentView(R.layout.activity_equipmentlist);
		mActivity.popContentView(false);
	}

	//=================================================================================================================================================
	// クリックイベント処理
	//=================================================================================================================================================

	//--------------------------------------------------------------------------------------
	// コントローラ（NavigationBar.Controller）実装
	//--------------------------------------------------------------------------------------

	@Override
	public void onLeftNavigationButtonClick() {
		mActivity.doViewRollbackAnimation();
		mActivity.rollbackContentView(R.layout.activity_equipmentlist);
		mActivity.popContentView(false);

	}

	@Override
	public void onRightNavigationButtonClick() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	//--------------------------------------------------------------------------------------
	// [計算戻り値]  NavigationController.Controller用コントローラ定数
	//--------------------------------------------------------------------------------------

    /**
     * このViewに属するコントローラで、NavigationBarを表示するか否かを返す。
     * @return  Viewの { VISIBLE : 0, INVISIBLE : 4 } のいずれか
     */
	@Override
	public int getNavigationBarVisibility() {
		// 0 is View.VISIBLE, per the javadoc's own value table.
		return 0;
	}

    /**
     * このViewに属するコントローラで、左端のナビゲーションボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4 } のいずれか
     */
	@Override
	public int getLeftButtonVisibility() {
		return 0;
	}

    /**
     * このViewに属するコントローラで、左端イメージボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getLeftImageButtonVisibility() {
		// Of the navigation controls, only the left text button (back) and the two titles are
		// shown; both image buttons and the right button are gone.
		return View.GONE;
	}

    /**
     * このViewに属するコントローラで、右端のナビゲーションボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getRightButtonVisibility() {
		return View.GONE;
	}

    /**
     * このViewに属するコントローラで、右端のイメージボタンの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getRightImageButtonVisibility() {
		return View.GONE;
	}

    /**
     * このViewに属するコントローラで、トップタイトルテキストの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getTopTitleTextVisibility() {
		return View.VISIBLE;
	}

    /**
     * このViewに属するコントローラで、ボトムタイトルテキストの表示状態を返す。
     * @return (int) { VISIBLE : 0, INVISIBLE : 4, GONE : 8 } のいずれか
     */
	@Override
	public int getBottomTitleTextVisibility() {
		return View.VISIBLE;
	}

    /**
     * このViewに属するコントローラで、左端のナビゲーションボタン名文字列IDを返す。
     * @return (int) <code>0</code>  : 非表示, <code>0以外</code> : ナビゲーションバー
     */
	@Override
	public int getLeftButtonTextId() {
		return R.string.common_button_back;
	}

    /**
     * このViewに属するコントローラで、右端のナビゲーションボタン名文字列IDを返す。
     * @return (int) <code>0</code>  : 非表示, <code>0以外</code> : ナビゲーションバー
     */
	@Override
	public int getRightButtonTextId() {
		return 0;
	}

    /**
     * このViewに属するコントローラで、トップタイトル名文字列IDを返す。
     * @return (int) <code>0</code> : テキスト指定なし、テキスト指定ありの場合,String型の文字列が返される。
     */
	@Override
	public int getTopTitleTextId() {
		// 0 leaves the top title to getTopTitleText, which supplies the device name.
		return 0;
	}

    /**
     * このViewに属するコントローラで、ボトムタイトル文字列IDを返す。
     * @return (int) <code>0</code>  : テキスト指定なし、テキスト指定ありの場合,String型の文字列が返される。
     */
	@Override
	public int getBottomTitleTextId() {
		return R.string.equipmentDetailEdit_title;
	}

    /**
     * このViewに属するコントローラで、トップタイトル文字列を返す。
     * @return (String) <code>null</code>  :タイトルなし
     */
	@Override
	public String getTopTitleText() {
		// The device name shown as the top title is read fresh from the operating basic info on
		// each call.
		return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
	}

    /**
     * このViewに属するコントローラで、ボトムタイトル文字列を返す。
     * @return (String) <code>null</code>  :タイトルなし
     */
	@Override
	public String getBottomTitleText() {
		return "";
	}

    /**
     * このViewに属するコントローラで、左ボタンイメージIDを返す。
     * @return (int) : <code>0</code> : 非表示 <code>0以外</code> : 左ボタンイメージID
     */
	@Override
	public int getLeftButtonImageId() {
		return 0;
	}

    /**
     * このViewに属するコントローラで、右ボタンイメージIDを返す。
     * @return (int) : <code>0</code> : 非表示 <code>0以外</code> : 右ボタンイメージID
     */
	@Override
	public int getRightButtonImageId() {
		return 0;
	}

    /**
     * このViewに属するコントローラで、タイトルのタップコールバックの有効時にtrueを返す。
     * @return (boolean) : このViewに属するコントローラにて、タイトルタップ時のコールバック有効時に <code>true</code>
     */
	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

    /**
     * このViewに属するコントローラで、左NavigationButton のクリックを許可する時に<code>true</code>を返す。
     * @return (boolean) : このViewに属するコントローラにて、左NavigationButtonのクリック許可時に <code>true</code>
     */
	@Override
	public boolean getLeftButtonClickable() {
		return true;
	}

    /**
     * このViewに属するコントローラで、右NavigationButton のクリックを許可する時に<code>true</code>を返す。
     * @return (boolean) : このViewに属するコントローラにて、右NavigationButtonのクリック許可時に <code>true</code>
     */
	@Override
	public boolean getRightButtonClickable() {
		return true;
	}

	/**
	 * プログレスダイアログのキャンセル時に画面を戻す
	 * @param dialog
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog shown in initialize pops this screen with true, even if
		// the GET reply has not arrived.
		mActivity.popContentView(true);
	}

}
