/*
 * Holds the data for one list row: a left image id, a title given either as a resource id or as
 * text, and one or two right image ids, all set only by the constructors and read back through the
 * getters.
 */
package jp.co.peldarel.remoapp.widget;

public class SimpleListBean {

	private String mTitle;
	private int mTitleId;
	private int mLeftImageId;
	private int mRightArrowImageId;
	private int mRightImageId;

	/**
	 * Title from a resource id: getTitle then returns null and getRightImage2Id returns 0.
	 */
	public SimpleListBean(int leftImageId, int titleId,int rightImageId) {
		mLeftImageId = leftImageId;
		mTitle = null;
		mTitleId = titleId;
		mRightArrowImageId = rightImageId;
		this.mRightImageId = 0;
	}

	/**
	 * Title as text: getTitleId then returns 0.
	 */
	public SimpleListBean(int leftImageId, String title,int rightImageId) {
		mLeftImageId = leftImageId;
		mTitleId = 0;
		mTitle = title;
		mRightArrowImageId = rightImageId;
		this.mRightImageId = 0;
	}

	/**
	 * The third argument is read back by getRightImage2Id and the fourth by getRightImageId.
	 */
	public SimpleListBean(int leftImageId, int titleId, int rightImage2Id, int rightImageId) {
		mLeftImageId = leftImageId;
		mTitle = null;
		mTitleId = titleId;
		mRightArrowImageId = rightImageId;
		this.mRightImageId = rightImage2Id;
	}

	public SimpleListBean(int leftImageId, String title, int rightImage2Id, int rightImageId) {
		mLeftImageId = leftImageId;
		mTitleId = 0;
		mTitle = title;
		mRightArrowImageId = rightImageId;
		this.mRightImageId = rightImage2Id;
	}

	public int getLeftImageId() {
		return mLeftImageId;
	}

	public int getTitleId() {
		return mTitleId;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getRightImageId() {
		return mRightArrowImageId;
	}

	public int getRightImage2Id() {
		return mRightImageId;
	}
}
