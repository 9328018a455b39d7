/*
 * Edits the first equipment's Wi-Fi and IP settings through the app's screens and connects. It
 * then reads back what the adapter stored. The typed values contain a space, a plus and a percent
 * sign, so their URL encoding shows in the stored settings.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AdapterNetworkTest {
	@Rule
	public App app = new App();

	@Test
	public void newWifiAndAddressReachTheAdapterWhenItReconnects() throws IOException {
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		app.tap("eqdetail_list", 5);
		String net = app.show();
		assertTrue(net, net.contains("net_ssidvalue EditText \"HomeAP\"") && net.contains("\"WPA/WPA2\" checked")
				&& net.contains("net_id_edit_password EditText \"secret-key\""));
		app.type("net_ssidvalue", "Guest AP+1");
		app.tap("net_id_radio_wep");
		app.type("net_id_edit_password", "50%+off");
		app.tap("net_id_detail_setting");
		// Tapping the auto IP switch leaves the stored settings with auto_ip=0 and the typed
		// addresses; auto_dns is 0 as well.
		app.tap("net_id_auto_get_ip");
		app.type("net_id_auto_get_ip_value", "192.168.10.20");
		app.type("net_id_subnet_mask_value", "255.255.255.0");
		app.type("net_id_gateway_value", "192.168.10.1");
		app.type("net_id_primary_dns_value", "192.168.10.1");
		app.tap("buttonNaviRight");
		app.tap("buttonNaviRight");
		app.tap("net_id_connect");
		assertTrue(app.show().startsWith("screen activity_net_connect_check\n"));
		String log = app.standIns().log();
		// The requests must arrive in order: Wi-Fi settings, then network settings, then reboot.
		// indexOf returns -1 for a missing request, which fails 0 < wifi or one of the later
		// comparisons.
		int wifi = log.indexOf("GET /common/set_wifi_setting"), network = log.indexOf("GET /common/set_network_setting");
		assertTrue(log, 0 < wifi && wifi < network && network < log.indexOf("GET /common/reboot"));
		// A space becomes %20, a plus %2B and a percent %25, so "Guest AP+1" is stored as
		// Guest%20AP%2B1 and "50%+off" as 50%25%2Boff.
		assertEquals("ret=OK,ssid=Guest%20AP%2B1,security=wep,key=50%25%2Boff", get("/common/get_wifi_setting"));
		assertEquals("ret=OK,auto_ip=0,auto_dns=0,ipaddr=192.168.10.20,netmask=255.255.255.0,gateway=192.168.10.1,"
				+ "dns1=192.168.10.1,dns2=,use_proxy=0,proxy=,proxy_port=", get("/common/get_network_setting"));
		app.tap("net_id_connect_ok");
		assertTrue(app.show().startsWith("screen activity_net_connect_success\n"));
	}

	/**
	 * Reads a setting straight from the adapter, bypassing the app, so the check covers what was
	 * actually stored.
	 */
	private static String get(String path) throws IOException {
		return StandIns.get("http://10.77.0.11" + path);
	}
}
