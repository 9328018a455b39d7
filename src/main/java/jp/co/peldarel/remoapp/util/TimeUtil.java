/*
 * Holds day-of-week bit masks and static helpers that format the current time or zero-pad an H:mm
 * string.
 */
package jp.co.peldarel.remoapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//	曜日をビットマスクで扱うときに使います
public final class TimeUtil
{
	/**
	 * Monday to Saturday use bits 5 down to 0 and Sunday uses bit 6, so MASK_EVERY is all seven
	 * ORed together, 0x7F.
	 */
	public static final byte MASK_MON = 0x20;
	public static final byte MASK_TUE = 0x10;
	public static final byte MASK_WED = 0x08;
	public static final byte MASK_THU = 0x04;
	public static final byte MASK_FRI = 0x02;
	public static final byte MASK_SAT = 0x01;
	public static final byte MASK_SUN = 0x40;
	
	public static final byte MASK_EVERY = 0x7F;
	
	public static String getCurrentTime()
    {
		long currentTimeMill = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(currentTimeMill));
    }
	//	現在日時を"yyyyMMddHHmmss_SSS"形式の文字列で返す
	public static String getCurrentDate()
    {
		long currentTimeMill = System.currentTimeMillis();
		// Log builds its dump file name from this stamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss_SSS");
		return sdf.format(new Date(currentTimeMill));
    }

	// "H:mm" → "HH:mm"に変換
	// 1桁の場合はゼロ埋め
	public static String getZeroFormattedTimer(String time)
	{
		String ret = null;
		try
		{
			// For example, "9:5" becomes "09:05"; a non-numeric part returns the input unchanged,
			// but a string with no colon throws ArrayIndexOutOfBoundsException, which is not
			// caught here.
			String[] timeArray = time.split(":");
			int hour = Integer.parseInt(timeArray[0]);
			int minute = Integer.parseInt(timeArray[1]);
			ret = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			// エラーの場合は元の値を返す	
			ret = time;
		}
		
		return ret;
	}
	
	//	インスタンス化は無用
	private TimeUtil()
	{
		
	}
}
