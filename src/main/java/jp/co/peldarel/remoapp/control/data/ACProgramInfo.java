/*
 * Keeps two lists of up to four timed entries, a c list and a w list. Each entry is a time and
 * command pair stored under numbered keys in the shared mTable, with the counts kept in ccnt and
 * wcnt. The parallel key arrays map an entry number from 1 to 4 to its keys, and isComplete checks
 * that every counted slot is filled. delete removes one entry, lowers the count, switches p off
 * when the list empties, and then calls createTable to pack the rest back so they start at 1. Two
 * static helpers convert between hh:mm text and minutes since midnight.
 */
package jp.co.peldarel.remoapp.control.data;

import java.util.ArrayList;

public class ACProgramInfo extends ControlBaseInfo {


	public class Keys {
		static public final String KEY_P						= "p";
		static public final String KEY_PMODE					= "pmode";
		
		static public final String KEY_COUNT_C				= "ccnt";
		static public final String KEY_COUNT_W				= "wcnt";
		static public final String KEY_COUNT_C1T				= "c1t";
		static public final String KEY_COUNT_C1C				= "c1c";
		static public final String KEY_COUNT_W1T				= "w1t";
		static public final String KEY_COUNT_W1C				= "w1c";
		static public final String KEY_COUNT_C2T				= "c2t";
		static public final String KEY_COUNT_C2C				= "c2c";
		static public final String KEY_COUNT_W2T				= "w2t";
		static public final String KEY_COUNT_W2C				= "w2c";
		static public final String KEY_COUNT_C3T				= "c3t";
		static public final String KEY_COUNT_C3C				= "c3c";
		static public final String KEY_COUNT_W3T				= "w3t";
		static public final String KEY_COUNT_W3C				= "w3c";
		static public final String KEY_COUNT_C4T				= "c4t";
		static public final String KEY_COUNT_C4C				= "c4c";
		static public final String KEY_COUNT_W4T				= "w4t";
		static public final String KEY_COUNT_W4C				= "w4c";
	}
	
	// Mode of p
	public class SETTING_DATA {
		static public final String VALUE_STRING_OFF			= "0";
		static public final String VALUE_STRING_ON			= "1";
		
		static public final String VALUE_STRING_MODE_C		= "3";
		static public final String VALUE_STRING_MODE_W		= "4";
	}
	static final public String PMODE_NG						= "PMODE NG";
	/**
	 * Slot 0 is an empty placeholder so that an entry number from 1 to 4 indexes its key directly;
	 * the four arrays must stay aligned.
	 */
	static final public String[] TABLE_KEYS_CT				= { "", Keys.KEY_COUNT_C1T,
																Keys.KEY_COUNT_C2T,
																Keys.KEY_COUNT_C3T,
																Keys.KEY_COUNT_C4T };
	
	static final public String[] TABLE_KEYS_CC				= { "", Keys.KEY_COUNT_C1C,
																Keys.KEY_COUNT_C2C,
																Keys.KEY_COUNT_C3C,
																Keys.KEY_COUNT_C4C };
	
	static final public String[] TABLE_KEYS_WT				= { "", Keys.KEY_COUNT_W1T,
																Keys.KEY_COUNT_W2T,
																Keys.KEY_COUNT_W3T,														
																Keys.KEY_COUNT_W4T};
	
	static final public String[] TABLE_KEYS_WC				= { "", Keys.KEY_COUNT_W1C,
																Keys.KEY_COUNT_W2C,
																Keys.KEY_COUNT_W3C,
																Keys.KEY_COUNT_W4C };
	@Override
	public String getTag() {
		return getClass().getName();
	}
	
	@Override
	public boolean isComplete() {
		
		if (mTable.get("ret") == null){ return false; }
		if (!mTable.get("ret").equals("OK")){ return false; }
		
		// Each count is parsed, and every slot from 1 to that count must have both a time and a
		// command; a count of 0 or below needs no entries.
		String scnt = mTable.get(Keys.KEY_COUNT_C);
		if (scnt == null) { return false; }
		int cnt = Integer.valueOf(scnt);

		if (cnt == 0) {}
		else if (cnt > 0) {
			int i;
			for (i = 1; i <= cnt; i++) {
				if (mTable.get(TABLE_KEYS_CC[i]) == null) { return false; }
				if (mTable.get(TABLE_KEYS_CT[i]) == null) { return false; }
			}
		}

		scnt = mTable.get(Keys.KEY_COUNT_W);
		if (scnt == null) { return false; }
		cnt = Integer.valueOf(scnt);
		if (cnt == 0) {}
		else if (cnt > 0) {
			int i;
			for (i = 1; i <= cnt; i++) {
				if (mTable.get(TABLE_KEYS_WC[i]) == null) { return false; }
				if (mTable.get(TABLE_KEYS_WT[i]) == null) { return false; }
			}
		}
		
		return true;
	}

	public String getP() {
		return mTable.get(Keys.KEY_P);
	}
	public void setP( String p ){
		super.updateTable(Keys.KEY_P, p);
	}
	public String getPMODE() {
		return mTable.get(Keys.KEY_PMODE);
	}
	public void setPMODE( String pmode ){
		super.updateTable(Keys.KEY_PMODE, pmode);
	}
	
	public int getCCNT() {
		String scnt = mTable.get(Keys.KEY_COUNT_C);
		// A missing count reads as 0.
		int cnt = (scnt != null) ? Integer.valueOf(scnt) : 0;
		return cnt;
	}
	
	public void setCCNT( String ccnt ){
		super.updateTable(Keys.KEY_COUNT_C, ccnt);
	}
	
	/**
	 * Index 0 gives an empty string; an index from 1 to 4 reads that slot, and an empty slot gives
	 * null, which createTable uses to skip it.
	 */
	public String getCT(int cnt) {
		if (cnt == 0) { return ""; }
		return mTable.get(TABLE_KEYS_CT[cnt]);
	}
	public void setCT( String key_time, String time){
		super.updateTable(key_time, time);
	}
	
	public String getCC(int cnt) {
		if (cnt == 0) { return ""; }	// index starts with 1
		return mTable.get(TABLE_KEYS_CC[cnt]);
	}
	public void setCC( String key_cdx, String cdx){
		super.updateTable(key_cdx, cdx);
	}
	
	public int getWCNT() {
		String scnt = mTable.get(Keys.KEY_COUNT_W);
		int cnt = (scnt != null) ? Integer.valueOf(scnt) : 0;
		return cnt;
	}
	
	public void setWCNT( String cnt){
		super.updateTable(Keys.KEY_COUNT_W, cnt);
	}
	
	public String getWT(int cnt) {
		if (cnt == 0) { return ""; }
		return mTable.get(TABLE_KEYS_WT[cnt]);
	}
	public void setWT( String key_time, String time ){
		super.updateTable(key_time, time);
	}
	public String getWC(int cnt) {
		if (cnt == 0) { return ""; }
		return mTable.get(TABLE_KEYS_WC[cnt]);
	}
	public void setWC( String key_cdx, String cdx){
		super.updateTable(key_cdx, cdx);
	}
	
	/**
	 * position is the 1-based entry number in the list chosen by pmode. Example: with c entries at
	 * 1, 2 and 3, delete(2, "3") sets ccnt to 2, removes c2c and c2t, and createTable moves entry
	 * 3 down to slot 2.
	 */
	public void delete(int position , String pmode){
		String key_time 		= "";
		String key_cmd		= "";
		int cnt = 0;
		if ( pmode.equals( SETTING_DATA.VALUE_STRING_MODE_C) ){
			key_cmd = TABLE_KEYS_CC[position];
			key_time =  TABLE_KEYS_CT[position];
			
			cnt = getCCNT() - 1;
			setCCNT( String.valueOf(cnt));
			if (cnt == 0) {
				setP(SETTING_DATA.VALUE_STRING_OFF);
			}
		
		}else if ( pmode.equals( SETTING_DATA.VALUE_STRING_MODE_W) ){
			key_cmd = TABLE_KEYS_WC[position];
			key_time =  TABLE_KEYS_WT[position];
			
			cnt = getWCNT() -1;
			setWCNT(String.valueOf(cnt));
			if( cnt == 0 ){
			setP(SETTING_DATA.VALUE_STRING_OFF);
			}
		}
		// These removals come after the count update and before createTable, which needs to see
		// the gap in order to close it.
		mTable.remove( key_cmd);
		mTable.remove( key_time);		
		createTable( pmode );
		
	}
	
	// Packs the remaining entries so that they start again at index 1
	private void createTable( String pmode){
		// With a count of 0 there is nothing to pack, so the table is left as delete left it.
		boolean isNotRemove = true;
		if( "3".equals(pmode) ){
			if( getCCNT() == 0) isNotRemove = false;
		}else if( "4".equals( pmode ) ){
			if( getWCNT() == 0) isNotRemove = false;
		}
		if(isNotRemove){
			class DATA {
				public String time = "";
				public String temp = "";
				
				public DATA( String time, String temp){
					this.time = time;
					this.temp = temp;
				}
			}
			
			int cnt = 0;
			String temp = "";
			String time = "";
			ArrayList<DATA> list = new ArrayList<DATA>();
			if( "3".equals( pmode ) ){
				// Slots 1 to 4 are scanned in order and any slot that has a time is kept, so the
				// entry order is preserved.
				for( cnt = 0; cnt < 4 ; cnt++){
					temp = getCC(cnt + 1);
					time = getCT( cnt +1);
					if( time != null)
						list.add(new DATA( time, temp));
				}
				// Every slot key is removed before rewriting, so no stale entry stays above the
				// new count.
				for( cnt = 0; cnt < TABLE_KEYS_CC.length; cnt++){
					mTable.remove(TABLE_KEYS_CC[cnt] );
					mTable.remove(TABLE_KEYS_CT[cnt] );
				}
				
				// Kept entries are written back from slot 1 upward; delete has already set the
				// count.
				for(cnt = 0; cnt < list.size(); cnt++){
					DATA data = list.get( cnt );
						setCC( TABLE_KEYS_CC[cnt + 1], data.temp );
						setCT( TABLE_KEYS_CT[cnt + 1], data.time );
				}
				
				return;
			}
			
			if( "4".equals( pmode ) ){
				for( int i = 0; i < 4 ; i++){
					temp = getWC(i + 1);
					time = getWT( i +1);
					if( time != null)
						list.add(new DATA( time, temp));
			}
				for( cnt = 0; cnt < TABLE_KEYS_WC.length; cnt++){
					mTable.remove(TABLE_KEYS_WC[cnt] );
					mTable.remove(TABLE_KEYS_WT[cnt] );
				}
				
				for(cnt = 0; cnt < list.size(); cnt++){
					DATA data = list.get( cnt );
						setWC( TABLE_KEYS_WC[cnt + 1], data.temp );
						setWT( TABLE_KEYS_WT[cnt + 1], data.time );
				}
			}
		}
	}
	
	/**
	 * Converts hh:mm to minutes since midnight; for example 07:30 gives 7*60+30 = 450. An hour
	 * outside 0..23 or a minute outside 0..59 gives -1. The text must contain a colon and numbers,
	 * since split and Short.valueOf are applied directly.
	 */
	static public short convertTimeStringToShort(String time) {
		short hm[] = { -1, -1 };
		String strHM = time;
		String[] strs = strHM.split(":");	// format is hh:mm
		hm[0] = Short.valueOf(strs[0]);
		hm[1] = Short.valueOf(strs[1]);
		if (hm[0] < 0 || hm[0] > 23) { return -1; }	// hh is 00,01,..,22,23
		if (hm[1] < 0 || hm[1] > 59) { return -1; }	// mm is 00,01,..,58,59
		return (short)(hm[0] * 60 + hm[1]);
	}
	
	static public String convertTimeShortToString(short time) {
		String hm = "00:00";
		if (time < 0 || time > 1440 - 1) { return hm; }	// hh:mm is 00:00,01:00,..,23:58,23:59
		int hour = time / 60;
		int min = time % 60;
		
		if (hour < 0 || hour > 23) { return hm; };
		if (min < 0 || min > 59) { return hm; };
		// Example: 450 splits into 7 and 30 and formats as 7:30; the hour is not zero-padded, but
		// the minutes always have two digits.
		return String.format("%d:%02d", hour, min);
	}
}
