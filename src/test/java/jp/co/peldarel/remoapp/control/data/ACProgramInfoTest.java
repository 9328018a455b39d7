/*
 * Plain JUnit on ACProgramInfo filled from adapter reply strings. Times convert between minutes
 * and text, and out-of-range input falls back. Completeness needs ret=OK, both counts, and a time
 * and temperature for every counted entry. Deleting entries shifts the later ones up.
 */
package jp.co.peldarel.remoapp.control.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The program's rules: times travel as minutes after midnight and show as H:MM, a reply is
 * complete only with ret=OK and every entry its counts name, and deleting an entry closes the gap
 * and switches the program off with the last one.
 */
public class ACProgramInfoTest {
	@Test
	public void timesConvertBothWaysAndOutOfRangeGivesTheFallback() {
		// 7·60+30 = 450; 23:59 is the last minute accepted, 1439.
		assertEquals(450, ACProgramInfo.convertTimeStringToShort("07:30"));
		assertEquals(1439, ACProgramInfo.convertTimeStringToShort("23:59"));
		// Hour 24 or minute 60 is rejected with -1 rather than wrapped.
		assertEquals(-1, ACProgramInfo.convertTimeStringToShort("24:00"));
		assertEquals(-1, ACProgramInfo.convertTimeStringToShort("12:60"));
		assertEquals("7:30", ACProgramInfo.convertTimeShortToString((short) 450));
		assertEquals("0:00", ACProgramInfo.convertTimeShortToString((short) 0));
		assertEquals("23:59", ACProgramInfo.convertTimeShortToString((short) 1439));
		// Out of range, both 1440 and -1 give "00:00" with a two-digit hour, while valid times
		// show the hour unpadded, as in "7:30".
		assertEquals("00:00", ACProgramInfo.convertTimeShortToString((short) 1440));
		assertEquals("00:00", ACProgramInfo.convertTimeShortToString((short) -1));
	}

	@Test
	public void aReplyIsCompleteOnlyWithOkAndEveryCountedEntry() {
		assertTrue(info("ret=OK,p=0,pmode=3,ccnt=1,c1t=420,c1c=26.0,wcnt=1,w1t=360,w1c=22.0").isComplete());
		assertFalse(info("ret=PMODE NG").isComplete());
		// ccnt=2 but c2c is missing; the next reply lacks w1t, and the two after it lack wcnt.
		assertFalse(info("ret=OK,p=0,pmode=3,ccnt=2,c1t=420,c1c=26.0,c2t=1320,wcnt=0").isComplete());
		assertFalse(info("ret=OK,p=0,pmode=3,ccnt=1,c1t=420,c1c=26.0,wcnt=1,w1c=22.0").isComplete());
		assertFalse(info("ret=OK,p=0,pmode=3,ccnt=1,c1t=420,c1c=26.0").isComplete());
		assertFalse(info("ret=OK,p=0,pmode=3,ccnt=0").isComplete());
	}

	@Test
	public void deletingAnEntryMovesTheLaterOnesUpAndTheLastSwitchesTheProgramOff() {
		ACProgramInfo info = info("ret=OK,p=1,pmode=3,ccnt=3,c1t=420,c1c=26.0,c2t=720,c2c=27.0,c3t=1320,c3c=28.0,"
				+ "wcnt=1,w1t=360,w1c=22.0");
		// List "3" is the cooling entries: deleting the first moves c2 and c3 up to c1 and c2 and
		// clears c3.
		info.delete(1, "3");
		assertEquals(2, info.getCCNT());
		assertEquals("720", info.getCT(1));
		assertEquals("27.0", info.getCC(1));
		assertEquals("1320", info.getCT(2));
		assertEquals("28.0", info.getCC(2));
		assertNull(info.getCT(3));
		// p stays 1 while entries remain.
		assertEquals("1", info.getP());
		assertTrue(info.isComplete());

		// List "4" is the w entries: removing its only entry leaves wcnt 0 and turns p to 0, while
		// the two cooling entries stay.
		info.delete(1, "4");
		assertEquals(0, info.getWCNT());
		assertNull(info.getWT(1));
		assertEquals("0", info.getP());
		assertEquals(2, info.getCCNT());
	}

	/**
	 * Parses a single reply into a fresh ACProgramInfo.
	 */
	private static ACProgramInfo info(String reply) {
		ACProgramInfo info = new ACProgramInfo();
		info.parse(reply);
		return info;
	}
}
