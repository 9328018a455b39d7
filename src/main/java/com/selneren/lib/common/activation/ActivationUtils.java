package com.selneren.lib.common.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.peldarel.remoapp.widget.LabelView;

/**
 * A Helper class to allow the user to provide the activation code in order to open the application.
 *
 */
public class ActivationUtils {
	/** The activity for which the activation code feature has been implemented. */
	private Activity mActivity;
	
	/** The app name. */
	private String mAppName;
	
	/** The shared preferences key marking a successful activation. */
	private static final String SHARED_PREFERENCES_KEY_ACTIVATED = "com.selneren.lib.common.activation.ACTIVATED";
	
	/** The Maximum characters in the Activation code. */
	private final static int MAX_CHARS_IN_ACTIVATION_CODE = 11;
	
	/** The activation prompt message format. */
	private final static String ACTIVATION_PROMPT_MESSAGE = "Please enter the activation code to start ";
	
	/**
	 * Instantiates a new activation utils.
	 *
	 * @param activity the activity for which the activation code feature has been implemented
	 * @param appName the app name
	 */
	public ActivationUtils(Activity activity, String appName) {
    	mActivity = activity;
    	mAppName = appName;
    }
	
	/**
	 * Validate activation code.
 	 *
	 * @return true, if the user provided activation code is validated
	 */
	public boolean validateActivationCode(String enteredCode, String activationCode) {	
		boolean activationSuccessful = activationCode.equals(enteredCode);
		if (activationSuccessful) {
			// Activation code was validated.
			SharedPreferences settings = mActivity.getSharedPreferences(mAppName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settings.edit();
			prefsEditor.putBoolean(SHARED_PREFERENCES_KEY_ACTIVATED, true);
			prefsEditor.commit();
		}
		return activationSuccessful;
	}
	
	/**
	 * Checks for activation been performed.
	 *
	 * @return true, if activation been performed
	 */
	public boolean hasActivationBeenPerformed() {	
		SharedPreferences settings = mActivity.getSharedPreferences(mAppName, Activity.MODE_PRIVATE);
		return settings.contains(SHARED_PREFERENCES_KEY_ACTIVATED);
	}
	
	/**
	 * Show activation dialog box.
	 *
	 * @param activationCode the activation code
	 * @param runnable the runnable to executed once the activation code is successfully validated
	 */
	public void showActivationDialog(final String activationCode, final Runnable runnable) {
		LinearLayout ll = new LinearLayout(mActivity);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		 /* TextViews here. */
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(10, 10, 10, 10);
        lp1.gravity = Gravity.CENTER_HORIZONTAL; 
        
        LabelView tvMessage = new LabelView(mActivity);
        tvMessage.setText(ACTIVATION_PROMPT_MESSAGE + mAppName + " App");
        tvMessage.setLayoutParams(lp1);
        ll.addView(tvMessage);
        
     // EditText Here.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(10, 10, 10, 10);
        lp2.gravity = Gravity.CENTER_HORIZONTAL; 
        
        final EditText edActivationCode = new EditText(mActivity);
        edActivationCode.setLayoutParams(lp2);
        edActivationCode.setInputType(InputType.TYPE_CLASS_TEXT);
        edActivationCode.setEms(MAX_CHARS_IN_ACTIVATION_CODE);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(MAX_CHARS_IN_ACTIVATION_CODE);        
        edActivationCode.setFilters(FilterArray);
        ll.addView(edActivationCode);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setCancelable(false);
		builder.setView(ll);
		builder.setNeutralButton("Activate", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (!validateActivationCode(edActivationCode.getText().toString(), activationCode))
					showInvalidCodeDialog(activationCode, runnable);
				else
					runnable.run();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Close the activity.
				mActivity.finish();
			}
		});
		AlertDialog helpLeaseAlertDialog = builder.create();
		helpLeaseAlertDialog.show();
	}

	/**
	 * Show invalid code dialog.
	 *
	 * @param activationCode the activation code
	 * @param runnable the runnable to executed once the activation code is successfully validated
	 */
	public void showInvalidCodeDialog(final String activationCode, final Runnable runnable) {
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	
	    builder.setMessage("Invalid activation code.Please try again.");
	    
	    builder.setTitle("Error!")
	           .setNeutralButton("OK", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	        	   		dialog.dismiss();
	        	   		showActivationDialog(activationCode, runnable);
	               }
	           })
			   .setCancelable(false)
	           .create()
	           .show();
	}		
}
