package jp.telnevan.kichimomo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.telnevan.kichimomo.R;

/**
 * Fetches the ad settings from the ad-settings server (base address: R.string.ad_api_base_url).
 * The file reads {"ads":[{"spot":"treasure","sid":1},{"spot":"tab","sid":2},...]}: spot is
 * treasure, tab or launch, sid an SSP sid.
 */
public class AdAPI {

    public interface AdAPICallback {
        void onSuccess(List<AdModel> adModelList);

        void onFailure(String errorMessage);
    }

    /** Ad networks; sid is the number stored in the settings and sent by the server. */
    public enum SSP {
        I_MOBILE(1),
        NEND(2),
        AID(3),
        ;

        public final int sid;

        SSP(int sid) {
            this.sid = sid;
        }

        /**
         * Returns null for an unknown sid.
         */
        public static SSP getById(int sid) {
            for (SSP ssp : values()) {
                if (ssp.sid == sid) {
                    return ssp;
                }
            }
            return null;
        }
    }

    /** Ad spots of the app. */
    public enum Spot {
        TREASURE,
        TAB,
        LAUNCH,
        ;
    }

    /** One entry: which SSP serves which spot. */
    public static class AdModel {
        public final Spot spot;
        public final SSP ssp;

        public AdModel(Spot spot, SSP ssp) {
            this.spot = spot;
            this.ssp = ssp;
        }
    }

    private static final AdAPI sInstance = new AdAPI();

    private AdAPI() {
    }

    public static AdAPI getInstance() {
        return sInstance;
    }

    /**
     * Fetches base address + fileName on a new thread. The callback runs on the UI thread:
     * onFailure when the server cannot be reached, answers other than 200, or sends what does
     * not parse (an unknown spot or sid included).
     */
    public void accessToAPI(Context context, String fileName, final AdAPICallback callback) {
        final String url = context.getString(R.string.ad_api_base_url) + fileName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<AdModel> list = parse(get(url));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(list);
                        }
                    });
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    final String message = e.toString();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(message);
                        }
                    });
                }
            }
        }).start();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static List<AdModel> parse(String body) throws JSONException {
        JSONArray ads = new JSONObject(body).getJSONArray("ads");
        List<AdModel> list = new ArrayList<>();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            Spot spot = Spot.valueOf(ad.getString("spot").toUpperCase(Locale.ROOT));
            SSP ssp = SSP.getById(ad.getInt("sid"));
            if (ssp == null) {
                throw new JSONException("unknown sid: " + ad.getInt("sid"));
            }
            list.add(new AdModel(spot, ssp));
        }
        return list;
    }
}
