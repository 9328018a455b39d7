/*
 * Holds an air conditioner's operating state (power, mode, set temperature, humidity and special
 * operation) plus per-mode remembered temperatures and humidities, all as strings in the shared
 * mTable. parse loads a response and then folds the auto-cool and auto-heat mode codes into auto,
 * and primitive heat into heat. The updateDefault methods copy the current stemp or shum into the
 * slot for the current mode, and the getDefault methods read that slot back, so each mode keeps
 * its own setting. isComplete requires ret to be OK and pow, mode, stemp and shum to be present.
 */
package jp.co.peldarel.remoapp.control.data;

public class ACOperationStatus extends ControlBaseInfo {
///- definition of constant ----------------------------------------------------
	// parameter's name
	static public final String KEY_POW							= "pow";
	static public final String KEY_MODE							= "mode";
	static public final String KEY_ADV							= "adv";
	static public final String KEY_STEMP							= "stemp";
	static public final String KEY_SHUM							= "shum";
	/**
	 * dt keys hold per-mode remembered temperatures and dh keys per-mode humidities; the
	 * mode-based methods use only slots 1 to 4 and dhh, so dt5, dt7, dh5 and dh7 are reached only
	 * through their own getters.
	 */
	static public final String KEY_DT1							= "dt1";
	static public final String KEY_DT2							= "dt2";
	static public final String KEY_DT3							= "dt3";
	static public final String KEY_DT4							= "dt4";
	static public final String KEY_DT5							= "dt5";
	static public final String KEY_DT7							= "dt7";
	static public final String KEY_DH1							= "dh1";
	static public final String KEY_DH2							= "dh2";
	static public final String KEY_DH3							= "dh3";
	static public final String KEY_DH4							= "dh4";
	static public final String KEY_DH5							= "dh5";
	static public final String KEY_DH7							= "dh7";
	static public final String KEY_DHH							= "dhh";
	/**
	 * The b_ keys have getters that return a fallback value when the key is absent.
	 */
	static public final String KEY_BMODE							= "b_mode";
	static public final String KEY_BSTEMP						= "b_stemp";
	static public final String KEY_BSHUM							= "b_shum";

	// enum class of parameters' values(static)
	
	static public class Values {
		// Power
		static public final String VALUE_POW_ON		= "1";
		static public final String VALUE_POW_OFF		= "0";
		// Operation mode
		static public final String VALUE_MODE_AUTO_COOL		= "0";
		static public final String VALUE_MODE_AUTO			= "1";
		static public final String VALUE_MODE_DRY			= "2";
		static public final String VALUE_MODE_COOL			= "3";
		static public final String VALUE_MODE_HEAT			= "4";
		static public final String VALUE_MODE_PRIMITIVE_HEAT	= "5";
		static public final String VALUE_MODE_VENTILATION	= "6";
		static public final String VALUE_MODE_AUTO_HEAT		= "7"; 
		static public final String VALUE_MODE_AUTO_LAUNDRY   = "LND";
		static public final String VALUE_MODE_AUTO_HUMID		= "HUM";
		
		// Special operation
		static public final String VALUE_SP_OPERATION_NON				= "";
		static public final String VALUE_SP_OPERATION_CONDENSATION		= "1";
		static public final String VALUE_SP_OPERATION_POWERFUL			= "2";
		static public final String VALUE_SP_OPERATION_HEATING_MORNING	= "3";
		static public final String VALUE_SP_OPERATION_HOT_AIR			= "4";
		static public final String VALUE_SP_OPERATION_SPEED_WARM		= "5";
		static public final String VALUE_SP_OPERATION_PLEASANT_SLEEP	= "6";
		static public final String VALUE_SP_OPERATION_SKIN				= "7";
		
		// Humidity setting
		static public final String VALUE_HUMIDITY_AUTO			= "AUTO";
		static public final String VALUE_HUMIDITY_AUTO_L			= "AUTO_L";
		static public final String VALUE_HUMIDITY_AUTO_H			= "AUTO_H";
		static public final String VALUE_HUMIDITY_CONTINUE		= "CONTINUE";
		// Temperature levels
		static public final String VALUE_TEMPERATURE_LL			= "LL";
		static public final String VALUE_TEMPERATURE_L			= "L";
		static public final String VALUE_TEMPERATURE_M			= "M";
		static public final String VALUE_TEMPERATURE_H			= "H";
		static public final String VALUE_TEMPERATURE_HH			= "HH";
	
	}
	
	@Override
	public String getTag() {
		return getClass().getName();
	}

///- control data relevant to air conditioner's operation -------------------------

	@Override
	public ACOperationStatus parse(String response) {
		if (response != null) {
			super.parse(response);
			// mode 0 or 7 is shown as auto, mode 5 as heat
			String temp = getMode();
			if ( temp != null ){
				if (temp.equals( Values.VALUE_MODE_AUTO_COOL ) || temp.equals( Values.VALUE_MODE_AUTO_HEAT)){ 
					setMode( Values.VALUE_MODE_AUTO);
				}
			}
			// Mode is read again because the check above may have rewritten it.
			temp = getMode();
			if ( temp != null ){
				if( temp.equals( Values.VALUE_MODE_PRIMITIVE_HEAT) ){ 
					setMode( Values.VALUE_MODE_HEAT);
				}
			}
		}
		return this;
	}
	
	public String getPow() {
		return mTable.get(KEY_POW);
	}
	
	public void setPow( String pow){
		updateTable(KEY_POW, pow);
	}

	public String getMode() {
		return mTable.get(KEY_MODE);
	}
	
	public void setMode( String mode){
		updateTable(KEY_MODE, mode);
	}
	
	public String getAdv() {
		String adv = mTable.get(KEY_ADV);
		// A missing adv is reported as no special operation instead of null, so callers can
		// compare it without a null check.
		if (adv == null) { adv = Values.VALUE_SP_OPERATION_NON; }
		return adv;
	}
	
	public void seAdv( String adv){
		updateTable(KEY_ADV, adv);
	}
	
	public String getStemp() {
		return mTable.get(KEY_STEMP);
	}

	public void setStemp( String stemp){
		updateTable(KEY_STEMP, stemp);
	}
	
	/**
	 * Stores the current stemp as the remembered temperature for the current mode: auto modes use
	 * dt1, dry dt2, cool dt3 and both heat codes dt4, while ventilation, laundry and humid leave
	 * every slot alone. Mode must be present, since it is compared without a null check.
	 */
	public void updateDefaultStemp() {
			String mode = getMode();
	        // Auto-cool and auto-heat are checked here too because setMode can set them after
	        // parse has folded them.
	        if (mode.equals(Values.VALUE_MODE_AUTO) ||
	        	mode.equals(Values.VALUE_MODE_AUTO_COOL) ||
	            mode.equals(Values.VALUE_MODE_AUTO_HEAT)) {
	            updateTable(KEY_DT1, getStemp());
	        }
	        else if (mode.equals(Values.VALUE_MODE_DRY)) {
	        	updateTable(KEY_DT2, getStemp());
	        }
	        else if (mode.equals(Values.VALUE_MODE_COOL)) {
                updateTable(KEY_DT3, getStemp());
	        }
	        else if (mode.equals(Values.VALUE_MODE_HEAT)) {
                updateTable(KEY_DT4, getStemp()); 
	        }
	        else if (mode.equals(Values.VALUE_MODE_PRIMITIVE_HEAT)) {
	            updateTable(KEY_DT4, getStemp()); 
	        }
		    else if (mode.equals(Values.VALUE_MODE_VENTILATION)) {
		        // Ventilation does not update
		    }
		    else if (mode.equals(Values.VALUE_MODE_AUTO_LAUNDRY)) {
		        // Laundry does not update
		    }
		    else if (mode.equals(Values.VALUE_MODE_AUTO_HUMID)) {
		        // Humidity does not update
		    }
	}
	
	/**
	 * Follows the same slot mapping as updateDefaultStemp for humidity, except that the humid mode
	 * stores its value in dhh, which getDefaultShum reads back.
	 */
	public void updateDefaultShum() {
	    String mode = getMode();
	    if (mode.equals(Values.VALUE_MODE_AUTO) ||
	        mode.equals(Values.VALUE_MODE_AUTO_COOL) ||
	        mode.equals(Values.VALUE_MODE_AUTO_HEAT))
	    {
	        updateTable(KEY_DH1, getShum());
	    }
        else if (mode.equals(Values.VALUE_MODE_DRY)) {
            updateTable(KEY_DH2, getShum());
        }
        else if (mode.equals(Values.VALUE_MODE_COOL)) {
            updateTable(KEY_DH3, getShum());
        }
        else if (mode.equals(Values.VALUE_MODE_HEAT)) {
            updateTable(KEY_DH4, getShum());
        }
        else if (mode.equals(Values.VALUE_MODE_PRIMITIVE_HEAT)) {
            updateTable(KEY_DH4, getShum());
        }
	    else if (mode.equals(Values.VALUE_MODE_VENTILATION)) {
	        // Ventilation does not update
	    }
	    else if (mode.equals(Values.VALUE_MODE_AUTO_LAUNDRY)) {
	        // Laundry does not update
	    }
	    else if (mode.equals(Values.VALUE_MODE_AUTO_HUMID)) {
	        updateTable(KEY_DHH, getShum());
	    }
	}
	
	/**
	 * Compares as text first and then as numbers, so 25 and 25.0 match; a null on either side, or
	 * text that is not a number, gives false.
	 */
	public boolean equalsStemp(String value) {
		String current = mTable.get(KEY_STEMP);
		if (current == null || value == null){ return false; }
		
		boolean rtnval = true;
		if (!current.equals(value)) {
			try {
				// Float.valueOf throws NumberFormatException on non-numeric text, and the catch
				// below turns that into false.
				float f_value = Float.valueOf(value);
				float f_current = Float.valueOf(current);
				if (f_value != f_current) { rtnval =  false; }
			} catch (NumberFormatException e) {
				rtnval =  false;
			}
		}
		
		return rtnval;
	}
	
	public String getShum() {
		return mTable.get(KEY_SHUM);
	}
	
	public void setShum( String shum ){
		updateTable(KEY_SHUM, shum);
	}
	
	/**
	 * Returns the remembered temperature for the current mode from the slots that
	 * updateDefaultStemp writes. Modes without a set temperature give "--", and an unlisted mode
	 * gives 25.0. A listed mode whose slot is absent returns null.
	 */
	public String getDefaultTemp() {
		String temp = "";
		String mode = getMode();
		
		if (mode.equals(Values.VALUE_MODE_AUTO) ||
		    mode.equals(Values.VALUE_MODE_AUTO_COOL) ||
		    mode.equals(Values.VALUE_MODE_AUTO_HEAT))
		{
		    temp = mTable.get(KEY_DT1);
		}
		else if (mode.equals(Values.VALUE_MODE_DRY)) {
			temp = mTable.get(KEY_DT2);
		}
		else if (mode.equals(Values.VALUE_MODE_COOL)) {
		    temp = mTable.get(KEY_DT3);
		}
		else if (mode.equals(Values.VALUE_MODE_HEAT)) {
		    temp = mTable.get(KEY_DT4);
		}
		else if (mode.equals(Values.VALUE_MODE_PRIMITIVE_HEAT)) {
		    temp = mTable.get(KEY_DT4);
		}
		else if (mode.equals(Values.VALUE_MODE_VENTILATION)) {
		    temp = "--";
        }
		else if (mode.equals(Values.VALUE_MODE_AUTO_HUMID)) {
		    temp = "--";
        }
		else if (mode.equals(Values.VALUE_MODE_AUTO_LAUNDRY)) {
		    temp = "--";
        }
		else {	// default
			temp = "25.0";
		}
		return temp;
	}
	
	/**
	 * Returns the remembered humidity for the current mode using the slot mapping of
	 * updateDefaultShum. The humid mode falls back to 45 when dhh is absent, modes without a
	 * humidity setting give "--", and an unlisted mode gives 60.
	 */
	public String getDefaultShum() {
		String shum = "";
		String mode = getMode();
		
        if (mode.equals(Values.VALUE_MODE_AUTO) ||
                mode.equals(Values.VALUE_MODE_AUTO_COOL) ||
                mode.equals(Values.VALUE_MODE_AUTO_HEAT))
            {
                shum = mTable.get(KEY_DH1);
            }
            else if (mode.equals(Values.VALUE_MODE_DRY)) {
                shum = mTable.get(KEY_DH2);
            }
            else if (mode.equals(Values.VALUE_MODE_COOL)) {
                shum = mTable.get(KEY_DH3);
            }
            else if (mode.equals(Values.VALUE_MODE_HEAT)) {
                shum = mTable.get(KEY_DH4);
            }
            else if (mode.equals(Values.VALUE_MODE_PRIMITIVE_HEAT)) {
                shum = mTable.get(KEY_DH4);
            }
            else if (mode.equals(Values.VALUE_MODE_VENTILATION)) {
                shum = "--";
            }
            else if (mode.equals(Values.VALUE_MODE_AUTO_HUMID)) {
                String d_shum = mTable.get(KEY_DHH);
                shum = ( d_shum != null ) ? d_shum : "45";
            }
            else if (mode.equals(Values.VALUE_MODE_AUTO_LAUNDRY)) {
                shum = "--";
            }
            else {  // default
                shum = "60";
            }
        return shum;
	}
	
	public String getDefaultTemp1(){
		return mTable.get(KEY_DT1);
	}
	public String getDefaultTemp2(){
		return mTable.get(KEY_DT2);
	}
	public String getDefaultTemp3(){
		return mTable.get(KEY_DT3);
	}
	public String getDefaultTemp4(){
		return mTable.get(KEY_DT4);
	}
	public String getDefaultTemp5(){
		return mTable.get(KEY_DT5);
	}
	public String getDefaultTemp7(){
		return mTable.get(KEY_DT7);
	}
	public String getDefaultHum1(){
		return mTable.get(KEY_DH1);
	}
	public String getDefaultHum2(){
		return mTable.get(KEY_DH2);
	}
	public String getDefaultHum3(){
		return mTable.get(KEY_DH3);
	}
	public String getDefaultHum4(){
		return mTable.get(KEY_DH4);
	}
	public String getDefaultHum5(){
		return mTable.get(KEY_DH5);
	}
	public String getDefaultHum7(){
		return mTable.get(KEY_DH7);
	}
	public String getBMode(){
		String bmode = mTable.get(KEY_BMODE);
		// An absent b_mode reads as 1, so this getter never returns null; b_stemp and b_shum below
		// fall back to M and AUTO in the same way.
		if (bmode == null) { bmode = "1"; }
		return bmode;
	}
	public void setBMode( String bmode){
		updateTable(KEY_BMODE, bmode);
	}
	
	public String getBStemp(){
		String bstemp = mTable.get(KEY_BSTEMP);
		if (bstemp == null ) { bstemp = "M"; }
		return bstemp;
	}
	public void setBStemp( String bstemp){
		updateTable(KEY_BSTEMP, bstemp);
	}
	
	public String getBShum(){
		String bshum = mTable.get(KEY_BSHUM);
		if (bshum == null) { bshum = "AUTO"; }
		return bshum;
	}
	
	public void setBShum( String bshum){
		updateTable(KEY_BSHUM, bshum);
	}
	
	@Override
	public boolean isComplete() {
		// Only these four fields are required; adv, the default slots and the b_ keys may all be
		// absent from a complete status.
		if (mTable.get("ret") == null){ return false; }
		if (!mTable.get("ret").equals("OK")){ return false; }
		if (mTable.get(KEY_POW) == null){ return false; }
		if (mTable.get(KEY_MODE) == null){ return false; }
		if (mTable.get(KEY_STEMP) == null){ return false; }
		if (mTable.get(KEY_SHUM) == null){ return false; }
		return true;
	}

}
