package jp.telnevan.kichimomo.common;

import android.content.Context;

import com.amoad.amoadsdk.AMoAdSdk;

/**
 * Stores the ad settings fetched by AdAPI, and opens the ad wall.
 */
public class AdManager {

    /**
     * Stores which SSP serves the model's spot, in DataManager.
     */
    public static void set(AdAPI.AdModel adModel) {
        switch (adModel.spot) {
            case TREASURE:
                DataManager.setTreasureAd(adModel.ssp);
                break;
            case TAB:
                DataManager.setTabInterstitialSSP(adModel.ssp);
                break;
            case LAUNCH:
                DataManager.setLaunchInterstitialSSP(adModel.ssp);
                break;
        }
    }

    public static void startAMoAdSdkWallActivity(Context context) {
        AMoAdSdk.startWallActivity(context);
    }
}
