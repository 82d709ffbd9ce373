/*
 * Checks that an app's configured banner and interstitial ad unit ids, and then its application
 * name, match records served by a REST endpoint. It reports the outcome to a callback as success
 * or a failure message. checkAdUnit validates the local fields and fetches the ad units for the
 * package. Only when both ids match does it chain into checkApplicationNameIfNeed, which fetches
 * app names for the package and compares them ignoring case. Both requests are asynchronous
 * Retrofit calls, so the callback fires later, and each failure message is prefixed with the
 * package name in brackets.
 */
package brarolor.commons.utils;

import brarolor.commons.BaseApplication;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class AdmodValidator {

    /**
     * Uses the admob.api.url system property when set, otherwise the built-in default. It is read
     * once, when the class loads.
     */
    private static final String API_URL = System.getProperty("admob.api.url", "http://192.168.0.200:8000/api");

    public interface AdmodValidatorCallback {
        public void success();
        public void failure(final String error);
    }

    public interface AdmodValidatorService {
        @GET("/admob_units/")
        void getAdUnitListByQuery(@Query("app_package") String package_name,
                                  @Query("format") String format,
                                  Callback<Response> response);

        @GET("/play_dev_apps/")
        void getApplicationNameByQuery(@Query("app_package") String package_name,
                                       Callback<Response> response);
    }

    /**
     * One adapter and one service proxy are shared by every validator. The GET methods send
     * app_package, and format where declared, as query parameters and deliver the raw Response.
     */
    private static final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(API_URL).build();
    public static final AdmodValidatorService service = restAdapter.create(AdmodValidatorService.class);

    private String mPackageName;
    private String mBannerId;
    private String mInterstitialId;
    private String mApplicationName;

    public AdmodValidator(String packageName, String bannerId, String interstitialId) {
        mPackageName = packageName;
        mBannerId = bannerId;
        mInterstitialId = interstitialId;
    }

    public void setApplicationName(String applicationName) {
        mApplicationName = applicationName;
    }

    public void checkAdUnit(final AdmodValidatorCallback callback) {

        // A null callback returns at once, and no request is sent.
        if (callback == null) {
            return;
        }

        // Local checks run first, so a missing package or ad id fails without any network call.
        // Both ids must be non-empty.
        if (Strings.isNullOrEmpty(mPackageName)) {
            callback.failure("Error: Package is null");
            return;
        } else if (Strings.isNullOrEmpty(mBannerId) || Strings.isNullOrEmpty(mInterstitialId)) {
            callback.failure("[" + mPackageName + "] - Error: Must set admob_banner_id & admob_fullscreen_id in string.xml");
            return;
        }

        service.getAdUnitListByQuery(mPackageName, "json", new Callback<Response>() {
            @Override
            public void success(Response response, Response rawResponse) {
                try {
                    // Reads the whole body as text. getJSONArray throws if results is absent or
                    // not an array, and the catch below turns that into a failure.
                    String out = getStringFromInputStream(response.getBody().in());

                    JSONObject jsonObject = new JSONObject(out);
                    JSONArray adUnits = jsonObject.getJSONArray("results");

                    boolean bannerMatched = false;
                    boolean interstitialMatched = false;

                    if (adUnits == null || adUnits.length() == 0) {
                        callback.failure("[" + mPackageName + "] - Error: No AdUnits Info on server");
                        return;
                    }

                    // A match needs both type and id to agree, ignoring case. For example, with
                    // ids a and b, results [banner A, interstitial B] set both flags, while
                    // [banner B, interstitial A] set neither.
                    for (int i = 0; i < adUnits.length(); i++) {
                        JSONObject adUnit = adUnits.getJSONObject(i);
                        String adUnitType = adUnit.getString("ad_unit_type");
                        String adUnitId = adUnit.getString("ad_unit_id");

                        if (adUnitType.equalsIgnoreCase("banner") && adUnitId.equalsIgnoreCase(mBannerId)) {
                            bannerMatched = true;
                        }

                        if (adUnitType.equalsIgnoreCase("interstitial") && adUnitId.equalsIgnoreCase(mInterstitialId)) {
                            interstitialMatched = true;
                        }
                    }

                    // Only a full match moves on to the name check. Otherwise the message names
                    // whichever id had no matching unit.
                    if (bannerMatched && interstitialMatched) {
                        checkApplicationNameIfNeed(callback);
                    } else if (bannerMatched) {
                        callback.failure("[" + mPackageName + "] - Error: InterstitialId is not matched");
                    } else if (interstitialMatched) {
                        callback.failure("[" + mPackageName + "] - Error: BannerId is not matched");
                    } else {
                        callback.failure("[" + mPackageName + "] - Error: BannerId and InterstitialId are not matched");
                    }
                } catch (Exception e) {
                    // Parse errors and missing keys in any array entry end here, as a failure
                    // carrying the exception text.
                    callback.failure("[" + mPackageName + "] - Error: " + e);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors and non-2xx responses arrive here as a RetrofitError.
                callback.failure("[" + mPackageName + "] - Error: " + error);
            }
        });
    }

    /**
     * Public, so it can run on its own. The name comes from setApplicationName or, if that is
     * empty, from BaseApplication.instance.
     */
    public void checkApplicationNameIfNeed(final AdmodValidatorCallback callback) {
        if (Strings.isNullOrEmpty(mApplicationName)) {
            if (BaseApplication.instance == null) {
                callback.failure("[" + mPackageName + "] - Error: All AdUnits are matched. But Application not extend from BaseApplication, cannot check app_name.");
                return;
            } else {
                // Stored in the field, so later calls on this validator reuse it.
                mApplicationName = BaseApplication.instance.getApplicationName();
            }
        }

        if (Strings.isNullOrEmpty(mApplicationName)) {
            callback.failure("[" + mPackageName + "] - All AdUnits are matched. But missing set app_name in string.xml");
            return;
        }

        // Names are compared ignoring case, so a local name My App matches a server entry my app.
        service.getApplicationNameByQuery(mPackageName, new Callback<Response>() {
            @Override
            public void success(Response response, Response rawResponse) {
                try {
                    String out = getStringFromInputStream(response.getBody().in());

                    JSONObject jsonObject = new JSONObject(out);
                    JSONArray appItems = jsonObject.getJSONArray("results");

                    if (appItems == null || appItems.length() == 0) {
                        callback.failure("[" + mPackageName + "] - Error: No app_name Info on server");
                        return;
                    }

                    boolean appNameMatched = false;
                    for (int i = 0; i < appItems.length(); i++) {
                        JSONObject appItem = appItems.getJSONObject(i);
                        String appName = appItem.getString("app_name");

                        // A null name is skipped rather than compared.
                        if (appName == null) {
                            continue;
                        }

                        if (appName.equalsIgnoreCase(mApplicationName)) {
                            appNameMatched = true;
                            // The first match is enough, so the remaining entries are not
                            // examined.
                            break;
                        }
                    }

                    if (appNameMatched) {
                        callback.success();
                    } else {
                        callback.failure("[" + mPackageName + "] - Error: app_name is not matched");
                    }

                } catch (Exception e) {
                    callback.failure("[" + mPackageName + "] - Error: " + e);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure("[" + mPackageName + "] - Error: " + error);
            }
        });
    }

    /**
     * Joins the body's lines without their line breaks, which leaves JSON intact. A read error is
     * printed and the text read so far is returned, and the reader is closed whenever it was
     * opened.
     */
    private static String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

}
