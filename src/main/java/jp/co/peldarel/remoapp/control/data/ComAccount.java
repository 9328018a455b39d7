/*
 * Carries the port and smartphone password as extra keys in the inherited table, next to the base
 * id and pw. Every key except ret becomes a query parameter through urlParamSet.
 */
package jp.co.peldarel.remoapp.control.data;

/**
 *  共通情報(取得) 値オブジェクト
 */
public class ComAccount extends ControlBaseInfo {
	/** ポート番号 */
	public static final String KEY_PORT = "port";
	/** スマートフォン用パスワード */
	public static final String KEY_SPASSWORD = "spw";

	protected String mPasswordForSmartPhone;


	/** 処理タグ */
	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	/**
	 * ポート番号取得。
	 * @return ポート番号
	 */
	public String getPort() {
		return mTable.get(KEY_PORT);
	}
	/**
	 * ポート番号設定。
	 * @param port ポート番号
	 */
	public void setPort(String port) {
		updateTable(KEY_PORT, port);
	}

	/**
	 * スマートフォン用パスワード取得。
	 * @return スマートフォン用パスワード
	 */
	public String getSmartPhonePassword() {
		return mTable.get(KEY_SPASSWORD);
	}

	/**
	 * スマートフォン用パスワード設定。
	 * @param pw スマートフォン用パスワード
	 */
	public void setSmartPhonePassword(String pw) {
		updateTable(KEY_SPASSWORD, pw);
	}

	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		// Besides an OK ret, id, pw and port must be present; the smartphone password key may be
		// absent.
		if ((null == mTable.get(KEY_ID))
				|| (null == mTable.get(KEY_PW))
				|| (null == mTable.get(KEY_PORT))
				) return false;
		return true;
	}
}
