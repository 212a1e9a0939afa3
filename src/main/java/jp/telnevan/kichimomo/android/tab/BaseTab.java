/*
 * Base for tab screens: a background plus a scroll view holding a relative layout that subclasses
 * fill with their views. The update() hook runs whenever the tab is made visible.
 */
package jp.telnevan.kichimomo.android.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.common.ViewUtil;

public abstract class BaseTab extends FrameLayout {
	protected RelativeLayout mMainLayout;

	public BaseTab(Context context) {
		super(context, null);
	}

	public BaseTab(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
	}

	/**
	 * Only this constructor builds the scroll container; the other two skip it and leave
	 * mMainLayout null, so subclasses such as ArmyTab go through this one.
	 */
	public BaseTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setBackgroundResource(R.drawable.shopbg);
		ScrollView s = new ScrollView(getContext());
		s.setVerticalScrollBarEnabled(false);
		s.setVerticalFadingEdgeEnabled(false);
		addView(s);
		mMainLayout = new RelativeLayout(getContext());
		mMainLayout.setPadding(0, 0, 0, ViewUtil.getRatioSize(20));
		s.addView(mMainLayout);
	}

	public abstract void update();

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Refreshes the content each time the tab is shown; hiding the tab does nothing extra.
		if (visibility == VISIBLE) {
			update();
		}
	}
}
