/*
 * Holds up to four air-conditioner timer entries as flat keys in the inherited string table, where
 * slot n is found at index n of four parallel key tables. isComplete checks a parsed response, and
 * the value getters turn the count, time and weekday strings into numbers. deleteTimer snapshots
 * the slots through createTable, drops one and rewrites the rest from slot 0. Two static helpers
 * convert between "H:MM" text and minutes since midnight.
 */
package jp.co.peldarel.remoapp.control.data;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.util.Log;

/**
 *  ACタイマー設定情報(取得) 値オブジェクト
 */
public class ACTimerInfo extends ControlBaseInfo {
	/**
	 * キー定数。<br>
	 * ※テーブルにキーを追加する場合、本Keys、一括構築処理、isComplete()、<br>
	 * 各Getter/Setterわすれてない？<br>
	 */
	public class Keys {
		/** 設定台数  */
		public static final String KEY_COUNT = "c";
		/** タイマー:n(1～4)設定有無  */
		public static final String KEY_T1_ENABLE = "t1_ena";
		public static final String KEY_T2_ENABLE = "t2_ena";
		public static final String KEY_T3_ENABLE = "t3_ena";
		public static final String KEY_T4_ENABLE = "t4_ena";
		/** タイマー:n(1～4)電源状態  */
		public static final String KEY_T1_POW = "t1_pow";
		public static final String KEY_T2_POW = "t2_pow";
		public static final String KEY_T3_POW = "t3_pow";
		public static final String KEY_T4_POW = "t4_pow";
		/** タイマー:n(1～4)設定時刻  */
		public static final String KEY_T1_TIME = "t1_time";
		public static final String KEY_T2_TIME = "t2_time";
		public static final String KEY_T3_TIME = "t3_time";
		public static final String KEY_T4_TIME = "t4_time";
		/** タイマー:n(1～4)曜日設定  */
		public static final String KEY_T1_WEEK = "t1_wk";
		public static final String KEY_T2_WEEK = "t2_wk";
		public static final String KEY_T3_WEEK = "t3_wk";
		public static final String KEY_T4_WEEK = "t4_wk";
	}

	/** 各タイマーのキーリスト */
	public static final String[] TABLE_KEYS_TIMER_ENABLE = new String[] {
		Keys.KEY_T1_ENABLE,
		Keys.KEY_T2_ENABLE,
		Keys.KEY_T3_ENABLE,
		Keys.KEY_T4_ENABLE
	};
	/**
	 * The four key tables share one order: index i in each holds the key of timer i+1. The same
	 * index across all four therefore names one timer's enable, power, time and weekday fields.
	 */
	public static final String[] TABLE_KEYS_TIMER_POW = new String[] {
		Keys.KEY_T1_POW,
		Keys.KEY_T2_POW,
		Keys.KEY_T3_POW,
		Keys.KEY_T4_POW
	};
	public static final String[] TABLE_KEYS_TIMER_TIME = new String[] {
		Keys.KEY_T1_TIME,
		Keys.KEY_T2_TIME,
		Keys.KEY_T3_TIME,
		Keys.KEY_T4_TIME
	};
	public static final String[] TABLE_KEYS_TIMER_WEEK = new String[] {
		Keys.KEY_T1_WEEK,
		Keys.KEY_T2_WEEK,
		Keys.KEY_T3_WEEK,
		Keys.KEY_T4_WEEK
	};

	/**
	 * 各タイマーの値レコード.
	 */
	class Data {
		/**
		 * One slot's four raw strings as createTable read them; a field is null where its key was
		 * absent.
		 */
		public String mEnable;
		public String mPow;
		public String mTime;
		public String mWeek;
	}

	/** is Enable */
	public static final String VALUE_STRING_ENABLE = "1";
	/** is Disable */
	public static final String VALUE_STRING_DISABLE = "0";
	/** POW ON */
	public static final String VALUE_STRING_ON = "1";
	/** POW OFF */
	public static final String VALUE_STRING_OFF = "0";

	/** 処理タグ */
	@Override
	public String getTag() {
		// Uses only getClass, so it gives the subclass name even when the base class calls it to
		// initialise TAG, before this class's fields are set.
		return this.getClass().getName();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.peldarel.remoapp.control.data.ControlBaseInfo#
	 * isComplete()
	 */
	@Override
	public boolean isComplete() {
		if (null == mTable.get(KEY_RET)) return false;
		// Only an OK response passes; a missing ret or any other code, PART OK included, makes the
		// data incomplete.
		if (false == mTable.get(KEY_RET).equals(CODE_RET_OK)) return false;
		String code = mTable.get(Keys.KEY_COUNT);
		if (null == code) return false;
		// A non-numeric count throws NumberFormatException here. A count of 0 means no timers and
		// passes at once, and because each key table has four entries, the loop expects count to
		// be at most 4.
		int count = Integer.valueOf(code);
		if (0 == count) return true;
		if (0 < count) {
			for (int idx = 0; idx < count; idx++) {
				// Every slot below count needs all four keys; slots at or past count, such as
				// those left by deleteTimer, are not checked.
				if ((null == mTable.get(TABLE_KEYS_TIMER_ENABLE[idx]))
						|| (null == mTable.get(TABLE_KEYS_TIMER_POW[idx]))
						|| (null == mTable.get(TABLE_KEYS_TIMER_TIME[idx]))
						|| (null == mTable.get(TABLE_KEYS_TIMER_WEEK[idx]))
						) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * 設定台数 Getter .
	 * @return 設定台数
	 */
	public String getCount() {
		return mTable.get(Keys.KEY_COUNT);
	}

	/**
	 * 設定台数 Setter.
	 * @param count 設定台数
	 */
	public void setCount(String count) {
		updateTable(Keys.KEY_COUNT, count);
	}

	/**
	 * 設定台数 Getter .
	 * @return 設定台数
	 */
	public int getCountValue() {
		int ret = 0;
		String code = getCount();
		if (null != code) {
			ret = Integer.valueOf(code);
		}
		return ret;
	}

	/**
	 * タイマー:設定有無 Getter .
	 * @param key キー
	 * @return 設定有無
	 */
	public String getTimerEnable(String key) {
		return mTable.get(key);
	}

	/**
	 * タイマー:設定有無 Setter.
	 * @param key キー
	 * @param enable 設定有無
	 */
	public void setTimerEnable(String key, String enable) {
		updateTable(key, enable);
	}

	/**
	 * タイマー:電源状態 Getter .
	 * @param key キー
	 * @return 電源状態
	 */
	public String getTimerPow(String key) {
		return mTable.get(key);
	}

	/**
	 * タイマー:電源状態 Setter.
	 * @param key キー
	 * @param pow 電源状態
	 */
	public void setTimerPow(String key, String pow) {
		updateTable(key, pow);
	}

	/**
	 * タイマー:設定時刻 Getter .
	 * @param key キー
	 * @return 設定時刻
	 */
	public String getTimerTime(String key) {
		return mTable.get(key);
	}

	/**
	 * タイマー:設定時刻 Setter.
	 * @param key キー
	 * @param time 設定時刻
	 */
	public void setTimerTime(String key, String time) {
		updateTable(key, time);
	}

	/**
	 * タイマー:設定時刻 Getter .<br>
	 * 数値に変換して返す。未設定なら0。
	 * @param key キー
	 * @return 設定時刻
	 */
	public short getTimerTimeValue(String key) {
		short ret = 0;
		String code = getTimerTime(key);
		if (null != code) {
			// Short.valueOf throws NumberFormatException for non-numeric text or values outside
			// the short range; an absent key gives 0.
			ret = Short.valueOf(code);
		}
		return ret;
	}

	/**
	 * タイマー:曜日設定 Getter .
	 * @param key キー
	 * @return 曜日設定
	 */
	public String getTimerWeek(String key) {
		return mTable.get(key);
	}

	/**
	 * タイマー:曜日設定 Setter.
	 * @param key キー
	 * @param week 曜日設定
	 */
	public void setTimerWeek(String key, String week) {
		updateTable(key, week);
	}

	/**
	 * タイマー:曜日設定 Getter .<br>
	 * 7桁のテーブル値を, 先頭桁をMSB、末尾桁をLSBとするビット列とみなして
	 * byteに変換する。7桁でなければ-1。
	 * @param key キー
	 * @return 曜日設定の数値化
	 */
	public byte getTimerWeekValue(String key) {
		byte ret = -1;
		String code = getTimerWeek(key);
		// Reads the string right to left and sets bit offset when that character is "1"; any other
		// character leaves the bit clear. Example: "1000001" sets bit 0 from its last character
		// and bit 6 from its first, giving 1 + 64 = 65, and the maximum of 127 fits a byte.
		if ((null != code) && (7 == code.length())) {
			int len = code.length();
			ret = 0;
			for (int offset = 0; offset < len; offset++) {
				if ("1".equals(code.substring(len - offset - 1, len - offset))) {
					ret += 1 << offset;
				}
			}
		}
		return ret;
	}

	/**
	 * タイマーエントリを削除。
	 * @param idx 削除対象タイマーインデックス
	 */
	public void deleteTimer(int idx) {
		// Does nothing when the count is below 1 or idx is not below it. Every kept slot must hold
		// all four values, because Hashtable rejects null values when they are written back.
		ArrayList<Data> tables = createTable();
		if ((null != tables) && (idx < tables.size())){
			tables.remove(idx);
			int count = (getCountValue() - 1);
			setCount(String.valueOf(count));
			// Example: with three timers and idx 1, the snapshot keeps old slots 0 and 2 and count
			// becomes 2. Old slot 2 is written into slot 1, and the old last slot's keys stay in
			// the table but lie past the count.
			for (int offset = 0; offset < count; offset++) {
				setTimerEnable(TABLE_KEYS_TIMER_ENABLE[offset], tables.get(offset).mEnable);
				setTimerPow(TABLE_KEYS_TIMER_POW[offset], tables.get(offset).mPow);
				setTimerTime(TABLE_KEYS_TIMER_TIME[offset], tables.get(offset).mTime);
				setTimerWeek(TABLE_KEYS_TIMER_WEEK[offset], tables.get(offset).mWeek);
			}
		}
	}

	/**
	 * 内部のHashtableを, ArrayList形式に変換して返す。
	 * @return ArrayList形式のテーブル
	 */
	private ArrayList<Data> createTable() {
		ArrayList<Data> ret = null;
		int count = getCountValue();
		// Returns null rather than an empty list when the count is 0 or absent.
		if (count >= 1) {
			ret = new ArrayList<Data>();
			for (int offset = 0; offset < count; offset++) {
				Data tmp = new Data();
				tmp.mEnable = getTimerEnable(TABLE_KEYS_TIMER_ENABLE[offset]);
				tmp.mPow = getTimerPow(TABLE_KEYS_TIMER_POW[offset]);
				tmp.mTime = getTimerTime(TABLE_KEYS_TIMER_TIME[offset]);
				tmp.mWeek = getTimerWeek(TABLE_KEYS_TIMER_WEEK[offset]);
				ret.add(tmp);
			}
		}
		return ret;
	}

	public static short convertTimeStringToShort(String source){
		Log.d(ACTimerInfo.class.getName(), "do convertTimeStringToShort : " + source);
		short ret = 0;
		// Expects "H:MM": "7:30" gives 7 * 60 + 30 = 450. Text without a colon, or with
		// non-numeric parts, throws from the array index or from Short.valueOf.
		String[] timeString = source.split(":");
		short[] time = new short[] {
				Short.valueOf(timeString[0]),
				Short.valueOf(timeString[1])
		};
		// Out-of-range hours or minutes are only logged, and the result stays 0, the same value as
		// midnight.
		if (time[0] < 0 || time[0] > 23 || time[1] < 0 || time[1] > 59) {
			Log.e("ACTimerInfo.convertTimeStringToShort", "throw IllegalArgumentException : " + source);
		} else {
			ret = (short) ((time[0] * 60) + (time[1]));
			Log.d(ACTimerInfo.class.getName(), " --- : " + ret);
		}
		return ret;
	}

	public static String convertTimeShortToString(short source){
		Log.d(ACTimerInfo.class.getName(), "do convertTimeShortToString : " + source);
		String ret;
		// Accepts 0 to 1439, the minutes in one day; anything else yields "00:00". Hours are not
		// padded, so 450 gives "7:30" and 65 gives "1:05".
		if (source < 0 || source > 23 * 60 + 59) {
			ret = "00:00";
			Log.e("ACTimerInfo.convertTimeStringToShort", "throw IllegalArgumentException : " + source);
		} else {
			int hour = (source / 60);
			int min = (source % 60);
			if (hour < 0 || hour > 23 || min < 0 || min > 59) {
				ret = "00:00";
				Log.e("ACTimerInfo.convertTimeStringToShort", "throw IllegalArgumentException : " + hour + ":" + min);
			} else {
				ret = String.format("%d:%02d", hour,  min);
				Log.d(ACTimerInfo.class.getName(), " --- : " + ret);
			}
		}
		return ret;
	}

}
