/*
 * Holds an electricity unit price as two strings, an integer part and a decimal part, kept in the
 * shared mTable and filled from a response by parse.
 */
package jp.co.peldarel.remoapp.control.data;

public class ACElectUnitPrice extends ControlBaseInfo {
	static public final String KEY_PRICE_INT		= "price_int";
	static public final String KEY_PRICE_DEC		= "price_dec";
	
	@Override
	public String getTag() {
		return getClass().getName();
	}
	
	@Override
	public boolean isComplete() {
		// ret is tested for null first so the equals call below cannot fail; the object counts as
		// complete only when ret is OK and both price parts are present.
		if (mTable.get("ret") == null){ return false; }
		if (!mTable.get("ret").equals("OK")){ return false; }
		if (mTable.get(KEY_PRICE_INT) == null){ return false; }
		if (mTable.get(KEY_PRICE_DEC) == null){ return false; }
		return true;
	}

///- getter and setter --------------------------------
	public String getPriceInt() {
		return mTable.get(KEY_PRICE_INT);
	}
	public void setPriceInt(String mPriceInt) {
		super.updateTable(KEY_PRICE_INT, mPriceInt);
	}
	public String getPriceDec() {
		return mTable.get(KEY_PRICE_DEC);
	}
	public void setPriceDec(String mPriceDec) {
		super.updateTable(KEY_PRICE_DEC, mPriceDec);
	}

	@Override
	public ACElectUnitPrice parse(String response){
		if (response != null) {
			super.parse(response);
		}
		
		return this;
	}
}
