/*
 * Keeps the app's settings in one lazily created singleton, backed mostly by the SharedPreferences
 * file "indx". Call init before any preference-backed member, because preferences and context stay
 * null until then. Many getters re-read their key on every call and copy the value into a field.
 * Setters commit synchronously and then update the field. Some flags live only in memory and start
 * from their field defaults in each new process. Lists are stored as comma-joined strings and
 * parsed on first use. Per-feed values use keys formed from a prefix plus the feed id. Changing
 * offline mode switches ImageLoader network access and posts an event on the default EventBus.
 */
package com.drarotro.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.composers.api.ApiPage;
import com.drarotro.enums.IndxThemes;
import com.drarotro.enums.TypeFeed;
import com.drarotro.events.OfflineModeJustChangedEvent;
import com.drarotro.models.FeedModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingsProvider {


    /**
     * Created by the first getInstance call; it has no preferences until init runs.
     */
    private static SettingsProvider instance;
    public static final boolean LOGGING = false;
    private boolean yyy = false;

    private SharedPreferences preferences;
    public static String HIGHLIGH_START_TAG = "<span class='indx_results_hl_word'>";
    public static String HIGHLIGH_END_TAG = "</span>";
    public static String INDEXISTO_TEMPALTE_ID = "indexisto";
    public static int MIN_IMAGE_SIZE_TO_DISPLAY = 150;
    /**
     * The default 1 matches the fallback that getModeratorVotes passes to preferences.
     */
    private int moderatorVotes = 1;

    /**
     * Both sender ids are held only in memory and are never persisted, so the setters must run
     * again in each process before getGsmSenderId returns a non-null value.
     */
    private String gcmSenderIDProd = null;
    private String gcmSenderIDDev = null;

    private String lang = "ru";




    /**
     * Not persisted: every new process starts online until setOffLineMode is called.
     */
    private boolean offLineMode = false;
    private String selectedFeedId = "";
    private String broadcastedReferrer = "";
    private String activityReferrer = "";
    private boolean moderatorMode = false;
    private boolean dev = false;
    private boolean refreshOnStart = true;
    private boolean smoothScroll = true;
    private boolean thanksForVoting;



    private boolean referrerHandled;
    private boolean bannerFrindHandled;
    private int timesStarted;
    private boolean broadcastedReferrerHandled;
    /**
     * Null means the "times" key has not been parsed yet; getDownloadTimesArr fills it on first
     * use.
     */
    private List<String> downloadTimesArr;
    private int downloadDeep;
    private boolean pushEnabled;
    private List<String> pushTimesArr;
    private PreferableAddType preferableAddType;
    private boolean moderatorModeVisual;
    /**
     * Comma-joined feed ids, read from preferences only while this is null and kept in step by
     * setFeedsOrder.
     */
    private String feedsOrder;
    private String satelliteId;
    private String latestPushedArticleId;
    private boolean skipImageDownloadIfNoWiFi;
    private IndxThemes indxThemes;
    private boolean sheduledPushesUponInstall;
    /**
     * Null until the first getGcmTopicIds or setGcmTopicIds call; after that the same list object
     * is reused.
     */
    private List<String> gcmTopicIds;

    public static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";


    /**
     * Parses the stored comma-separated string only on the first call and then returns the cached
     * list itself, so callers that change it also change the cache but not the stored value. Empty
     * segments are dropped: "a,,b" splits into "a", "", "b" and yields [a, b]. A missing key gives
     * an empty list.
     */
    public List<String> getGcmTopicIds() {
        if (this.gcmTopicIds == null) {

            String gcmTopicIdsStr = preferences.getString("gcmTopicIds","");


            this.gcmTopicIds = new ArrayList<String>();


            if (gcmTopicIdsStr!=null && gcmTopicIdsStr.length()>0) {

                String[] gcmTopicIdsStrSplit = gcmTopicIdsStr.split(",");
                for (String topicId : gcmTopicIdsStrSplit) {
                    if (topicId!=null && topicId.length()>0) {
                        gcmTopicIds.add(topicId);
                    }
                }
            }

        }

        Logger.log("gcmak gcmTopicIds="+ TextUtils.join(",",gcmTopicIds));
        return this.gcmTopicIds;
    }

    /**
     * Refills the existing cached list in place instead of replacing it, so a list returned
     * earlier by getGcmTopicIds sees the new ids. The ids are then joined and committed.
     */
    public void setGcmTopicIds(List<String> gcmTopicIdsGetted) {

        if (this.gcmTopicIds==null) {
            this.gcmTopicIds = new ArrayList<String>();
        }

        gcmTopicIds.clear();
        gcmTopicIds.addAll(gcmTopicIdsGetted);

        // Ids must not contain commas, because getGcmTopicIds splits on them when it reloads, so
        // "a,b" stored as one id would come back as two.
        String joinedTopicIds  = TextUtils.join(",",gcmTopicIds);




        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("gcmTopicIds", joinedTopicIds );


        // commit writes synchronously, so the value is on disk before the log line and the return.
        editor.commit();


        Logger.log("gcmak gcmTopicIds="+gcmTopicIds);
    }


    /**
     * Re-read on every call; returns "" when no id has been stored.
     */
    public String getLatestPushedArticleId() {
        latestPushedArticleId = preferences.getString("latestPushedArticleId","");
        return latestPushedArticleId;
    }

    public void setLatestPushedArticleId(String latestPushedArticleId) {
        this.latestPushedArticleId = latestPushedArticleId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("latestPushedArticleId", latestPushedArticleId );



        editor.commit();
    }

    /**
     * Falls back to WHITE in two cases: when the key is missing, because valueOf("") throws, and
     * when the stored name is no longer a constant. The result is not copied into the indxThemes
     * field.
     */
    public IndxThemes getIndxThemes() {

        IndxThemes indxThemes = IndxThemes.WHITE;
        String indxThemeStr = preferences.getString("indxThemes","");


        try {
            indxThemes = IndxThemes.valueOf(indxThemeStr);
        } catch (Exception e) {

        }


        return indxThemes;
    }

    public void setIndxThemes(IndxThemes indxThemes) {


        SharedPreferences.Editor editor = preferences.edit();
        // The theme is stored by constant name, so renaming a constant makes older stored values
        // fall back to WHITE.
        editor.putString("indxThemes", indxThemes.name());


        editor.commit();
        this.indxThemes = indxThemes;

    }

    public String getSatelliteId() {
        satelliteId = preferences.getString("satelliteId","");
        return satelliteId;
    }

    public void setSatelliteId(String satelliteId) {
        this.satelliteId = satelliteId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("satelliteId", satelliteId );



        editor.commit();
    }

    /**
     * Memory-only flag: it is false in each new process until the setter runs.
     */
    public boolean isSheduledPushesUponInstall() {
        return sheduledPushesUponInstall;
    }

    public void setSheduledPushesUponInstall(boolean sheduledPushesUponInstall) {
        this.sheduledPushesUponInstall = sheduledPushesUponInstall;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private SettingsProvider(){



    }

    /**
     * Returns the shared instance, creating it on first use. A new instance is not usable for
     * preference access until init(Context) has run.
     */
    public static SettingsProvider getInstance(){
        if (instance == null){
            Log.d("MyNews" , "lifecycle SettingsProvider new SettingsProvider()");
            instance = new SettingsProvider();
        }
        return instance;
    }

    /**
     * Returns 1 when no count has been stored.
     */
    public int getModeratorVotes() {
        moderatorVotes = preferences.getInt("moderatorVotes",1);
        return moderatorVotes;
    }

    public void setModeratorVotes(int moderatorVotes) {



        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("moderatorVotes", moderatorVotes );

        editor.commit();





        this.moderatorVotes = moderatorVotes;
    }

    /**
     * Returns the value loaded in init or set later in this process; it does not re-read
     * preferences, so a value committed by another process after init is not seen.
     */
    public boolean isModeratorModeVisual() {
        return moderatorModeVisual;
    }

    public void setModeratorModeVisual(boolean moderatorModeVisual) {



        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("moderatorModeVisual", moderatorModeVisual );


        editor.commit();


        this.moderatorModeVisual = moderatorModeVisual;
    }

    /**
     * Like isModeratorModeVisual, this returns the field loaded once in init instead of re-reading
     * preferences.
     */
    public boolean isModeratorMode() {
        return moderatorMode;
    }

    public void setModeratorMode(boolean moderatorMode) {



        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("moderatorMode", moderatorMode );


        editor.commit();


        this.moderatorMode = moderatorMode;
    }


    private boolean tokenSentToServer ;
    /**
     * Re-reads the flag on every call; false until setTokenSentToServer(true) has been committed.
     */
    public boolean isTokenSentToServer() {

        tokenSentToServer = preferences.getBoolean("tokenSentToServer",false);
        return tokenSentToServer;
    }

    public void setTokenSentToServer(boolean tokenSentToServer) {


        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tokenSentToServer", tokenSentToServer );


        editor.commit();

        this.tokenSentToServer = tokenSentToServer;
    }

    private String gcmToken;
    /**
     * Unlike the other string getters here, the fallback is null, so callers must handle a token
     * that was never stored.
     */
    @Nullable
    public String getGcmToken() {
        gcmToken = preferences.getString("gcmToken",null);
        return gcmToken;
    }

    public void setGcmToken(String gcmToken) {



        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("gcmToken", gcmToken );


        editor.commit();


        this.gcmToken = gcmToken;
    }

    public void setGcmSenderIdDev(String gcmSenderIDDev) {
        this.gcmSenderIDDev = gcmSenderIDDev;
    }

    public void setGcmSenderIdProd(String gcmSenderIDProd) {
        this.gcmSenderIDProd = gcmSenderIDProd;
    }

    /**
     * isDev re-reads the persisted dev flag, which selects which in-memory sender id is returned.
     * Null comes back if the matching setter was never called.
     */
    public String getGsmSenderId() {

        String gcmSenderId = null;

        // This logs the dev field before isDev refreshes it from preferences, so the logged value
        // can differ from the branch taken below.
        Logger.log("gcmak getGsmSenderId dev=" + dev);



        if (isDev()) {
            gcmSenderId = gcmSenderIDDev;
            Logger.log("gcmak gcmSenderIDDev ="+gcmSenderIDDev);
        } else {
            gcmSenderId = gcmSenderIDProd;
            Logger.log("gcmak gcmSenderIDProd ="+gcmSenderIDProd);
        }
        return gcmSenderId;
    }

    /**
     * Stores the context, opens preferences, and resolves the stream list by reflection. If the
     * lookup fails for any reason, imSuperApp becomes true and streams keeps its previous value,
     * which is null on the first call. It then loads the three flags whose getters do not re-read
     * preferences.
     */
    public void init (Context context) {
        this.context = context;

        // The class name is built from this class's own package, so the lookup targets a
        // StreamsProvider class in that same package. For example, "com.drarotro.common" gives
        // "com.drarotro.common.StreamsProvider.streams".
        String lePackage = this.getClass().getPackage().getName();
        Logger.log("bac9 lePackage="+lePackage);
        String leClassValue = lePackage + ".StreamsProvider.streams";

        Logger.log("bac9 leClassValue="+leClassValue);
        // MODE_MULTI_PROCESS lets other processes of the app see committed values. Every setter
        // commits synchronously, so a value is on disk when the setter returns. Assigned before
        // the try, because isDev reads preferences there.
        preferences = context.getSharedPreferences("indx",
                    Context.MODE_MULTI_PROCESS);
        try {
            // isDev uses the current field as its fallback, so before setDev has ever committed,
            // this keeps the field's default of false.
            this.dev = isDev();
            // The field must be a static String[]. A missing class or field, a non-static field
            // (get(null) throws), or a ClassCastException all fall into the catch.
            this.streams = (String[]) getFieldValue(leClassValue);
            // imSuperApp is cleared only when the reflective lookup and the cast both succeed.
            imSuperApp = false;

            Logger.log("bac9 streams="+Arrays.toString(streams));
        } catch (Exception e) {
            imSuperApp = true;
            Logger.log("bac9 streams=all");

        }



        // These values are loaded only here; later calls to isModeratorMode and
        // isModeratorModeVisual return the fields.
        this.moderatorMode = preferences.getBoolean("moderatorMode", false);
        this.oneFeed = preferences.getBoolean("oneFeed", false);

        this.moderatorModeVisual = preferences.getBoolean("moderatorModeVisual", false);

    }

    /**
     * The default is INTRESTS when nothing is stored. A stored name that is not a current constant
     * makes valueOf throw IllegalArgumentException to the caller, because there is no fallback as
     * in getIndxThemes.
     */
    public PreferableAddType getPreferableAddType() {



        String preferableAddTypeStr = preferences.getString("preferableAddType", PreferableAddType.INTRESTS.name());


        preferableAddType = PreferableAddType.valueOf(preferableAddTypeStr);
        return preferableAddType;
    }

    public void setPreferableAddType(PreferableAddType preferableAddType) {


        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("preferableAddType", preferableAddType.name() );


        editor.commit();

        this.preferableAddType = preferableAddType;
    }



    public boolean isOffLineMode() {
        return offLineMode;
    }

    /**
     * Delegates with skipToast false, so a toast is always shown.
     */
    public void setOffLineMode(boolean offLineMode) {
        setOffLineMode(offLineMode, false);
    }

    /**
     * Shows an offline or online toast unless suppressed, then updates the field and applies it
     * through offlineModeHook. This needs the context from init, and Toast must be created on a
     * thread with a Looper, normally the main thread.
     */
    public void setOffLineMode(boolean offLineMode, boolean skipToast) {

        Logger.log("");

        if (!skipToast) {
            if (offLineMode) {
                Logger.log(" 1");
                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.toast_network_offline), Toast.LENGTH_SHORT);
                toast.show();
            } else {
                Logger.log(" 2");
                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.toast_network_online), Toast.LENGTH_SHORT);
                toast.show();
            }
            Logger.log(" 3");
        }
        // The field is set before the hook runs because offlineModeHook reads offLineMode to
        // decide what to do.
        this.offLineMode = offLineMode;
        offlineModeHook();
    }

    /**
     * Returns true only when the Wi-Fi network reports itself connected; a mobile data connection
     * alone gives false.
     */
    public boolean isWiFi() {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWifi.isConnected();
    }

    /**
     * Tells the Universal Image Loader to refuse or allow network downloads to match the mode. It
     * then posts OfflineModeJustChangedEvent on every call, even when the mode did not change.
     */
    private void offlineModeHook() {
        if (offLineMode) {
            ImageLoader.getInstance().denyNetworkDownloads(true);
        } else {
            ImageLoader.getInstance().denyNetworkDownloads(false);
        }

        // The event carries no value, so subscribers must call isOffLineMode to learn the new
        // state.
        EventBus.getDefault().post(new OfflineModeJustChangedEvent());
    }

    /**
     * Memory-only flag, false in each new process.
     */
    private boolean firstStartFreshArticlesAsked = false;
    public boolean isFirstStartFreshArticlesAsked() {
        return firstStartFreshArticlesAsked;
    }

    public void setFirstStartFreshArticlesAsked(boolean firstStartFreshArticlesAsked) {
        this.firstStartFreshArticlesAsked = firstStartFreshArticlesAsked;
    }

    /**
     * Memory-only flag, false in each new process until setAppInMemory runs.
     */
    private boolean appInMemory = false;
    public boolean isAppInMemory() {
        return appInMemory;
    }

    public void setAppInMemory(boolean appInMemory) {
        this.appInMemory = appInMemory;
    }

    /**
     * The result comes from the current resource configuration's locale, not from the lang field
     * written by setLang.
     */
    public String getLang() {

        Locale current = context.getResources().getConfiguration().locale;


        Logger.log("gtayukd current.getLanguage()"+current.getLanguage());
        Logger.log("gtayukd current.getCountry()"+current.getCountry());
        Logger.log("gtayukd current.getISO3Country()"+current.getISO3Country());
        Logger.log("gtayukd current.getISO3Language()"+current.getISO3Language());

        // Returns the locale's language code only, for example "en" for an English locale, with no
        // country part.
        return current.getLanguage();
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
    /**
     * Memory-only; true in each new process unless setRefreshOnStart changes it.
     */
    public boolean isRefreshOnStart() {
        return refreshOnStart;
    }

    public void setRefreshOnStart(boolean refreshOnStart) {
        this.refreshOnStart = refreshOnStart;
    }


    /**
     * Updates the field and persists the flag, so isDev and init in later processes see the same
     * value.
     */
    public void setDev(boolean dev) {
        this.dev = dev;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("dev", dev );
        editor.commit();

    }

    /**
     * Reads the stored flag with the current field as the fallback, then copies the result back
     * into the field. Once a value has been committed, the stored value wins.
     */
    public boolean isDev() {
        dev = preferences.getBoolean("dev", dev );
        return dev;
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * Re-read on every call; returns "" when nothing has been stored.
     */
    public String getActivityReferrer() {
        activityReferrer = preferences.getString("activityReferrer","");
        return activityReferrer;
    }

    public void setActivityReferrer(String activityReferrer) {
        this.activityReferrer = activityReferrer;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("activityReferrer", activityReferrer );



        editor.commit();
    }

    /**
     * Re-read on every call; returns "" when nothing has been stored.
     */
    public String getBroadcastedReferrer() {
        broadcastedReferrer = preferences.getString("broadcastedReferrer","");
        return broadcastedReferrer;
    }

    public void setBroadcastedReferrer(String broadcastedReferrer) {
        this.broadcastedReferrer = broadcastedReferrer;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("broadcastedReferrer", broadcastedReferrer );



        editor.commit();
    }

    public String getSelectedFeedId() {
        selectedFeedId  = preferences.getString("selectedFeedId","");
        return selectedFeedId;
    }

    /**
     * Removes the key, so getSelectedFeedId returns "" afterwards even though the cached field is
     * not cleared; the getter re-reads preferences anyway.
     */
    public void resetSelectedFeedId() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("selectedFeedId" );

        editor.commit();
    }

    public void setSelectedFeedId(String selectedFeedId) {
        this.selectedFeedId = selectedFeedId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("selectedFeedId", selectedFeedId );

        editor.commit();
    }

    public boolean isYyy() {
        return yyy;
    }

    public void setYyy(boolean yyy) {
        this.yyy = yyy;
    }



    private Context context;
    private boolean oneFeed;

    private String[] streams ;

    // Reads a static field given as "package.Class.field"
    Object getFieldValue(String path) throws Exception {
        // The path is split at its last dot. For example, "a.b.C.f" gives class "a.b.C" and field
        // "f". A path with no dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
        int lastDot = path.lastIndexOf(".");
        String className = path.substring(0,lastDot);
        String fieldName = path.substring(lastDot+1);

        Class<?> myClass = Class.forName(className);

        // getDeclaredField finds only fields declared by that class itself, not inherited ones.
        // get(null) works only for a static field, and setAccessible is not called, so the field
        // must be reachable from here.
        return myClass.getDeclaredField(fieldName).get(null);

    }

    /**
     * Stays true unless init's reflective stream lookup succeeds, or setImSuperApp changes it.
     */
    public boolean isImSuperApp() {
        return imSuperApp;
    }

    public void setImSuperApp(boolean imSuperApp) {
        this.imSuperApp = imSuperApp;
    }

    private boolean imSuperApp = true;



    /**
     * Returns null when init's lookup failed and setStreams was never called.
     */
    public String[] getStreams() {
        return streams;
    }

    public void setStreams(String[] streams) {
        this.streams = streams;
    }



    /**
     * Parses the "times" key once, dropping empty segments, and then returns the cached list
     * itself. After setDownloadTimesArr, the cache is the caller's own list.
     */
    public List<String> getDownloadTimesArr() {
        Logger.log("mol9 downloadTimesArr="+downloadTimesArr);
            if (downloadTimesArr==null) {
                Logger.log("mol9 ownloadTimesArr==null");
                String timesStr = preferences.getString("times","");

                Logger.log("mol9 timesStr="+timesStr);

                downloadTimesArr = new ArrayList<String>();


                if (timesStr!=null && timesStr.length()>0) {

                    String[] timesStrSplt = timesStr.split(",");
                    for (String time : timesStrSplt) {

                        Logger.log("mol9 time="+time);
                        if (time!=null && time.length()>0) {

                            downloadTimesArr.add(time);
                        }
                    }
                }


                Logger.log("mol9 downloadTimesArr="+TextUtils.join(",",downloadTimesArr));
            }


            return downloadTimesArr;
    }

    /**
     * Stores the caller's list object as the cache. Later changes to that list show in
     * getDownloadTimesArr but are not written until this setter runs again.
     */
    public void setDownloadTimesArr(List<String> downloadTimesArr) {
        String joined  = TextUtils.join(",",downloadTimesArr);
        SharedPreferences.Editor editor = preferences.edit();

        Logger.log("mol9 joined="+joined);

        editor.putString("times",joined);


        editor.commit();


        this.downloadTimesArr = downloadTimesArr;
    }

    /**
     * Re-read on every call; returns 20 when no depth has been stored.
     */
    public int  getDownloadDeep() {
        downloadDeep = preferences.getInt("deep",20);
        return downloadDeep;
    }

    public void setDownloadDeep(int downloadDeep) {


        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("deep", downloadDeep);



        editor.commit();
        this.downloadDeep = downloadDeep;
    }


    /**
     * Returns true when the key was never written.
     */
    public boolean isSkipImageDownloadIfNoWiFi() {

        pushEnabled  = preferences.getBoolean("skipImageDownloadIfNoWiFi", true);
        return pushEnabled;
    }

    public void setSkipImageDownloadIfNoWiFi(boolean skipImageDownloadIfNoWiFi) {


        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("skipImageDownloadIfNoWiFi", skipImageDownloadIfNoWiFi);



        editor.commit();
        this.skipImageDownloadIfNoWiFi = skipImageDownloadIfNoWiFi;
    }



    /**
     * Re-read on every call; push is treated as enabled until false is committed.
     */
    public boolean isPushEnabled() {
        pushEnabled  = preferences.getBoolean("pushEnabled", true);
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {


        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pushEnabled", pushEnabled);



        editor.commit();
        this.pushEnabled = pushEnabled;
    }

    /**
     * When the key is missing, the default "10:10,19:00" yields [10:10, 19:00]. An empty list
     * saved by setPushTimesArr is stored as "", which reloads as an empty list rather than the
     * default.
     */
    public List<String> getPushTimesArr() {

        if (pushTimesArr==null) {
            Logger.log("mol9 pushTimesArr==null");
            String timesStr = preferences.getString("pushTimesArr","10:10,19:00");


            Logger.log("mol9 timesStr="+timesStr);

            pushTimesArr = new ArrayList<String>();


            if (timesStr!=null && timesStr.length()>0) {

                String[] timesStrSplt = timesStr.split(",");
                for (String time : timesStrSplt) {

                    Logger.log("mol9 time="+time);
                    if (time!=null && time.length()>0) {

                        pushTimesArr.add(time);
                    }
                }
            }

            Logger.log("mol9 pushTimesArr="+ TextUtils.join(",", pushTimesArr));

        }

        return pushTimesArr;
    }

    /**
     * As with setDownloadTimesArr, the caller's list becomes the cache, and its entries must not
     * contain commas.
     */
    public void setPushTimesArr(List<String> pushTimesArr) {
        String joined  = TextUtils.join(",",pushTimesArr);
        SharedPreferences.Editor editor = preferences.edit();

        Logger.log("mol9 joined="+joined);

        editor.putString("pushTimesArr",joined);


        editor.commit();


        this.pushTimesArr = pushTimesArr;
    }


    /**
     * Re-read on every call; false until true is committed.
     */
    public boolean isThanksForVoting() {
        thanksForVoting = preferences.getBoolean("thanksForVoting", false);
        return thanksForVoting;
    }

    public void setThanksForVoting(boolean thanksForVoting) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("thanksForVoting", thanksForVoting );
        editor.commit();
        this.thanksForVoting = thanksForVoting;
    }


    public boolean isReferrerHandled() {
        referrerHandled = preferences.getBoolean("referrerHandled", false);
        return referrerHandled;
    }

    public void setReferrerHandled(boolean referrerHandled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("referrerHandled", referrerHandled );
        editor.commit();
        this.referrerHandled = referrerHandled;
    }


    public boolean isBannerFrindHandled() {
        bannerFrindHandled = preferences.getBoolean("bannerFrindHandled", false);
        return bannerFrindHandled;
    }

    public void setBannerFrindHandled(boolean bannerFrindHandled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("bannerFrindHandled", bannerFrindHandled );
        editor.commit();
        this.bannerFrindHandled = bannerFrindHandled;
    }

    /**
     * Re-read on every call; returns 0 before the first increment.
     */
    public int getTimesStarted() {
        timesStarted = preferences.getInt("timesStarted", 0);
        return timesStarted;
    }

    public void setTimesStarted(int timesStarted) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("timesStarted", timesStarted );
        editor.commit();
        this.timesStarted = timesStarted;
    }

    /**
     * Read, add one, then commit: a stored 3 becomes 4. The value is re-read first, so an
     * increment committed by another process is counted.
     */
    public void timesStartedIncrement () {
        int curTime = getTimesStarted();
        curTime++;

        setTimesStarted(curTime);
    }
    public boolean isBroadcastedReferrerHandled() {
        broadcastedReferrerHandled = preferences.getBoolean("broadcastedReferrerHandled", false);
        return broadcastedReferrerHandled;
    }

    public void setBroadcastedReferrerHandled(boolean broadcastedReferrerHandled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("broadcastedReferrerHandled", broadcastedReferrerHandled );
        editor.commit();
        this.broadcastedReferrerHandled = broadcastedReferrerHandled;
    }


    /**
     * The key is "count_" plus the feed id, so a null id writes "count_null".
     */
    public void setFeedCount(String feedId, int count) {


        SharedPreferences.Editor editor = preferences.edit();
        Logger.log("lqojma feedId="+feedId+" count="+count);

        editor.putInt("count_"+feedId, count );


        editor.commit();

    }

    /**
     * Kept under a separate "countprev_" key, so the previous count and the current count for a
     * feed do not overwrite each other.
     */
    public void setPrevFeedCount(String feedId, int count) {


        SharedPreferences.Editor editor = preferences.edit();
        Logger.log("lqojma feedId="+feedId+" count="+count);

        editor.putInt("countprev_"+feedId, count );


        editor.commit();

    }

    /**
     * Returns 0 for a feed whose count was never stored.
     */
    public int getFeedCount(String feedId) {


        int count = preferences.getInt("count_"+feedId, 0);


        return count;

    }

    public int getPrevFeedCount(String feedId) {


        int count = preferences.getInt("countprev_"+feedId, 0);


        return count;

    }

    /**
     * Builds a new list on each call from the cached joined string, so callers may change the
     * result freely. Empty segments are dropped: "" gives [] and "a,,b" gives [a, b].
     */
    public List<String> getFeedsOrder() {

        List<String> feedsOrderList = new ArrayList<String>();

        if (feedsOrder==null) {
            feedsOrder = preferences.getString("feedsOrder","");
        }

        Logger.log("adsdagfg feedsOrder="+feedsOrder);

        String[] feedsOrderArray = feedsOrder.split(",");

        for (String feedId : feedsOrderArray) {

            Logger.log("adsdagfg feedId="+feedId);

            if (feedId!=null && feedId.length()>0) {

                feedsOrderList.add(feedId);
            }
        }


        Logger.log("adsdagfg feedsOrderList="+ TextUtils.join(",",feedsOrderList));




        return feedsOrderList;
    }

    /**
     * The joined string also replaces the cache, so the next getFeedsOrder call reflects it
     * without re-reading preferences.
     */
    public void setFeedsOrder(List<String> feedIds) {
        String feedsOrderJoined = TextUtils.join(",", feedIds);
        SharedPreferences.Editor editor = preferences.edit();

        Logger.log("adsdagfg joined="+feedsOrderJoined);

        editor.putString("feedsOrder", feedsOrderJoined );


        editor.commit();

        feedsOrder = feedsOrderJoined;
    }


    /**
     * The render type is stored by constant name under "feedrender_" plus the feed id.
     */
    public void setFeedRenderType(String feedId, TypeFeed typeFeed) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("feedrender_" + feedId, typeFeed.name());
        editor.commit();
    }

    /**
     * Returns null when nothing is stored or when the stored name is no longer a TypeFeed
     * constant.
     */
    @Nullable
    public TypeFeed getFeedRenderType(String feedId) {
        TypeFeed typeFeed = null;
        String feedRenderType = preferences.getString("feedrender_" + feedId, "");

        if (feedRenderType!=null && feedRenderType.length()>0) {
            try {
                typeFeed = TypeFeed.valueOf(feedRenderType);
            } catch (Exception e) {

            }
        }

        return typeFeed;
    }


    /**
     * Removes the key, so getFeedRenderType returns null for this feed afterwards.
     */
    public void resetFeedRenderType (String feedId) {


        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("feedrender_" + feedId);
        editor.commit();

    }
    /**
     * The values are persisted by name, so renaming a constant makes getPreferableAddType throw
     * for older stored values.
     */
    public enum PreferableAddType {INTRESTS, SITES, SEARCHES}




    /**
     * Stored by constant name under "sortType_" plus the feed id.
     */
    public void setSortType( String feedId, ApiPage.SortType sortType) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sortType_" + feedId, sortType.name() );

        editor.commit();
    }

    /**
     * The MARK feed always gets vote, whatever is stored for it. Other feeds get their stored sort
     * type, or vote when none is stored. An unknown stored name makes valueOf throw
     * IllegalArgumentException.
     */
    public ApiPage.SortType getSortType (String feedId) {

        Logger.log("papapff feedId="+feedId);
        String sortTypeStr = preferences.getString("sortType_" + feedId, ApiPage.SortType.vote.name());
        // The null check comes first, so a null id skips equals and reads the key "sortType_null".
        if (feedId!=null && feedId.equals(FeedModel.Type.MARK.name())) {

            Logger.log("papapff MARK");
            sortTypeStr = ApiPage.SortType.vote.name();

        } else {
            Logger.log("papapff NOT MARK");
            sortTypeStr = preferences.getString("sortType_" + feedId, ApiPage.SortType.vote.name());

        }


        ApiPage.SortType sortType = ApiPage.SortType.valueOf(sortTypeStr);
        Logger.log("papapff sortType="+sortType);
        return sortType;
    }



}
