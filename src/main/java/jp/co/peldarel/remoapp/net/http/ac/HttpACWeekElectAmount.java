/*
 * Requests the air conditioner's weekly power usage through HttpACBase and parses the reply into
 * the caller's ACWeekElectAmount. requestGet stores the object before sending.
 * onReceiveHttpResponseBody then fills that same instance and passes it to mOnHttpGraphReceive
 * when a listener is set.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACWeekElectAmount;

public class HttpACWeekElectAmount extends HttpACBase {

	private static final String REQUEST_PATH_GET = "/aircon/get_week_power" ;
	protected ACWeekElectAmount mACWeekElectAmount;

	public HttpACWeekElectAmount(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate ) {
		super(resources, dataManager, activityDelegate );
	}

	@Override
	protected String getTag() {
		return getClass().getName() ;
	}

	@Override
	protected void onReceiveHttpResponseBody( String body ) {

		// Parses into the object from the most recent requestGet call.
		mACWeekElectAmount.parse( body );

		// レスポンス受信時の処理
		if ( mOnHttpGraphReceive != null ) {
			mOnHttpGraphReceive.onReceiveResponse( mACWeekElectAmount );
		}
	}

	public void requestGet( ACWeekElectAmount electAmount ) {
		mACWeekElectAmount = electAmount;
		Uri.Builder builder = super.getBuilder( REQUEST_PATH_GET, electAmount );
		super.httpGet(builder);
	}


}
