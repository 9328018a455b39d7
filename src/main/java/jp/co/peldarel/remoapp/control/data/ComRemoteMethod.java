package jp.co.peldarel.remoapp.control.data;

/**
 *  遠隔手段設定 値オブジェクト(取得) 値オブジェクト
 */
public class ComRemoteMethod extends ControlBaseInfo {
	// 遠隔手段値
	public static final String VALUE_METHOD_POLLING = "polling";
	public static final String VALUE_METHOD_DIRECT = "direct";
	/**
	 * Contains a space; Uri.Builder percent-encodes it when sent through urlParamSet, and
	 * comparisons must use the exact string.
	 */
	public static final String VALUE_METHOD_HOME_ONLY = "home only";
	/** 遠隔手段 */
	public static final String KEY_METHOD = "method";
	/** IP通知間隔 */
	public static final String KEY_IP_INT = "notice_ip_int";
	/** クラウドへ同期確認間隔 */
	public static final String KEY_SYNC_INT = "notice_sync_int";



	/**
	 * 処理タグ取得。
	 * @return タグ
	 */
	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	/**
	 * 遠隔手段取出
	 * @return 遠隔手段
	 */
	public String getMethod() {
		return mTable.get(KEY_METHOD);
	}

	/**
	 * 遠隔手段設定
	 * @param val 遠隔手段
	 */
	public void setMethod(String val){
		updateTable(KEY_METHOD, val);
	}

	/**
	 * IP通知間隔取出
	 * @return IP通知間隔
	 */
	public String getIpInt() {
		return mTable.get(KEY_IP_INT);
	}

	/**
	 * IP通知間隔設定
	 * @param val IP通知間隔
	 */
	public void setIpInt(String val){
		updateTable(KEY_IP_INT, val);
	}

	/**
	 * クラウドへ同期確認間隔取出
	 * @return クラウドへ同期確認間隔
	 */
	public String getSyncInt() {
		return mTable.get(KEY_SYNC_INT);
	}

	/**
	 * クラウドへ同期確認間隔設定
	 * @param val クラウドへ同期確認間隔
	 */
	public void setSyncInt(String val){
		updateTable(KEY_SYNC_INT, val);
	}

	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		// All three keys must be present; the interval values are not parsed or range-checked.
		if ((null == mTable.get(KEY_METHOD))
				|| (null == mTable.get(KEY_IP_INT))
				|| (null == mTable.get(KEY_SYNC_INT))
				) return false;
		return true;
	}

}
