package jp.co.peldarel.remoapp.control;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.peldarel.remoapp.util.PreferenceUtil;

/**
 * The ID history keeps the ten IDs used last, newest on top, an ID used again moved there; a
 * password is stored only while saving is on, and leaves with its ID.
 */
@RunWith(RobolectricTestRunner.class)
public class IdPasswordManagerTest {
	@Test
	public void keepsTheTenLastIdsNewestOnTop() {
		PreferenceUtil.getInstance().initialize(RuntimeEnvironment.getApplication());
		IdPasswordManager manager = new IdPasswordManager();
		for (int i = 0; i <= 10; i++) {
			manager.saveAccount("id" + i, "pw", false);
		}
		manager.saveAccount("id5", "pw", false);
		assertEquals(Arrays.asList("id1", "id2", "id3", "id4", "id6", "id7", "id8", "id9", "id10", "id5"),
				new IdPasswordManager().getCollectionID());
	}

	@Test
	public void aPasswordStaysOnlyWhileSavingIsOnAndGoesWithItsId() {
		PreferenceUtil.getInstance().initialize(RuntimeEnvironment.getApplication());
		IdPasswordManager manager = new IdPasswordManager();
		manager.saveAccount("owner", "secret", true);
		assertEquals("secret", manager.getPassword("owner"));
		manager.saveAccount("owner", "secret", false);
		assertEquals("", manager.getPassword("owner"));

		manager.saveAccount("first", "secret", true);
		for (int i = 0; i < 10; i++) {
			manager.saveAccount("id" + i, "pw", false);
		}
		assertEquals("", manager.getPassword("first"));
	}
}
