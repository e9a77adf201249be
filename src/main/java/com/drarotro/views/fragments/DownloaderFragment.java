/*
 * Builds the download settings screen. It offers a depth picked from 20, 50 or 100, a list of
 * daily times shown as rows, and two buttons that clear the pending download tasks and the image
 * disk cache. Each row holds an hour spinner, a minute spinner and an "x" button. onCreateView
 * reads the saved depth from the "indx" preferences and the times from SettingsProvider, then
 * calls renderTime once per stored time. renderTime keeps the two parallel spinner lists in step
 * with the rows of downloaderTimesHolder. The OK handler reads those lists pairwise by index into
 * "H:M" strings, saves them with the depth, broadcasts a settings update and posts PopBackState.
 */
package com.drarotro.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.db.DBService;
import com.drarotro.events.PopBackState;
import com.drarotro.views.customs.MyFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloaderFragment extends MyFragment {

    public static String TAG = "DownloaderFragment";

    Spinner spinnerDeep;
    Button downloaderOK, downloaderAddTime, clearAllDownloads;
    Button clearImagesDownloads;
    LinearLayout downloaderTimesHolder;
    SharedPreferences preferences;
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    List<LinearLayout> timesLL = new ArrayList<LinearLayout>();
    /**
     * Hour spinners, one per rendered row in row order. Entry i pairs with entry i of
     * timeSpinnersMinutes, and the OK handler relies on that when it joins them into one time
     * string.
     */
    List<Spinner> timeSpinnersHours = new ArrayList<Spinner>();
    List<Spinner> timeSpinnersMinutes = new ArrayList<Spinner>();


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater
                .inflate(R.layout.downloader_fragment, container, false);

        downloaderOK = (Button) view
                .findViewById(R.id.downloaderOK);

        downloaderAddTime = (Button) view
                .findViewById(R.id.downloaderAddTime);

        clearAllDownloads = (Button) view
                .findViewById(R.id.clearAllDownloads);

        clearImagesDownloads = (Button) view
                .findViewById(R.id.clearImagesDownloads);

        downloaderTimesHolder = (LinearLayout) view
                .findViewById(R.id.downloaderTimesHolder);

        spinnerDeep = (Spinner) view
                .findViewById(R.id.downloaderDeepSpinner);

        // MODE_MULTI_PROCESS makes SharedPreferences reload the file when another process has
        // changed it, so this screen reads a current "deep" value.
        preferences = getActivity().getSharedPreferences("indx", Context.MODE_MULTI_PROCESS);


        // The count is read once when the view is built. The click handler below refreshes it
        // after clearing.
        int numOfDownload = DBService.getInstance().getNumberIfArticlesToDownload();
        clearAllDownloads.setText("Clear " + numOfDownload + " tasks");

        // Counts the entries in the disk cache directory at the moment the view is built; for
        // example, 37 files give "Clear 37 images".
        clearImagesDownloads.setText("Clear " + ImageLoader.getInstance().getDiskCache().getDirectory().list().length + " images");
        clearImagesDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Toast toast = Toast.makeText(getActivity(), "Cache cleaner started. It can take some tile to clean the cache!", Toast.LENGTH_SHORT);
                toast.show();

                // File deletion runs off the main thread in doInBackground. Only onPostExecute
                // touches the button and the toast, because views must be updated on the main
                // thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        // The directory is fetched again when the task runs, so the files listed
                        // are the ones present at that time rather than when the label was set.
                        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(dir, children[i]).delete();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // If the fragment is detached before the task ends, getActivity() can
                        // return null and Toast.makeText throws. The try block keeps that case
                        // from crashing the app.
                        try {
                            clearImagesDownloads.setText("Clear 0 images");
                            Toast toast = Toast.makeText(getActivity(), "Images cache was cleared", Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (Exception e) {
                        }
                    }
                }.execute();


            }
        });

        // The only depths offered. The stored value is matched against these, and 50 is used when
        // nothing is stored.
        List<Integer> deeps = new ArrayList<Integer>();
        deeps.add(20);
        deeps.add(50);
        deeps.add(100);

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, deeps);
        spinnerDeep.setAdapter(adapter);

        Integer deepCur = preferences.getInt("deep", 50);
        // getPosition compares with equals, so the boxed Integer from getInt matches the list
        // entry of the same value; for example, 100 gives position 2.
        spinnerDeep.setSelection(adapter.getPosition(deepCur));

        // Lists and rows are cleared first because the fields outlive the view. When the layout is
        // inflated again for the same instance, such as on return from the back stack, old
        // spinners would otherwise stay in the lists and misalign the indices.
        timeSpinnersHours.clear();
        timeSpinnersMinutes.clear();
        downloaderTimesHolder.removeAllViews();

        List<String> timesArr = SettingsProvider.getInstance().getDownloadTimesArr();
        for (String timeSrt : timesArr) {
            Logger.log(timeSrt);
            // A stored time with no ":" makes renderTime throw while splitting, before any spinner
            // is created. The bad entry is skipped without leaving a partial row.
            try {
                renderTime(timeSrt);
            } catch (Exception e) {
            }
        }

        clearAllDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The count is read back from the database after clearing instead of being set to
                // 0, so the label shows whatever tasks remain.
                DBService.getInstance().clearDownloads();
                int numOfDownload = DBService.getInstance().getNumberIfArticlesToDownload();
                clearAllDownloads.setText("Clear " + numOfDownload + " tasks");
                Toast toast = Toast.makeText(getActivity(), "Current downloads was cleared", Toast.LENGTH_SHORT);
                toast.show();
            }
        });


        downloaderAddTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new row starts at 12:30. "12" and "30" are found directly in the unpadded
                // label lists.
                renderTime("12:30");
            }
        });

        downloaderOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The size comes from the hour list. Rows removed with "x" have already left both
                // lists, so the indices here match the visible rows.
                String[] selectedTimesArr = new String[timeSpinnersHours.size()];
                for (int i = 0; i < selectedTimesArr.length; i++) {
                    Spinner timeSpinnerHour = timeSpinnersHours.get(i);
                    String hour = timeSpinnerHour.getSelectedItem().toString();
                    Spinner timeSpinnerMinutes = timeSpinnersMinutes.get(i);
                    String min = timeSpinnerMinutes.getSelectedItem().toString();
                    Logger.log("hour " + hour + " i=" + i);
                    Logger.log("min " + min + " i=" + i);
                    // For example, an hour spinner on "9" and a minute spinner on "5" give "9:5",
                    // unpadded, which is the form renderTime parses back.
                    selectedTimesArr[i] = hour + ":" + min;
                }

                // SettingsProvider stores them under "times" and keeps its list, which the alarms read.
                SettingsProvider.getInstance().setDownloadTimesArr(new ArrayList<String>(Arrays.asList(selectedTimesArr)));

                SharedPreferences.Editor editor = preferences.edit();
                // The cast holds because the depth adapter contains only Integer items.
                editor.putInt("deep", (Integer) spinnerDeep.getSelectedItem());
                // commit writes synchronously, so the depth is stored before the broadcast below
                // tells listeners to reload settings.
                editor.commit();

                // As Settings' OK does: the download service and AlarmResheduleReciever reschedule.
                Intent i = new Intent("DOWNLOAD_SRV_UPDATE_SETTINGS");
                // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers get the broadcast even while the
                // app is in the stopped state. setPackage limits delivery to this app's own
                // receivers.
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                i.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(i);

                // PopBackState is posted only after the times and depth are saved and the
                // broadcast is sent, so leaving the screen never comes before the settings are
                // stored.
                EventBus.getDefault().post(new PopBackState());
                Logger.log("Selected DBService.getInstance().hashCode() = " + DBService.getInstance().hashCode());

            }
        });

        return view;
    }

    /**
     * Parses "H:M" and appends one row to downloaderTimesHolder, registering its hour and minute
     * spinners at the same index in the two lists. Splitting comes first, so input without ":"
     * throws before any view or list entry is created, and the caller catches that.
     */
    private void renderTime(String timeStr) {
        final LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        String[] timeArr = timeStr.split(":");
        String hours = timeArr[0];
        String minutes = timeArr[1];

        List<String> timesHours = new ArrayList<String>();
        // The labels run from "0" to "24", 25 entries, and each label's position equals its
        // number, so "7" selects position 7.
        for (int i = 0; i < 24 + 1; i++) {
            timesHours.add("" + i);
        }
        ArrayAdapter<String> timesAdapterHours = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, timesHours);
        final Spinner timeSpinnerHours = new Spinner(getActivity());
        timeSpinnerHours.setAdapter(timesAdapterHours);

        try {
            // The match is against the unpadded labels, the form in which this screen and Settings
            // store times; a padded "09" would not be found, and the spinner would keep
            // its first entry.
            timeSpinnerHours.setSelection(timesAdapterHours.getPosition(hours));
        } catch (Exception e) {

        }


        timeSpinnersHours.add(timeSpinnerHours);
        ll.addView(timeSpinnerHours);

        List<String> timesMinutes = new ArrayList<String>();
        // As with hours, each minute label's position equals its number, so "30" selects position
        // 30.
        for (int i = 0; i < 60 + 1; i++) {
            timesMinutes.add("" + i);
        }
        ArrayAdapter<String> timesAdapterMinutes = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, timesMinutes);
        final Spinner timeSpinnerMinutes = new Spinner(getActivity());
        timeSpinnerMinutes.setAdapter(timesAdapterMinutes);

        try {
            timeSpinnerMinutes.setSelection(timesAdapterMinutes.getPosition(minutes));
        } catch (Exception e) {
        }


        timeSpinnersMinutes.add(timeSpinnerMinutes);
        ll.addView(timeSpinnerMinutes);

        Button butt = new Button(getActivity());
        butt.setText("x");

        ll.addView(butt);

        // Removing by object rather than by index keeps the remaining pairs aligned: a row's two
        // spinners leave both lists together, wherever the row sits.
        butt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSpinnersHours.remove(timeSpinnerHours);
                timeSpinnersMinutes.remove(timeSpinnerMinutes);
                downloaderTimesHolder.removeView(ll);
            }
        });

        downloaderTimesHolder.addView(ll);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
    }

}
