/*
 * Holds a single icon number in the inherited table. setIcon stores it as given, and isComplete
 * needs only an OK ret and some icon value.
 */
package jp.co.peldarel.remoapp.control.data;

/**
 *  共通情報(取得) 値オブジェクト
 */
public class ComIconConfig extends ControlBaseInfo {
	/**
	 * Fifteen icon values, "0" to "14", kept as decimal strings; nothing in this class compares
	 * the stored icon with them.
	 */
	public static final String VALUE_ICON_00 = "0";
	public static final String VALUE_ICON_01 = "1";
	public static final String VALUE_ICON_02 = "2";
	public static final String VALUE_ICON_03 = "3";
	public static final String VALUE_ICON_04 = "4";
	public static final String VALUE_ICON_05 = "5";
	public static final String VALUE_ICON_06 = "6";
	public static final String VALUE_ICON_07 = "7";
	public static final String VALUE_ICON_08 = "8";
	public static final String VALUE_ICON_09 = "9";
	public static final String VALUE_ICON_10 = "10";
	public static final String VALUE_ICON_11 = "11";
	public static final String VALUE_ICON_12 = "12";
	public static final String VALUE_ICON_13 = "13";
	public static final String VALUE_ICON_14 = "14";
	/** アイコン番号 */
	public static final String KEY_ICON = "icon";

	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	/**
	 * アイコン番号取得
	 * @return アイコン番号
	 */
	public String getIcon() {
		return mTable.get(KEY_ICON);
	}

	/**
	 * アイコン番号設定
	 * @param icon アイコン番号
	 */
	public void setIcon(String icon) {
		updateTable(KEY_ICON, icon);
	}

	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		// A response whose ret is anything other than OK fails even if it carries an icon.
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		if (null == mTable.get(KEY_ICON)) return false;
		return true;
	}

}
