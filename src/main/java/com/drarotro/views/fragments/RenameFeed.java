/*
 * A fragment that renames one feed. setModel resolves the FeedModel from its id, and that id is
 * kept in the saved instance state so onCreate can resolve the model again when the fragment is
 * re-created without it. onViewCreated shows the current name, focuses the field and asks for the
 * soft keyboard. OK writes the new name into the model and sends it through FeedComposer's API
 * call, popping the screen only on success. A touch on the root view also posts PopBackState.
 */
package com.drarotro.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.events.PopBackState;
import com.drarotro.models.FeedModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RenameFeed extends Fragment {

    String feedId;
    EditText renameFeedText;
    Button renameFeedOk;
    private FeedModel feedModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ghrty lifecycle");
        // After re-creation the fields start out empty, so the model is looked up again from the
        // saved id; nothing is restored when there is no bundle or no saved id.
        if (savedInstanceState != null && feedModel == null) {
            String savedFeedId = savedInstanceState.getString("feedId");
            if (savedFeedId != null) {
                setModel(savedFeedId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves null if setModel was never called, in which case onCreate restores nothing.
        outState.putString("feedId", feedId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("ghrty lifecycle");
        View view = inflater.inflate(R.layout.rename_feed, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        renameFeedText = (EditText) getView().findViewById(R.id.renameFeedText);
        renameFeedOk = (Button) getView().findViewById(R.id.renameFeedOk);
        // Posts a pop for every touch event it receives, with no check of the action, and returns
        // false, so the event is not consumed here.
        getView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EventBus.getDefault().post(new PopBackState());
                return false;
            }

        });

        renameFeedOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is set on the model before the request, so the model holds the new name
                // even if the call fails.
                feedModel.setName(renameFeedText.getText().toString());
                List<FeedModel> feedModels = new ArrayList<>();
                feedModels.add(feedModel);
                FeedComposer
                        .getInstance()
                        .generateFeedsFromTemplatesAdd(feedModels, true, new FeedComposer.HaveFeedsApiResults() {

                            @Override
                            public void onApiResultOk(List<FeedModel> feedModels) {
                                EventBus.getDefault().post(new PopBackState());
                            }

                            @Override
                            public void onApiResultFail() {
                            }
                        });
            }

        });

        renderModel();
        renameFeedText.requestFocus();
        // The keyboard request is skipped when the fragment has no activity.
        if(getActivity()!=null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(renameFeedText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void renderModel() {
        // Requires setModel to have run, so that feedModel is set.
        String feedName = feedModel.getName();
        renameFeedText.setText(feedName);
    }

    public void setModel(String feedId) {
        this.feedId = feedId;
        this.feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
    }
}
