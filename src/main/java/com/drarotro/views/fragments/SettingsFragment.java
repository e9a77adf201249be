/*
 * Shows a settings screen that loads values from SettingsProvider and several singleton composers,
 * shows counts of queued downloads, cached images and feed tabs, and writes edited values back.
 * onCreateView inflates the layout, binds every view field, fills the controls and wires all click
 * handlers. Each time row lives both as a child view in one of two holders and in a matching
 * TimeSelector list, and saving reads the rows back from those lists. The OK handler and
 * updateModel store times, the Wi-Fi image flag, the push flag and the download depth, then send a
 * DOWNLOAD_SRV_UPDATE_SETTINGS broadcast limited to this app's package. onDestroy calls
 * updateModel, so the current control state is stored even when OK is never pressed; moving back
 * posts EventBus PopBackState events.
 */
package com.drarotro.views.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.common.NotificationsCenter;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.DomainsComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.composers.StreamsComposer;
import com.drarotro.composers.UserComposer;
import com.drarotro.composers.db.DBHelper;
import com.drarotro.composers.db.DBService;
import com.drarotro.events.GotoFeedAndArticleEvent;
import com.drarotro.events.PopBackState;
import com.drarotro.views.blocks.TimeSelector;
import com.drarotro.views.customs.MyFragment;
import com.drarotro.views.fragments.feed.FeedTabs;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are null until onCreateView binds them, and the click handlers, the render
 * methods and updateModel all read them through the fragment instance.
 */
public class SettingsFragment extends MyFragment {

    public static String TAG = "SettingsFragment";


    TextView settingsVersion;
    TextView settingsBroadcastReferrer;
    TextView settingsActivityReferrer;
    Button settingsreferrerIntent;


    TextView settingsNumOfImages;
    TextView settingsNumRunningTasks;
    TextView settingsFeedsNum;

    Button settingsGetSomeDocs;
    Button setTestLauncherNotif;
    Button removeTestLauncherNotif;

    Toolbar settingsToolbar;

    Button settingsReset;

    CheckBox settingsPushCheckBox;

    Button clearAllDownloads;
    Button clearImagesDownloads;

    Button settingsNotifModer;
    Button settingsNotifLatest;

    CheckBox skipImageDownloadIfNoWiFi;

    LinearLayout settingsModerHolder;

    Button settingsOK;

    LinearLayout settingsPushTimesHolder;
    LinearLayout settingsDownTimesHolder;

    Button settingsPushAddTime;
    Button settingsDownAddTime;

    Spinner downloaderDeepSpinner;

    RelativeLayout navigatorModer;
    Button navigatorMinusButt;
    Button navigatorPlusButt;

    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();


    /**
     * These mirror the TimeSelector rows in settingsDownTimesHolder and settingsPushTimesHolder.
     * Each render method adds a row to both, and each row's remove callback takes it out of both,
     * so list order is the order that gets saved.
     */
    List<TimeSelector> timeSelectorsDown = new ArrayList<TimeSelector>();
    List<TimeSelector> timeSelectorsPush = new ArrayList<TimeSelector>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Dev/prod toggle button; its label is set once from SettingsProvider.isDev further down.
     */
    Button settingsDev;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);

        settingsVersion = (TextView) rootView.findViewById(R.id.settingsVersion);
        settingsBroadcastReferrer = (TextView) rootView.findViewById(R.id.settingsBroadcastReferrer);
        settingsActivityReferrer = (TextView) rootView.findViewById(R.id.settingsActivityReferrer);


        settingsNumOfImages = (TextView) rootView.findViewById(R.id.settingsNumOfImages);
        settingsNumRunningTasks = (TextView) rootView.findViewById(R.id.settingsNumRunningTasks);

        settingsFeedsNum = (TextView) rootView.findViewById(R.id.settingsFeedsNum);

        settingsGetSomeDocs = (Button) rootView.findViewById(R.id.settingsGetSomeDocs);
        setTestLauncherNotif = (Button) rootView.findViewById(R.id.setTestLauncherNotif);
        removeTestLauncherNotif = (Button) rootView.findViewById(R.id.removeTestLauncherNotif);

        settingsToolbar = (Toolbar) rootView.findViewById(R.id.settingsToolbar);


        settingsDev = (Button) rootView.findViewById(R.id.settingsDev);

        settingsreferrerIntent = (Button) rootView.findViewById(R.id.settingsreferrerIntent);


        settingsOK = (Button) rootView.findViewById(R.id.settingsOK);
        settingsReset = (Button) rootView.findViewById(R.id.settingsReset);

        settingsNotifModer = (Button) rootView.findViewById(R.id.settingsNotifModer);
        settingsNotifLatest = (Button) rootView.findViewById(R.id.settingsNotifLatest);

        settingsPushCheckBox = (CheckBox) rootView.findViewById(R.id.settingsPushCheckBox);
        skipImageDownloadIfNoWiFi = (CheckBox) rootView.findViewById(R.id.skipImageDownloadIfNoWiFi);

        settingsModerHolder = (LinearLayout) rootView.findViewById(R.id.settingsModerHolder);


        settingsPushTimesHolder = (LinearLayout) rootView.findViewById(R.id.settingsPushTimesHolder);
        settingsDownTimesHolder = (LinearLayout) rootView.findViewById(R.id.settingsDownTimesHolder);

        settingsPushAddTime = (Button) rootView.findViewById(R.id.settingsPushAddTime);
        settingsDownAddTime = (Button) rootView.findViewById(R.id.settingsDownAddTime);


        downloaderDeepSpinner = (Spinner) rootView.findViewById(R.id.downloaderDeepSpinner);

        clearAllDownloads = (Button) rootView.findViewById(R.id.clearAllDownloads);
        clearImagesDownloads = (Button) rootView.findViewById(R.id.clearImagesDownloads);

        navigatorModer = (RelativeLayout) rootView.findViewById(R.id.navigatorModer);
        navigatorMinusButt = (Button) rootView.findViewById(R.id.navigatorMinusButt);
        navigatorPlusButt = (Button) rootView.findViewById(R.id.navigatorPlusButt);

        preferences = getActivity().getSharedPreferences("indx", Context.MODE_MULTI_PROCESS);

        // && binds tighter than ||, so this reads (user model present and moderator) or moderator
        // mode; the null check keeps isModerator from being called on a missing model.
        if (UserComposer.getInstance().getUserModel() != null && UserComposer.getInstance().getUserModel().isModerator() || SettingsProvider.getInstance().isModeratorMode())
            settingsModerHolder.setVisibility(View.VISIBLE);
        else
            settingsModerHolder.setVisibility(View.GONE);
        // Cleared before the saved times are rendered, so only the stored entries appear in
        // the holder and the selector lists.
        settingsPushTimesHolder.removeAllViews();
        timeSelectorsDown.clear();
        timeSelectorsPush.clear();


        settingsNotifModer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test trigger: shows a notification for one fixed article id using the big-text
                // render type.
                NotificationsCenter.getInstance().displayNotificationByArticleId("af0464e26fe097d3c7452c9af4b71c55", "Титлей! срочняк", NotificationsCenter.RenderType.ONE_ARTICLE_BIG_TEXT);
            }
        });

        settingsNotifLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the download alarm action with the push extra; setPackage limits delivery
                // to receivers inside this app.
                Intent i = new Intent("DOWNLOAD_SRV_ALARM");
                i.setAction("DOWNLOAD_SRV_ALARM");
                i.addFlags(Intent.FLAG_FROM_BACKGROUND);
                i.putExtra("DOWNLOAD_SRV_ALARM_EXTRA", "DOWNLOAD_SRV_ALARM_PUSH");
                i.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(i);
            }
        });


        // The back arrow posts a PopBackState with no fmId set, unlike the dev-switch and reset
        // dialogs, which target FeedTabs.fmId.
        settingsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopBackState stateEvent = new PopBackState();
                EventBus.getDefault().post(stateEvent);
            }
        });


        Logger.log("nodka navigatorPlusButt=" + navigatorPlusButt);

        // findViewById returns null when the inflated layout has no view with that id, so both
        // vote buttons are wired only when present.
        if (navigatorPlusButt != null) {
            Logger.log("nodka navigatorPlusButt EXIST");
            navigatorPlusButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("nodka CLICK");
                    // Each click raises the stored vote count by one with no upper limit, then
                    // both button labels are refreshed.
                    int curModeratorVotes = SettingsProvider.getInstance().getModeratorVotes();

                    SettingsProvider.getInstance().setModeratorVotes(curModeratorVotes + 1);
                    reRenderModeratorVotes();
                }
            });
        }

        Logger.log("nodka navigatorMinusButt=" + navigatorMinusButt);
        if (navigatorMinusButt != null) {
            Logger.log("nodka navigatorMinusButt EXIST");
            navigatorMinusButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("nodka CLICK");
                    int curModeratorVotes = SettingsProvider.getInstance().getModeratorVotes();

                    // The count only goes down while it is above 1, so this button never takes it
                    // below 1; at 2 a click stores 1, and at 1 clicks do nothing.
                    if (curModeratorVotes > 1) {

                        SettingsProvider.getInstance().setModeratorVotes(curModeratorVotes - 1);
                        reRenderModeratorVotes();
                    }
                }
            });
        }
        // The label shows the flag as it was when the view was built; the switch dialog pops back
        // instead of updating it.
        if (SettingsProvider.getInstance().isDev())
            settingsDev.setText("Now DEV. Click to switch");
        else
            settingsDev.setText("Now PROD. Click to switch");


        settingsGetSomeDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoFeedAndArticleEvent event = new GotoFeedAndArticleEvent();
                event.setArticleId("ccd482d8d8fb2e7f717458de60a02d92");
                EventBus.getDefault().post(event);
            }
        });

        setTestLauncherNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        removeTestLauncherNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        settingsDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());


                alert.setTitle("Switch server? Dont forget to restart app (clear from memory) after switching");

                alert.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The flag is flipped first. The database table, the image, domain and
                        // stream composers and the stored user are then cleared, so no data loaded
                        // under the other server setting stays behind.
                        if (SettingsProvider.getInstance().isDev()) {
                            SettingsProvider.getInstance().setDev(false);
                        } else {
                            SettingsProvider.getInstance().setDev(true);
                        }
                        DBHelper.clearTable(DBService.getInstance().getDb());
                        ImagesComposer.getInstance().clearAll();
                        DomainsComposer.getInstance().clearAll();
                        StreamsComposer.getInstance().clearAll();
                        UserComposer.getInstance().clearUser();

                        // Shown before the back-pop, which detaches this fragment from its activity.
                        Toast toast = Toast.makeText(getActivity(), "DONE. Restart app (remove from memory)", Toast.LENGTH_SHORT);
                        toast.show();

                        // Pops back to the screen registered under FeedTabs.fmId rather than just
                        // one level.
                        PopBackState stateEvent = new PopBackState();
                        stateEvent.setFmId(FeedTabs.fmId);
                        EventBus.getDefault().post(stateEvent);
                    }
                });

                alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

                alert.show();
            }
        });


        // Same visibility rule as settingsModerHolder, guarded because the layout may lack this
        // view.
        if (navigatorModer != null) {
            if (UserComposer.getInstance().getUserModel() != null && UserComposer.getInstance().getUserModel().isModerator() || SettingsProvider.getInstance().isModeratorMode())
                navigatorModer.setVisibility(View.VISIBLE);
            else
                navigatorModer.setVisibility(View.GONE);
        }
        // Puts the current vote count on the plus and minus buttons right after they are wired.
        reRenderModeratorVotes();


        // Each stored download time becomes one row, in stored order, so the lists start out
        // matching what SettingsProvider holds.
        List<String> timesArr = SettingsProvider.getInstance().getDownloadTimesArr();
        for (String timeSrt : timesArr) {
            Logger.log("fmg9 saved time " + timeSrt);

            renderTimeDown(timeSrt);
        }


        List<String> pushTimesArr = SettingsProvider.getInstance().getPushTimesArr();
        for (String timeSrt : pushTimesArr) {
            Logger.log("fmg9 push time " + timeSrt);
            renderTimePush(timeSrt);
        }


        // Both check boxes start from the stored flags; they are written back only when OK is
        // pressed or in updateModel.
        settingsPushCheckBox.setChecked(SettingsProvider.getInstance().isPushEnabled());
        skipImageDownloadIfNoWiFi.setChecked(SettingsProvider.getInstance().isSkipImageDownloadIfNoWiFi());
        // The spinner offers only these three depths; the selected Integer is cast straight back
        // when saving.
        List<Integer> deeps = new ArrayList<Integer>();
        deeps.add(20);
        deeps.add(50);
        deeps.add(100);

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, deeps);

        downloaderDeepSpinner.setAdapter(adapter);
        // A stored depth outside 20, 50 and 100 makes getPosition return -1; any exception from
        // setSelection is swallowed and the spinner stays on its default first entry.
        Integer deepCur = SettingsProvider.getInstance().getDownloadDeep();
        try {
            downloaderDeepSpinner.setSelection(adapter.getPosition(deepCur));

        } catch (Exception ignore) {
        }

        settingsVersion.setText("147 1.147 El Capitano");
        // Shows the referrer values SettingsProvider recorded from the broadcast path and from the
        // activity path.
        settingsBroadcastReferrer.setText(SettingsProvider.getInstance().getBroadcastedReferrer());
        settingsActivityReferrer.setText(SettingsProvider.getInstance().getActivityReferrer());
        settingsreferrerIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an install-referrer broadcast with a fixed referrer extra, limited to this
                // app's package, so the app's own receiver handles it and the recorded referrer
                // can change.
                Intent i = new Intent("com.android.vending.INSTALL_REFERRER");
                i.setPackage(getActivity().getPackageName());
                i.putExtra("referrer", "utm_source=ref&utm_campaign=search%3A%D0%98%D0%B2%D0%B0%D0%BD%20%D0%A3%D1%80%D0%B3%D0%B0%D0%BD%D1%82");
                getActivity().sendBroadcast(i);
            }
        });


        // The queued download count is read once here; the clear handler reads it again after
        // clearing so the label matches the database.
        int numOfDownload = DBService.getInstance().getNumberIfArticlesToDownload();
        settingsNumRunningTasks.setText(numOfDownload + " " + getActivity().getResources().getString(R.string.settings_fragment_downloading_running));

        clearAllDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                DBService.getInstance().clearDownloads();
                int numOfDownload = DBService.getInstance().getNumberIfArticlesToDownload();
                settingsNumRunningTasks.setText(numOfDownload + " " + getActivity().getResources().getString(R.string.settings_fragment_downloading_running));
                Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.settings_fragment_clear_downloading_done), Toast.LENGTH_SHORT);
                toast.show();
            }
        });


        // Counts the entries directly inside the image loader's disk cache directory, using the
        // length of File.list().
        settingsNumOfImages.setText(ImageLoader.getInstance().getDiskCache().getDirectory().list().length + " " + getActivity().getResources().getString(R.string.settings_fragment_images_in_cache));


        clearImagesDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {


                // The toast appears right away on the main thread, while the deletion itself runs
                // in the background task.
                Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.settings_fragment_toast_now_clearing_images), Toast.LENGTH_SHORT);
                toast.show();
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        // Runs off the main thread and deletes each direct child of the cache
                        // directory; File.delete fails on a non-empty subdirectory, which is then
                        // left in place.
                        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(dir, children[i]).delete();
                            }
                        }
                        return null;
                    }

                    // Runs on the main thread after deletion, recounts the directory and shows the
                    // done toast. If the fragment has been detached, getActivity() returns null,
                    // and the exception this raises is caught, so nothing is shown.
                    protected void onPostExecute(Void result) {
                        try {

                            settingsNumOfImages.setText(ImageLoader.getInstance().getDiskCache().getDirectory().list().length + " " + getActivity().getResources().getString(R.string.settings_fragment_images_in_cache));
                            Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.settings_fragment_clear_images_done), Toast.LENGTH_SHORT);
                            toast.show();


                        } catch (Exception e1) {
                        }
                    }
                }.execute();

            }
        });


        settingsPushAddTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Appends a push time row starting at 12:30; it is saved only when OK is pressed
                // or the fragment is destroyed.
                renderTimePush("12:30");
            }
        });


        settingsDownAddTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Appends a download time row starting at 12:30, with the same saving rule as push
                // rows.
                renderTimeDown("12:30");
            }
        });


        // Feed count is the number of tabs the FeedComposer currently lists.
        settingsFeedsNum.setText(FeedComposer.getInstance().getFeedsListTabs().size() + " " + getActivity().getResources().getString(R.string.settings_fragment_feeds_count));


        settingsReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());


                alert.setTitle("Reset?");

                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Reset order: database table first, then feed data with a commit of the
                        // display list, then the image, domain, stream and user data, then another
                        // commit.
                        DBHelper.clearTable(DBService.getInstance().getDb());

                        FeedComposer.getInstance().clearAll();
                        FeedComposer.getInstance().commitDisplayFeedListChanges();

                        ImagesComposer.getInstance().clearAll();
                        DomainsComposer.getInstance().clearAll();
                        StreamsComposer.getInstance().clearAll();
                        UserComposer.getInstance().clearUser();


                        FeedComposer.getInstance().commitDisplayFeedListChanges();

                        // The count is refreshed from the now-cleared composer just before the pop
                        // back to the feed tabs.
                        settingsFeedsNum.setText(FeedComposer.getInstance().getFeedsListTabs().size() + " " + getActivity().getResources().getString(R.string.settings_fragment_feeds_count));



                        PopBackState stateEvent = new PopBackState();
                        stateEvent.setFmId(FeedTabs.fmId);
                        EventBus.getDefault().post(stateEvent);


                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

                alert.show();
            }
        });


        settingsOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Times are collected in list order from each TimeSelector and stored as one list
                // per kind, replacing the stored list.
                List<String> timesDown = new ArrayList<String>();
                Logger.log("fmg9 + timeSelectorsDown=" + timeSelectorsDown.size());
                for (TimeSelector timeSelector : timeSelectorsDown) {
                    Logger.log("fmg9 + timeSelector=" + timeSelector);
                    timesDown.add(timeSelector.getTime());
                }

                SettingsProvider.getInstance().setDownloadTimesArr(timesDown);


                List<String> timesPush = new ArrayList<String>();
                Logger.log("fmg9 + timeSelectorsPush=" + timeSelectorsPush.size());
                for (TimeSelector timeSelector : timeSelectorsPush) {
                    Logger.log("fmg9 + timeSelector=" + timeSelector);

                    timesPush.add(timeSelector.getTime());
                }

                SettingsProvider.getInstance().setPushTimesArr(timesPush);


                SettingsProvider.getInstance().setSkipImageDownloadIfNoWiFi(skipImageDownloadIfNoWiFi.isChecked());
                SettingsProvider.getInstance().setPushEnabled(settingsPushCheckBox.isChecked());
                // The adapter holds only Integer items, so the selected item is cast back to
                // Integer.
                SettingsProvider.getInstance().setDownloadDeep((Integer) downloaderDeepSpinner.getSelectedItem());


                Logger.log("stiplea9 update settings");
                // Tells the download side to reload its settings. setPackage limits delivery to
                // this app, and FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach it even
                // while it is in the stopped state.
                Intent i = new Intent();

                i.setAction("DOWNLOAD_SRV_UPDATE_SETTINGS");
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                i.setPackage(getActivity().getPackageName());
                i.putExtra("HighScore", 1000);

                getActivity().sendBroadcast(i);


                Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.settings_fragment_saved), Toast.LENGTH_SHORT);
                toast.show();


                // The saved toast is shown before this pop, which leaves the screen.
                EventBus.getDefault().post(new PopBackState());
            }
        });


        return rootView;
    }


    /**
     * Called from onDestroy, so it depends on the view fields still holding the views bound in
     * onCreateView and on getActivity() still returning the attached activity.
     */
    private void updateModel() {

        // same saving as the OK button handler, without the toast and navigation

        List<String> timesDown = new ArrayList<String>();
        Logger.log("fmg9 + timeSelectorsDown=" + timeSelectorsDown.size());
        for (TimeSelector timeSelector : timeSelectorsDown) {
            Logger.log("fmg9 + timeSelector=" + timeSelector);
            timesDown.add(timeSelector.getTime());
        }

        SettingsProvider.getInstance().setDownloadTimesArr(timesDown);


        List<String> timesPush = new ArrayList<String>();
        Logger.log("fmg9 + timeSelectorsPush=" + timeSelectorsPush.size());
        for (TimeSelector timeSelector : timeSelectorsPush) {
            Logger.log("fmg9 + timeSelector=" + timeSelector);

            timesPush.add(timeSelector.getTime());
        }

        SettingsProvider.getInstance().setPushTimesArr(timesPush);

        SettingsProvider.getInstance().setSkipImageDownloadIfNoWiFi(skipImageDownloadIfNoWiFi.isChecked());
        SettingsProvider.getInstance().setPushEnabled(settingsPushCheckBox.isChecked());
        SettingsProvider.getInstance().setDownloadDeep((Integer) downloaderDeepSpinner.getSelectedItem());


        Logger.log("stiplea9 update settings");
        Intent i = new Intent();

        i.setAction("DOWNLOAD_SRV_UPDATE_SETTINGS");
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.setPackage(getActivity().getPackageName());
        i.putExtra("HighScore", 1000);

        getActivity().sendBroadcast(i);


    }

    /**
     * Builds one download time row whose remove callback keeps timeSelectorsDown and
     * settingsDownTimesHolder in step. If the constructor or initControls throws, the message is
     * logged and neither the holder nor the list gets the row.
     */
    private void renderTimeDown(String timeStr) {
        try {
            Logger.log("fmg9 timeStr " + timeStr);
            TimeSelector timeSelector = new TimeSelector(getActivity(), new TimeSelector.TimeSelectorsHolder() {
                @Override
                public void removeTimeSelector(TimeSelector ts) {
                    // Removing from both the list and the holder keeps a deleted row out of the
                    // next save as well as off the screen.
                    timeSelectorsDown.remove(ts);
                    settingsDownTimesHolder.removeView(ts);
                }
            });

            timeSelector.initControls(timeStr);


            // The row is added to the holder before the list, so a failure in addView leaves it
            // out of the saved times too.
            settingsDownTimesHolder.addView(timeSelector);
            timeSelectorsDown.add(timeSelector);
        } catch (Exception e) {
            Logger.log("fmg9 e " + e.getMessage());
        }
    }

    /**
     * Puts the same stored vote count on both the minus and the plus button; each button is
     * skipped when its view is absent.
     */
    public void reRenderModeratorVotes() {
        Logger.log("nodka reRenderModeratorVotes navigatorMinusButt=" + navigatorMinusButt);
        if (navigatorMinusButt != null) {
            Logger.log("nodka navigatorMinusButt YESS");
            navigatorMinusButt.setText(SettingsProvider.getInstance().getModeratorVotes() + "");
        }

        if (navigatorPlusButt != null) {
            Logger.log("nodka navigatorPlusButt YESS");
            navigatorPlusButt.setText(SettingsProvider.getInstance().getModeratorVotes() + "");
        }
    }


    /**
     * Same as renderTimeDown but for push times, working on timeSelectorsPush and
     * settingsPushTimesHolder.
     */
    private void renderTimePush(String timeStr) {
        try {
            Logger.log("fmg9 push timeStr " + timeStr);
            TimeSelector timeSelector = new TimeSelector(getActivity(), new TimeSelector.TimeSelectorsHolder() {
                @Override
                public void removeTimeSelector(TimeSelector ts) {
                    timeSelectorsPush.remove(ts);
                    settingsPushTimesHolder.removeView(ts);
                }
            });

            timeSelector.initControls(timeStr);


            settingsPushTimesHolder.addView(timeSelector);
            timeSelectorsPush.add(timeSelector);
        } catch (Exception e) {
            Logger.log("fmg9 e " + e.getMessage());
        }
    }

    /**
     * Assigned in onCreateView from the preferences file opened in multi-process mode.
     */
    SharedPreferences preferences;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
    }


    /**
     * Saves before super.onDestroy while the fragment is still attached, so a screen closed
     * through OK is saved, and the update broadcast sent, a second time here.
     */
    @Override
    public void onDestroy() {
        updateModel();
        super.onDestroy();
    }
}
