/*
 * Holds the current user in a lazily created singleton and makes sure one exists. A user stored in
 * the local database is logged in by uid; otherwise a new one is registered under a name taken
 * from the device accounts. Every outcome of login or registration runs the moderator check and
 * posts HaveUser on the default EventBus, so subscribers are told even after an error. The
 * instance subscribes to NeedUser events in its constructor and answers them by running
 * populateUser. init must supply a Context before the registration path reads the device accounts.
 */
package com.drarotro.composers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import com.drarotro.common.Logger;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.composers.db.DBService;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.events.HaveUser;
import com.drarotro.events.NeedUser;
import com.drarotro.models.UserModel;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.regex.Pattern;

public class UserComposer {
    private static UserComposer instance = null;
    private UserModel userModel = null;
    private Context context;
    /**
     * True only after a successful login or registration that had a non-null caller callback;
     * cleared by clearUser or the setter.
     */
    private boolean cookieSetted = false;

    private UserComposer(){
        // This runs once, because the constructor runs only when getInstance first creates the
        // singleton; it is what routes NeedUser events to onEvent.
        EventBus.getDefault().register(this);
    }

    public void init(Context context){
        this.context = context;
    }

    public static UserComposer getInstance(){
        if (instance == null){
            instance = new UserComposer();
        }
        return instance;
    }

    /**
     * Marks the user as moderator when the name contains one of three fixed substrings; the flag
     * is only set to true here, never cleared. With no user or no name it returns false, as after
     * a failed registration.
     */
    private boolean checkIfModerator() {
        boolean isModer = false;
        if(userModel!=null && userModel.getName()!=null) {
            isModer = userModel.getName().contains("stenbek") || userModel.getName().contains("lorvan") || userModel.getName().contains("pimsky");
            if (isModer) {
                Logger.log("huduo MODER LOGGED");
                userModel.setModerator(true);
            } else {
                Logger.log("huduo NOT MODER LOGGED");
            }
        }else{
            Logger.log("huduo NOT MODER LOGGED");
        }
        return isModer;
    }

    public void populateUser(final RemoteServiceResults remoteServiceResultsAsker, boolean skipProgressBar){
        // The stored user is loaded before login so its uid can be sent; userModel stays set even
        // if the login fails.
        if(DBService.getInstance().haveRegisteredUsers()){
            userModel = DBService.getInstance().getUser();
            RemoteService.getInstance().loginUser(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {
                checkIfModerator();
                EventBus.getDefault().post(new HaveUser());
                    // cookieSetted is set only when a caller callback was given, although the
                    // login succeeded either way.
                    if(remoteServiceResultsAsker!=null){
                        cookieSetted = true;
                        remoteServiceResultsAsker.onOk("ок");
                    }
                }

                @Override
                public void onApiError(String result) {
                    checkIfModerator();
                    EventBus.getDefault().post(new HaveUser());
                    if(remoteServiceResultsAsker!=null){
                        remoteServiceResultsAsker.onApiError("error");
                    }
                }

                @Override
                public void onNetworkError(String result) {
                    checkIfModerator();
                    EventBus.getDefault().post(new HaveUser());
                    if(remoteServiceResultsAsker!=null){
                        remoteServiceResultsAsker.onNetworkError("error");
                    }
                }
            }, userModel.getUid(), skipProgressBar);
        }else {
            // Example: accounts A (e-mail, non-Google type) then B (e-mail, type containing
            // "google") give B; A alone gives A; a later Google account overrides an earlier one.
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(context).getAccounts();
            String userName = "";
            String notGoogleUserName = "";
            // Prefer a Google account e-mail, else the first e-mail found
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    String possibleEmail = account.name;
                    if(notGoogleUserName.length()==0){
                        notGoogleUserName=possibleEmail;
                    }
                    Logger.log("account.name=" + possibleEmail);
                    Logger.log("account.type"+account.type);
                    if(account.type.contains("google")) {
                        userName = possibleEmail;
                    }
                }
            }

            if(userName.length()==0){
                userName  = notGoogleUserName;
            }

            if(userName.length()==0){
                // With no e-mail-like account, the name falls back to the current time in
                // milliseconds as a decimal string.
                userName = String.valueOf(new Date().getTime());
            }

            Logger.log("userName=" + userName);
            RemoteService.getInstance().registerUser(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {
                    // Only a successful registration stores the user; on error, userModel stays
                    // null in this branch and the check reports not moderator.
                    UserModel user = JsonParser.parseUser(result);
                    DBService.getInstance().createUser(user);
                    userModel = user;
                    checkIfModerator();
                    EventBus.getDefault().post(new HaveUser());
                    if(remoteServiceResultsAsker!=null){
                        cookieSetted = true;
                        remoteServiceResultsAsker.onOk("ok");
                    }
                }

                @Override
                public void onApiError(String result) {
                    checkIfModerator();
                    EventBus.getDefault().post(new HaveUser());
                    if(remoteServiceResultsAsker!=null){
                        remoteServiceResultsAsker.onApiError("error");
                    }
                }

                @Override
                public void onNetworkError(String result) {
                    checkIfModerator();
                    EventBus.getDefault().post(new HaveUser());
                    if(remoteServiceResultsAsker!=null){
                        remoteServiceResultsAsker.onNetworkError("error");
                    }
                }
            }, userName);
        }
    }

    public void onEvent(NeedUser event) {
        // The empty callback is non-null, so a successful populate through this event still sets
        // cookieSetted.
        populateUser(new RemoteServiceResults() {
            @Override
            public void onOk(String result) {
            }

            @Override
            public void onApiError(String result) {
            }

            @Override
            public void onNetworkError(String result) {
            }
        },false);
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public boolean isCookieSetted() {
        return cookieSetted;
    }

    public void setCookieSetted(boolean cookieSetted) {
        this.cookieSetted = cookieSetted;
    }

    /**
     * Resets the in-memory user and the cookie flag, and deletes the stored users from the
     * database.
     */
    public void clearUser() {
        userModel = null;
        cookieSetted = false;
        DBService.getInstance().deleteUsers();
    }
}
