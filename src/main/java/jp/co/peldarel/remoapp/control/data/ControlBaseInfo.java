package jp.co.peldarel.remoapp.control.data;

import android.net.Uri;

import java.util.Enumeration;
import java.util.Hashtable;

import jp.co.peldarel.remoapp.util.Log;

/**
 * リモアプ情報.
 * @see java.util.Hashtable</br>
 */
public abstract  class ControlBaseInfo {
	// 各情報テーブルの, 共通キー.
	/** リターンコード(リモアプWifi→コントロール). */
	public static final String KEY_RET = "ret";
	/** ローカルパスワード. */
	public static final String KEY_LPW = "lpw";
	/** AirCon側ID */
	public static final String KEY_ID = "id";
	/** AirCon側パスワード */
	public static final String KEY_PW = "pw";
	/** ポート番号 */
	public static final String KEY_PORT = "port";
	/** スマートフォン用パスワード */
	public static final String KEY_SPW = "spw";
	/** 応答コード：成功(リモアプ→コントロール). */
	public static final String CODE_RET_OK = "OK";
	/** 応答コード：一部成功(リモアプ→コントロール). */
	public static final String CODE_RET_PART_OK = "PART OK";
	/** 応答コード：そのまま中継(リモアプ→コントロール). */
	public static final String CODE_RET_THROUGH = "THROUGH";
	/** 応答コード：パラメータエラー(リモアプ→コントロール). */
	public static final String CODE_RET_PARAM_NG = "PARAM NG";
	/** 応答コード：ローカルパスワードエラー(リモアプ→コントロール). */
	public static final String CODE_RET_LPW_NG = "LPW NG";
	/** 応答コード：内部エラー(リモアプ→コントロール). */
	public static final String CODE_RET_INTERNAL_NG = "INTERNAL NG";
	/** 応答コード：Advエラー(リモアプ→コントロール). */
	public static final String CODE_RET_ADV_NG = "ADV NG";
	/** 応答コード：アカウントエラー(リモアプ→コントロール). */
	public static final String CODE_RET_ACCOUNT_NG = "ACCOUNT NG";
	/** 応答コード：シリアルI/F通信エラー(リモアプ→コントロール). */
	public static final String CODE_RET_SERIAL_IF_FAILURE = "SERIAL IF FAILURE";
	/** 応答コード：HTTP通信エラー(リモアプ→コントロール). */
	public static final String VALUE_RET_HTTP_FAILURE = "HTTP FAILURE";

	/**
	 * Subclasses decide which keys must be present; each subclass here also requires ret to equal
	 * CODE_RET_OK exactly.
	 */
	abstract public boolean isComplete();
	abstract public String getTag();

	/**
	 * Evaluated during base construction, before subclass fields are set, so getTag overrides must
	 * not read their own fields.
	 */
	final protected String TAG = getTag();

	/** 情報テーブル実体. */
	protected Hashtable<String, String> mTable = new Hashtable<String, String>();

	/**
	 * アクセス先URIの構築を行う。<br>
	 * テーブルの情報をParameterにセットする。<br>
	 * @param builder ベースURI
	 */
	public void urlParamSet(Uri.Builder builder) {
		if (null != builder) {
			// Hashtable enumeration order is unspecified, so the query parameter order is not
			// fixed. The ret key comes only from responses and is never sent.
			for (Enumeration<String> keys = mTable.keys(); keys.hasMoreElements(); ) {
				String key = keys.nextElement();
				if (false == key.equals(KEY_RET)) {
					builder.appendQueryParameter(key, mTable.get(key));
				}
			}
		}
	}

	/**
	 * リターンコード(リモアプWifi → コントロール) を取出. <br>
	 * @return リターンコード(文字列)
	 */
	public String getRet() {
		return mTable.get(KEY_RET);
	}

	/**
	 * リターンコード(リモアプWifi → コントロール) をセット. <br>
	 * @param ret リターンコード(文字列)
	 */
	public void setRet(String ret) {
		updateTable(KEY_RET, ret);
	}

	/**
	 * ローカルパスワード 取出. <br>
	 * @return ローカルパスワード(文字列)
	 */
	public String getLpw() {
		return mTable.get(KEY_LPW);
	}

	/**
	 * ローカルパスワード セット. <br>
	 * @param lpw ローカルパスワード(文字列)
	 */
	public void setLpw(String lpw) {
		updateTable(KEY_LPW, lpw);
	}

	/**
	 * AirCon側ID 取出. <br>
	 * @return AirCon側ID(文字列)
	 */
	public String getId() {
		return mTable.get(KEY_ID);
	}
	/**
	 * AirCon側ID セット. <br>
	 * @param id AirCon側ID(文字列)
	 */
	public void setId(String id) {
		updateTable(KEY_ID, id);
	}

	/**
	 * AirCon側パスワード 取出. <br>
	 * @return AirCon側パスワード(文字列)
	 */
	public String getPw() {
		return mTable.get(KEY_PW);
	}

	/**
	 * AirCon側パスワード セット. <br>
	 * @param pw AirCon側パスワード(文字列)
	 */
	public void setPw(String pw) {
		updateTable(KEY_PW, pw);
	}

	/**
	 * 情報テーブルの値を更新する. <br>
	 * @param key 更新項目キー
	 * @param val 新しい値
	 */
	protected void updateTable(String key, String val) {
		// Hashtable rejects a null key or value with NullPointerException, so setters must not be
		// passed null.
		if (null != mTable.get(key)) mTable.remove(key);
		mTable.put(key, val);
	}
	/**
	 * 情報テーブルの値を削除する. <br>
	 * @param key 更新項目キー
	 */
	protected void removeTable(String key) {
		mTable.remove(key);
	}

	/**
	 * リモアプWifiの受信電文(文字列)をパースし, 内部のHashtableにセットする。<br>
	 * @param received リモアプWifi受信電文(文字列)
	 * @return this. 受信電文がnullまたは空ならnull
	 */
	public ControlBaseInfo parse(String received) {
		// Returns null only for null or empty input; otherwise keys are merged into the existing
		// table, which is never cleared first.
		ControlBaseInfo ret = this;
		if ((null == received) || (received.equals(""))) {
			ret = null;
		} else {
			// ","","="で文字列を分解して, mTableにセット。
			String[] array = received.split("[=,]", -1);
			// 要素は [key(n),value(n)...]の順に並んで返ってくるものとする。
			// 万一, 長さが奇数だった場合はエラーログを出力
			for (int inx = 0; inx < array.length ; inx += 2) {
				// A trailing key without a value is logged and dropped; a repeated key keeps its
				// last value.
				if ((inx + 1) < array.length) {
					updateTable(array[inx], array[inx + 1]);
				} else {
					// 想定外.
					Log.e(TAG, "illegal array length...resp--->" + received);
				}
			}
		}
		return ret;
	}
}
