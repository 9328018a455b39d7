/*
 * Tests ACTimerInfo and TimeUtil on reply strings. The day mask is seven characters, Sunday first,
 * and any other length gives -1. Times convert between minutes after midnight and H:MM text. A
 * reply counting four timers is complete only when every field of each is present. Deleting a
 * timer shifts the later ones up.
 */
package jp.co.peldarel.remoapp.control.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.util.TimeUtil;

/**
 * The adapter's timers: the 7-character day mask (Sunday first), minutes after midnight and the
 * H:MM and HH:MM texts shown for them, and a table of at most four timers.
 */
@RunWith(RobolectricTestRunner.class)
public class ACTimerInfoTest {
	@Test
	public void theDayMaskReadsSundayFirstAndOnlySevenCharacters() {
		ACTimerInfo info = new ACTimerInfo();
		// t4_wk has six characters, so it reads as -1 rather than as a partial mask.
		info.parse("ret=OK,c=0,t1_wk=1000001,t2_wk=0111110,t3_wk=1111111,t4_wk=111111");
		// The first character is Sunday and the last Saturday: 1000001 gives the two weekend bits.
		assertEquals(TimeUtil.MASK_SUN | TimeUtil.MASK_SAT, info.getTimerWeekValue("t1_wk"));
		assertEquals(TimeUtil.MASK_MON | TimeUtil.MASK_TUE | TimeUtil.MASK_WED | TimeUtil.MASK_THU | TimeUtil.MASK_FRI,
				info.getTimerWeekValue("t2_wk"));
		assertEquals(TimeUtil.MASK_EVERY, info.getTimerWeekValue("t3_wk"));
		assertEquals(-1, info.getTimerWeekValue("t4_wk"));
	}

	@Test
	public void timesAreMinutesAfterMidnightShownAsHoursAndMinutes() {
		assertEquals(450, ACTimerInfo.convertTimeStringToShort("07:30"));
		assertEquals(1439, ACTimerInfo.convertTimeStringToShort("23:59"));
		// Unlike ACProgramInfo, 24:00 gives 0, not -1.
		assertEquals(0, ACTimerInfo.convertTimeStringToShort("24:00"));
		assertEquals("1:05", ACTimerInfo.convertTimeShortToString((short) 65));
		assertEquals("23:59", ACTimerInfo.convertTimeShortToString((short) 1439));
		// 1440 is past the last minute and shows as "00:00" with a padded hour.
		assertEquals("00:00", ACTimerInfo.convertTimeShortToString((short) 1440));
		// getZeroFormattedTimer pads the hour to two digits, and "--:--" passes through unchanged.
		assertEquals("01:05", TimeUtil.getZeroFormattedTimer("1:05"));
		assertEquals("--:--", TimeUtil.getZeroFormattedTimer("--:--"));
	}

	@Test
	public void fourTimersNeedEveryEntryAndDeletingOneMovesTheLaterUp() {
		ACTimerInfo info = new ACTimerInfo();
		info.parse("ret=OK,c=4,t1_ena=1,t1_pow=1,t1_time=450,t1_wk=0111110,t2_ena=1,t2_pow=0,t2_time=1380,t2_wk=1111111,"
				+ "t3_ena=0,t3_pow=1,t3_time=600,t3_wk=0000000,t4_ena=1,t4_pow=0,t4_time=80");
		// c=4 but t4_wk is missing, so the table is incomplete.
		assertFalse(info.isComplete());
		// A second parse adds its pairs to the values already held: t4_wk alone completes the
		// table.
		info.parse("t4_wk=1000001");
		assertTrue(info.isComplete());

		// Deleting timer 1 moves the old t3 into t2 and the old t4 into t3, and drops c from 4 to
		// 3.
		info.deleteTimer(1);
		assertEquals(3, info.getCountValue());
		assertEquals(Arrays.asList("0", "1", "600", "0000000", "1", "0", "80", "1000001"),
				Arrays.asList(info.getTimerEnable("t2_ena"), info.getTimerPow("t2_pow"), info.getTimerTime("t2_time"),
						info.getTimerWeek("t2_wk"), info.getTimerEnable("t3_ena"), info.getTimerPow("t3_pow"),
						info.getTimerTime("t3_time"), info.getTimerWeek("t3_wk")));
		assertTrue(info.isComplete());
	}
}
