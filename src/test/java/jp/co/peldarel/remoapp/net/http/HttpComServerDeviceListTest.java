/*
 * Feeds cloud replies straight to HttpComServerDeviceList and checks the data manager's list and
 * the reported result. The listener records each result in order, so mResults.get(n) belongs to
 * the nth reply. One test checks which entries are kept and how their colon-separated fields map
 * to ControlInstBasicInfo. The other checks that an account refusal leaves the list object
 * untouched while other failures clear it.
 */
package jp.co.peldarel.remoapp.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnDeviceListUpdateListener.DeviceListResult;

/** The cloud's device list: the fields of each entry, and which entries and results keep a list. */
@RunWith(RobolectricTestRunner.class)
public class HttpComServerDeviceListTest {
	private final RemoAppDataManager mManager = new RemoAppDataManager();
	private final List<DeviceListResult> mResults = new ArrayList<DeviceListResult>();
	private final HttpComServerDeviceList mDeviceList = new HttpComServerDeviceList(RuntimeEnvironment.getApplication().getResources(),
			mManager, null, (result, list) -> mResults.add(result));

	@Test
	public void listsEntriesHeardFromWithinAnHourAtTheReportedAddress() throws Exception {
		// Three entries are sent. The elapsed value 3600 is kept, 3601 is not, and the four-field
		// entry is not listed either. The ninth field is percent-escaped and is expected decoded.
		mDeviceList.onReceiveHttpResponseBody("ret=OK,ip=10.77.0.11,device="
				+ "50012:3600:1:aircon:1_0_3:1:10000:3:%2525E5%2525AF%25259D%2525E5%2525AE%2525A4:5:polling"
				+ "/50013:3601:1:aircon:1_0_4:0:0:1:Gone:0:polling/50014:10:1:aircon");
		assertEquals(DeviceListResult.DEVICE_LIST_RESULT_OK, mResults.get(0));
		assertEquals(1, mManager.getBasicInfoArray().size());
		ControlInstBasicInfo info = mManager.getBasicInfoArray().get(0);
		assertEquals(InetAddress.getByName("10.77.0.11"), info.getIpAddr());
		// The reply's ip becomes each entry's address. id and pw come out empty and flag as "0",
		// although the reply carries none of them.
		assertEquals(Arrays.asList("50012", "3600", "1", "aircon", "1_0_3", "1", "10000", "3", "寝室", "5", "polling", "", "", "0"),
				Arrays.asList(info.getPort(), info.getElapseTime(), info.getAccessCheck(), info.getType(), info.getVer(),
						info.getPow(), info.getErr(), info.getLocation(), info.getName(), info.getIcon(), info.getMethod(),
						info.getId(), info.getPw(), info.getFlag()));
	}

	@Test
	public void aRefusedAccountKeepsTheListAndAnyOtherFailureEmptiesIt() {
		mDeviceList.onReceiveHttpResponseBody("ret=OK,ip=10.77.0.11,device=50011:10:1:aircon:1_0_4:0:0:1:Living:0:polling");
		ArrayList<ControlInstBasicInfo> list = mManager.getBasicInfoArray();
		mDeviceList.onReceiveHttpResponseBody("ret=ACCOUNT NG");
		assertEquals(DeviceListResult.DEVICE_LIST_RESULT_ACCOUNT_NG, mResults.get(1));
		// assertSame proves the very same list object is kept, not a copy.
		assertSame(list, mManager.getBasicInfoArray());
		// A ret other than OK or ACCOUNT NG counts as a network failure and empties the list.
		mDeviceList.onReceiveHttpResponseBody("ret=Exception");
		assertEquals(DeviceListResult.DEVICE_LIST_RESULT_NETWORK_FAILURE, mResults.get(2));
		assertEquals(0, mManager.getBasicInfoArray().size());
	}
}
