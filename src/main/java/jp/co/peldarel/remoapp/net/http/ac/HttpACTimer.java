/*
 * Builds the air conditioner timer read and write requests on top of the HttpACBase HTTP helpers
 * and fills the caller's ACTimerInfo from the reply. Each request method stores its ACTimerInfo
 * before sending. onReceiveHttpResponseBody later parses the body into that same object and passes
 * it to mOnHttpACReceive when a listener is set. The write request encodes up to four timer slots
 * as query parameters.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;

public class HttpACTimer extends HttpACBase {

	private static final String REQUEST_PATH_GET = "/aircon/get_timer" ;
	private static final String REQUEST_PATH_SET = "/aircon/set_timer" ;

	public HttpACTimer(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate ) {
		super(resources, dataManager, activityDelegate );
	}

	/**
	 * Holds the object passed to the latest requestGet or requestSet, and the response is parsed
	 * into it. A second request issued before the first reply arrives therefore replaces the
	 * target.
	 */
	private ACTimerInfo mAcTimerInfo;

	public void requestGet( ACTimerInfo status ) {
		mAcTimerInfo = status;
		Uri.Builder builder = super.getBuilder( REQUEST_PATH_GET, status );
		super.httpGet(builder);
	}

	public void requestSet( ACTimerInfo status ) {
		mAcTimerInfo = status;
		Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_SET, status);
		if ( status.getCount() != null ) {
			uriBuilder.appendQueryParameter("c"     , status.getCount() );
		}

		// The count decides how many slots are sent. For example, 2 appends the t1 and t2 groups
		// and skips t3 and t4. A count of 0 or less sends no slot, and anything above 4 still
		// stops at t4.
		int count = status.getCountValue();

		if ( count > 0 ) {
			appendQueryParams(uriBuilder, "t1_ena", status.getTimerEnable( "t1_ena" ), "t1_pow", status.getTimerPow( "t1_pow" ), "t1_time", status.getTimerTime( "t1_time" ), "t1_wk", status.getTimerWeek( "t1_wk" ));
		}

		if ( count > 1 ) {
			appendQueryParams(uriBuilder, "t2_ena", status.getTimerEnable( "t2_ena" ), "t2_pow", status.getTimerPow( "t2_pow" ), "t2_time", status.getTimerTime( "t2_time" ), "t2_wk", status.getTimerWeek( "t2_wk" ));
		}

		if ( count > 2 ) {
			appendQueryParams(uriBuilder, "t3_ena", status.getTimerEnable( "t3_ena" ), "t3_pow", status.getTimerPow( "t3_pow" ), "t3_time", status.getTimerTime( "t3_time" ), "t3_wk", status.getTimerWeek( "t3_wk" ));
		}

		if ( count > 3 ) {
			appendQueryParams(uriBuilder, "t4_ena", status.getTimerEnable( "t4_ena" ), "t4_pow", status.getTimerPow( "t4_pow" ), "t4_time", status.getTimerTime( "t4_time" ), "t4_wk", status.getTimerWeek( "t4_wk" ));
		}

		// HTTP送受信実行
		super.httpGet(uriBuilder);
	}

	/**
	 * Each tag is appended only when its value is non-null, so a slot may be sent with only some
	 * of its four fields.
	 */
	private void appendQueryParams(Uri.Builder uriBuilder, String tag1, String val1, String tag2, String val2, String tag3, String val3, String tag4, String val4) {
		if ( val1 != null ) {
			uriBuilder.appendQueryParameter(tag1, val1);
		}
		if ( val2 != null ) {
			uriBuilder.appendQueryParameter(tag2, val2);
		}
		if ( val3 != null ) {
			uriBuilder.appendQueryParameter(tag3, val3);
		}
		if ( val4 != null ) {
			uriBuilder.appendQueryParameter(tag4, val4);
		}
	}


	@Override
	protected void onReceiveHttpResponseBody( String body ) {

		mAcTimerInfo.parse(body);

		// レスポンス受信時の処理
		if ( mOnHttpACReceive != null ) {
			mOnHttpACReceive.onReceiveResponse( mAcTimerInfo );
		}
	}

	@Override
	protected String getTag() {
		return getClass().getName() ;
	}

}
