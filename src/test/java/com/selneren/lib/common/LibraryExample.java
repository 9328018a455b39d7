package com.selneren.lib.common;

import com.selneren.lib.common.core.GSFramework;
import com.selneren.lib.common.core.GSService;
import com.selneren.lib.common.model.ApiVersion;
import com.selneren.lib.common.model.FirmwareInfo;
import com.selneren.lib.common.nw.GetTask;
import com.selneren.lib.common.nw.RestResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.peldarel.remoapp.harness.StandIns;

/**
 * A caller of the library (README "The com.selneren library"), in Robolectric inside the private
 * network with the stand-ins: finds the simulated adapters by mDNS, reads each one's API version and
 * firmware info (JSON from Living, XML from 寝室) and posts a multipart form that the adapter keeps. Not a test: run it by bin/private-net mvn -o -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		StandIns standIns = new StandIns();
		standIns.start();
		try {
			AtomicReference<Object> answer = new AtomicReference<Object>();
			GSFramework framework = GSFramework.getInstance(RuntimeEnvironment.getApplication());
			framework.setCredentials("admin", "gs-pass");
			framework.discoverServices(Callbacks.discovery(answer), new String[] { "gslink" });
			List<GSService> services = (List<GSService>) Callbacks.await(answer);
			framework.cleanupDiscovery();
			for (GSService service : services) {
				System.out.println("found \"" + service.getName() + "\" at " + service.getAddress() + ":" + service.getPort());
				framework.bindToService(service);
				framework.requestServerApiVersion(Callbacks.<ApiVersion>data(answer));
				System.out.println("  api version " + ((ApiVersion) Callbacks.await(answer)).getApiVersion());
				framework.requestFirmwareInfo(Callbacks.<FirmwareInfo>data(answer));
				FirmwareInfo firmware = (FirmwareInfo) Callbacks.await(answer);
				System.out.println("  firmware wlan " + firmware.getWlanVersion() + ", geps " + firmware.getGepsVersion()
						+ ", app " + firmware.getAppName() + ", chip " + firmware.getChip());
			}
			GSService adapter = services.get(0);
			framework.unbindFromService();
			framework.bindToAddress(adapter.getAddress(), adapter.getPort());
			MultipartEntity form = new MultipartEntity();
			form.addPart("id", new StringBody("unit-1"));
			form.addPart("owner", new StringBody("example"));
			framework.submitMultipartForm(form, Callbacks.post(answer));
			System.out.println("form to " + adapter.getAddress() + ":" + adapter.getPort() + ": " + Callbacks.await(answer));
			String url = "http://" + adapter.getAddress() + ":" + adapter.getPort() + "/selneren/system/config/id";
			new GetTask(url, Callbacks.rest(answer), "admin", "gs-pass").execute();
			System.out.print("the adapter keeps:\n" + ((RestResult) Callbacks.await(answer)).getResponseBody());
		} finally {
			standIns.stop();
		}
	}
}
