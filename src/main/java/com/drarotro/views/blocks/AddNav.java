/*
 * Search-and-add panel built from a text input and a ListView of candidate rows. Each text change
 * fires two requests at once: a stream search matching names and URIs by regex, and tag
 * suggestions. populateList then rebuilds every row from the current state. With empty input it
 * lists feed templates the user has not yet selected and that render in tabs. With text, once both
 * requests have answered, it lists up to two unadded streams, an RSS row and a tag row for the
 * typed text, and up to two other suggested tags. The panel registers on the default EventBus in
 * init and refills the list on FeedsListChangedEvent; clearAll unregisters it and drops the list.
 * Every row gets this panel as its FeedIdProvider.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarotro.R;
import com.drarotro.common.FeedIdProvider;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.composers.StreamsComposer;
import com.drarotro.composers.SuggestsComposer;
import com.drarotro.enums.TagType;
import com.drarotro.events.DeRegisterEventBusAddNavEvent;
import com.drarotro.events.FeedsListChangedEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.QueryModel;
import com.drarotro.models.QueryModels;
import com.drarotro.models.StreamModel;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddNav extends LinearLayout implements Clearable, FeedIdProvider {
    EditText addNavInput;
    ImageButton addNavInputClear;
    AddNavItemAdapter addNavItemAdapter;
    /**
     * The adapter is built over this same list object, so populateList clears and refills it in
     * place and then notifies, instead of swapping in a new list.
     */
    List<AddNavItemModel> addNavItemModels = new ArrayList<AddNavItemModel>();
    ListView addNavListView;
    Button addNavListReload;
    List<String> tags;
    List<StreamModel> streamModelsResult;

    Context context;
    private String feedId;

    /**
     * Only stored and exposed through its getter and setter here.
     */
    private boolean needRepopulate;

    private boolean feedTemplatesPopulated = false;
    /**
     * Set to true by makeStreamsAndTagsCall and cleared only when a request succeeds. On error it
     * stays true, so the text branch of populateList shows no rows until the next edit.
     */
    private boolean waitStreamsLoading;
    private boolean waitTagsLoading;

    public AddNav(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AddNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.add_nav, this, true);

        addNavInput = (EditText) findViewById(R.id.addNavInput);
        addNavInputClear = (ImageButton) findViewById(R.id.addNavInputClear);
        addNavListView = (ListView) findViewById(R.id.addNavListView);
        addNavListReload = (Button) findViewById(R.id.addNavListReload);

        addNavInputClear.setVisibility(View.VISIBLE);

        // Must be balanced by clearAll, which unregisters this panel.
        EventBus.getDefault().register(this);

        addNavListReload.setVisibility(View.GONE);
        addNavListReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the input is empty; with text typed, a click does nothing.
                if (addNavInput.getText().length() == 0) {
                    makeTemplatesCall();
                }
            }
        });

        addNavInputClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once clearAll has nulled context, the clear button does nothing.
                if (context != null) {
                    // Setting empty text fires afterTextChanged, which hides this button again and
                    // sends a search for the empty string. The empty-input branch of populateList
                    // ignores the wait flags, so the templates still show.
                    addNavInput.setText("");
                    addNavInputClear.setVisibility(GONE);
                }
            }
        });

        addNavInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("ffrraf afterTextChanged s=" + s);

                // Every edit, each keystroke included, sends both requests, with no delay or
                // merging.
                if (s.length() > 0) {
                    addNavInputClear.setVisibility(VISIBLE);
                } else {
                    addNavInputClear.setVisibility(GONE);
                }
                // Concatenation turns the Editable into a String snapshot.
                String query = s + "";

                makeStreamsAndTagsCall(query);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        populateList();
    }

    public void tagsCall(String curInput) {
        // The query is lowercased, so typing "News" asks for suggestions for "news".
        curInput = curInput.toLowerCase();


        SuggestsComposer.getInstance().getSuggestsByQuery(curInput, new SuggestsComposer.SuggestsDataHandler() {
            @Override
            public void onHaveSuggests(List<String> tags) {
                // Whichever response arrives last, with the other flag already cleared, is the one
                // that actually fills the text branch of the list.
                waitTagsLoading = false;
                addNavListReload.setVisibility(GONE);
                AddNav.this.tags = tags;
                populateList();
            }

            @Override
            public void onError() {
                // The flag stays true here, so the list keeps no search rows and only the reload
                // button appears.
                addNavListReload.setVisibility(VISIBLE);
            }
        });
    }

    private void streamsCall(String input) {
        // Two criteria, one for stream name tags and one for stream URI tags, each a regex of the
        // form prefix.*input.*. For input abc the name criterion is "regex:" plus the name prefix
        // plus ".*abc.*". Typed characters go into the regex unchanged, so . or * act as regex
        // symbols.
        CriteriaModel criteriaModelName = new CriteriaModel();
        criteriaModelName.getTags().add("regex:" + TagType.streamName.getPrefix() + ".*" + input + ".*");

        CriteriaModel criteriaModelUrl = new CriteriaModel();
        criteriaModelUrl.getTags().add("regex:" + TagType.streamUri.getPrefix() + ".*" + input + ".*");

        List<CriteriaModel> criteriaModels = new ArrayList<>();
        criteriaModels.add(criteriaModelName);
        criteriaModels.add(criteriaModelUrl);

        StreamsComposer.getInstance().getStreamListByQuery(criteriaModels, input, false, SettingsProvider.getInstance().getLang(), new StreamsComposer.StreamsDataHandler() {
            @Override
            public void onHaveStreams(List<StreamModel> streams) {
                waitStreamsLoading = false;
                addNavListReload.setVisibility(GONE);
                streamModelsResult = streams;
                populateList();
            }

            @Override
            public void onError() {
                addNavListReload.setVisibility(VISIBLE);
            }
        }, false);
    }

    private void makeStreamsAndTagsCall(String input) {
        // Both flags are set before either request goes out, so a quick answer to the first cannot
        // rebuild the list while the second is still pending.
        waitTagsLoading = true;
        waitStreamsLoading = true;
        Logger.log("ffrraf  query=" + input);
        streamsCall(input);
        tagsCall(input);
    }

    /**
     * The feeds changed, so the list is rebuilt to drop templates and streams that were just
     * added.
     */
    public void onEvent(FeedsListChangedEvent fle) {
        populateList();
    }


    private void populateList() {
        Logger.log("fotrla");
        // The adapter is created once and bound to addNavItemModels.
        if (addNavItemAdapter == null) {
            Logger.log("fotrla new AddNavItemAdapter");
            addNavItemAdapter = new AddNavItemAdapter(getContext(), addNavItemModels);

            addNavListView.setAdapter(addNavItemAdapter);

        }

        if (addNavItemModels != null) {
            addNavItemModels.clear();
        } else {
            addNavItemModels = new ArrayList<>();
        }

        if (addNavInput.getText().length() == 0) {
            AddNavItemModel addNavItemModelDelim = null;

            List<AddNavItemModel> addNavItemModelsTemplates = new ArrayList<>();
            for (Map.Entry<String, FeedTemplateModel> entry : FeedTemplatesComposer.getInstance().getFeedTemplates().entrySet()) {
                FeedTemplateModel feedTemplateModel = entry.getValue();

                // A template is skipped if the user already selected it or if its tRenderInTabs
                // tag is false; when the tag is absent, the default is true.
                boolean isUserAlreadySelected = FeedTemplatesComposer.getInstance().isUserSelectedFeedTemplate(feedTemplateModel.getId());

                boolean isNiceLanguage = true;

                boolean renderInTabs = TagType.getValueByTagTypeBoolean(feedTemplateModel.getTags(), TagType.tRenderInTabs, true);
                Logger.log("opabrqt feedTemplateModel=" + feedTemplateModel.getName());
                Logger.log("opabrqt isUserAlreadySelected=" + isUserAlreadySelected);
                Logger.log("opabrqt isNiceLanguage=" + isNiceLanguage);


                if (!isUserAlreadySelected && isNiceLanguage && renderInTabs
                        ) {
                    Logger.log("fotrla feedTemplateModel=" + feedTemplateModel.getName());
                    AddNavItemModel addNavItemModel;
                    addNavItemModel = new AddNavItemModel();
                    addNavItemModel.setType(AddNavItemModel.Type.FEED_TEMPLATE);
                    addNavItemModel.setFeedTemplateModel(feedTemplateModel);

                    QueryModel queryModel = QueryModels.initQueryFromTemplate(addNavItemModel.getFeedTemplateModel());

                    addNavItemModel.setQueryModel(queryModel);

                    List<String> selectedCriteriaIds = new ArrayList<>();
                    // Selected ids hold only the template's criteria that CriteriasComposer
                    // reports as enabled; all ids keep the full list. Both are new lists, so the
                    // row does not share the template's list.
                    selectedCriteriaIds.addAll(CriteriasComposer.getInstance().filterOnlyEnabled(feedTemplateModel.getCriteriaIds()));
                    List<String> allCriteriaIds = new ArrayList<>();
                    allCriteriaIds.addAll(feedTemplateModel.getCriteriaIds());
                    addNavItemModel.setSelectedCriteriaIds(selectedCriteriaIds);
                    addNavItemModel.setAllCriteriaIds(allCriteriaIds);

                    addNavItemModel.setFeedIdProvider(this);

                    addNavItemModelsTemplates.add(addNavItemModel);
                }
            }
            // The header goes in only when at least one template qualifies; with none, the list
            // stays empty.
            if (addNavItemModelsTemplates.size() > 0) {
                addNavItemModelDelim = new AddNavItemModel();
                addNavItemModelDelim.setType(AddNavItemModel.Type.DELIMITER);
                addNavItemModelDelim.setDelimiterText(getContext().getResources().getString(R.string.add_nav_or_select_theme));

                addNavItemModelDelim.setFeedIdProvider(this);

                addNavItemModels.add(addNavItemModelDelim);
                addNavItemModels.addAll(addNavItemModelsTemplates);
            }

        } else {
            // Search rows are built only after both responses have arrived; until then the list is
            // empty.
            if (!waitTagsLoading && !waitStreamsLoading) {
                //streams
                if (streamModelsResult != null && streamModelsResult.size() > 0) {
                    AddNavItemModel addNavItemModelDelim;
                    addNavItemModelDelim = new AddNavItemModel();
                    addNavItemModelDelim.setType(AddNavItemModel.Type.DELIMITER);
                    // The header is added before results are filtered, so it appears even when
                    // every result is already in the feeds.
                    addNavItemModelDelim.setDelimiterText(getContext().getResources().getString(R.string.add_nav_select_site));

                    addNavItemModelDelim.setFeedIdProvider(this);

                    addNavItemModels.add(addNavItemModelDelim);

                    // Counts only streams that are added, breaking after the second, and skips
                    // streams already in feeds without counting them. For results A (already
                    // added), B, C and D, only B and C are shown.
                    int i = 0;
                    for (StreamModel streamModel : streamModelsResult) {

                        boolean isAddeed = FeedComposer.getInstance().isStreamExistInFeeds(streamModel);
                        if (!isAddeed) {
                            AddNavItemModel addNavItemModel;
                            addNavItemModel = new AddNavItemModel();

                            addNavItemModel.setType(AddNavItemModel.Type.STREAM);
                            addNavItemModel.setStreamModel(streamModel);

                            addNavItemModel.setFeedIdProvider(this);

                            addNavItemModels.add(addNavItemModel);
                            i++;
                            if (i > 1) {
                                break;
                            }
                        }
                    }
                }


                AddNavItemModel addNavItemModelRss;
                // The RSS row and the current-tag row are always added in this branch, whatever
                // the responses held, and both carry the raw typed text.
                addNavItemModelRss = new AddNavItemModel();

                addNavItemModelRss.setType(AddNavItemModel.Type.STREAM_RSS);
                addNavItemModelRss.setInput(addNavInput.getText().toString());

                addNavItemModelRss.setFeedIdProvider(this);

                addNavItemModels.add(addNavItemModelRss);


                AddNavItemModel addNavItemModelDelim = new AddNavItemModel();
                addNavItemModelDelim.setType(AddNavItemModel.Type.DELIMITER);
                addNavItemModelDelim.setDelimiterText(getContext().getResources().getString(R.string.add_nav_or_select_tag));
                addNavItemModelDelim.setFeedIdProvider(this);
                addNavItemModels.add(addNavItemModelDelim);

                AddNavItemModel addNavItemModelCurTag = new AddNavItemModel();
                addNavItemModelCurTag.setType(AddNavItemModel.Type.TAG_CURRENT);
                addNavItemModelCurTag.setTag(addNavInput.getText().toString());
                addNavItemModelCurTag.setFeedIdProvider(this);
                addNavItemModels.add(addNavItemModelCurTag);


                if (tags != null && tags.size() > 0) {
                    int i = 0;
                    for (String tag : tags) {
                        // A suggestion equal to the input is skipped because the current-tag row
                        // already holds it. The check is case sensitive, so input "News" still
                        // lists a suggestion "news". At most two others are added, counted as for
                        // streams.
                        if (!tag.equals(addNavInput.getText().toString())) {
                            AddNavItemModel addNavItemModel;
                            addNavItemModel = new AddNavItemModel();

                            addNavItemModel.setType(AddNavItemModel.Type.TAG);
                            addNavItemModel.setTag(tag);
                            addNavItemModel.setFeedIdProvider(this);
                            addNavItemModels.add(addNavItemModel);
                            i++;
                            if (i > 1) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // One notify after the whole rebuild updates the ListView.
        addNavItemAdapter.notifyDataSetChanged();
    }


    /**
     * With no templates and offline mode off, this schedules makeTemplatesCall 3150 ms later on a
     * Handler bound to the calling thread's Looper. When templates exist, it fills the list at
     * once.
     */
    private void loadFeedTemplates() {
        Logger.log("fotrla");
        if (FeedTemplatesComposer.getInstance().getFeedTemplates().size() == 0) {
            if (!SettingsProvider.getInstance().isOffLineMode()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeTemplatesCall();
                    }
                }, 3150l);

            }
        } else {
            populateList();
        }
    }

    private void makeTemplatesCall() {
    }


    @Override
    public void clearAll() {
        // Clears and notifies while the adapter is still attached, so the ListView shows empty
        // before the references are nulled. After this, the keyboard methods and the clear button
        // do nothing.
        if (addNavItemModels != null) {
            addNavItemModels.clear();
        }
        if (addNavItemAdapter != null) {
            addNavItemAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().unregister(this);
        // Other subscribers learn of the unregistering through this event.
        EventBus.getDefault().post(new DeRegisterEventBusAddNavEvent());
        context = null;
        addNavItemModels = null;
        addNavItemAdapter = null;
    }

    public void hideKeyboard() {
        Logger.log("ftagc");
        // Uses the window token of this view; does nothing once context is null.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public void displayKeyboard() {
        Logger.log("ftagc");

        // Focus is requested first, even after clearAll, and only then is the keyboard shown,
        // implicitly.
        addNavInput.requestFocus();
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(addNavInput, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    public boolean isNeedRepopulate() {
        return needRepopulate;
    }

    public void setNeedRepopulate(boolean needRepopulate) {
        this.needRepopulate = needRepopulate;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    /**
     * Returns the same field as getFeedId; rows read the feed id through this FeedIdProvider
     * method.
     */
    @Override
    public String getCurrentFeedId() {
        return this.feedId;
    }
}
