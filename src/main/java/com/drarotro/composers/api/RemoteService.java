/*
 * Sends the app's HTTP API calls in the background and hands each outcome to a
 * RemoteServiceResults callback. The singleton must first receive a Context through init, since
 * every request is built from it by ApiRequestFactory. Most public methods put that build-and-send
 * step inside a UserRequestWrapper's onHaveUser callback, while loginUser, registerUser and
 * getSuggests send straight away. Each send creates an ApiCaller task on the AsyncTask thread
 * pool. That task shows and hides progress through EventBus ProgressEvents, runs the request with
 * a shared cookie store, and picks onOk, onApiError or onNetworkError. A CancelAllRequestsEvent
 * posted on the bus aborts every caller still registered.
 */
package com.drarotro.composers.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.events.CancelAllRequestsEvent;
import com.drarotro.events.ProgressEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.FeedModel;
import com.drarotro.models.ProgressModel;
import com.drarotro.views.customs.MyFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

import ru.pelraro.android.mytracker.MyTracker;

public class RemoteService {


    private static RemoteService instance;
    /**
     * Set only by init. The request factory calls and getArticleText all read it, so init must run
     * before any of them.
     */
    private Context context;
    private MyFragmentActivity myFragmentActivity;

    /**
     * One cookie jar for the whole service: every ApiCaller's client uses it, so cookies the
     * server sets on one response, for example after login, go out with later requests.
     */
    CookieStore cookieStore = new BasicCookieStore();
    /**
     * Carries the cookie store into each client.execute call; the constructor binds the two.
     */
    HttpContext localContext = new BasicHttpContext();

    // constructor
    private RemoteService() {
        localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    }

    /**
     * Creates the instance on the first call, so the context and cookie store are shared by every
     * request made through it.
     */
    public static RemoteService getInstance() {
        if (instance == null) {
            instance = new RemoteService();
        }
        return instance;
    }

    /**
     * Must be called before any request method; until then context is null and the factory
     * receives it as is.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Sends the login request at once, without a UserRequestWrapper. synchronized covers only
     * building and starting the task, because the HTTP work happens later on a pool thread.
     */
    public synchronized void loginUser(RemoteServiceResults remoteServiceResults, String uid, boolean skipProgressBar) {
        Logger.log("gunit09");

        MyTracker.trackLoginEvent();

        ApiRequest apiRequest = ApiRequestFactory.getLoginUserRequest(context, uid);
        ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
        apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Like loginUser this sends at once; the two-argument ApiCaller keeps skipProgressBar false,
     * so progress is shown.
     */
    public void registerUser(RemoteServiceResults remoteServiceResults, String userName) {
        Logger.log("gunit09");

        MyTracker.trackRegistrationEvent();

        ApiRequest apiRequest = ApiRequestFactory.getRegisterNewUserRequest(context, userName);
        ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults);
        apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * The request is built inside onHaveUser, so it is sent only if and when UserRequestWrapper
     * calls that method; the wrapper object itself is not kept. The methods below repeat this
     * shape.
     */
    public void getAllFeeds(final RemoteServiceResults remoteServiceResults, final boolean skipProgressBar) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.getAllFeedsRequest(context);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }

    /**
     * tags and templateIds are captured by reference, so changes made to these lists before
     * onHaveUser runs are seen by the request.
     */
    public void getTemplates(final RemoteServiceResults remoteServiceResults, final List<List<String>> tags, final List<String> templateIds, final boolean skipProgressBar) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.getFeedTemplates(context, tags, templateIds);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }


    public void pushDocs(final RemoteServiceResults remoteServiceResults, final List<String> docIds, final Map<String, Object> params, final boolean skipProgressBar) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.getLobbyDocRequest(context, docIds, params);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }


    public void doPeepScan(final RemoteServiceResults remoteServiceResults, final String uri, final boolean skipProgressBar) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.getPeepScanRequest(context, uri);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }


    public void doPeepToStream(final RemoteServiceResults remoteServiceResults, final String uri, final boolean skipProgressBar) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.getPeepToStreamRequest(context, uri);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }

    /**
     * Shows progress: the wrapper gets false and the two-argument ApiCaller leaves skipProgressBar
     * false.
     */
    public void doVote(final RemoteServiceResults remoteServiceResults, final String articleId, final int vote) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, false) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.getVoteRequest(context, articleId, vote);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        };

    }


    public void getStreams(final RemoteServiceResults remoteServiceResults, final List<CriteriaModel> criteriaModels, final boolean skipProgressBar) {
        Logger.log("strm9");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("strm9");
                ApiRequest apiRequest = ApiRequestFactory.getStreamsByCritera(context, criteriaModels);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        };

    }


    public void updateGcmToken(final RemoteServiceResults remoteServiceResults, final String token, final boolean skipProgressBar) {
        Logger.log("gcmak updateGcmToken");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("gcmak onHaveUser updateGcmToken");
                ApiRequest apiRequest = ApiRequestFactory.getUpdateGcmTokenRequest(context, token);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }

    public void getArticles(final RemoteServiceResults remoteServiceResults, final List<String> articleIds, final boolean skipProgressBar) {
        Logger.log("strm9");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("strm9");
                ApiRequest apiRequest = ApiRequestFactory.getDocsRequest(context, articleIds);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        };

    }


    public void putFeeds(final RemoteServiceResults remoteServiceResults, final List<FeedModel> feedModels, final boolean skipProgressBar) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.putFeeds(context, feedModels);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }

    /**
     * Always shows progress, as doVote does.
     */
    public void deleteFeeds(final RemoteServiceResults remoteServiceResults, final List<FeedModel> feedModels) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, false) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.deleteFeeds(context, feedModels);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }


    /**
     * The wrapper receives false but the ApiCaller receives true, so this task posts no
     * ProgressEvent; what the wrapper does with its own flag is separate.
     */
    public void setMark(final RemoteServiceResults remoteServiceResults,
                        final List<String> articleIds, final boolean mark) {

        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, false) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.getMarkRequest(context, articleIds, mark);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, true);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }

    /**
     * Same progress handling as setMark.
     */
    public void setOpen(final RemoteServiceResults remoteServiceResults,
                        final List<String> articleIds, final boolean open) {

        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, false) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                ApiRequest apiRequest = ApiRequestFactory.getOpenRequest(context, articleIds, open);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, true);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }

    /**
     * Sends at once without UserRequestWrapper; apiQuery goes to the factory as given.
     */
    public void getSuggests(final RemoteServiceResults remoteServiceResults, final ApiQuery apiQuery, final boolean skipProgressBar) {

        Logger.log("gunit09");

        Logger.log("gunit09");
        ApiRequest apiRequest = ApiRequestFactory.getSuggestRequest(context, apiQuery);
        ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
        apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * isFast is passed through to getQueryRequest; resetDate builds the same kind of request with
     * isFast fixed to false.
     */
    public void getQuery(final RemoteServiceResults remoteServiceResults, final List<ApiQuery> apiQueries, final boolean skipProgressBar, final boolean isFast) {

        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                Logger.log("gunit09");
                Logger.log("srv901 skipProgressBar = " + skipProgressBar);
                ApiRequest apiRequest = ApiRequestFactory.getQueryRequest(context, apiQueries, isFast);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };

    }

    /**
     * Builds the same query request as getQuery, but with isFast false and no extra step.
     */
    public void resetDate(final RemoteServiceResults remoteServiceResults, final List<ApiQuery> apiQueries, final boolean skipProgressBar) {
        Logger.log("gunit09");

        UserRequestWrapper userRequestWrapper = new UserRequestWrapper(remoteServiceResults, skipProgressBar) {
            @Override
            public void onHaveUser() {
                ApiRequest apiRequest = ApiRequestFactory.getQueryRequest(context, apiQueries, false);
                ApiCaller apiCaller = new ApiCaller(apiRequest, remoteServiceResults, skipProgressBar);
                apiCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

    public static void longInfo(String str) {
        if (str == null) return;
        if (str.length() > 2000) {
            longInfo(str.substring(2000));
        }
    }


    /**
     * Runs one ApiRequest: posts a progress start and stop unless skipped, sends the request on
     * the pool, and reports exactly one result to the callback unless the result is stale or the
     * task was cancelled. It registers itself on the event bus at construction so a
     * CancelAllRequestsEvent can abort it; public, as EventBus calls those handlers by reflection.
     */
    public class ApiCaller extends AsyncTask<Void, Void, String> {
        /**
         * Receives at most one of onOk, onApiError or onNetworkError per run. handleCancel may
         * call onNetworkError instead when its event asks for it.
         */
        private final RemoteServiceResults remoteServiceResults;
        /**
         * Set at construction, not at execution, so the elapsed time logged in onPostExecute
         * includes any wait in the pool queue.
         */
        long startTime;
        private ApiRequest apiRequest;
        /**
         * Created in onPreExecute only when progress is shown; the same object goes into the stop
         * event, so start and stop carry the same model.
         */
        private ProgressModel progressModel;
        private DefaultHttpClient client;
        /**
         * Set when the request could not be completed, either through an exception or through null
         * content. In onPostExecute it takes precedence over apiFail.
         */
        private boolean networkFail = false;
        /**
         * Set for any status other than 200, including other 2xx codes such as 201 or 204.
         */
        private boolean apiFail = false;
        private boolean skipProgressBar = false;
        /**
         * Kept so handleCancel on the main thread can abort the request in flight; null until
         * doInBackground builds it.
         */
        private HttpRequestBase httpRequestBase;


        /**
         * Leaves skipProgressBar false, so progress is shown. Because registration happens here, a
         * cancel event can reach the task even before it starts executing.
         */
        public ApiCaller(ApiRequest apiRequest, RemoteServiceResults remoteServiceResults) {
            this.remoteServiceResults = remoteServiceResults;
            startTime = System.currentTimeMillis();
            this.apiRequest = apiRequest;
            EventBus.getDefault().register(this);
        }

        public ApiCaller(ApiRequest apiRequest, RemoteServiceResults remoteServiceResults, boolean skipProgressBar) {
            this.remoteServiceResults = remoteServiceResults;
            startTime = System.currentTimeMillis();
            this.skipProgressBar = skipProgressBar;
            this.apiRequest = apiRequest;
            EventBus.getDefault().register(this);
        }

        /**
         * Subscribed in main-thread mode only, so one posted event runs handleCancel once, on the
         * main thread, whichever thread posts it.
         */
        public void onEventMainThread(CancelAllRequestsEvent cancelAllRequestsEvent) {
            Logger.log("hht9 CancelAllRequestsEvent onEventMainThread");
            handleCancel(cancelAllRequestsEvent);
        }


        /**
         * Tears the task down in order: abort HTTP, optional error callback, leave the bus, stop
         * progress, resume images, go offline, cancel. cancel(true) makes AsyncTask skip
         * onPostExecute. The unregister and stop event here therefore replace the ones there, and
         * no second callback is made.
         */
        public void handleCancel(CancelAllRequestsEvent cancelAllRequestsEvent) {
            Logger.log("strnm CancelAllRequestsEvent cancelAllRequestsEvent.isNotifySubscribers=" + cancelAllRequestsEvent.isNotifySubscribers());
            Logger.log("strnm CancelAllRequestsEvent apiRequest=" + apiRequest.getType().name());
            // the request is only built in doInBackground, so it may not exist yet
            if (httpRequestBase != null){
                // Aborting makes the blocked client.execute on the pool thread fail, and
                // doInBackground catches that as a network failure. Its result is never delivered,
                // because the task is cancelled.
                httpRequestBase.abort();
            }

            // With notification off the task ends silently and its callback receives nothing.
            if (cancelAllRequestsEvent.isNotifySubscribers()) {
                Logger.log("strnm onNetworkError  apiRequest=" + apiRequest.getType().name());
                remoteServiceResults.onNetworkError("Error apiRequest=" + apiRequest.getType().name());
            }
            EventBus.getDefault().unregister(this);

            if (!skipProgressBar) {
                ProgressEvent progressEvent = new ProgressEvent();
                progressEvent.setNeedStop(true);
                progressEvent.setProgressModel(progressModel);
                EventBus.getDefault().post(progressEvent);
            }
            // Undoes the pause doInBackground applies for such requests.
            if (apiRequest.isPauseImagesDownload()) {
                ImageLoader.getInstance().resume();
            }
            // Goes offline on every cancel, whether or not subscribers were notified.
            SettingsProvider.getInstance().setOffLineMode(true);
            // also cancel this AsyncTask
            this.cancel(true);
        }

        @Override
        protected void onPreExecute() {
            Logger.log("skipProgressBar " + skipProgressBar);
            // onPreExecute runs on the main thread before doInBackground, so the start event is
            // posted before any network work.
            if (!skipProgressBar) {

                progressModel = new ProgressModel();
                progressModel.setType(ProgressModel.Type.SIMPLE);
                progressModel.setWhat(apiRequest.getReadableExplanation());

                ProgressEvent progressEvent = new ProgressEvent();
                progressEvent.setNeedStart(true);
                progressEvent.setProgressModel(progressModel);
                EventBus.getDefault().post(progressEvent);
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            Logger.log("hht9 isRegistered =" + EventBus.getDefault().isRegistered(this));
            // Cleared on each run so the flags describe only this attempt.
            networkFail = false;
            apiFail = false;

            InputStream inputStream = null;
            String result = null;

            try {
                // Paused for the whole request. It is resumed after the try block, whether the
                // request succeeded or hit an IOException or IllegalStateException.
                if (apiRequest.isPauseImagesDownload()) {
                    ImageLoader.getInstance().pause();
                }
                Logger.log("josx start apiRequest=" + apiRequest.getType().name());
                String url = apiRequest.getUrl();
                // The JSON body is sent with every method type, GET and DELETE included.
                String body = apiRequest.getBodyJson().toString();
                Logger.log("drta who=start RemoteService apiRequest=" + apiRequest.getType().name());
                Logger.log("drta who=start RemoteService url=" + url);
                Logger.log("drta who=start RemoteService body=" + body);
                // 1. create HttpClient
                client = new DefaultHttpClient();
                client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
                client.setCookieStore(cookieStore);
                HttpResponse httpResponse = null;


                // 2. make the request to the given URL
                if (apiRequest.getType() == ApiRequest.Type.POST) {
                    HttpPost httpPost = new HttpPost(url);
                    StringEntity se = new StringEntity(body, HTTP.UTF_8);
                    // Stored before execute so a cancel that arrives during the blocking call can
                    // abort it.
                    httpRequestBase = httpPost;
                    httpPost.setEntity(se);
                    httpResponse = client.execute(httpPost, localContext);

                } else if (apiRequest.getType() == ApiRequest.Type.GET) {

                    // HttpGet cannot hold an entity, so this subclass is what lets GET carry the
                    // JSON body.
                    HttpGetWithEntity httpGetWithEntity = new HttpGetWithEntity();

                    httpGetWithEntity.setURI(URI.create(url));
                    StringEntity se = new StringEntity(body, HTTP.UTF_8);
                    httpGetWithEntity.setEntity(se);
                    httpRequestBase = httpGetWithEntity;
                    httpResponse = client.execute(httpGetWithEntity, localContext);


                } else if (apiRequest.getType() == ApiRequest.Type.PUT) {
                    HttpPut httpput = new HttpPut(url);
                    StringEntity se = new StringEntity(body, HTTP.UTF_8);
                    httpput.setEntity(se);
                    httpRequestBase = httpput;
                    httpResponse = client.execute(httpput, localContext);

                } else if (apiRequest.getType() == ApiRequest.Type.DELETE) {
                    // The same reason applies to DELETE: HttpDelete has no entity, so the body
                    // needs this class.
                    HttpDeleteWithBody httpDeleteWithBody = new HttpDeleteWithBody(url);
                    StringEntity se = new StringEntity(body, HTTP.UTF_8);
                    httpDeleteWithBody.setEntity(se);
                    httpRequestBase = httpDeleteWithBody;
                    httpResponse = client.execute(httpDeleteWithBody, localContext);
                }
                // 3. read the response
                inputStream = httpResponse.getEntity() != null ? httpResponse.getEntity().getContent() : new ByteArrayInputStream(new byte[0]);
                int status = httpResponse.getStatusLine().getStatusCode();


                Header[] hdr = httpResponse.getAllHeaders();

                for (Header h : hdr) {
                    Logger.log("cookie9 header.getName()= " + h.getName());
                    Logger.log("cookie9 header.getValue()= " + h.getValue());

                }

                // Any non-200 status is an API failure, but the body is still read and passed on.
                // For example, a 404 with a JSON error body ends in onApiError with that JSON.
                if (status != HttpStatus.SC_OK) {
                    apiFail = true;
                }


                // 4. convert inputstream to string
                if (inputStream != null) {
                    result = convertInputStreamToString(inputStream);
                } else {
                    // Reached only when getContent returned null. Both flags are set, so
                    // onPostExecute reports a network error with this fixed text.
                    networkFail = true;
                    apiFail = true;
                    result = "Did not work!";
                }

            } catch (IOException e) {
                // After a caught exception result stays null, so onNetworkError receives null; an
                // aborted request also lands here.
                Logger.log("niakl exception = e" + e.getMessage());
                networkFail = true;

            } catch (IllegalStateException e) {
                Logger.log("niakl exception = e" + e.getMessage());
                networkFail = true;

            }
            if (apiRequest.isPauseImagesDownload()) {
                ImageLoader.getInstance().resume();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            Logger.log("imgm elapsedTime=" + (time));

            Logger.log("drta result=" + result);

            super.onPostExecute(result);
            // Unregistering first stops a later CancelAllRequestsEvent from reaching a task that
            // has already finished.
            EventBus.getDefault().unregister(this);
            if (!skipProgressBar) {
                ProgressEvent progressEvent = new ProgressEvent();
                progressEvent.setNeedStop(true);
                progressEvent.setProgressModel(progressModel);
                EventBus.getDefault().post(progressEvent);
            }


            // Order matters: a network failure is reported even if apiFail is also set, and only
            // this branch switches to offline mode.
            if (networkFail) {
                Logger.log("josx networkFail  apiRequest=" + apiRequest.getType().name());

                // Staleness check used in all three branches: a result is delivered only if this
                // request was sent no earlier than the latest send recorded for its request type.
                // For example, with sends stamped 100 and 200 and latestSends holding 200, the
                // reply to the 100 send is logged and dropped, while the 200 reply is delivered.
                // The progress stop above is posted either way.
                if (apiRequest.getTimeSended() >= ApiRequest.latestSends.get(apiRequest.getRequestType())) {
                    Logger.log("hht9 time ok  apiRequest=" + apiRequest.getType().name());
                    SettingsProvider.getInstance().setOffLineMode(true);
                    remoteServiceResults.onNetworkError(result);
                } else {
                    Logger.log("hht9 Skipped as old request  apiRequest=" + apiRequest.getType().name());
                }

            } else if (apiFail) {
                Logger.log("josx apiFail  apiRequest=" + apiRequest.getType().name());

                if (apiRequest.getTimeSended() >= ApiRequest.latestSends.get(apiRequest.getRequestType())) {
                    Logger.log("hht9 time ok  apiRequest=" + apiRequest.getType().name());
                    remoteServiceResults.onApiError(result);
                } else {
                    Logger.log("hht9 Skipped as old request apiRequest=" + apiRequest.getType().name());
                }

            } else {
                Logger.log("josx Ok  apiRequest=" + apiRequest.getType().name());
                if (apiRequest.getTimeSended() >= ApiRequest.latestSends.get(apiRequest.getRequestType())) {
                    Logger.log("hht9 time ok  apiRequest=" + apiRequest.getType().name());
                    remoteServiceResults.onOk(result);
                } else {
                    Logger.log("hht9 Skipped as old request apiRequest=" + apiRequest.getType().name());
                }

            }
        }
    }

    /**
     * Loads the whole asset as one string through commons-io, keeping its line breaks, unlike
     * convertInputStreamToString. It needs the context set by init.
     */
    public String getArticleText(String fileName) {

        AssetManager assetManager = context.getAssets();

        // read the asset; on failure the file name itself is returned
        InputStream ims;
        try {

            ims = assetManager.open(fileName);
            String body = IOUtils.toString(ims);
            IOUtils.closeQuietly(ims);
            return body;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileName;

    }

    /**
     * Reads with readLine, which strips line terminators, so a body of "a\nb" comes back as "ab".
     * The reader uses the platform default charset, and an empty stream gives an empty string.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder result = new StringBuilder();
        String line = "";
        while ((line = bufferedReader.readLine()) != null) {
            result.append(line);
        }
        // Closes the response stream once it has been fully read.
        inputStream.close();
        return result.toString();

    }

}
