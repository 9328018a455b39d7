package jp.co.peldarel.remoapp.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds 100 ms linear animations. The View overloads read the size at call time, so before layout
 * both are 0.
 */
public final class Animator {


	/**
	 * ポップアップ.
	 * 
	 * @param view
	 * @return
	 */
	public ScaleAnimation getPopAnimation(View view) {
		// Before layout width and height are 0, so the pivot falls on the top-left corner.
		return getPopAnimation(view.getWidth(), view.getHeight());

	}

	/**
	 * ポップアップ.パターン①
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public ScaleAnimation getPopAnimation(int width, int height) {
		// Grows from 0 to full size around the centre in pixels. Integer division drops the
		// remainder: width 101 gives pivot 50.
		ScaleAnimation scaleAnim = new ScaleAnimation(
				0.0f,
				1.0f,
				0.0f,
				1.0f,
				Animation.ABSOLUTE, // pivotX type
				width / 2, // pivotX value
				Animation.ABSOLUTE, // pivotY type
				height / 2 // pivotY value
				);
		scaleAnim.setDuration(100);
		scaleAnim.setInterpolator(new LinearInterpolator());
		return scaleAnim;
	}

	/**
	 * ポップアップ リバーサル.
	 * 
	 * @param view
	 * @return
	 */
	public ScaleAnimation getRevPopAnimation(View view) {
		return getRevPopAnimation(view.getWidth(), view.getHeight());
	}

	/**
	 * ポップアップ リバーサル.パターン①
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public ScaleAnimation getRevPopAnimation(int width, int height) {
		// Mirror of the pop: shrinks from full size to 0 around the same integer-halved centre.
		ScaleAnimation scaleAnim = new ScaleAnimation(
				1.0f,
				0.0f,
				1.0f,
				0.0f,
				ScaleAnimation.ABSOLUTE, // pivotX type
				width / 2, // pivotX value
				ScaleAnimation.ABSOLUTE, // pivotY type
				height / 2 // pivotY value
				);
		scaleAnim.setDuration(100);
		scaleAnim.setInterpolator(new LinearInterpolator());
		return scaleAnim;
	}


	/**
	 * スライドイン 左.
	 * 
	 * @param view
	 * @return
	 */
	public TranslateAnimation getSlideToLeftAnimation(View view) {
		// With width 0, from not yet laid out, the translation covers no distance.
		return getSlideToLeftAnimation(view.getWidth());
	}

	/**
	 * スライドイン 左.パターン①
	 * 
	 * @param width
	 * @return
	 */
	public TranslateAnimation getSlideToLeftAnimation(int width) {
		// X goes from the laid-out position to width pixels right of it; Y stays fixed.
		TranslateAnimation translateAnimation = new TranslateAnimation( 
				Animation.ABSOLUTE, 
				0, 
				Animation.ABSOLUTE, 
				width,
				Animation.ABSOLUTE, 
				0, 
				Animation.ABSOLUTE, 
				0 
				); 
		translateAnimation.setDuration(100);
		translateAnimation.setInterpolator(new LinearInterpolator());
		return translateAnimation;
	}

	/**
	 * スライドイン 右.
	 * 
	 * @param view
	 * @return
	 */
	public TranslateAnimation getSlideToRightAnimation(View view) {
		return getSlideToRightAnimation(view.getWidth());
	}

	/**
	 * スライドイン 右.パターン①
	 * 
	 * @param width
	 * @return
	 */
	public TranslateAnimation getSlideToRightAnimation(int width) {
		// Starts width pixels to the right and ends at the laid-out position; Y stays fixed.
		TranslateAnimation translateAnimation = new TranslateAnimation( 
				Animation.ABSOLUTE, 
				width,
				Animation.ABSOLUTE, 
				0, 
				Animation.ABSOLUTE, 
				0, 
				Animation.ABSOLUTE, 
				0 
				); 
		translateAnimation.setDuration(100);
		translateAnimation.setInterpolator(new LinearInterpolator());
		return translateAnimation;
	}

	
	/**
	 * スライドイン 上.
	 * 
	 * @param view
	 * @return
	 */
	public TranslateAnimation getSlideUpAnimation(View view) {
		return getSlideUpAnimation(view.getHeight());
	}

	/**
	 * スライドイン 上.パターン①
	 * 
	 * @param height
	 * @return
	 */
	public TranslateAnimation getSlideUpAnimation(int height) {
		// Starts height pixels below and ends at the laid-out position, so the view moves upward.
		TranslateAnimation translateAnimation = new TranslateAnimation( 
				Animation.ABSOLUTE, 
				0, 
				Animation.ABSOLUTE, 
				0,
				Animation.ABSOLUTE, 
				height, 
				Animation.ABSOLUTE, 
				0 
				); 
		translateAnimation.setDuration(100);
		translateAnimation.setInterpolator(new LinearInterpolator());
		return translateAnimation;
	}

	/**
	 * スライドイン 下.
	 * 
	 * @param view
	 * @return
	 */
	public TranslateAnimation getSlideDownAnimation(View view) {
		return getSlideDownAnimation(view.getHeight());
	}

	/**
	 * スライドイン 下.パターン①
	 * 
	 * @param height
	 * @return
	 */
	public TranslateAnimation getSlideDownAnimation(int height) {
		// Moves from the laid-out position to height pixels below it; X stays fixed.
		TranslateAnimation translateAnimation = new TranslateAnimation( 
				Animation.ABSOLUTE, 
				0, 
				Animation.ABSOLUTE, 
				0,
				Animation.ABSOLUTE, 
				0, 
				Animation.ABSOLUTE, 
				height 
				); 
		translateAnimation.setDuration(100);
		translateAnimation.setInterpolator(new LinearInterpolator());
		return translateAnimation;
	}


}
