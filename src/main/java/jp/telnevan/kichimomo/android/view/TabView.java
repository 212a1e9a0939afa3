/*
 * Lays out a horizontal bar of four TabItemViews, each a quarter of the screen width, built in
 * init() from three parallel drawable arrays. A tap is ignored until DataManager reports the
 * tutorial done. After that, if a callback is set, the tapped tab is marked selected and the
 * others unselected. Its badge is hidden unless it is tab 0, and then its index is reported. Tab 0
 * starts selected. The badge can also be set from outside by index.
 */
package jp.telnevan.kichimomo.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.common.DataManager;

/**
 * タブ用View
 */
public class TabView extends LinearLayout {

    private static final int TAB_SIZE = 4;
    /**
     * The three arrays are indexed by tab position and each must hold TAB_SIZE entries.
     */
    private static final int[] ITEM_IMG_SELECTOR = {R.drawable.tab01_selector, R.drawable.tab02_selector, R.drawable.tab03_selector, R.drawable.tab04_selector};
    private static final int[] ITEM_IMG_ON = {R.drawable.tab01, R.drawable.tab02, R.drawable.tab03, R.drawable.tab04};
    private static final int[] ITEM_IMG_OFF = {R.drawable.tab01_off, R.drawable.tab02_off, R.drawable.tab03_off, R.drawable.tab04_off};

    private TabViewCallback mTabViewCallback;

    public interface TabViewCallback {
        void onTabSelected(int index);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setCallback(TabViewCallback callback) {
        mTabViewCallback = callback;
    }

    private void init() {

        setOrientation(HORIZONTAL);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Integer division drops the remainder; a 1080 px wide screen gives 270 px per tab.
        int itemWidth = width / TAB_SIZE;

        for (int i = 0; i < TAB_SIZE; i++) {
            final int index = i;

            TabItemView item = new TabItemView(getContext(), ITEM_IMG_SELECTOR[i], ITEM_IMG_ON[i], ITEM_IMG_OFF[i], new TabItemView.TabItemViewCallback() {
                @Override
                public void onSelected() {
                    if(!DataManager.isTutorialDone()) {
                        return;
                    }

                    // With no callback set, a tap changes no selection state either.
                    if (mTabViewCallback != null) {
                        for (int j = 0; j < TAB_SIZE; j++) {
                            TabItemView tab = getTabItem(j);
                            if (index == j) {
                                tab.setSelect(true);
                                // Selecting tab 0 leaves its badge alone; only setTabBadgeOff
                                // hides it.
                                if(index != 0) {
                                    tab.setBadgeVisibility(INVISIBLE);
                                }
                            } else {
                                tab.setSelect(false);
                            }
                        }
                        mTabViewCallback.onTabSelected(index);
                    }

                }
            });
            item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(item);
        }

        // Sets the initial selection without calling the callback.
        getTabItem(0).setSelect(true);

    }

    /**
     * init() adds the tab items in order, so child i is tab i.
     */
    public TabItemView getTabItem(int index) {
        return (TabItemView) getChildAt(index);
    }

    public void setTabBadgeOn(int index) {
        getTabItem(index).setBadgeVisibility(VISIBLE);
    }

    public void setTabBadgeOff(int index) {
        getTabItem(index).setBadgeVisibility(INVISIBLE);
    }

}
