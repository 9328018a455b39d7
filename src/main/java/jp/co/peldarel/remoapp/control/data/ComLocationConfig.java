/*
 * Holds a location number string under the location key, read and written unchanged. isComplete
 * needs an OK ret and a location, and urlParamSet sends it as a query parameter.
 */
package jp.co.peldarel.remoapp.control.data;

/**
 *  共通情報(取得) 値オブジェクト
 */
public class ComLocationConfig extends ControlBaseInfo {
	/** 設置場所番号 */
	public static final String KEY_LOCATION = "location";

	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	/**
	 * 設置場所番号取得
	 * @return 設置場所番号
	 */
	public String getLocation() {
		return mTable.get(KEY_LOCATION);
	}

	/**
	 * 設置場所番号設定
	 * @param location 設置場所番号
	 */
	public void setLocation(String location){
		updateTable(KEY_LOCATION, location);
	}

	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		if (null == mTable.get(KEY_LOCATION)) return false;
		return true;
	}

}
