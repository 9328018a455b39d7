package com.selneren.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selneren.lib.common.core.GSFramework;
import com.selneren.lib.common.core.GSService;
import com.selneren.lib.common.model.ApiVersion;
import com.selneren.lib.common.model.FirmwareInfo;
import com.selneren.lib.common.nw.GetTask;
import com.selneren.lib.common.nw.RestResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.peldarel.remoapp.harness.StandIns;

/** GSFramework as a caller uses it, against the GSDevice stand-in (10.77.0.20: XML on 80, JSON on 8080). */
@RunWith(RobolectricTestRunner.class)
public class GSFrameworkTest {
	private static final StandIns standIns = new StandIns();
	private final AtomicReference<Object> answer = new AtomicReference<Object>();
	private final GSFramework framework = GSFramework.getInstance(RuntimeEnvironment.getApplication());

	@BeforeClass
	public static void startStandIns() throws IOException {
		standIns.start();
	}

	@AfterClass
	public static void stopStandIns() {
		standIns.stop();
	}

	@SuppressWarnings("unchecked")
	private List<GSService> discover(String... searchStrings) throws InterruptedException {
		framework.discoverServices(Callbacks.discovery(answer), searchStrings);
		try {
			return (List<GSService>) Callbacks.await(answer);
		} finally {
			framework.cleanupDiscovery();
		}
	}

	@Test
	public void discoveryFindsTheDeviceByItsApiRecordAndBindsToIt() throws Exception {
		// Neither name holds "gslink": both pass by their TXT api record, whatever its case.
		Map<String, String> found = new HashMap<String, String>();
		GSService json = null;
		for (GSService service : discover("gslink")) {
			found.put(service.getName(), service.getAddress() + ":" + service.getPort());
			json = service.getName().equals("GS Device JSON") ? service : json;
		}
		assertEquals("10.77.0.20:80", found.get("GS Device XML"));
		assertEquals("10.77.0.20:8080", found.get("GS Device JSON"));
		framework.setCredentials("admin", "gs-pass");
		assertTrue(framework.bindToService(json));
		framework.requestServerApiVersion(Callbacks.<ApiVersion>data(answer));
		assertEquals("2.0", ((ApiVersion) Callbacks.await(answer)).getApiVersion());
	}

	@Test
	public void searchStringsMatchTheNameOrTheApiNameBeforeItsColon() throws Exception {
		// "json" matches a name in another case; "1.0" is only in the XML service's api record after the colon.
		List<GSService> services = discover("json", "1.0");
		assertEquals(1, services.size());
		assertEquals("GS Device JSON", services.get(0).getName());
	}

	@Test
	public void apiVersionAndFirmwareInfoAreReadFromXmlAndFromJson() throws Exception {
		framework.setCredentials("admin", "gs-pass");
		for (String[] portAndApi : new String[][] { { "80", "1.0" }, { "8080", "2.0" } }) {
			assertTrue(framework.bindToAddress("10.77.0.20", portAndApi[0]));
			framework.requestServerApiVersion(Callbacks.<ApiVersion>data(answer));
			assertEquals(portAndApi[1], ((ApiVersion) Callbacks.await(answer)).getApiVersion());
			framework.requestFirmwareInfo(Callbacks.<FirmwareInfo>data(answer));
			FirmwareInfo firmware = (FirmwareInfo) Callbacks.await(answer);
			assertEquals("2.4.1 1.0.4 GSDevice GS200", firmware.getWlanVersion() + " " + firmware.getGepsVersion()
					+ " " + firmware.getAppName() + " " + firmware.getChip());
		}
	}

	@Test
	public void missingOrWrongCredentialsAreRefused() throws Exception {
		framework.bindToAddress("10.77.0.20", "80");
		framework.requestFirmwareInfo(Callbacks.<FirmwareInfo>data(answer));
		assertEquals(401, Callbacks.await(answer));
		framework.setCredentials("admin", "wrong");
		framework.requestFirmwareInfo(Callbacks.<FirmwareInfo>data(answer));
		assertEquals(401, Callbacks.await(answer));
	}

	@Test
	public void bindToAddressTakesOnlyADottedIpv4Address() {
		for (String refused : new String[] { "10.77.0.256", "10.77.0", "gsdevice.local", "10.77.0.20:80" }) {
			assertFalse(refused, framework.bindToAddress(refused, "80"));
		}
		try {
			framework.requestServerApiVersion(Callbacks.<ApiVersion>data(answer));
			fail("a refused address left the framework bound");
		} catch (IllegalStateException expected) {
		}
		assertTrue(framework.bindToAddress("10.77.0.20", "80"));
	}

	@Test
	public void aMultipartFormReachesTheDevice() throws Exception {
		framework.setCredentials("admin", "gs-pass");
		framework.bindToAddress("10.77.0.20", "8080");
		MultipartEntity form = new MultipartEntity();
		form.addPart("id", new StringBody("hall-2"));
		form.addPart("owner", new StringBody("test"));
		framework.submitMultipartForm(form, Callbacks.post(answer));
		assertEquals("posted", Callbacks.await(answer));
		new GetTask("http://10.77.0.20:8080/selneren/system/config/id", Callbacks.rest(answer), "admin", "gs-pass").execute();
		assertEquals("id=hall-2\nowner=test\n", ((RestResult) Callbacks.await(answer)).getResponseBody());
	}
}
