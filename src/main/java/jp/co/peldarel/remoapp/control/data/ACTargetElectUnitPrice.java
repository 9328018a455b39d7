/*
 * Holds a single target value read from a response; isComplete requires ret to be OK and the
 * target key to be present.
 */
package jp.co.peldarel.remoapp.control.data;

public class ACTargetElectUnitPrice extends ControlBaseInfo {
	static public final String KEY_PRICE_TARGET		= "target";
	
	@Override
	public String getTag() {
		return getClass().getName();
	}
	
	@Override
	public boolean isComplete() {
		if (mTable.get("ret") == null){ return false; }
		if (!mTable.get("ret").equals("OK")){ return false; }
		if (mTable.get(KEY_PRICE_TARGET) == null){ return false; }
		return true;
	}
	
///- getter and setter --------------------------------
	public String getTarget() {
		return mTable.get(KEY_PRICE_TARGET);
	}
	public void setTarget(String target) {
		super.updateTable(KEY_PRICE_TARGET, target);
	}

	@Override
	public ACTargetElectUnitPrice parse(String response){
		// A null response skips parsing and still returns this, so calls can be chained.
		if (response != null) {
			super.parse(response);
		}
		
		return this;
		
	}

}
