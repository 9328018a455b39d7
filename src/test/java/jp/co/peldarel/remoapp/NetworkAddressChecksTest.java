/*
 * Feeds malformed values into Living's detailed network settings and checks that Set refuses each
 * one. A refusal leaves the screen in place and shows no dialog. It then checks that a valid set
 * is kept when the screen is opened again and is never sent to the adapter. Fields are checked
 * from address to mask, gateway, DNS and then proxy. Each case therefore first fills the earlier
 * fields validly, so the refusal is due to the newest value.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class NetworkAddressChecksTest {
	@Rule
	public App app = new App();

	@Test
	public void malformedAddressesAreRefusedAndValidOnesKept() {
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		// Row 5 of the detail list opens the network settings, and net_id_detail_setting opens the
		// detailed screen.
		app.tap("eqdetail_list", 5);
		app.tap("net_id_detail_setting");
		// The box starts ticked, as the three taps ending in unchecked show; unticking it makes
		// the manual address fields count.
		app.tap("net_id_auto_get_ip");
		assertRefused("no address");
		// Too few parts, a part over 255, an empty part, too many parts, and a name instead of
		// digits.
		for (String address : new String[] { "192.168.10", "192.168.10.256", "192..168.10.20", "192.168.10.20.5", "router" }) {
			app.type("net_id_auto_get_ip_value", address);
			assertRefused(address);
		}
		app.type("net_id_auto_get_ip_value", "192.168.10.20");
		assertRefused("no mask");
		app.type("net_id_subnet_mask_value", "255.255.255.0");
		app.type("net_id_gateway_value", "192.168.10.300");
		assertRefused("gateway 192.168.10.300");
		app.type("net_id_gateway_value", "192.168.10.1");
		app.type("net_id_secondary_dns_value", "8.8.8.8");
		// A secondary DNS is refused while the primary is empty.
		assertRefused("a secondary DNS alone");
		app.type("net_id_primary_dns_value", "8.8.8.8");
		app.type("net_id_secondary_dns_value", "8.8.4");
		assertRefused("secondary DNS 8.8.4");
		app.type("net_id_secondary_dns_value", "");
		// Turning on the proxy makes its address and port fields count.
		app.tap("net_id_use_proxy");
		app.type("net_id_proxy_address_value", "proxy host");
		app.type("net_id_proxy_port_value", "8080");
		assertRefused("proxy host");
		app.type("net_id_proxy_address_value", "proxy-1.example");
		app.type("net_id_proxy_port_value", "80a");
		assertRefused("port 80a");

		// Ticking the automatic address lets Set through to the proxy's check, which says why.
		app.tap("net_id_auto_get_ip");
		app.tap("buttonNaviRight");
		String shown = app.show();
		assertTrue(shown, shown.startsWith("screen activity_net_detail_setting\n")
				&& shown.contains("message LabelView \"The proxy port is not valid.\""));
		app.tap("positiveButton");
		// Unticked again so that the manual values are the ones saved.
		app.tap("net_id_auto_get_ip");
		app.type("net_id_proxy_port_value", "8080");
		app.tap("buttonNaviRight");
		assertTrue(app.show().startsWith("screen activity_equipment_edit_net\n"));
		app.tap("net_id_detail_setting");
		String kept = app.show();
		assertTrue(kept, kept.contains("\"Obtain the IP address and DNS automatically\" unchecked")
				&& kept.contains("net_id_auto_get_ip_value EditText \"192.168.10.20\"")
				&& kept.contains("net_id_primary_dns_value EditText \"8.8.8.8\"")
				&& kept.contains("net_id_proxy_address_value EditText \"proxy-1.example\"")
				&& kept.contains("net_id_proxy_port_value EditText \"8080\""));
		// Set only stores the values in the app; nothing is sent to the adapter at this point.
		assertFalse(app.standIns().log().contains("set_network_setting"));
	}

	/** Taps Set: the screen stays, with no dialog. */
	private void assertRefused(String input) {
		// The input only labels the failure message; a refusal is read from the dump, with the
		// detail screen still in front and no dialog line.
		app.tap("buttonNaviRight");
		String shown = app.show();
		assertTrue(input + "\n" + shown, shown.startsWith("screen activity_net_detail_setting\n") && !shown.contains("\ndialog\n"));
	}
}
