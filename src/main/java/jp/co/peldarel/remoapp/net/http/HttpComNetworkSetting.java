/*
 * Reads or writes the network setting of the current device by HTTP GET, keeping every value in
 * the inherited mTable. requestGet sends a bare request, while requestSet sends each of the ten
 * settings that mTable holds after the setters here have edited them. Both store the listener and
 * a flag telling which request was made, and the reply is parsed into this object before the
 * listener gets it with that flag. isComplete and the getters then read the reply from mTable.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 * ネットワーク設定取得/設定.
 */
public class HttpComNetworkSetting extends HttpComBase {
	/* path */
	private static final String REQUEST_PATH_GET = "/common/get_network_setting";
	private static final String REQUEST_PATH_SET = "/common/set_network_setting";
	/* パラメータキー */
	private static final String PARAM_AUTO_IP = "auto_ip";
	private static final String PARAM_AUTO_DNS = "auto_dns";
	private static final String PARAM_IPADDR = "ipaddr";
	private static final String PARAM_NETMASK = "netmask";
	private static final String PARAM_GATEWAY = "gateway";
	private static final String PARAM_DNS1 = "dns1";
	private static final String PARAM_DNS2 = "dns2";
	private static final String PARAM_USE_PROXY = "use_proxy";
	private static final String PARAM_PROXY = "proxy";
	private static final String PARAM_PROXY_PORT = "proxy_port";
	/**
	 * Key of a local-only flag in mTable; requestSet does not send it as a query parameter.
	 */
	private static final String PARAM_TEMPORARY_VALUE = "TEMPORARY_VALUE";

	/**
	 * True after requestSet, false after requestGet, and passed to the listener so it can tell the
	 * replies apart. A later request on the same instance replaces it and the listener before an
	 * earlier reply arrives.
	 */
	private boolean mIsSet;
	private OnHttpComNetworkSettingReceiveResponse mListener;
	public HttpComNetworkSetting(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate) {
		super(resources, dataManager, activityDelegate);
	}
	
	/** mTableのネットワーク設定を設定しにいく.*/
	public void requestSet(OnHttpComNetworkSettingReceiveResponse listener) {
		mIsSet = true;
		mListener = listener;

		// The temporary flag is forced to "0" before sending, so getTemporaryMode reads false
		// after any requestSet unless something writes the key again.
		setTemporaryMode(false);	//セット要求の場合は一時設定にしない
		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_SET, mDataManager.getOperatingBasicInfo());

		//値がある場合のみパラメータに追加
		if(getAuto_ip() != null) uriBuilder.appendQueryParameter(PARAM_AUTO_IP, getAuto_ip());
		if(getAuto_dns() != null) uriBuilder.appendQueryParameter(PARAM_AUTO_DNS, getAuto_dns());
		if(getIpaddr() != null) uriBuilder.appendQueryParameter(PARAM_IPADDR, getIpaddr());
		if(getNetmask() != null) uriBuilder.appendQueryParameter(PARAM_NETMASK, getNetmask());
		if(getGateway() != null) uriBuilder.appendQueryParameter(PARAM_GATEWAY, getGateway());
		if(getDns1() != null) uriBuilder.appendQueryParameter(PARAM_DNS1, getDns1());
		if(getDns2() != null) uriBuilder.appendQueryParameter(PARAM_DNS2, getDns2());
		if(getUse_proxy() != null) uriBuilder.appendQueryParameter(PARAM_USE_PROXY, getUse_proxy());
		if(getProxy() != null) uriBuilder.appendQueryParameter(PARAM_PROXY, getProxy());
		if(getProxy_port() != null) uriBuilder.appendQueryParameter(PARAM_PROXY_PORT, getProxy_port());
		
		httpGet(uriBuilder);
	}
	
	/** インスタンスのネットワーク設定を取得しにいく.*/
	public void requestGet(OnHttpComNetworkSettingReceiveResponse listener) {
		mIsSet = false;
		mListener = listener;

		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, mDataManager.getOperatingBasicInfo());
		httpGet(uriBuilder);
	}
	
	public boolean isComplete() {
		// False when ret is missing or not exactly "OK"; otherwise true only if all ten setting
		// keys are present. For example an "OK" reply lacking proxy_port gives false.
		return ((mTable.get("ret")==null) ? false :
				(!mTable.get("ret").equals("OK")) ? false :
				((mTable.get(PARAM_AUTO_IP) != null) &&
				(mTable.get(PARAM_AUTO_DNS) != null) &&
				(mTable.get(PARAM_IPADDR) != null) &&
				(mTable.get(PARAM_NETMASK) != null) &&
				(mTable.get(PARAM_GATEWAY) != null) &&
				(mTable.get(PARAM_DNS1) != null) &&
				(mTable.get(PARAM_DNS2) != null) &&
				(mTable.get(PARAM_USE_PROXY) != null) &&
				(mTable.get(PARAM_PROXY) != null) &&
				(mTable.get(PARAM_PROXY_PORT) != null)));
	}

	/** 一時設定するかしないかを取得(mTable.TEMPORARY_VALUE=="1":一時設定).*/
	public boolean getTemporaryMode() {
		//未定義時はfalse
		String value = mTable.get(PARAM_TEMPORARY_VALUE);
		// Only the exact string "1" counts; "0", any other text or a missing key gives false.
		return ((value!=null)&&(value.equals("1")));
	}

	/** mTable.TEMPORARY_VALUEを更新.*/
	public void setTemporaryMode(boolean value) {
		// true stores "1" and false stores "0", the two values getTemporaryMode tells apart.
		if (value) {
			updateTable(PARAM_TEMPORARY_VALUE, "1");
		} else {
			updateTable(PARAM_TEMPORARY_VALUE, "0");
		}
	}
	
	/**
	 * Getters return null for a key that mTable lacks, and requestSet skips such keys.
	 */
	public String getAuto_ip() {
		return mTable.get(PARAM_AUTO_IP);
	}
	public void setAuto_ip(String value) {
		updateTable(PARAM_AUTO_IP, value);
	}
	
	public String getAuto_dns() {
		return mTable.get(PARAM_AUTO_DNS);
	}
	public void setAuto_dns(String value) {
		updateTable(PARAM_AUTO_DNS, value);
	}
	
	public String getIpaddr() {
		return mTable.get(PARAM_IPADDR);
	}
	public void setIpaddr(String value) {
		updateTable(PARAM_IPADDR, value);
	}
	
	public String getNetmask() {
		return mTable.get(PARAM_NETMASK);
	}
	public void setNetmask(String value) {
		updateTable(PARAM_NETMASK, value);
	}
	
	public String getGateway() {
		return mTable.get(PARAM_GATEWAY);
	}
	public void setGateway(String value) {
		updateTable(PARAM_GATEWAY, value);
	}
	
	public String getDns1() {
		return mTable.get(PARAM_DNS1);
	}
	public void setDns1(String value) {
		updateTable(PARAM_DNS1, value);
	}
	
	public String getDns2() {
		return mTable.get(PARAM_DNS2);
	}
	public void setDns2(String value) {
		updateTable(PARAM_DNS2, value);
	}
	
	public String getUse_proxy() {
		return mTable.get(PARAM_USE_PROXY);
	}
	public void setUse_proxy(String value) {
		updateTable(PARAM_USE_PROXY, value);
	}
	
	public String getProxy() {
		return mTable.get(PARAM_PROXY);
	}
	public void setProxy(String value) {
		updateTable(PARAM_PROXY, value);
	}
	
	public String getProxy_port() {
		return mTable.get(PARAM_PROXY_PORT);
	}
	public void setProxy_port(String value) {
		updateTable(PARAM_PROXY_PORT, value);
	}
	
	/* (非 Javadoc)
	 * @see jp.co.peldarel.remoapp.net.http.HttpComBase#onReceiveHttpResponseBody(java.lang.String)
	 */
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		parse(body);
		// The same instance is passed to the listener, so it reads the parsed values through
		// isComplete and the getters.
		if (mListener != null) {
			mListener.onReceiveResponse(this, mIsSet);
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.peldarel.remoapp.net.http.HttpComBase#getTag()
	 */
	@Override
	protected String getTag() {
		return this.getClass().getName();
	}

	public interface OnHttpComNetworkSettingReceiveResponse {
		void onReceiveResponse(HttpComNetworkSetting response, boolean isSet);
	}
}
