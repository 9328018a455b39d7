package jp.co.peldarel.remoapp.control.data;

import android.content.res.Resources;

import cn.co.peldarel.remoapp.R;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;

import jp.co.peldarel.remoapp.net.RemoAppNetConstants;
import jp.co.peldarel.remoapp.util.Log;

/**
 *  情報(取得) 値オブジェクト
 */
public final class ControlInstBasicInfo extends ControlBaseInfo {
	/**
	 * Same strings as the ComRemoteMethod constants.
	 */
	public static final String VALUE_METHOD_POLLING = "polling";
	public static final String VALUE_METHOD_DIRECT = "direct";
	public static final String VALUE_METHOD_HOME_ONLY = "home only";

	public static final String VALUE_REGION_JP = "jp";
	public static final String VALUE_REGION_CN = "cn";

	public static final String KEY_ELAPSE_TIME = "elapse_time";
	public static final String KEY_ACCESS_CHECK = "access_check";
	public static final String KEY_TYPE = "type";
	public static final String KEY_REGION = "reg";
	public static final String KEY_VER = "ver";
	public static final String KEY_POW = "pow";
	public static final String KEY_ERR = "err";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_NAME = "name";
	public static final String KEY_ICON = "icon";
	public static final String KEY_METHOD = "method";
	/**
	 * Same key strings as the base KEY_PORT, KEY_ID and KEY_PW, so both sets of accessors reach
	 * the same entries.
	 */
	public static final String KEY_PORT = "port";
	public static final String KEY_ID = "id";
	public static final String KEY_PW = "pw";
	public static final String KEY_FLAG = "lpw_flag";
	public Resources mResource;

	/**
	 * res is used by getNameConvenience and getLocationComment; both throw NullPointerException if
	 * it is null.
	 */
	public ControlInstBasicInfo(Resources res) {
		mResource = res;
	}

	/**
	 * リターンコード(リモアプWifi → コントロール)セット. <br>
	 * @param resultCode リターンコード.
	 */
	@Override
	public void setRet(String resultCode){
		updateTable(KEY_RET, resultCode);
	}

	/**
	 * インスタンス生成からの経過時間(分, リモアプ→コントロール)を取出. <br>
	 * @return インスタンス生成からの経過時間報告(String)
	 */
	public String getElapseTime() {
		return mTable.get(KEY_ELAPSE_TIME);
	}

	/**
	 * インスタンス生成からの経過時間(分, リモアプ→コントロール)セット. <br>
	 * @param elapse インスタンス生成からの経過時間報告(String)
	 */
	public void setElapseTime(String elapse) {
		updateTable(KEY_ELAPSE_TIME, elapse);
	}

	/**
	 * クラウドサーバへのアクセス確認結果(リモアプ→コントロール)を取出. <BR>
	 * @return アクセス結果.
	 */
	public String getAccessCheck() {
		return mTable.get(KEY_ACCESS_CHECK);
	}

	/**
	 * クラウドサーバへのアクセス確認結果(リモアプ→コントロール)セット. <BR>
	 * @param check アクセス結果.
	 */
	public void setAccessCheck(String check) {
		updateTable(KEY_ACCESS_CHECK, check);
	}

	/**
	 * リモアプWifiの種別(1:リモアプWifi, リモアプWifi→コントロール)を取出. <br>
	 * @return リモアプWifi種別(String)
	 */
	public String getType() {
		return mTable.get(KEY_TYPE);
	}

	/**
	 * リモアプWifiの種別(1:リモアプWifi, リモアプWifi→コントロール)セット. <br>
	 * @param type Aeリモアプ種別(String)
	 */
	public void setType(String type) {
		updateTable(KEY_TYPE, type);
	}

	/**
	 * 日本向けか(リモアプWifi → コントロール)を取出. <br>
	 * @return 日本向けか？
	 */
	public boolean isJp() {
		// An absent region counts as Japan, so isJp and isCn are never both true, but both are
		// false for any other region.
		if (null == mTable.get(KEY_REGION)) {
			return true;
		} else {
			return mTable.get(KEY_REGION).equals(VALUE_REGION_JP);
		}
	}

	/**
	 * 中国向けか(リモアプWifi → コントロール)を取出. <br>
	 * @return 中国向けか？
	 */
	public boolean isCn() {
		if (null == mTable.get(KEY_REGION)) {
			return false;
		} else {
			return mTable.get(KEY_REGION).equals(VALUE_REGION_CN);
		}
	}

	/**
	 * リモアプWifiのソフトVer.(リモアプWifi → コントロール)を取出. <br>
	 * @return リモアプWifiソフトVer.
	 */
	public String getVer() {
		return mTable.get(KEY_VER);
	}

	/**
	 * リモアプWifiのソフトVer.(リモアプWifi → コントロール)セット. <br>
	 * @param ver リモアプWifiソフトVer.
	 */
	public void setVer(String ver) {
		updateTable(KEY_VER, ver);
	}

	/*
	 * リモアプWifiのソフトVer. をピリオド区切り形式にして取得
	 */
	public String getDotSplitVer() {
		// Turns "1_2_3" into "V1.2.3"; throws NullPointerException when no version was received.
		final String ver = mTable.get(KEY_VER);
		// 文字列中"_"を,"."に置換
		return "V" + ver.replaceAll("_", ".");
	}

	/**
	 * 電源(リモアプWifi → コントロール)を取出. <br>
	 * @return 電源ON/OFF？
	 */
	public String getPow() {
		return mTable.get(KEY_POW);
	}

	/**
	 * 電源(リモアプWifi → コントロール)セット. <br>
	 * @param status 電源状態(String)
	 */
	public void setPow(String status){
		updateTable(KEY_POW, status);
	}

	/**
	 * エラー(リモアプWifi → コントロール)を取出. <br>
	 * @return エラーコード(String)
	 */
	public String getErr() {
		return mTable.get(KEY_ERR);
	}

	/**
	 * エラー(リモアプWifi → コントロール)セット. <br>
	 * @param err エラーコード(String)
	 */
	public void setErr(String err) {
		updateTable(KEY_ERR, err);
	}

	/**
	 * インスタンス設置場所(リモアプWifi → コントロール)を取出. <br>
	 * @return 設置場所番号(String)
	 */
	public String getLocation() {
		return mTable.get(KEY_LOCATION);
	}

	/**
	 * インスタンス設置場所(リモアプWifi → コントロール)セット. <br>
	 * @param location 設置場所番号(String)
	 */
	public void setLocation(String location) {
		updateTable(KEY_LOCATION, location);
	}

	/**
	 * 機器名(リモアプWifi → コントロール)を取出. <br>
	 * @return 機器名(String)
	 */
	public String getName() {
		// The name is stored URL-encoded and decoded on every read, e.g. "a+b%21" gives "a b!".
		// Returns null if the charset is unsupported; a malformed % sequence throws
		// IllegalArgumentException.
		if (null == mTable.get(KEY_NAME)) {
			return null;
		} else {
			// デコードして画面表示
			String ret = null;
			try {
				ret = URLDecoder.decode(mTable.get(KEY_NAME), RemoAppNetConstants.getCharCode());
			} catch (UnsupportedEncodingException e) {
				// ありえないでしょ。
				e.printStackTrace();
				Log.d(TAG, "UnsupportedEncodingException : " +  RemoAppNetConstants.getCharCode());
			}
			return ret;
		}
	}
	/**
	 * 機器名(リモアプWifi → コントロール)セット. <br>
	 * URLデコードはしない。
	 * @param name 機器名(String)
	 */
	public void setName(String name) {
		updateTable(KEY_NAME, name);
	}

	/**
	 * 機器名称を返す
	 * 未設定ならばundefiendの文言を返す仕様
	 *
	 * @return 機器名称
	 */
	public String getNameConvenience() {
		// Falls back to the undefined text from resources when the decoded name is absent or
		// empty.
		String name = getName();
		if (null == name || name.equals("")) {
			String location = getName();
			if (null == location || location.equals("")) {
				name = mResource.getString(R.string.equipment_editLocatin_undefined);
			} else {
				name = location;
			}
		}
		return name;
	}

	/**
	 * 設置場所を返す
	 * 未設定ならばundefiendの文言を返す仕様
	 *
	 * @return 設置場所
	 */
	public String getLocationComment() {
		String ret = mResource.getString(R.string.equipment_editLocatin_undefined);
		if (null == getLocation()) {
			return ret;
		} else {
			// setplace and setplace_value must be parallel arrays in the same order; a location
			// with no match yields the undefined text.
			String[] setplace = mResource.getStringArray(R.array.setplace);
			String[] values =  mResource.getStringArray(R.array.setplace_value);
			for (int ii = 0; ii < values.length; ii++) {
				if (values[ii].equals(getLocation())) {
					return setplace[ii];
				}
			}
		}
		return ret;
	}

	/**
	 * アイコン(リモアプWifi → コントロール)を取出. <br>
	 * @return アイコン(文字列)
	 */
	public String getIcon() {
		return mTable.get(KEY_ICON);
	}

	/**
	 * アイコン(リモアプWifi → コントロール)セット. <br>
	 * @param icon アイコン(文字列)
	 */
	public void setIcon(String icon) {
		updateTable(KEY_ICON, icon);
	}

	/**
	 * 方式(リモアプWifi → コントロール)を取出. <br>
	 * @return 方式(文字列)
	 */
	public String getMethod() {
		return mTable.get(KEY_METHOD);
	}

	/**
	 * 方式(リモアプWifi → コントロール)セット. <br>
	 * @param method 方式(文字列)
	 */
	public void setMethod(String method) {
		updateTable(KEY_METHOD, method);
	}

	/**
	 * ポート番号(リモアプWifi → コントロール)を取出. <br>
	 * @return ポート番号(文字列)
	 */
	public String getPort() {
		return mTable.get(KEY_PORT);
	}

	/**
	 * ポート番号(リモアプWifi → コントロール)セット. <br>
	 * @param port ポート番号(文字列)
	 */
	public void setPort(String port) {
		updateTable(KEY_PORT, port);
	}

	/**
	 * AirCon側ID(リモアプWifi → コントロール)を取出. <br>
	 * @return AirCon側ID(文字列)
	 */
	@Override
	public String getId() {
		return mTable.get(KEY_ID);
	}

	/**
	 * AirCon側ID(リモアプWifi → コントロール)セット. <br>
	 * @param id AirCon側ID(文字列)
	 */
	@Override
	public void setId(String id) {
		updateTable(KEY_ID, id);
	}

	/**
	 * AirCon側Pw(リモアプWifi → コントロール)を取出. <br>
	 * @return AirCon側Pw(文字列)
	 */
	@Override
	public String getPw() {
		return mTable.get(KEY_PW);
	}

	/**
	 * AirCon側Pw(リモアプWifi → コントロール)セット. <br>
	 * @param pw AirCon側Pw(文字列)
	 */
	@Override
	public void setPw(String pw) {
		updateTable(KEY_PW, pw);
	}

	/**
	 * 機器からのローカルパスワード受信状態(リモアプWifi → コントロール)取出. <br>
	 * @return ローカルパスワード受信状態(0:未受信、1:受信済)
	 */
	public String getFlag() {
		return mTable.get(KEY_FLAG);
	}

	/**
	 * 機器からのローカルパスワード受信状態(リモアプWifi → コントロール)セット. <br>
	 * @param flag Pw受信状態(0:未受信、1:受信済)
	 */
	public void setFlag(String flag) {
		updateTable(KEY_FLAG, flag);
	}

	/**
	 * リモアプWifiの受信電文(文字列)をパースし, 内部のHashtableにセットする。<br>
	 * @param received リモアプWifi受信電文(文字列)
	 * @return ControlInstBasicInfo
	 */
	@Override
	public ControlInstBasicInfo parse(String received) {
		// Returns this even for null or empty input, unlike the base; parsing never sets mIpAddr.
		if (null != received) super.parse(received);
		return this;
	}

	/** IPアドレス */
	public InetAddress mIpAddr;
	/**
	 * リモアプWifi受信IPアドレスセット. <br>
	 * @param addr IPアドレス
	 */
	public void setIpAddr(InetAddress addr) {
		// Must be set separately after parsing; isComplete stays false until it is.
		mIpAddr = addr;
	}

	/**
	 * リモアプWifi受信IPアドレス取出. <br>
	 * @return IPアドレス
	 */
	public InetAddress getIpAddr() {
		return mIpAddr;
	}


	/*
	 * (非Javadoc)
	 * @see jp.co.peldarel.remoapp.control.data.ControlBaseInfo#
	 * isComplete()
	 */
	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		// elapse_time, access_check and reg are optional; every other listed key and the IP
		// address are required.
		if ((null == mTable.get(KEY_TYPE))
				|| (null == mTable.get(KEY_VER))
				|| (null == mTable.get(KEY_POW))
				|| (null == mTable.get(KEY_ERR))
				|| (null == mTable.get(KEY_LOCATION))
				|| (null == mTable.get(KEY_NAME))
				|| (null == mTable.get(KEY_ICON))
				|| (null == mTable.get(KEY_METHOD))
				|| (null == mTable.get(KEY_PORT))
				|| (null == mTable.get(KEY_ID))
				|| (null == mTable.get(KEY_PW))
				|| (null == mTable.get(KEY_FLAG))
				|| (null == mIpAddr)) return false;
		return true;
	}

	@Override
	public String getTag() {
		return this.getClass().getName();
	}
}
