/*
 * Shows one piece of equipment on the main screen as a LinearLayout: a main image, one status
 * badge, a title and a power background, all taken from a ControlInstBasicInfo. initialize stores
 * the controller, the info and the data manager. It works out a drawable for each badge (batting,
 * alert, key, firmware info) and picks the main image. update then shows at most one badge, and
 * refreshPow uses update's result to choose the background. Clicks on the image, a badge or a
 * title go to Controller.onIconClick with whatever info is current. onClick, getErrorNo and
 * isUpdatableFirmware read fields that initialize sets, so initialize must run first.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.util.Log;

/**
 * メイン画面に表示するユーザアイコンのカスタムView
 * 
 */
public class Icon extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * An err value exactly equal to this string marks the batting state, not an error. initialize
	 * checks for it before the alert test and leaves it out of that test.
	 */
	public static final String BATTING_BASE_CODE = "10000";
	@SuppressWarnings("javadoc")
	public static final int MARGIN_LEFT = 15;
	@SuppressWarnings("javadoc")
	public static final int MARGIN_TOP = 10;
	@SuppressWarnings("javadoc")
	public static final int MARGIN_RIGHT = 15;
	@SuppressWarnings("javadoc")
	public static final int MARGIN_BOTTOM = 10;

	/**
	 * Receives every click from onClick. It is set only in initialize, so initialize must run
	 * before any click arrives.
	 */
	private Controller mController;
	/**
	 * Set by initialize and replaced by setControlInstBasicInfo. onClick, getErrorNo and
	 * isUpdatableFirmware read it when they are called.
	 */
	private ControlInstBasicInfo mBasicInfo;
	/**
	 * initialize resets this to false. update sets it to true whenever an alert drawable is passed
	 * in, even if a higher-priority badge hides the alert badge.
	 */
	public boolean mIsError = false;
	/**
	 * initialize resets this to false. update sets it to true whenever a batting drawable is
	 * passed in, even if its badge stays hidden.
	 */
	public boolean mIsBatting = false;
	/**
	 * Gives the connection method and the latest firmware version from the server. Both are read
	 * in initialize and in isUpdatableFirmware.
	 */
	private RemoAppDataManager mRemoAppDataManager;

	@Override
	public void onClick(View v) {
		// Every listed child (the main image, the four badges and both titles) reports the same
		// click, so a tap anywhere on the icon looks the same to the controller. Any other id is
		// only logged.
		switch (v.getId()) {
		case R.id.icon_image_equipment:
		case R.id.icon_image_batting:
		case R.id.icon_image_alert:
		case R.id.icon_image_key:
		case R.id.icon_image_info:
		case R.id.icon_title_center:
		case R.id.icon_title_bottom:
			mController.onIconClick(mBasicInfo, this);
			break;
		default:
			Log.e(getClass().toString(), "不正なボタンのクリック");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed is true only while the finger is down or moving, so UP or CANCEL clears it. The
		// badges and titles register this listener, which makes the main image show as selected
		// while any of them is touched.
		boolean pressed = (event.getAction() == MotionEvent.ACTION_DOWN ||
				event.getAction() == MotionEvent.ACTION_MOVE);
		findViewById(R.id.icon_image_equipment).setSelected(pressed);

		return false;// trueを返すとボタンのクリック処理が無視される
	}

	/**
	 * バッチ中or非バッチ中
	 * 
	 * @return true:バッチ中 false:非バッチ中
	 */
	public boolean isBatting() {
		return mIsBatting;
	}

	/**
	 * バッチ状態をセット
	 * 
	 * @param isBatting
	 */
	public void setBatting(boolean isBatting) {
		this.mIsBatting = isBatting;
	}

	/**
	 * エラー無し or 有り
	 * 
	 * @return true:エラーあり false:エラーなし
	 */
	public boolean isError() {
		return mIsError;
	}

	/**
	 * エラー状態をセット
	 * 
	 * @param isError
	 */
	public void setIsError(boolean isError) {
		this.mIsError = isError;
	}

	/**
	 * エラー番号を取得する。 エラー番号が取得できない場合は0xFFを返す。
	 * 
	 * @return エラー番号
	 */
	public int getErrorNo() {
		// 0xFF (255) is the fallback. An err of "10000" returns 10000, while a null or non-numeric
		// err such as "abc" makes parseInt throw and returns 255.
		int ret = 0xFF;
		try {
			ret = Integer.parseInt(mBasicInfo.getErr());
		}
		catch (Exception ignore) {
		}
		return ret;
	}

	/**
	 * コントロールインスタンス基本情報をセットする。
	 * 
	 * @param info 他の場所でインスタンスが変わっている可能性があるためここで更新する。
	 */
	public void setControlInstBasicInfo(ControlInstBasicInfo info) {
		// Only the reference changes; nothing is redrawn. The badges and images keep their old
		// state until initialize or refreshPow runs again.
		mBasicInfo = info;
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public Icon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 */
	public Icon(Context context) {
		super(context);
	}

	/**
	 * アイコンの見た目を、ControlInstBasicInfoの情報から設定する
	 * 
	 * @param controller このアイコンのコントローラ
	 * @param position 配列上の位置
	 * @param info ControlInstBasicInfo
	 * @param isTitleCenter タイトルを中央に表示するか(falseの場合は下部に表示)
	 * @param dataManager {@link RemoAppDataManager}
	 */
	public void initialize(Controller controller, int position, ControlInstBasicInfo info,
			boolean isTitleCenter, RemoAppDataManager dataManager) {

		mController = controller;
		mBasicInfo = info;
		mRemoAppDataManager = dataManager;
		// The flags are reset before update runs, so a reused view cannot keep true values from
		// earlier info. update sets them again only for the current badges.
		mIsError = false;
		mIsBatting = false;
		// The icon stays GONE while its children are rebuilt and becomes visible again at the end
		// of initialize.
		setVisibility(View.GONE);

		int resIdBatting = 0;
		int resIdAlert = 0;
		int resIdKey = 0;
		int resIdInfo = 0;

		String title_center = null;
		String title_bottom = null;

		// バッチ状態を設定
		if ((info.getErr() != null) && (info.getErr().compareTo(BATTING_BASE_CODE) == 0)) {
			// Batting needs err to equal the batting code exactly. A null err leaves this badge
			// off.
			resIdBatting = R.drawable.ic_aircon_batting;
		}

		// エラー状態を設定
		if ((info.getRet() != null && !info.getRet().equals("OK"))
				|| (info.getErr() != null && !info.getErr().equals("0") && !info.getErr().equals(BATTING_BASE_CODE))) {
			// An alert shows when ret is present and not "OK", or when err is present and is
			// neither "0" nor the batting code. For example, ret "OK" with err "10000" gives
			// batting only; err "3" gives an alert; a null ret with a null err gives neither.
			resIdAlert = R.drawable.ic_aircon_error;
		}

		// The info badge depends only on whether a firmware update is available.
		// isUpdatableFirmware reads the fields assigned just above.
		boolean isUpdatableFirmware = isUpdatableFirmware();
		if (isUpdatableFirmware) {
			resIdInfo = R.drawable.ic_aircon_info;
		}

		// 鍵アイコンを設定
		if (info.getFlag().equals("0")) {
			// A flag of "0" means no lock, and any other value shows the lock badge.
			// info.getFlag() must not be null here.
			resIdKey = 0;
		} else {
			resIdKey = R.drawable.ic_aircon_lock;
		}
		// Wi-Fi接続での動作ではない場合
		if (dataManager.getConnectMethod() != RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN) {
			// When the connection is not LAN, only the key and info badges are turned off; the
			// batting and alert badges can still appear.
			resIdKey = 0;
			resIdInfo = 0;
		}

		// セットするタイトルがどっちなのか
		if (isTitleCenter) {
			// Only one of the two titles gets the name. The other stays null, so update sets it to
			// GONE.
			title_center = info.getNameConvenience();
		} else {
			title_bottom = info.getNameConvenience();
		}

		// エアコンのアイコンを設定
		int resIdAirCon = getAiconColor(info, (resIdBatting > 0 || resIdAlert > 0 || resIdKey > 0 || resIdInfo > 0
				|| "0".equals(info.getPow())));
		// The aircon_NN image is used when any badge is set or the power is "0"; otherwise the
		// ic_aircon_NN_pressed image is used. For example, icon "3" with no badges and power "1"
		// gives ic_aircon_03_pressed. update returns true when a badge is visible, and refreshPow
		// then uses the overlay background in place of the on/off background.
		boolean overlay = update(resIdAirCon, resIdBatting, resIdAlert, resIdKey, resIdInfo, title_center, title_bottom);
		refreshPow(info.getPow(), overlay);
		setVisibility(View.VISIBLE);

	}

	/**
	 * Icon codes "1" to "14" map to their own pair of drawables. A null icon, "0" or any other
	 * string falls back to the 00 pair. For example, "7" with isAnimation false gives
	 * ic_aircon_07_pressed.
	 */
	private int getAiconColor(ControlInstBasicInfo info, boolean isAnimation) {
		int resIdAircon = 0;
		String icon = info.getIcon();
		if (icon == null || "0".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_00;
			} else {
				resIdAircon = R.drawable.ic_aircon_00_pressed;
			}
		} else if ("1".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_01;
			} else {
				resIdAircon = R.drawable.ic_aircon_01_pressed;
			}
		} else if ("2".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_02;
			} else {
				resIdAircon = R.drawable.ic_aircon_02_pressed;
			}
		} else if ("3".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_03;
			} else {
				resIdAircon = R.drawable.ic_aircon_03_pressed;
			}
		} else if ("4".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_04;
			} else {
				resIdAircon = R.drawable.ic_aircon_04_pressed;
			}
		} else if ("5".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_05;
			} else {
				resIdAircon = R.drawable.ic_aircon_05_pressed;
			}
		} else if ("6".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_06;
			} else {
				resIdAircon = R.drawable.ic_aircon_06_pressed;
			}
		} else if ("7".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_07;
			} else {
				resIdAircon = R.drawable.ic_aircon_07_pressed;
			}
		} else if ("8".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_08;
			} else {
				resIdAircon = R.drawable.ic_aircon_08_pressed;
			}
		} else if ("9".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_09;
			} else {
				resIdAircon = R.drawable.ic_aircon_09_pressed;
			}
		} else if ("10".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_10;
			} else {
				resIdAircon = R.drawable.ic_aircon_10_pressed;
			}
		} else if ("11".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_11;
			} else {
				resIdAircon = R.drawable.ic_aircon_11_pressed;
			}
		} else if ("12".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_12;
			} else {
				resIdAircon = R.drawable.ic_aircon_12_pressed;
			}
		} else if ("13".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_13;
			} else {
				resIdAircon = R.drawable.ic_aircon_13_pressed;
			}
		} else if ("14".equals(icon)) {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_14;
			} else {
				resIdAircon = R.drawable.ic_aircon_14_pressed;
			}
		} else {
			if (isAnimation) {
				resIdAircon = R.drawable.aircon_00;
			} else {
				resIdAircon = R.drawable.ic_aircon_00_pressed;
			}
		}
		return resIdAircon;
	}

	// エアコンファームウェアアップデート可能かを判定するメソッド
	/**
	 * 判定フラグ
	 * 1)Wi-Fi接続での動作かつ
	 * 2)エアコンが保持しているファームのバージョンが取得出来てる場合かつ
	 * 3)アップデートサーバから最新バージョンが取得出来てる場合かつ
	 * 4)エアコンが保持しているファームのverが、アップデートサーバから取得した最新verより低い場合,
	 * という条件を満たした場合は、trueを返却、満たさない場合は、falseを返却する
	 * 
	 * @return ファームアップデート可能の有無(true/false)
	 */
	public boolean isUpdatableFirmware() {
		// All four conditions must hold: a LAN connection, a non-empty device version, a non-empty
		// server version, and String.compareTo below zero. compareTo orders the two strings
		// character by character, so "1.2.0" against "1.3.0" gives true, and equal strings give
		// false.
		boolean ret = false;
		if (mRemoAppDataManager.getConnectMethod() == RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN) {
			String currentVersion = mBasicInfo.getVer();
			String serverLatestVersion = mRemoAppDataManager.getServerLatestSoftwareVersion();
			if ((currentVersion != null && !currentVersion.equals(""))
					&& (serverLatestVersion != null && !serverLatestVersion.equals(""))
					&& currentVersion.compareTo(serverLatestVersion) < 0) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 電源アイコンを変更する
	 * 
	 * @param alert アラートが出ているアイコンは、パワーオンアイコンに黄色のオーバーレイがかかる
	 */
	public void refreshPow(String pow, boolean alert) {
		// A null power only triggers a redraw and leaves the background unchanged. When alert is
		// true, the overlay is used whatever the power is. Otherwise "0" gives aircon_off and any
		// other value gives aircon_on; for example, "1" with no alert gives aircon_on.
		if (pow == null)
			invalidate();
		else {
			int resId = R.drawable.aircon_overlay;
			if (!alert) {
				if (pow.equals("0")) {
					resId = R.drawable.aircon_off;
				} else {
					resId = R.drawable.aircon_on;
				}
			}
			findViewById(R.id.icon_image_equipment).setBackgroundResource(resId);
			invalidate();
		}
	}

	/**
	 * アイコンのサイズを変更する
	 * 
	 * @param iconfSize
	 */
	public void setIconfSize(LayoutParams iconfSize) {
		// The params go to the icon_back child, not to this layout. LayoutParams here resolves to
		// LinearLayout.LayoutParams.
		findViewById(R.id.icon_back).setLayoutParams(iconfSize);
	}

	/**
	 * アイコンの状態を更新する
	 * 
	 * @param resIdAirCon
	 * @param resIdBatting
	 * @param resIdAlert
	 * @param resIdKey
	 * @param resIdInfo
	 * @param centerTitle
	 * @param bottomTitle
	 */
	private boolean update(int resIdAirCon, int resIdBatting, int resIdAlert, int resIdKey, int resIdInfo,
			String centerTitle,
			String bottomTitle) {
		// 本体画面アイコンに黄色のOverlay表示をするためのフラグ
		boolean resFlag = false;
		// A zero main image hides the whole icon, skips every child and returns false.
		if (resIdAirCon == 0) {
			this.setVisibility(INVISIBLE);
		} else {
			((ImageButton) findViewById(R.id.icon_image_equipment)).setVisibility(VISIBLE);
			((ImageButton) findViewById(R.id.icon_image_equipment)).setOnClickListener(this);
			((ImageButton) findViewById(R.id.icon_image_equipment)).setImageResource(resIdAirCon);

			// Badges are checked in a fixed order: key, info, alert, batting. The first non-zero
			// one becomes visible and sets resFlag, and every later non-zero badge is made
			// INVISIBLE. For example, with both key and alert set, the key shows and the alert is
			// hidden.
			if (resIdKey == 0) {
				// key_image
				((ImageView) findViewById(R.id.icon_image_key)).setVisibility(INVISIBLE);
			} else {
				// yellow overlay表示が決定していない場合
				if (!resFlag) {
					((ImageView) findViewById(R.id.icon_image_key)).setVisibility(VISIBLE);
					((ImageView) findViewById(R.id.icon_image_key)).setOnClickListener(this);
					((ImageView) findViewById(R.id.icon_image_key)).setOnTouchListener(this);
					((ImageView) findViewById(R.id.icon_image_key)).setImageResource(resIdKey);
					resFlag = true;
				} else {
					((ImageView) findViewById(R.id.icon_image_key)).setVisibility(INVISIBLE);
				}
			}
			if (resIdInfo == 0) {
				((ImageView) findViewById(R.id.icon_image_info)).setVisibility(INVISIBLE);
			} else {
				// yellow overlay表示が決定していない場合
				if (!resFlag) {
					((ImageView) findViewById(R.id.icon_image_info)).setVisibility(VISIBLE);
					((ImageView) findViewById(R.id.icon_image_info)).setOnClickListener(this);
					((ImageView) findViewById(R.id.icon_image_info)).setOnTouchListener(this);
					((ImageView) findViewById(R.id.icon_image_info)).setImageResource(resIdInfo);
					resFlag = true;
				} else {
					((ImageView) findViewById(R.id.icon_image_info)).setVisibility(INVISIBLE);
				}
			}
			if (resIdAlert == 0) {
				// alert_image
				((ImageView) findViewById(R.id.icon_image_alert)).setVisibility(INVISIBLE);
			} else {
				// The error flag is set here, before the visibility decision, so isError() stays
				// true even when the key or info badge takes the single slot.
				mIsError = true;
				// yellow overlay表示が決定していない場合
				if (!resFlag) {
					((ImageView) findViewById(R.id.icon_image_alert)).setVisibility(VISIBLE);
					((ImageView) findViewById(R.id.icon_image_alert)).setOnClickListener(this);
					((ImageView) findViewById(R.id.icon_image_alert)).setOnTouchListener(this);
					((ImageView) findViewById(R.id.icon_image_alert)).setImageResource(resIdAlert);
					resFlag = true;
				} else {
					((ImageView) findViewById(R.id.icon_image_alert)).setVisibility(INVISIBLE);
				}
			}
			if (resIdBatting == 0) {
				// batting_image
				((ImageView) findViewById(R.id.icon_image_batting)).setVisibility(INVISIBLE);
			} else {
				// Like the error flag, batting is recorded even when an earlier badge has already
				// taken the slot.
				mIsBatting = true;
				// yellow overlay表示が決定していない場合
				if (!resFlag) {
					((ImageView) findViewById(R.id.icon_image_batting)).setVisibility(VISIBLE);
					((ImageView) findViewById(R.id.icon_image_batting)).setOnClickListener(this);
					((ImageView) findViewById(R.id.icon_image_batting)).setOnTouchListener(this);
					((ImageView) findViewById(R.id.icon_image_batting)).setImageResource(resIdBatting);
					resFlag = true;
				} else {
					((ImageView) findViewById(R.id.icon_image_batting)).setVisibility(INVISIBLE);
				}
			}
			// title(center)
			if (centerTitle == null) {
				((LabelView) findViewById(R.id.icon_title_center)).setVisibility(GONE);
			} else {
				((LabelView) findViewById(R.id.icon_title_center)).setVisibility(VISIBLE);
				((LabelView) findViewById(R.id.icon_title_center)).setOnClickListener(this);
				((LabelView) findViewById(R.id.icon_title_center)).setOnTouchListener(this);
				((LabelView) findViewById(R.id.icon_title_center)).setText(centerTitle);
			}

			// title(bottom)
			if (bottomTitle == null) {
				((LabelView) findViewById(R.id.icon_title_bottom)).setVisibility(GONE);
			} else {
				((LabelView) findViewById(R.id.icon_title_bottom)).setVisibility(VISIBLE);
				((LabelView) findViewById(R.id.icon_title_bottom)).setOnClickListener(this);
				((LabelView) findViewById(R.id.icon_title_bottom)).setOnTouchListener(this);
				((LabelView) findViewById(R.id.icon_title_bottom)).setText(bottomTitle);
			}
			this.invalidate();
		}
		// A true result means one badge is on screen. initialize passes it to refreshPow as the
		// alert argument.
		return resFlag;
	}
	

	/**
	 * 本体画面のアイコンをコントロールするコントローラのインターフェース
	 * 
	 */
	public interface Controller {
		/**
		 * アイコンのクリックのコールバック
		 * 
		 * @param info コントローラインスタンス情報
		 * @param icon アイコン
		 */
		void onIconClick(ControlInstBasicInfo info, Icon icon);
	}
}
