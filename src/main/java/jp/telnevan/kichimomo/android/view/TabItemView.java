/*
 * Shows one tab button: an image plus a "new" badge in the top-right corner, lowered by a ratio
 * margin of 10. Taps on the image are passed only to the callback. The owner keeps the selection
 * state and calls setSelect, setEnable and setBadgeVisibility to change how the tab looks.
 */
package jp.telnevan.kichimomo.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.common.ViewUtil;

/**
 * タブのアイテムのビュークラス
 */
public class TabItemView extends RelativeLayout {

    private DefaultScaleImageView mImg;

    private ImageView mImgBadge;

    private int mImgSelector;
    private int mImgOn;

    private TabItemViewCallback mItemViewCallback;

    public TabItemView(Context context, int selector, int on, int off, TabItemViewCallback itemViewCallback) {
        super(context);

        mImgSelector = selector;
        mImgOn = on;
        mItemViewCallback = itemViewCallback;

        mImg = new DefaultScaleImageView(getContext());
        // The off drawable appears only until the first setSelect call, because setSelect switches
        // only between the on and selector drawables.
        mImg.setImageResource(off);
        mImg.setClickable(true);
        mImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemViewCallback != null) {
                    mItemViewCallback.onSelected();
                }
            }
        });

        addView(mImg);

        mImgBadge = new ImageView(getContext());
        mImgBadge.setVisibility(View.INVISIBLE);
        mImgBadge.setImageResource(R.drawable.newbadge);
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(ViewUtil.getRatioSize(42), ViewUtil.getRatioSize(42));
        bp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // This top margin sets the badge lower than the badges on the item cells, which have no
        // margin.
        bp.topMargin = ViewUtil.getRatioSize(10);

        addView(mImgBadge, bp);

    }

    /**
     * Only the image's clickability changes; the badge and the current drawable stay as they are.
     */
    public void setEnable(boolean enable) {
        mImg.setClickable(enable);
    }

    /**
     * true shows the on drawable and false shows the selector drawable.
     */
    public void setSelect(boolean isSelect) {
        mImg.setImageResource(isSelect ? mImgOn : mImgSelector);
    }

    public void setBadgeVisibility(int visibility) {
        mImgBadge.setVisibility(visibility);
    }

    public interface TabItemViewCallback {
        void onSelected();
    }

}
