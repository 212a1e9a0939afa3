/*
 * Hosts the game view and three native tab views on one screen, shows only the one matching the
 * selected tab index, and wraps them in a header with the running count and per-second rate, plus
 * ad views. onCreate restores or resets storage, builds the layout, starts the game and registers
 * ad SDKs; the game's ready callback then attaches the tab callback and hides the splash. While
 * resumed, a self-reposting Runnable refreshes the header and a shared observer list lets other
 * code toggle tab badges. onPause stops both and schedules reminder alarms, which onResume cancels
 * again.
 */
package jp.telnevan.kichimomo.android;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad_stir.icon.IconView;
import com.ad_stir.webview.AdstirMraidView;
import com.amoad.amoadsdk.AMoAdSdk;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import it.partytrack.sdk.Track;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.dialog.NormalDialog;
import jp.telnevan.kichimomo.android.dialog.NormalDialogInfo;
import jp.telnevan.kichimomo.android.dialog.ReviewThanksDialog;
import jp.telnevan.kichimomo.android.dialog.ShogoDialog;
import jp.telnevan.kichimomo.android.dialog.TutorialDialog;
import jp.telnevan.kichimomo.android.dialog.rate.AppRate;
import jp.telnevan.kichimomo.android.dialog.rate.OnClickButtonListener;
import jp.telnevan.kichimomo.android.tab.ArmyTab;
import jp.telnevan.kichimomo.android.tab.BaseTab;
import jp.telnevan.kichimomo.android.tab.SettingTab;
import jp.telnevan.kichimomo.android.tab.TreasureTab;
import jp.telnevan.kichimomo.android.view.TabView;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.android.widget.RiiPopkkRTextView;
import jp.telnevan.kichimomo.common.AdAPI;
import jp.telnevan.kichimomo.common.AdManager;
import jp.telnevan.kichimomo.common.AnalyticsUtil;
import jp.telnevan.kichimomo.common.CountManager;
import jp.telnevan.kichimomo.common.DATA;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.INativeListener;
import jp.telnevan.kichimomo.common.KichimomoUtil;
import jp.telnevan.kichimomo.common.LogUtil;
import jp.telnevan.kichimomo.common.ParamsBuilder;
import jp.telnevan.kichimomo.common.SoundManager;
import jp.telnevan.kichimomo.common.ViewUtil;
import jp.telnevan.kichimomo.gdx.Kichimomo;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.live_aid.aid.AdController;

import net.nend.android.NendAdInterstitial;

public class MainActivity extends AndroidApplication implements TabView.TabViewCallback, INativeListener {

    /**
     * Matched in onActivityResult: coming back from sharing starts a boost, and coming back from
     * the review page grants a reward.
     */
    public static final int REQUEST_CODE_SHARE = 88;
    public static final int REQUEST_CODE_REVIEW = 99;

    /**
     * The header icon picks one of these at random on each resume; the pick uses the array length,
     * so entries can be added without other changes.
     */
    private static final int[] HEADER_ICON_IMG = {
            R.drawable.ad_icon0,R.drawable.ad_icon1,R.drawable.ad_icon2,
    };

    /**
     * Receives badge changes: index selects the tab, onOff says whether its badge is shown.
     */
    public static interface Observer {
        void update(int index, boolean onOff);
    }

    private Kichimomo mKichimomo;
    private FrameLayout mGameTab;
    private BaseTab mArmyTab;
    private BaseTab mTreasureTab;
    private BaseTab mSettingTab;
    private TabView mTabView;
    private DefaultScaleImageView mHeaderIcon;
    private LinearLayout mIconAdLayout;
    private LinearLayout mFooterAdLayout;
    private RiiPopkkRTextView mHeaderText;
    private RiiPopkkRTextView mHeaderMpsText;

    /**
     * Starts at -1 so the first onTabSelected call, made from onCreate, counts as startup and
     * shows no interstitial.
     */
    private int mLastTabIndex;
    /**
     * Counts showDialog calls that pass its checks; the first one only increments the counter.
     */
    private int mDialogCounter;

    /**
     * Rate last written to the header; starting at -1 makes the first refresh format the text for
     * any other rate.
     */
    private BigDecimal mLastMps;

    /**
     * Refreshes the header and then reposts itself, giving a loop that runs until removeCallbacks
     * in onPause or tensei stops it.
     */
    private Runnable mRun = new Runnable() {
        public void run() {
            updateHeader();
            postUpdateHeader();
        }
    };

    /**
     * Static and copy-on-write so notifyObserver can iterate from any thread while onResume and
     * onPause add and remove this activity's observer.
     */
    public static final List<Observer> sObservers = new CopyOnWriteArrayList<Observer>(); //スレッドセーフなObserverList
    private Observer mObserver = new Observer() {

        @Override
        public void update(final int index, final boolean onOff) {
            // Callers may be on another thread, so the badge change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (onOff) {
                        mTabView.setTabBadgeOn(index);
                    } else {
                        mTabView.setTabBadgeOff(index);
                    }
                }
            });
        }
    };

    /**
     * Calls each registered observer directly; while the activity is paused none is registered, so
     * the change is dropped, not queued.
     */
    public static void notifyObserver(int id, boolean onOff) {
        for (Observer observer : sObservers) {
            observer.update(id, onOff);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.setOnResume(true);
        //Partytrackの実装
        Track.start(getApplicationContext(), 4201, "YOUR_PARTYTRACK_APP_KEY");
        // First launch creates storage; if storage exists but the tutorial never finished, both
        // storage and tutorial progress are wiped so the tutorial starts over.
        if (!DBManager.isInitialized()) {
            // DB生成
            DBManager.initialize();
        } else if (!DataManager.isTutorialDone()) { // チュートリアル途中でアプリが落ちた場合
            DBManager.reset();
            DataManager.resetForTutorial();
        }

        setContentView(R.layout.main);

        mLastTabIndex = -1;
        mDialogCounter = 0;
        mLastMps = new BigDecimal(-1);

        // The rate prompt becomes eligible from the third launch with no install-day wait; only
        // the positive button opens the review page.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setShowNeutralButton(true)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            KichimomoUtil.goReview(MainActivity.this);
                        }
                    }
                })
                .monitor();

        FrameLayout mainContainerWrapper = (FrameLayout)findViewById(R.id.main_container);
        // Fits the content area between the header and the footer ad, with a bottom margin.
        RelativeLayout.LayoutParams p = ParamsBuilder.initMW()
                .below(R.id.header)
                .above(R.id.footer_ad)
                .bottomMargin(116)
                .build();
        mainContainerWrapper.setLayoutParams(p);

        mGameTab = (FrameLayout) findViewById(R.id.game_tab);
        mArmyTab = (ArmyTab) findViewById(R.id.army_tab);
        mTreasureTab = (TreasureTab)findViewById(R.id.treasure_tab);
        mSettingTab = (SettingTab)findViewById(R.id.setting_tab);
        mTabView = (TabView) findViewById(R.id.tab);
        mIconAdLayout = (LinearLayout)findViewById(R.id.icon_ad);
        mFooterAdLayout = (LinearLayout)findViewById(R.id.footer_ad);

        RelativeLayout headerTextArea = (RelativeLayout) findViewById(R.id.header_text_area);
        mHeaderText = new RiiPopkkRTextView(this, 35);
        // A fixed id is needed so the rate text below can be placed under this view with the
        // RelativeLayout below rule.
        mHeaderText.setId(200);
        mHeaderText.setText("");
        mHeaderMpsText = new RiiPopkkRTextView(this, 24);
        mHeaderMpsText.setText("");
        p = ParamsBuilder.initWW().addRule(RelativeLayout.CENTER_HORIZONTAL)
                .bottomMargin(5)
                .build();
        headerTextArea.addView(mHeaderText, p);
        p = ParamsBuilder.initWW().addRule(RelativeLayout.CENTER_HORIZONTAL)
                .below(mHeaderText.getId())
                .build();
        headerTextArea.addView(mHeaderMpsText, p);

        mHeaderIcon = (DefaultScaleImageView) findViewById(R.id.header_icon);
        p = ParamsBuilder.init(66, 66)
                .alignParentRight()
                .topMargin(4)
                .rightMargin(4)
                .build();
        mHeaderIcon.setLayoutParams(p);
        mHeaderIcon.setTouchEffect();
        mHeaderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.startAMoAdSdkWallActivity(MainActivity.this);
            }
        });

        // libgdxの設定。
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // キチモモ本体
        mKichimomo = new Kichimomo(this, new Kichimomo.InitListener() {
            @Override
            public void onReady() {
                // The ready callback may come from another thread, so view work is posted; the tab
                // callback is attached only in init, after the game is ready.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                        showDialog();
                    }
                });
            }
        });
        // The game view goes inside the first tab's container, so hiding that container also hides
        // the game.
        View gdx = initializeForView(mKichimomo, config);
        mGameTab.addView(gdx);

        // キチモモ以外
        onTabSelected(0);

        // 広告初期化
        initFooterAd(); // フッター広告
        initIconAd(); // アイコン広告

        //Native広告の実装
        AMoAdSdk.sendUUID(this);

        //インタースティシャルの初期化
        ImobileSdkAd.registerSpotFullScreen(this, "YOUR_IMOBILE_PUBLISHER_ID", "YOUR_IMOBILE_MEDIA_ID", "YOUR_IMOBILE_TAB_SPOT_ID");
        // Three full-screen spots are registered and started, for tab changes, launch and
        // treasure; the ids must match the ones passed to showAd below.
        ImobileSdkAd.registerSpotFullScreen(this, "YOUR_IMOBILE_PUBLISHER_ID", "YOUR_IMOBILE_MEDIA_ID", "YOUR_IMOBILE_LAUNCH_SPOT_ID"); //mobile
        ImobileSdkAd.registerSpotFullScreen(this, "YOUR_IMOBILE_PUBLISHER_ID", "YOUR_IMOBILE_MEDIA_ID", "YOUR_IMOBILE_TREASURE_SPOT_ID");
        ImobileSdkAd.start("YOUR_IMOBILE_TAB_SPOT_ID");
        ImobileSdkAd.start("YOUR_IMOBILE_LAUNCH_SPOT_ID");
        ImobileSdkAd.start("YOUR_IMOBILE_TREASURE_SPOT_ID");

        // nend Interstitial
        NendAdInterstitial.loadAd(getApplicationContext(), "YOUR_NEND_TAB_API_KEY", 285426); //通常
        // The two interstitial ids loaded here are the ones shown in onTabSelected and
        // showLaunchDialog.
        NendAdInterstitial.loadAd(getApplicationContext(), "YOUR_NEND_LAUNCH_API_KEY", 285348); //追加

        // Kept in a field because onResume and onPause start and stop its preloading and
        // showTreasureAd shows its dialog.
        mAidAdController = new AdController("YOUR_AID_MEDIA_CODE", this);

        // リモートファイルから広告IDの取得

        AdAPI.getInstance().accessToAPI(this, "kichimomo_android_ad.json", new AdAPI.AdAPICallback() {

            @Override
            public void onSuccess(List<AdAPI.AdModel> adModelList) {
                // Each entry from the remote file is handed to AdManager; onFailure changes
                // nothing.
                for (AdAPI.AdModel adModel : adModelList){
                    AdManager.set(adModel);
                }
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    private AdController mAidAdController;

    /**
     * 初期起動時のみ呼ばれる
     */
    private void init() {

        mTabView.setCallback(this);

        View v = findViewById(R.id.splash);
        // The splash may be missing from the layout, so it is hidden only if found.
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    private void initFooterAd() {
        AdstirMraidView ad = new AdstirMraidView(this, "YOUR_ADSTIR_MEDIA_ID", 1, AdstirMraidView.AdSize.Size320x50);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mFooterAdLayout.addView(ad, p);
    }

    private void initIconAd() {
        IconView iconAd = new IconView(this, "YOUR_ADSTIR_MEDIA_ID", 2, 1);
        // The width is scaled through ViewUtil.getRatioSize, while the height wraps the content.
        iconAd.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.getRatioSize(160), LinearLayout.LayoutParams.WRAP_CONTENT));
        mIconAdLayout.addView(iconAd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the header loop that onPause stopped.
        postUpdateHeader();
        changeHeaderIconImg();
        // The check keeps the observer from being added twice if onResume runs again without
        // onPause.
        if (!sObservers.contains(mObserver)) {
            sObservers.add(mObserver);
        }

        // Shown notifications are cleared and pending reminder alarms cancelled while the app is
        // in front; onPause schedules them again.
        NotificationService.clearNotifications(); // 通知をキャンセル
        NotificationService.cancelPush();
        mAidAdController.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);
        mAidAdController.startPreloading();
        showDialog();
        DataManager.setOnResume(true);
    }

    private void showDialog() {
        // Both flags must be set. After the first qualifying call, each later one shows the rate
        // dialog if its conditions are met and the launch interstitial otherwise; on a cold start
        // the counter goes from 0 to 1 with nothing shown, and the next qualifying call shows one
        // of the two.
        if (DataManager.isTutorialDone() && DataManager.isOnResume()) {
            if (mDialogCounter != 0) {
                if (!AppRate.showRateDialogIfMeetsConditions(this)) {
                    showLaunchDialog();
                }
            }
            mDialogCounter++;
        }
    }

    /**
     * 起動時にインターステシャル広告表示
     */
    private void showLaunchDialog() {
        // Any exception from the network lookup or from showing the ad is swallowed, so the launch
        // flow goes on without an ad.
        try {
            AdAPI.SSP ssp = DataManager.getLaunchInterstitialSSP();
            if (ssp == AdAPI.SSP.I_MOBILE) {
                ImobileSdkAd.showAd(this, "YOUR_IMOBILE_LAUNCH_SPOT_ID");   //mobile
            } else {
                NendAdInterstitial.showAd(this, 285348); //追加
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        // Preloading is stopped before super.onPause.
        mAidAdController.stopPreloading();
        super.onPause();
        SoundManager.stopBGM();

        // Stops the header loop and unregisters the observer, so badge changes no longer reach a
        // paused activity; reminder alarms are then scheduled until the next resume.
        getHandler().removeCallbacks(mRun);
        if (sObservers.contains(mObserver)) {
            sObservers.remove(mObserver);
        }

        // push通知の登録
        NotificationService.registerPush();
    }

    @Override
    protected void onDestroy() {
        // The ad SDK is told about the destroy before super.onDestroy.
        ImobileSdkAd.activityDestory();
        super.onDestroy();
        SoundManager.disposeBGM();
    }

    // update mHeader
    private void postUpdateHeader() {
        // The 10 ms delay sets how often the header is refreshed.
        getHandler().postDelayed(mRun, 10/*ms*/);
    }

    private void updateHeader() {

        CountManager cm = CountManager.getInstance();

        // The count is reformatted on every tick.
        mHeaderText.setText(KichimomoUtil.format(cm.exterminationSize) + "匹");

        // The rate text is rebuilt only when the value changes; compareTo ignores scale, so 1.0
        // and 1.00 count as equal and skip the rebuild.
        if (cm.mps.compareTo(mLastMps) != 0) {
            NumberFormat f = NumberFormat.getNumberInstance();
            f.setMaximumFractionDigits(1);
            f.setMinimumFractionDigits(1);
            // Only the shown rate is rounded; CountManager keeps its own. ROUND_UP rounds away from
            // zero: 12.31 shows as 12.4, while 12.30 stays 12.3.
            final BigDecimal mps = cm.mps;
            mHeaderMpsText.setText(f.format(mps.setScale(1, BigDecimal.ROUND_UP)) + "人力/秒");
            mLastMps = mps;
        }

        // boostしていれば、特殊色に
        if (cm.boostCounter > 0f) {
            // The rate is drawn in orange while a boost is running and in white otherwise.
            mHeaderMpsText.setTextColor(0xFFFF9900);
        } else {
            mHeaderMpsText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onTabSelected(int index) {
        if (mLastTabIndex != index) {
            // index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException. For
            // index 2 only the treasure tab becomes visible, and the game, its container and the
            // icon ad are hidden.
            int[] visibility = {View.GONE, View.GONE, View.GONE, View.GONE};
            visibility[index] = View.VISIBLE;

            // The game, its container and the icon ad all belong to tab 0.
            mKichimomo.setVisibility(visibility[0]);
            mGameTab.setVisibility(visibility[0]);
            mIconAdLayout.setVisibility(visibility[0]);

            mArmyTab.setVisibility(visibility[1]);

            mTreasureTab.setVisibility(visibility[2]);

            mSettingTab.setVisibility(visibility[3]);

            String[] page = {
                    "鬼が島画面",
                    "兵力画面",
                    "財宝画面",
                    "設定画面",
            };

            // Page names follow the same order as the tab indexes.
            AnalyticsUtil.sendPageView(page[index]);
            // 起動時は除外
            if (mLastTabIndex != -1) {
                // An interstitial is shown on each real tab change after startup; DataManager
                // decides which network serves it, and any exception is swallowed.
                try {
                    AdAPI.SSP ssp = DataManager.getTabInterstitialSSP();
                    if (ssp == AdAPI.SSP.I_MOBILE) {
                        ImobileSdkAd.showAd(this, "YOUR_IMOBILE_TAB_SPOT_ID"); //mobile
                    } else {
                        NendAdInterstitial.showAd(this, 285426); //追加
                    }
                } catch (Exception e) {
                }
            }

        } else if (mLastTabIndex == 0 && index == 0) {

            // 鬼ヶ島でタブを押した場合
            mKichimomo.scrollToTop();
        }

        // Recorded on every call. A repeated tap on the same tab does nothing, except on tab 0,
        // where it scrolls the game back to the top.
        mLastTabIndex = index;
    }

    /**
     * Created on first use and reused afterwards, while title and tutorial dialogs are created
     * fresh on each call.
     */
    private NormalDialog mNormalDialog;

    @Override
    public void showNormalDialog(final NormalDialogInfo normalDialogInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNormalDialog == null) {
                    mNormalDialog = new NormalDialog(MainActivity.this);
                }
                mNormalDialog.show(normalDialogInfo);
            }
        });
    }

    @Override
    public void showShogoDialog(final String shogoName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ShogoDialog(MainActivity.this, shogoName).show();
            }
        });
    }

    @Override
    public void showTutorialDialog(final int index, final TutorialDialog.DismissCallback dismissCallback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog receives the index plus one.
                new TutorialDialog(MainActivity.this, index + 1, dismissCallback).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so returning from sharing starts a boost whatever the
        // result code.
        if (requestCode == REQUEST_CODE_SHARE) {
            CountManager.getInstance().startBoost();
        } else if (requestCode == REQUEST_CODE_REVIEW) {
            ReviewThanksDialog dialog = new ReviewThanksDialog(this);
            dialog.show();

            // 180秒分の兵力を加算
            BigDecimal mps = CountManager.getInstance().mps;
            // The reward is 180 seconds at the current rate, with the fraction dropped: a rate of
            // 1.23 gives 221.4, so 221 is added.
            BigInteger add = mps.multiply(new BigDecimal(180)).toBigInteger();
            LogUtil.d(add);
            CountManager.getInstance().increaseLater(add);
            // The army tab is refreshed so it shows the added amount.
            mArmyTab.update();

        }
    }

    private void changeHeaderIconImg() {
        if (mHeaderIcon != null) {
            // Offline, the icon is made INVISIBLE, which keeps its space in the header.
            if (KichimomoUtil.isOnline()) {
                Random r = new Random();
                // nextInt(3) returns 0, 1 or 2, so every image in the array can be picked.
                mHeaderIcon.setImageResource(HEADER_ICON_IMG[r.nextInt(HEADER_ICON_IMG.length)]);
                mHeaderIcon.setVisibility(View.VISIBLE);
            } else {
                mHeaderIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showTreasureAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // DataManager picks the network; for the non-I_MOBILE case the dialog from the
                    // preloading controller is shown, and any exception is swallowed.
                    AdAPI.SSP ssp = DataManager.getTreasureAd();
                    if (ssp == AdAPI.SSP.I_MOBILE) {
                        ImobileSdkAd.showAd(MainActivity.this, "YOUR_IMOBILE_TREASURE_SPOT_ID");
                    } else {
                        mAidAdController.showDialog(AdController.DialogType.ON_DEMAND);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Rebirth reset: the header loop is stopped before storage, data and counts are reset, and
     * restarted at the end. The badges of tabs 0 to 2 are cleared, the game is reinitialised, and
     * a title dialog opens with the first DENOMINATION entry.
     */
    public void tensei() {
        LogUtil.d("---転生---");

        // 動作を止める
        getHandler().removeCallbacks(mRun);
        // DB消す // 鬼が島関連
        DBManager.reset();
        DataManager.tensei();
        CountManager.getInstance().tensei();

        // リセット
        mTabView.setTabBadgeOff(0);
        mTabView.setTabBadgeOff(1);
        mTabView.setTabBadgeOff(2);

        // 各Tab再初期化
        mKichimomo.tensei();

        // dialog
        showShogoDialog(DATA.DENOMINATION[0]);

        // 動作再開
        postUpdateHeader();

    }
}
