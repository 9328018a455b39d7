/*
 * Holds a device name under the name key, stored and returned unchanged with no URL decoding;
 * isComplete needs an OK ret plus a name.
 */
package jp.co.peldarel.remoapp.control.data;

/**
 *  機器名設定 値オブジェクト
 */
public class ComInstNameConfig extends ControlBaseInfo {
	public static final String KEY_INST_NAME = "name";

	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	/**
	 * 機器名取出
	 * @return 機器名
	 */
	public String getName() {
		return mTable.get(KEY_INST_NAME);
	}

	/**
	 * 機器名設定
	 * @param name 機器名
	 */
	public void setName(String name){
		updateTable(KEY_INST_NAME, name);
	}

	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		if (null == mTable.get(KEY_INST_NAME)) return false;
		return true;
	}
}
