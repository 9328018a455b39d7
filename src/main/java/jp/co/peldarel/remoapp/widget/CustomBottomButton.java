/*
 * A LinearLayout button for the main screen's bottom bar; its label and image are child views
 * looked up by ID on each call. BottomButtons sets their text and image resources through setText
 * and setImage.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

/**
 * メイン画面の下部にあるボタンを表す。
 */
public class CustomBottomButton extends LinearLayout {
    public CustomBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBottomButton(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only delegates to the superclass; to show or hide just the label or just the image, use
        // the two methods below.
        super.setVisibility(visibility);
    };

    public void setTextVisibility(int visibility){
        findViewById(R.id.textCustomBottomButton).setVisibility(visibility);
    }

    public void setImageVisibility(int visibility){
        findViewById(R.id.imageViewCustomBottomButton).setVisibility(visibility);
    }

   /**
    * The label child must be a LabelView, since the found view is cast to it.
    */
   public void setText(int resid) {
        ((LabelView) findViewById(R.id.textCustomBottomButton)).setText(resid);
    }

    public void setText(String text) {
        ((LabelView) findViewById(R.id.textCustomBottomButton)).setText(text);
    }

    public void setImage(int resid) {
        ((ImageView) findViewById(R.id.imageViewCustomBottomButton)).setImageResource(resid);
    }
}
