/*
 * Shows a fixed grid of 20 treasure views, four per row, below a title. init reads the treasure
 * records once and creates one view for each of the first 20 records, keeping them in a list in
 * the same order. update re-reads the records and gives each view the record at its index before
 * that view refreshes itself. Both methods need the database list to hold at least 20 records, in
 * a stable order.
 */
package jp.telnevan.kichimomo.android.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.telnevan.kichimomo.android.view.TitleView;
import jp.telnevan.kichimomo.android.view.TreasureItemView;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.TreasureData;

public class TreasureTab extends BaseTab {

    /**
     * Index i holds the view for record i. update relies on this order matching the one used in
     * init.
     */
    private List<TreasureItemView> mTreasureItemViewList;

    public TreasureTab(Context context) {
        this(context, null);
    }

    public TreasureTab(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TreasureTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Created before init, because init adds to this list.
        mTreasureItemViewList = new ArrayList<TreasureItemView>();
        init();
    }

    public void init() {
        // ==== タイトル
        TitleView titleView = new TitleView(getContext(), "財宝一覧");
        titleView.setId(1000);
        RelativeLayout.LayoutParams params = ParamsBuilder.initMW().topMargin(40).build();
        mMainLayout.addView(titleView, params);

        // ==== 宝物リスト
        DBManager.DBM dbm = DBManager.begin();
        List<TreasureData> treasureDataList = DBManager.getTreasureDataList(dbm);
        DBManager.finish(dbm);

        // Starts as the title's ID, so the first row is placed below the title.
        int above = titleView.getId();
        // Holds the ID of the previous item in the current row, and each new item is placed right
        // of it. The value -1 marks the first item of a row, which has no item to its left.
        int leftOfID = -1;
        // The items take IDs 1 to 20.
        for (int i = 0; i < 20; i++) {

            int viewID = i + 1;
            // Throws IndexOutOfBoundsException if the database returns fewer than 20 records.
            TreasureItemView itemView = new TreasureItemView(getContext(), treasureDataList.get(i));
            itemView.setId(viewID);
            params = ParamsBuilder.init(130, 130).below(above)
                    .rightOf(leftOfID).leftMargin(24).topMargin(24)
                    .build();
            itemView.setLayoutParams(params);
            mTreasureItemViewList.add(itemView);
            mMainLayout.addView(itemView);

            leftOfID = viewID;

            // 4 items per row
            if (viewID % 4 == 0) {
                leftOfID = -1;
                above = viewID;
            }
        }

    }

    @Override
    public void update() {
        DBManager.DBM dbm = DBManager.begin();
        List<TreasureData> list = DBManager.getTreasureDataList(dbm);
        DBManager.finish(dbm);

        // Swaps in fresh record objects rather than rebuilding the views, so layout and IDs stay
        // as init set them.
        for (int i = 0; i < 20; i++) {
            TreasureItemView view = mTreasureItemViewList.get(i);
            view.treasureData = list.get(i);
            view.update();
        }
    }

}
