/*
 * A progress dialog with a horizontal bar: onCreate inflates its own layout, shows the optional
 * message, and assigns the progressBar field from MyProgressDialog to this layout's bar, starting
 * at zero.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ProgressBar;

import cn.co.peldarel.remoapp.R;

/**
 * Dialog showing a horizontal progress bar.
 */
public class HorizontalProgressDialog extends MyProgressDialog {

    /**
     * Constructor
     */
    public HorizontalProgressDialog(Context context) {
        super(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_horizontal_progress);
        ProgressBar progressRound = (ProgressBar) findViewById(R.id.progressRound);
        // The round progress view gets a transparent background, so only its own drawing shows.
        progressRound.setBackgroundColor(Color.TRANSPARENT);
        // message comes from MyProgressDialog; when it is null, the layout's label keeps its
        // default text.
        if (null != message) {
            LabelView msgView = (LabelView) findViewById(R.id.message);
            msgView.setText(message);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(0);
    }
}
