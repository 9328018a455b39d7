/*
 * Holds a model value read from a response; isComplete requires ret to be OK and the model key to
 * be present.
 */
package jp.co.peldarel.remoapp.control.data;

public class ACModelInfo extends ControlBaseInfo {


	public static final String KEY_MODEL = "model";
	
	public static final String VALUE_OLD_PROTOCOL = "NOTSUPPORT";

	@Override
	public ACModelInfo parse(String response) {
		if (response != null) {
			super.parse(response);
		}
		
		return this;
	}
	
	public String getModel() {
		return mTable.get(KEY_MODEL);
	}
	
	public void setmModel( String model){
		updateTable(KEY_MODEL, model);
	}
	
	@Override
	public String getTag() {
		return getClass().getName();
	}
	
	@Override
	public boolean isComplete() {
		
		if (mTable.get("ret") == null){ return false; }
		if (!mTable.get("ret").equals("OK")){ return false; }
		if (mTable.get(KEY_MODEL) == null){ return false; }
		
		return true;
	}

}
