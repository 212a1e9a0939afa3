/*
 * Fluent builder around one RelativeLayout.LayoutParams: each method changes it and returns the
 * builder, and build hands back that same object. Sizes and margins given to init and the margin
 * methods are design pixels scaled by ViewUtil.getRatioSize, while rule ids are passed unchanged.
 */
package jp.telnevan.kichimomo.common;

import android.widget.RelativeLayout;

public class ParamsBuilder {

	private RelativeLayout.LayoutParams mParams;

	private ParamsBuilder(int w, int h){
		mParams = new RelativeLayout.LayoutParams(w, h);

	}

	public static ParamsBuilder init(int w, int h){
		return new ParamsBuilder(
				ViewUtil.getRatioSize(w),
				ViewUtil.getRatioSize(h));
	}

	/**
	 * WRAP and MATCH go in unscaled; they are negative flag constants that scaling would turn into
	 * different values.
	 */
	public static ParamsBuilder initWW() {
		return new ParamsBuilder(
				ViewUtil.WRAP,
				ViewUtil.WRAP);
	}

	public static ParamsBuilder initMW() {
		return new ParamsBuilder(
				ViewUtil.MATCH,
				ViewUtil.WRAP);
	}

	public ParamsBuilder below(final int id) {
		mParams.addRule(RelativeLayout.BELOW, id);
		return this;
	}

	public ParamsBuilder above(final int id) {
		mParams.addRule(RelativeLayout.ABOVE, id);
		return this;
	}

	public ParamsBuilder leftOf(final int id) {
		mParams.addRule(RelativeLayout.LEFT_OF, id);
		return this;
	}

	public ParamsBuilder rightOf(final int id) {
		mParams.addRule(RelativeLayout.RIGHT_OF, id);
		return this;
	}

	public ParamsBuilder alignBottom(final int id) {
		mParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);
		return this;
	}

	/**
	 * Replaces any earlier top margin with the scaled value, e.g. 20 becomes 33 on a
	 * 1080-pixel-wide screen.
	 */
	public ParamsBuilder topMargin(final int margin) {
		mParams.topMargin = ViewUtil.getRatioSize(margin);
		return this;
	}

	public ParamsBuilder bottomMargin(final int margin) {
		mParams.bottomMargin = ViewUtil.getRatioSize(margin);
		return this;
	}

	public ParamsBuilder rightMargin(final int margin) {
		mParams.rightMargin = ViewUtil.getRatioSize(margin);
		return this;
	}

	public ParamsBuilder leftMargin(final int margin) {
		mParams.leftMargin = ViewUtil.getRatioSize(margin);
		return this;
	}

	public ParamsBuilder alignParentRight() {
		mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return this;
	}

	public ParamsBuilder alignParentLeft() {
		mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		return this;
	}

	public ParamsBuilder addRule(int rule) {
		mParams.addRule(rule);
		return this;
	}

	public ParamsBuilder addRule(int rule, int id) {
		mParams.addRule(rule, id);
		return this;
	}

	/**
	 * Returns the live params, not a copy, so calls on the builder after build still change them.
	 */
	public RelativeLayout.LayoutParams build() {
		return mParams;
	}

}
