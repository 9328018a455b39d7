/*
 * A list row holding a label, a radio button and a check box; it shows a selected highlight while
 * it is touched or focused and reports taps on its compound button. The constructor attaches the
 * touch listener to the row itself, and onFinishInflate looks up the children and attaches the
 * same listener to both buttons. setChoiceMode then picks which compound button is shown, and
 * onTouch hands the released button to the OnSelectListener.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.co.peldarel.remoapp.R;

/**
 * 選択肢のViewを表す。
 */
public class ChoiceItemView extends LinearLayout implements View.OnTouchListener {

    /** 選択時に呼ばれるリスナ */
    private OnSelectListener mListener;

    /** ラジオボタン */
    private RadioButton mRadioButton;

    /** チェックボックス */
    private CheckBox mCheckBox;

    /** ラベル */
    private LabelView mLabelView;

    public ChoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no touch listener is attached.
        if (!isInEditMode()) {
            setOnTouchListener(this);
        }
    }

    /**
     * ラジオボタンとチェックボックスを切り替える。
     * @param choiceMode 選択モードを表すもの
     */
    public void setChoiceMode(int choiceMode) {
        // Only CHOICE_MODE_SINGLE shows the radio button; any other mode, CHOICE_MODE_NONE
        // included, shows the check box. Call this after inflation, since both buttons are found
        // in onFinishInflate.
        if (ListView.CHOICE_MODE_SINGLE == choiceMode) {
            mRadioButton.setVisibility(View.VISIBLE);
            mCheckBox.setVisibility(View.GONE);
        } else {
            mRadioButton.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.VISIBLE);
        }
    }

    public void setOnSelectListener(OnSelectListener l) {
        mListener = l;
    }


    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabelView = (LabelView) findViewById(R.id.row_title);
        mRadioButton = (RadioButton) findViewById(R.id.row_singe_select);
        mRadioButton.setOnTouchListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.row_multi_select);
        mCheckBox.setOnTouchListener(this);
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining or losing focus toggles the same highlight that touch does.
        onSelected(gainFocus);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The highlight is on during ACTION_DOWN and ACTION_MOVE and off for any other action,
        // such as ACTION_UP or ACTION_CANCEL.
        onSelected((MotionEvent.ACTION_DOWN == action || MotionEvent.ACTION_MOVE == action));
        if (MotionEvent.ACTION_UP == action) {
            // The listener fires on release only when the touched view is the radio button or the
            // check box, not the row itself.
            if (null != mListener && (v instanceof CheckBox || v instanceof RadioButton)) {
                mListener.onSelect((CompoundButton) v);
            }
        }
        // Always passes the event to this row's own onTouchEvent, whichever view was touched, and
        // returns its result.
        return super.onTouchEvent(event);
    }

    /**
     * 選択時の処理。
     * 背景画像を選択時用のものに変更する。
     * @param focus 選択されたかどうか。
     */
    private void onSelected(boolean focus) {
        // Row, label and both compound buttons share one selected state, so their selector
        // backgrounds change together.
        setSelected(focus);
        mLabelView.setSelected(focus);
        mRadioButton.setSelected(focus);
        mCheckBox.setSelected(focus);
    }

    public static interface OnSelectListener {
        void onSelect(CompoundButton v);
    }
}
