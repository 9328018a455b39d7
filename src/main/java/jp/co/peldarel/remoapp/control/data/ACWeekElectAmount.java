package jp.co.peldarel.remoapp.control.data;

/**
 *  AC週間使用量(取得) 値オブジェクト
 */
public class ACWeekElectAmount extends ControlBaseInfo {
	public static final String KEY_TODAY_RUNTIME = "today_runtime";
	public static final String KEY_DATAS = "datas";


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
		// Both keys must be present; their values stay as the raw strings from the response.
		if ((null == mTable.get(KEY_TODAY_RUNTIME))
				|| (null == mTable.get(KEY_DATAS))) return false;
		return true;
	}


	/**
	 * 当日ランタイム Getter.
	 * @return 当日ランタイム
	 */
	public String getTodayRuntime() {
		return mTable.get(KEY_TODAY_RUNTIME);
	}

	/**
	 * 当日ランタイム Setter.
	 * @param todayRuntime 当日ランタイム
	 */
	public void setTodayRuntime(String todayRuntime) {
		updateTable(KEY_TODAY_RUNTIME, todayRuntime);
	}

	/**
	 * 詳細 Getter.
	 * @return 詳細
	 */
	public String getDatas() {
		return mTable.get(KEY_DATAS);
	}

	/**
	 * 詳細 Setter.
	 * @param datas 詳細
	 */
	public void setDatas(String datas) {
		updateTable(KEY_DATAS, datas);
	}

	/**
	 * Always returns this, unlike the base which returns null for empty input; on null or empty
	 * input the table is left as it was.
	 */
	@Override
	public ACWeekElectAmount parse(String received) {
		if (null != received) super.parse(received);
		return this;
	}
}
