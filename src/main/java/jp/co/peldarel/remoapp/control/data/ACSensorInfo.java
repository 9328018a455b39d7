/*
 * Reads htemp, hhum and otemp readings plus an err field from a response into the shared table;
 * isComplete requires ret to be OK and the three readings to be present, while err may be absent.
 */
package jp.co.peldarel.remoapp.control.data;

public class ACSensorInfo extends ControlBaseInfo {
	public static final String KEY_HTEMP = "htemp";
    public static final String KEY_HHUM = "hhum";
    public static final String KEY_OTEMP = "otemp";
    public static final String KEY_ERR = "err";
    
    public static final String VALUE_UNKNOWN = "-";

	@Override
	public String getTag() {
		return getClass().getName();
	}
	
	@Override
	public ACSensorInfo parse(String response){
		// A null response skips the base parse and returns this with the table unchanged.
		if (response != null) {
			super.parse(response);
		}
		
		return this;
	}

	@Override
	public boolean isComplete() {
		if (mTable.get("ret") == null){ return false; }
		if (!mTable.get("ret").equals("OK")){ return false; }
		if (mTable.get(KEY_HTEMP) == null){ return false; }
		if (mTable.get(KEY_HHUM) == null){ return false; }
		if (mTable.get(KEY_OTEMP) == null){ return false; }
		return true;
	}
	
	public String getHtemp() {
		return mTable.get(KEY_HTEMP);
	}
	public String getHhum() {
		return mTable.get(KEY_HHUM);
	}
	public String getOtemp() {
		return mTable.get(KEY_OTEMP);
	}
	public String getErr(){
		return mTable.get(KEY_ERR);
	}

}
