package jp.co.peldarel.remoapp.control.data;

/**
 *  AC年間使用量(取得) 値オブジェクト
 */
public class ACYearElectAmount extends ControlBaseInfo {
	public static final String KEY_PREVIOUS_YEAR = "previous_year";
	public static final String KEY_THIS_YEAR = "this_year";

	/**
	 * 処理タグ取得。
	 * @return タグ
	 */
	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.peldarel.remoapp.control.data.ControlBaseInfo#
	 * isComplete()
	 */
	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		// Both years must be present; their values stay as the raw strings from the response.
		if ((null == mTable.get(KEY_PREVIOUS_YEAR))
				|| (null == mTable.get(KEY_THIS_YEAR))) return false;
		return true;
	}


	/**
	 * 去年ランタイム Getter.
	 * @return 去年ランタイム
	 */
	public String getPreviousYear() {
		return mTable.get(KEY_PREVIOUS_YEAR);
	}

	/**
	 * 去年ランタイム Setter.
	 * @param todayRuntime 去年ランタイム
	 */
	public void setPreviousYear(String todayRuntime) {
		updateTable(KEY_PREVIOUS_YEAR, todayRuntime);
	}

	/**
	 * 今年ランタイム Getter.
	 * @return 今年ランタイム
	 */
	public String getThisYear() {
		return mTable.get(KEY_THIS_YEAR);
	}

	/**
	 * 今年ランタイム Setter.
	 * @param thisYear 今年ランタイム
	 */
	public void setThisYear(String thisYear) {
		updateTable(KEY_THIS_YEAR, thisYear);
	}

	/**
	 * Always returns this, unlike the base which returns null for empty input; on null or empty
	 * input the table is left as it was.
	 */
	@Override
	public ACYearElectAmount parse(String received) {
		if (null != received) super.parse(received);
		return this;
	}
}
