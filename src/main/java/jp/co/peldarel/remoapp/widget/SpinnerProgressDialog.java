/*
 * Progress dialog with a spinner layout. onCreate shows the inherited message when one is set and
 * stores the layout's progress bar in the inherited field, at progress 0 with a transparent
 * background.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import cn.co.peldarel.remoapp.R;

public class SpinnerProgressDialog extends MyProgressDialog {

    public SpinnerProgressDialog(Context context) {
        super(context);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_spinner_progress);
		// Without a message, the label keeps the text from the layout.
		if (null != message) {
			LabelView msgView = (LabelView) findViewById(R.id.message);
			msgView.setText(message);
		}
		progressBar = (ProgressBar)findViewById(R.id.progress);
		progressBar.setProgress(0);
		progressBar.setBackgroundColor(0x00000000);
	}

}
