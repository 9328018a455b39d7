/*
 * Drives GSFramework the way an app would: discover services, set credentials, bind to one adapter
 * by service or by address, then send requests. Their answers arrive in the shared Callbacks slot.
 * StandIns is started once before the class and stopped after it. Each request is awaited before
 * the next is sent, because all requests share one answer slot.
 */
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

/** GSFramework as a caller uses it, against the simulated adapters (Living 10.77.0.11 in JSON, 寝室 10.77.0.12 in XML). */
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

	/**
	 * Waits for the single onServicesDiscovered call and casts the slot to the list.
	 * cleanupDiscovery runs in finally, so discovery is cleaned up even when the wait throws.
	 */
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
	public void discoveryFindsTheAdaptersByTheirApiRecordAndBindsToOne() throws Exception {
		// Neither name holds "gslink": both pass by their TXT api record, whatever its case.
		Map<String, String> found = new HashMap<String, String>();
		// Keeps the service named 寝室 so the later bind and API version request go to that adapter;
		// its expected version 1.0 differs from Living's 2.0.
		GSService bedroom = null;
		for (GSService service : discover("gslink")) {
			found.put(service.getName(), service.getAddress() + ":" + service.getPort());
			bedroom = service.getName().equals("寝室") ? service : bedroom;
		}
		assertEquals("10.77.0.11:80", found.get("Living"));
		assertEquals("10.77.0.12:80", found.get("寝室"));
		framework.setCredentials("admin", "gs-pass");
		assertTrue(framework.bindToService(bedroom));
		framework.requestServerApiVersion(Callbacks.<ApiVersion>data(answer));
		assertEquals("1.0", ((ApiVersion) Callbacks.await(answer)).getApiVersion());
	}

	@Test
	public void searchStringsMatchTheNameOrTheApiNameBeforeItsColon() throws Exception {
		// "LIVING" matches a name in another case; "1.0" is only in 寝室's api record after the colon.
		List<GSService> services = discover("LIVING", "1.0");
		assertEquals(1, services.size());
		assertEquals("Living", services.get(0).getName());
	}

	@Test
	public void apiVersionAndFirmwareInfoAreReadFromXmlAndFromJson() throws Exception {
		framework.setCredentials("admin", "gs-pass");
		// Living answers in JSON, 寝室 in XML.
		for (String[] adapter : new String[][] { { "10.77.0.11", "2.0", "1.0.4" }, { "10.77.0.12", "1.0", "1.0.3" } }) {
			assertTrue(framework.bindToAddress(adapter[0], "80"));
			framework.requestServerApiVersion(Callbacks.<ApiVersion>data(answer));
			assertEquals(adapter[1], ((ApiVersion) Callbacks.await(answer)).getApiVersion());
			framework.requestFirmwareInfo(Callbacks.<FirmwareInfo>data(answer));
			FirmwareInfo firmware = (FirmwareInfo) Callbacks.await(answer);
			assertEquals("2.4.1 " + adapter[2] + " aircon GS200", firmware.getWlanVersion() + " " + firmware.getGepsVersion()
					+ " " + firmware.getAppName() + " " + firmware.getChip());
		}
	}

	@Test
	public void missingOrWrongCredentialsAreRefused() throws Exception {
		// No setCredentials call comes before this request in this test, and the adapter's 401
		// reaches onFailure(int); a wrong password gives the same code.
		framework.bindToAddress("10.77.0.11", "80");
		framework.requestFirmwareInfo(Callbacks.<FirmwareInfo>data(answer));
		assertEquals(401, Callbacks.await(answer));
		framework.setCredentials("admin", "wrong");
		framework.requestFirmwareInfo(Callbacks.<FirmwareInfo>data(answer));
		assertEquals(401, Callbacks.await(answer));
	}

	@Test
	public void bindToAddressTakesOnlyADottedIpv4Address() {
		// Each value is refused for a different reason: a part above 255, only three parts, a host
		// name, and a port attached to the address. The port belongs in its own argument.
		for (String refused : new String[] { "10.77.0.256", "10.77.0", "adapter.local", "10.77.0.11:80" }) {
			assertFalse(refused, framework.bindToAddress(refused, "80"));
		}
		try {
			// After only refused binds, a request must throw IllegalStateException, so a refused
			// bind leaves the framework unbound. The closing bind shows that a valid address is
			// still accepted.
			framework.requestServerApiVersion(Callbacks.<ApiVersion>data(answer));
			fail("a refused address left the framework bound");
		} catch (IllegalStateException expected) {
		}
		assertTrue(framework.bindToAddress("10.77.0.11", "80"));
	}

	@Test
	public void aMultipartFormReachesTheAdapter() throws Exception {
		framework.setCredentials("admin", "gs-pass");
		framework.bindToAddress("10.77.0.12", "80");
		MultipartEntity form = new MultipartEntity();
		form.addPart("id", new StringBody("hall-2"));
		form.addPart("owner", new StringBody("test"));
		framework.submitMultipartForm(form, Callbacks.post(answer));
		assertEquals("posted", Callbacks.await(answer));
		// The form's effect is read back with a plain GetTask, outside the framework. The body
		// lists the posted parts as name=value lines in the order they were added.
		new GetTask("http://10.77.0.12/selneren/system/config/id", Callbacks.rest(answer), "admin", "gs-pass").execute();
		assertEquals("id=hall-2\nowner=test\n", ((RestResult) Callbacks.await(answer)).getResponseBody());
	}
}
