/*
 * Holds a new local password under new_lpw, a key separate from the base lpw, so urlParamSet can
 * send both in one request. isComplete needs an OK ret and new_lpw.
 */
package jp.co.peldarel.remoapp.control.data;

/**
 *  共通情報(取得) 値オブジェクト
 */
public class ComLpwConfig extends ControlBaseInfo {
	/** 新しいローカルパスワード */
	public static final String KEY_NEW_LPW = "new_lpw";

	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	/**
	 * 新しいローカルパスワード取得
	 * @return 新しいローカルパスワード
	 */
	public String getNewLpw() {
		return mTable.get(KEY_NEW_LPW);
	}

	/**
	 * 新しいローカルパスワード設定
	 * @param newlpw 新しいローカルパスワード
	 */
	public void setNewLpw(String newlpw) {
		updateTable(KEY_NEW_LPW, newlpw);
	}

	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		if (null == mTable.get(KEY_NEW_LPW)) return false;
		return true;
	}

}
