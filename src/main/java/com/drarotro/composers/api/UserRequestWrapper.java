/*
 * Runs requests that need a signed-in user one at a time. Each subclass instance either starts at
 * once or, while another one is running, waits in a static list shared by all instances.
 * doUserRequset sets the shared nowExec flag. When there is no user model or no cookie it asks
 * UserComposer to populate the user; otherwise it goes straight on. Every way a request finishes
 * passes through afterRequest, which clears the flag and starts the most recently queued wrapper.
 * Only after that does onHaveUser, or the caller's matching error callback, run.
 */
package com.drarotro.composers.api;

import com.drarotro.common.Logger;
import com.drarotro.composers.UserComposer;

import java.util.ArrayList;
import java.util.List;

abstract class UserRequestWrapper {
    /**
     * Shared by every instance: the constructor adds to it while nowExec is true, and afterRequest
     * takes entries out one at a time.
     */
    public static List<UserRequestWrapper> pendingReuqsts =
            new ArrayList<UserRequestWrapper>();
    public static volatile boolean nowExec = false;

    private boolean skipProgressBar = false;

    private final RemoteServiceResults remoteServiceResults;

    public UserRequestWrapper(RemoteServiceResults remoteServiceResults,
                              boolean skipProgressBarP) {
        Logger.log(" nowExec=" + nowExec);
        this.skipProgressBar = skipProgressBarP;
        this.remoteServiceResults = remoteServiceResults;
        // When no request is running and a user with a cookie already exists, onHaveUser runs
        // inside this constructor, before any subclass constructor body has run.
        if (!nowExec) {
            Logger.log(" !nowExec");
            doUserRequset();
        }
        else {
            Logger.log(" nowExec");
            pendingReuqsts.add(this);

        }
    }

    public void doUserRequset() {
        nowExec = true;

        Logger.log(" doUserRequset");
        // Success is not forwarded to remoteServiceResults; it only triggers onHaveUser. API and
        // network errors are passed on to it unchanged.
        if (UserComposer.getInstance().getUserModel() == null
                || !UserComposer.getInstance().isCookieSetted()) {
            Logger.log(" USER NULL!");
            UserComposer.getInstance().populateUser(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {
                    Logger.log(" doUserRequset onOk");
                    // afterRequest comes first, so the next queued wrapper starts before this
                    // wrapper's onHaveUser runs.
                    afterRequest();
                    onHaveUser();
                }

                @Override
                public void onApiError(String result) {
                    Logger.log(" doUserRequset onApiError");
                    afterRequest();
                    remoteServiceResults.onApiError(result);
                }

                @Override
                public void onNetworkError(String result) {
                    Logger.log(" doUserRequset onNetworkError");
                    afterRequest();
                    remoteServiceResults.onNetworkError(result);
                }
            }, skipProgressBar);
        }
        else {
            if (UserComposer.getInstance().getUserModel() != null
                    && UserComposer.getInstance().isCookieSetted()) {

                afterRequest();
                onHaveUser();
            }
        }
    }

    public abstract void onHaveUser();

    public void afterRequest() {


        Logger.log(" nowExec=" + nowExec);
        nowExec = false;
        Logger.log(" nowExec=" + nowExec);


        Logger.log(" UserRequestWrapper.pendingReuqsts.size()="
                + pendingReuqsts.size());

        // Resumes newest first: with A then B queued, B runs next. Starting B sets nowExec again,
        // so A stays queued until B's own afterRequest.
        if (pendingReuqsts.size() > 0) {
            UserRequestWrapper pendingUserRequestWrapper =
                    pendingReuqsts.get(pendingReuqsts.size() - 1);
            Logger.log(" pendingUserRequestWrapper doUserRequset!!!");
            pendingReuqsts.remove(pendingUserRequestWrapper);
            pendingUserRequestWrapper.doUserRequset();
        }
    }
}
