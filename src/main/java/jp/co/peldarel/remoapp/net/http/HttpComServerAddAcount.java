/*
 * Asks the server to create an account by one HTTPS GET and passes this object, with the parsed
 * reply, to the listener from the constructor. The getters and isComplete read the id, apw and spw
 * values from mTable.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import java.util.Hashtable;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 *サーバーへのアカウント追加要求.
 */
public class HttpComServerAddAcount extends HttpComBase {
	/* https */
	private static final boolean IS_HTTPS = true;
	/* path */
	private static final String REQUEST_PATH_GET = "/common/add_account";
	/* パラメータキー */
	private static final String PARAM_ID = "id";
	private static final String PARAM_APW = "apw";
	private static final String PARAM_SPW = "spw";
	
	/** 要求処理が完了を通知するコールバック.*/
	protected OnHttpComServerAddAcountReceiveResponse mListener;
	public HttpComServerAddAcount(Resources resources, RemoAppDataManager dataManager,
			ActivityDelegate activityDelegate, OnHttpComServerAddAcountReceiveResponse listener) {
		super(resources, dataManager, activityDelegate);
		mListener = listener;
		// Starts this instance with an empty Hashtable, so the getters return null and isComplete
		// is false until mTable is filled.
		mTable = new Hashtable<String,String>();
	}

	@Override
	protected String getTag() {
		return this.getClass().getName();
	}

	public void request() {
		// Built for the server rather than a device, with IS_HTTPS true and both remaining
		// arguments null.
		Uri.Builder uriBuilder = getBuilderForServer(IS_HTTPS, REQUEST_PATH_GET, null, null);
		httpGet(uriBuilder);
	}

	public String getId() {
		return mTable.get(PARAM_ID);
	}
	
	public String getApw() {
		return mTable.get(PARAM_APW);
	}
	
	public String getSpw() {
		return mTable.get(PARAM_SPW);
	}
	
	public boolean isComplete() {
		// Requires ret to be exactly "OK" and all three of id, apw and spw present; an OK reply
		// missing spw still gives false.
		return((mTable.get("ret")==null) ? false :
				(!mTable.get("ret").equals("OK")) ? false :
				((mTable.get(PARAM_ID)!=null) &&
				(mTable.get(PARAM_APW)!=null) &&
				(mTable.get(PARAM_SPW)!=null)));
	}

	@Override
	protected void onReceiveHttpResponseBody(String body) {
		parse(body);
		if (mListener != null) {
			mListener.onReceiveResponse(this);
		}
	}
	
	public interface OnHttpComServerAddAcountReceiveResponse {
		void onReceiveResponse(HttpComServerAddAcount response);
	}
}
