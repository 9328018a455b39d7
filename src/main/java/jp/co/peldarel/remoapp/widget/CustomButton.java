/*
 * A RelativeLayout button with a left label, a right label and a right image, each found by ID on
 * every call, so the layout inflated into it must contain those three children. Visibility and
 * content of each part are set separately, and only the right label's text can be read back.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.co.peldarel.remoapp.R;

/**
 * カスタムボタンを制作。
 */
public class CustomButton extends RelativeLayout {
    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only delegates to the superclass; the child parts keep their own visibility settings.
        super.setVisibility(visibility);
    };

    /**
     * ボタン左テキストの表示非表示を設定する。
     * @param visibility ボタンの表示非表示状態。
     */
    public void setLeftTextVisibility(int visibility){
        // Hides or shows only the left label, not the whole button.
        findViewById(R.id.textCustomButtonLeft).setVisibility(visibility);
    }

    /**
     * ボタン右テキストの表示非表示を設定する。
     * @param visibility ボタンの表示非表示状態。
     */
    public void setRightTextVisibility(int visibility){
        findViewById(R.id.textCustomButtonRight).setVisibility(visibility);
    }

    /**
     * ボタン右画像の表示非表示を設定する。
     * @param visibility ボタンの表示非表示状態。
     */
    public void setRightImageVisibility(int visibility){
        // Affects only the right image; the two labels are unchanged.
        findViewById(R.id.imageViewCustomButtonRight).setVisibility(visibility);
    }

    /**
     * ボタン左側のテキストを設定する。
     * @param resid 表示させたい文字列のリソースID
     */
    public void setLeftText(int resid) {
        ((LabelView) findViewById(R.id.textCustomButtonLeft)).setText(resid);
    }

    /**
     * ボタン左側のテキストを設定する。
     * @param text 表示させたい文字列
     */
    public void setLeftText(String text) {
        ((LabelView) findViewById(R.id.textCustomButtonLeft)).setText(text);
    }

    /**
     * ボタン右側のテキストを設定する。
     * @param resid 表示させたい文字列のリソースID
     */
    public void setRightText(int resid) {
        ((LabelView) findViewById(R.id.textCustomButtonRight)).setText(resid);
    }

    /**
     * ボタン右側のテキストを設定する。
     * @param text 表示させたい文字列
     */
    public void setRightText(String text) {
        ((LabelView) findViewById(R.id.textCustomButtonRight)).setText(text);
    }

    /**
     * 右側のテキストを返す。
     * @return 右側のテキスト
     */
    public String getRightText() {
        // Returns the label's text cast to String, so the label must hold a plain String value.
        return (String) ((LabelView) findViewById(R.id.textCustomButtonRight)).getText();
    }

    /**
     * ボタン右側の画像を設定する。
     * @param resid ボタン画像のリソースID。
     */
    public void setRightImage(int resid) {
        ((ImageView) findViewById(R.id.imageViewCustomButtonRight)).setImageResource(resid);
    }
}
