/*
 * Base for the app's HTTP GET requests to either an adapter on the LAN or the cloud server, chosen
 * by host. It builds request URIs from the data manager's connection method and credentials. It
 * runs each GET on its own thread under a shared limit on parallel requests, with retries, and
 * posts the body back to a Handler thread through onReceiveHttpResponseBody. Subclasses usually
 * parse that body into key/value pairs with parse, which fills mTable.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Random;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.RemoAppDataManager.ConnectMethod;
import jp.co.peldarel.remoapp.control.data.ControlBaseInfo;
import jp.co.peldarel.remoapp.net.RemoAppNetBase;
import jp.co.peldarel.remoapp.net.RemoAppNetConstants;
import jp.co.peldarel.remoapp.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class HttpComBase extends RemoAppNetBase{
	/**
	 * The first instance ever built becomes the lock that guards the static counters for every
	 * subclass.
	 */
	protected static HttpComBase mSynchronizedObj;
	/**
	 * Both counters are static, so the limits apply across all request objects together, not per
	 * instance.
	 */
	protected static int mHttpRunCountForAdapter = 0;						// 同時発行HTTPリクエスト数
	protected static int mHttpRunCountForServer = 0;						// 同時発行HTTPリクエスト数

	/**
	 * Also used as the adapter socket timeout in milliseconds and as the range for random retry
	 * waits.
	 */
	public final static int HTTP_RETRY_DELAY = 1500;						// Http再実行用
	public final static int HTTP_MAX_PARALLEL_FOR_ADAPTER = 6;				// エアコンアダプタのHttp同時接続上限数
	public final static int HTTP_MAX_PARALLEL_FOR_SERVER = 2;				// サーバのHttp同時接続上限数
	/**
	 * Retries come after the first attempt, so an adapter request is tried up to 13 times and a
	 * server request up to 2 times.
	 */
	public final static int HTTP_RETRY_COUNT_FOR_ADAPTER = 12;				// エアコンアダプタの再接続回数
	public final static int HTTP_RETRY_COUNT_FOR_SERVER = 1;				// サーバの再接続回数

	protected final String SCHEME_HTTP = "http";
	protected final String SCHEME_HTTPS = "https";

	/**
	 * A no-argument Handler binds to the looper of the thread that initialises this class, so
	 * every response callback runs on that thread.
	 */
	private static Handler sHandler = new Handler();

	protected ControlBaseInfo mInfo;
	protected DefaultHttpClient mClient;
	protected Hashtable<String, String> mTable;

	public HttpComBase(Resources res, RemoAppDataManager dataManager, ActivityDelegate activityDelegate) {
		super(res, dataManager, activityDelegate);
		mTable = new Hashtable<String, String>();
		if(mSynchronizedObj == null){
			mSynchronizedObj = this;
		}
	}

	/********************************************************************
	 * APIコマンドの取得結果受け取りメソッド
	 ********************************************************************/
	private ResponseHandler<String> mResponseHandler = new ResponseHandler<String>(){

		// Returns the body only for status 200, read using the platform default charset. Any other
		// status returns null without an exception, so that request is not retried and null
		// reaches the subclass.
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			Log.d(TAG, "do handleResponse");
			String strRes = null;
			int status = response.getStatusLine().getStatusCode();

			switch(status){
				case HttpStatus.SC_OK:
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					response.getEntity().writeTo(baos);
					strRes = baos.toString();
					// レスポンスには認証情報が含まれる場合があるため長さのみ出力
					Log.d(TAG, "response length = " + strRes.length());
					break;
				default:
					strRes = null;
					break;
			}
			return strRes;
		}
	};

	/**
	 * The base version only logs; subclasses define their own request methods.
	 */
	protected void requestGet(){
		Log.d(TAG, "do requestGet");
	}

	/********************************************************************
	 * HTTP requestの作成用Uri.Builder
	 ********************************************************************/
	protected Uri.Builder getBuilder(String path, ControlBaseInfo info){
		// Adds the path and the credentials for the current connection method. LAN uses the info's
		// lpw, id and pw. Polling uses the account id as id, the account pw as spw and the
		// operating device's port. Null values are skipped, and in polling mode they are logged.
		Uri.Builder builder = getBuilder();
		builder.path(path);
		if(mDataManager.getConnectMethod() == ConnectMethod.CONNECT_METHOD_LAN){
			if(info.getLpw() != null){
				builder.appendQueryParameter("lpw", info.getLpw());
			}
			if(info.getId() != null){
				builder.appendQueryParameter("id", info.getId());
			}
			if(info.getPw() != null){
				builder.appendQueryParameter("pw", info.getPw());
			}
		}else if(mDataManager.getConnectMethod() == ConnectMethod.CONNECT_METHOD_POLLING){
			if(mDataManager.getComAccount().getId() != null){
				builder.appendQueryParameter("id", mDataManager.getComAccount().getId());
			}else{
				Log.e("getBuilder", "id for server not found.");
			}
			if(mDataManager.getComAccount().getPw() != null){
				builder.appendQueryParameter("spw", mDataManager.getComAccount().getPw());
			}else{
				Log.e("getBuilder", "spw for server not found.");
			}
			if(mDataManager.getOperatingBasicInfo().getPort() != null){
				builder.appendQueryParameter("port", mDataManager.getOperatingBasicInfo().getPort());
			}else{
				Log.e("getBuilder", "port for server not found.");
			}
		}
		return builder;
	}

	/********************************************************************
	 * HTTP requestの作成用Uri.Builder
	 ********************************************************************/
	private Uri.Builder getBuilder(){
    	Uri.Builder builder = new Uri.Builder();
    	// LAN requests go by plain HTTP to the operating device's IP address, with the lock code
    	// added when it is set and not empty.
    	if(mDataManager.getConnectMethod() == ConnectMethod.CONNECT_METHOD_LAN){
        	builder.scheme(SCHEME_HTTP);
    		builder.authority(mDataManager.getOperatingBasicInfo().getIpAddr().getHostAddress());
    		if((mDataManager.getDeviceLockCode() != null)&&(!mDataManager.getDeviceLockCode().equals(""))){
    			builder.appendQueryParameter("lpw", mDataManager.getDeviceLockCode());
    		}
    	}else if(mDataManager.getConnectMethod() == ConnectMethod.CONNECT_METHOD_POLLING){
    		// Server requests use HTTPS only when HttpUtil reports server support.
    		if(HttpUtil.isServerHttpsSupport()){
            	builder.scheme(SCHEME_HTTPS);
    		}else{
            	builder.scheme(SCHEME_HTTP);
    		}
    		builder.authority("cloud-gateway.example");
    	}
    	return builder;
	}

	/********************************************************************
	 * HTTP requestの作成用Uri.Builder
	 ********************************************************************/
	protected Uri.Builder getBuilderForServer(boolean isHttps, String path, String spw, String port){
    	Uri.Builder builder = new Uri.Builder();
		// HTTPS is used only when the caller asks for it and the server supports it; otherwise
		// plain HTTP.
		if(isHttps && HttpUtil.isServerHttpsSupport()){
			builder.scheme(SCHEME_HTTPS);
		}else{
        	builder.scheme(SCHEME_HTTP);
		}
		builder.authority("cloud-gateway.example");
		builder.path(path);
		// Null arguments are left out of the query rather than sent as empty values.
		if(spw != null){
			builder.appendQueryParameter("lpw", spw);
		}
		if(port != null){
			builder.appendQueryParameter("id", port);
		}
		return builder;
	}

	/********************************************************************
	 * HTTP GET　Asyncタスク呼び出し
	 ********************************************************************/
	protected void httpGet(Uri.Builder uriBuilder){

		Uri uri = uriBuilder.build();
		// デフォルトのリトライ回数を設定
		if(uri.getAuthority().equals("cloud-gateway.example")){
			httpGet(uriBuilder, HTTP_RETRY_COUNT_FOR_SERVER);
		}else{
			httpGet(uriBuilder, HTTP_RETRY_COUNT_FOR_ADAPTER);
		}
	}

	/********************************************************************
	 * HTTP GET　Asyncタスク呼び出し
	 ********************************************************************/
	protected void httpGet(final Uri.Builder uriBuilder, final int maxRetryCount) {
		// Each request gets its own thread, so the caller returns at once and the result arrives
		// later through onReceiveHttpResponseBody.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Uri uri = uriBuilder.build();
				boolean isServerConnect = uri.getAuthority().equals("cloud-gateway.example");
				String response = null;

				// 並行処理数の確認
				while(true){
					synchronized(mSynchronizedObj){
						if(isServerConnect){
							if(mHttpRunCountForServer < HTTP_MAX_PARALLEL_FOR_SERVER){
								mHttpRunCountForServer++;
								break;
							}
						}else{
							if(mHttpRunCountForAdapter < HTTP_MAX_PARALLEL_FOR_ADAPTER){
								mHttpRunCountForAdapter++;
								break;
							}
						}
					}
					try{
						Thread.sleep(20);
					}catch (Exception ex) {
					}
				}
				// The full URL, query included, is sent; only the log string has the query, and
				// with it the credentials, removed.
				String mUrlStr = uriBuilder.toString();
				// ログには認証情報を含むクエリを出力しない
				String logUrlStr = uri.buildUpon().clearQuery().build().toString();
				Log.d(TAG, "httpGet(Async) URI = " + logUrlStr);
				int i;
				// The loop runs maxRetryCount + 1 times; a reply of any status breaks out with i
				// still within range.
				for(i=0; i<=maxRetryCount; i++){
					HttpClient client = new DefaultHttpClient();
					try {
						HttpUriRequest httpRequest = new HttpGet(mUrlStr);

						// HTTPリクエストパラメータ設定
						HttpParams params = client.getParams();

						HttpConnectionParams.setSocketBufferSize(params, 8000);						// 送受信バッファサイズ
						HttpProtocolParams.setContentCharset(params, "UTF-8");						// キャラセット設定

						// Server calls allow 20 s for connecting and reading over HTTP/1.1.
						// Adapter calls allow 2 s to connect and 1.5 s per read over HTTP/1.0.
						if(isServerConnect){
							HttpConnectionParams.setSoTimeout(params, 20000);						// ソケットの送受信タイムアウトを設定
							HttpConnectionParams.setConnectionTimeout(params, 20000);				// コネクションタイムアウト
							HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);			// HTTPプロトコルスキーマ
						}else{
							HttpConnectionParams.setSoTimeout(params, HTTP_RETRY_DELAY);			// ソケットの送受信タイムアウトを設定
							HttpConnectionParams.setConnectionTimeout(params, 2000);				// コネクションタイムアウト
							HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);			// HTTPプロトコルスキーマ
						}
						response = client.execute(httpRequest, mResponseHandler);
						break;
					}catch (final Exception e) {
						response = "ret=Exception";
						Log.w(TAG, "retry (" + i + ")" + logUrlStr);
						try{
							Random rnd = new Random();
							Thread.sleep(rnd.nextInt(HTTP_RETRY_DELAY) + (HTTP_RETRY_DELAY/10));
						}catch (final Exception ex) {
						}
					}finally{
						// Each attempt uses a fresh client, and its connections are shut down
						// whether the attempt worked or not.
						client.getConnectionManager().shutdown();
					}
				}
				// i passes maxRetryCount only when every attempt threw, so the caller sees
				// "ret=Exception".
				if(i > maxRetryCount){
					response = "ret=Exception";
					Log.e(TAG, "retry over" + logUrlStr);
				}
	        	// The slot is released and the result posted under the same lock that took the
	        	// slot.
	        	synchronized(mSynchronizedObj){
	    			if(isServerConnect){
	    				mHttpRunCountForServer--;
	    			}else{
	    				mHttpRunCountForAdapter--;
	    			}
	    			final String message = response;
	    			// Posting moves the subclass callback onto the Handler's thread instead of
	    			// this worker thread.
	    			sHandler.post(new Runnable() {
						@Override
						public void run() {
							onReceiveHttpResponseBody(message);
						}
					});
	        	}
	        }
		});
		thread.start();
	}

	/********************************************************************
	 * HTTPレスポンスの更新用
	 * @param key
	 * @param value
	 ********************************************************************/
	protected void updateTable(String key, String value){
		// Stores the URL-decoded value under the key, replacing any earlier value for that key.
		if(mTable.get(key) != null)
			mTable.remove(key);
		String decoded = "";
		try {
			// If the charset is not supported, the key is stored with an empty string.
			decoded = URLDecoder.decode(value,RemoAppNetConstants.getCharCode());
		} catch (UnsupportedEncodingException e) {}
		mTable.put(key,decoded);
	}
	
	/********************************************************************
	 * HTTPレスポンスの解析（簡易）
	 * @param resp
	 ********************************************************************/
	protected void parse(String resp){
		if((resp != null) && (!resp.equals(""))){
			// Splits on both '=' and ',' and pairs the tokens in order. For example "a=1,b=2"
			// gives a to 1 and b to 2. An odd token count logs an error and drops the last token.
			// Decoding happens after the split, so %3D or %2C inside a value survives.
			String array[] = resp.split("[=,]",-1);
			for(int i=0;i < array.length;i+=2){
				if(i+1<array.length){
					updateTable(array[i],array[i+1]);
				}else{
					Log.e(TAG, "illegal array length...resp--->" + resp);
				}
			}
		}
	}
	
	/********************************************************************
	 * HTTPレスポンスのボディ部を取得し、各クラスの処理へ受け渡し
	 * @param respBody
	 ********************************************************************/
	protected abstract void onReceiveHttpResponseBody(String respBody);
}
