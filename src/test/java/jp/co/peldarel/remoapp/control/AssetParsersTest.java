/*
 * Feeds RemoAppDataManager's two asset parsers. The first gets a function-limit XML built inline;
 * the second gets the shipped animation.xml. The limit test shows that a protocol without a limit
 * attribute takes the limit of the one before it, and that an unlisted model gives null. The
 * animation test looks up every layout in R.layout in each push/pop mode. Each animation name it
 * finds must be one AnimMode.GetAnimMode recognizes.
 */
package jp.co.peldarel.remoapp.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.co.peldarel.remoapp.R;
import jp.co.peldarel.remoapp.MainActivity.AnimMode;
import jp.co.peldarel.remoapp.control.RemoAppDataManager.AnimationPushPopMode;

/** The boot reads both assets with these parsers; a fault in either breaks the start. */
@RunWith(RobolectricTestRunner.class)
public class AssetParsersTest {
	/**
	 * JUnit builds a new instance per test method, so each test starts from an empty manager.
	 */
	private final RemoAppDataManager manager = new RemoAppDataManager();

	@Test
	public void functionLimitGivesEachModelItsLimitAndCarriesTheAttributeOn() {
		manager.LoadFunctionLimitXMLParser(new ByteArrayInputStream(("<function_limit>"
				+ "<protocol limit=\"OK\"><eepid>A</eepid></protocol>"
				+ "<protocol><eepid>B</eepid></protocol>"
				+ "<protocol limit=\"ALLNG\"><eepid>C</eepid></protocol>"
				+ "</function_limit>").getBytes(StandardCharsets.UTF_8)));
		assertEquals("OK", manager.getmLimitHashtable("A"));
		// B's protocol has no limit attribute, yet B reads OK: the attribute carries over from A's
		// protocol.
		assertEquals("OK", manager.getmLimitHashtable("B"));
		assertEquals("ALLNG", manager.getmLimitHashtable("C"));
		// An eepid absent from the XML gives null, not a default limit.
		assertNull(manager.getmLimitHashtable("D"));
	}

	@Test
	public void shippedAnimationsNameLayoutsAndKnownAnimations() throws IOException, IllegalAccessException {
		manager.LoadFunctionAnimationXMLParser(RuntimeEnvironment.getApplication().getAssets().open("animation.xml"));
		assertEquals("FeadIn", manager.getAnimation(R.layout.activity_splash, AnimationPushPopMode.push));
		// activity_license has no push animation, so null here means no entry rather than a fault.
		assertNull(manager.getAnimation(R.layout.activity_license, AnimationPushPopMode.push));
		// An entry the enum does not know would crash the push or pop of its screen.
		for (Field layout : R.layout.class.getFields()) {
			for (AnimationPushPopMode mode : AnimationPushPopMode.values()) {
				// getInt(null) reads the static layout id, and every id is tried in every mode,
				// including layouts with no entry.
				String name = manager.getAnimation(layout.getInt(null), mode);
				if (name != null) {
					assertNotNull(layout.getName() + " " + name, AnimMode.GetAnimMode(name));
				}
			}
		}
	}
}
