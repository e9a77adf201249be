/*
 * Builds and shows the start screen's list of every stream as checkable rows. initData queries
 * StreamsComposer once through streamsCall. renderStreams splits the answer by
 * FeedComposer.isStreamExistInFeeds into followed streams first and the rest after, then refills
 * the shared streamItemModels list that the adapter draws from. Each stream row keeps a
 * userSelected flag that its checkbox writes, and outer code reads the final choices through
 * getStreamItemModels. Offline mode or a failed load leaves the list unchanged and shows a reload
 * button that clears offline mode and queries again.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.StreamsComposer;
import com.drarotro.enums.TagType;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.StreamItemModel;
import com.drarotro.models.StreamModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Site selection list of the start screen: all streams, those already in the user's feeds under
 * one header and the rest under another. When offline, only a reload button is shown.
 */
public class StreamsList extends LinearLayout {

    private ListView streamsListView;
    private Button streamsListReload;
    /**
     * Created once in init over streamItemModels; notifyDataSetChanged tells it when that list has
     * been refilled.
     */
    private StreamsItemAdapter adapter;
    /**
     * Set when a load starts, so repeated initData calls do not query again until updateData,
     * reload or a failed load clears it.
     */
    private boolean inited = false;
    /**
     * The adapter holds this same list, so it is refilled in place, never replaced.
     */
    private final List<StreamItemModel> streamItemModels = new ArrayList<>();
    Context context;

    public StreamsList(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StreamsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.streams_list, this, true);
        streamsListView = (ListView) findViewById(R.id.streamsListView);
        streamsListReload = (Button) findViewById(R.id.streamsListReload);
        streamsListReload.setVisibility(GONE);
        streamsListReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload must clear inited and offline mode first, or initData would skip the
                // query or just show the button again.
                inited = false;
                streamsListReload.setVisibility(GONE);
                SettingsProvider.getInstance().setOffLineMode(false);
                initData();
            }
        });

        adapter = new StreamsItemAdapter(context, streamItemModels);
        streamsListView.setAdapter(adapter);
    }

    public void initData() {
        // When offline, nothing is queried and inited stays false, so the next initData after
        // going online does query.
        if (!inited) {
            if (!SettingsProvider.getInstance().isOffLineMode()) {
                streamsCall();
            } else {
                streamsListReload.setVisibility(VISIBLE);
            }
        }
    }

    public void updateData() {
        // Forces a new query even after a successful load, so the split into followed and other
        // streams is redone against the current feeds.
        inited = false;
        initData();
    }

    /**
     * Asks for every stream (any name); StreamsComposer caches the answer, so later calls only
     * recompute which streams are selected.
     */
    private void streamsCall() {
        // Set before the asynchronous call so a second initData during the request does not start
        // another one.
        inited = true;
        CriteriaModel criteriaModelName = new CriteriaModel();
        // The regex tag is the stream-name prefix followed by .*, so it matches every tag of that
        // type.
        criteriaModelName.getTags().add("regex:" + TagType.streamName.getPrefix() + ".*");
        List<CriteriaModel> criteriaModels = new ArrayList<>();
        criteriaModels.add(criteriaModelName);

        StreamsComposer.getInstance().getStreamListByQuery(criteriaModels, "", false, SettingsProvider.getInstance().getLang(), new StreamsComposer.StreamsDataHandler() {
            @Override
            public void onHaveStreams(List<StreamModel> streamModels) {
                // A success also hides a reload button left over from an earlier failure.
                streamsListReload.setVisibility(GONE);
                renderStreams(streamModels);
            }

            @Override
            public void onError() {
                // Clearing inited lets the reload button or a later initData try again.
                inited = false;
                streamsListReload.setVisibility(VISIBLE);
            }
        }, false);
    }

    private void renderStreams(List<StreamModel> streamModels) {
        // The list is shared with the adapter, so it is cleared and refilled in place.
        streamItemModels.clear();

        List<StreamItemModel> selected = new ArrayList<>();
        List<StreamItemModel> unSelected = new ArrayList<>();
        for (StreamModel streamModel : streamModels) {
            // Both flags start from whether a feed already has this stream, and afterwards only
            // the row's checkbox changes userSelected, so a difference between them means the user
            // changed that row.
            boolean initiallyUserSelected = FeedComposer.getInstance().isStreamExistInFeeds(streamModel);
            Logger.log("molya streamModel=" + streamModel.getName() + " initiallyUserSelected=" + initiallyUserSelected);

            StreamItemModel streamItemModel = new StreamItemModel();
            streamItemModel.setType(StreamItemModel.Type.ITEM);
            streamItemModel.setStreamModel(streamModel);
            streamItemModel.setInitiallyUserSelected(initiallyUserSelected);
            streamItemModel.setUserSelected(initiallyUserSelected);
            if (initiallyUserSelected) {
                selected.add(streamItemModel);
            } else {
                unSelected.add(streamItemModel);
            }
        }

        // As in InterestsList, the headers appear only when some streams are already followed.
        if (selected.size() > 0) {
            // Example: streams A, B, C with A and C followed give header, A, C, header, B; with
            // none followed the rows are just A, B, C with no headers. The server's order is kept
            // within each group.
            streamItemModels.add(delimiter("Выбранные"));
            streamItemModels.addAll(selected);
            streamItemModels.add(delimiter("Доступные"));
        }
        streamItemModels.addAll(unSelected);

        // Scrolls to the first row around the refresh, so the new list is shown from its top.
        streamsListView.setSelection(0);
        adapter.notifyDataSetChanged();
        streamsListView.setSelection(0);
    }

    /**
     * Header rows carry only a type and text, with no StreamModel, so code walking
     * getStreamItemModels must skip DELIMITER rows.
     */
    private static StreamItemModel delimiter(String text) {
        StreamItemModel streamItemModel = new StreamItemModel();
        streamItemModel.setType(StreamItemModel.Type.DELIMITER);
        streamItemModel.setDelimiterText(text);
        return streamItemModel;
    }

    /**
     * Returns the live list, header rows included, reflecting every checkbox change so far; it is
     * empty until a load succeeds.
     */
    public List<StreamItemModel> getStreamItemModels() {
        return streamItemModels;
    }

    /**
     * Delimiter and stream rows; a recycled row is reused only for its own type.
     */
    private static class StreamsItemAdapter extends BaseAdapter {
        private final Context context;
        private final List<StreamItemModel> streamItemModels;

        StreamsItemAdapter(Context context, List<StreamItemModel> streamItemModels) {
            this.context = context;
            this.streamItemModels = streamItemModels;
        }

        @Override
        public int getViewTypeCount() {
            // One view type per Type value, so the ListView keeps separate recycle pools for
            // headers and streams.
            return StreamItemModel.Type.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            // The ordinal is always below getViewTypeCount, as the ListView requires.
            return streamItemModels.get(position).getType().ordinal();
        }

        @Override
        public int getCount() {
            return streamItemModels.size();
        }

        @Override
        public Object getItem(int position) {
            return streamItemModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids do not follow a stream across a refill.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StreamItemModel streamItemModel = streamItemModels.get(position);
            if (streamItemModel.getType() == StreamItemModel.Type.DELIMITER) {
                // The instanceof check also guards the cast, so a recycled row of the wrong class
                // is replaced rather than reused.
                StreamDelimiterRenderer renderer = convertView instanceof StreamDelimiterRenderer
                        ? (StreamDelimiterRenderer) convertView : new StreamDelimiterRenderer(context);
                renderer.updateModel(streamItemModel);
                return renderer;
            }
            StreamItemRenderer renderer = convertView instanceof StreamItemRenderer
                    ? (StreamItemRenderer) convertView : new StreamItemRenderer(context);
            renderer.updateModel(streamItemModel);
            return renderer;
        }
    }

    /**
     * Header row; uses the search list's delimiter layout.
     */
    private static class StreamDelimiterRenderer extends LinearLayout {
        private final TextView delimiterName;

        StreamDelimiterRenderer(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.searches_item_delimiter_renderer, this, true);
            delimiterName = (TextView) findViewById(R.id.searchDelimiterName);
        }

        void updateModel(StreamItemModel streamItemModel) {
            delimiterName.setText(streamItemModel.getDelimiterText());
        }
    }

    /**
     * Stream row on the search list's row layout: icon, name, a preview button that opens the
     * stream's feed, and a checkbox that writes the choice into the model.
     */
    private static class StreamItemRenderer extends LinearLayout {
        private final ImageView streamImage;
        private final TextView streamName;
        private final CheckBox streamCheckBox;
        /**
         * The model bound last; the listeners read it at click time, so a recycled row always acts
         * on the stream it currently shows.
         */
        private StreamItemModel streamItemModel;
        /**
         * Set while updateModel sets the checkbox, so binding does not count as the user's choice.
         */
        private boolean muteCheckerCallback = false;

        StreamItemRenderer(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.searches_item_renderer, this, true);
            streamImage = (ImageView) findViewById(R.id.searchItemImage);
            streamName = (TextView) findViewById(R.id.searchItemName);
            streamCheckBox = (CheckBox) findViewById(R.id.searchItemCheckBox);
            Button streamPreview = (Button) findViewById(R.id.searchItemPreview);

            streamPreview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a single enabled criterion, named and tagged with this stream's name
                    // tag, so the opened feed is filtered by that one tag.
                    String tag = TagType.newTag(TagType.streamName, streamItemModel.getStreamModel().getName());
                    CriteriaModel criteriaModel = new CriteriaModel();
                    criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
                    criteriaModel.setCreated(new Date());
                    criteriaModel.setName(tag);
                    criteriaModel.getTags().add(tag);
                    List<CriteriaModel> criteriaModels = new ArrayList<>();
                    criteriaModels.add(criteriaModel);
                    // Only the criteria list is passed; the other three arguments are null.
                    FeedComposer.getInstance().showFeed(null, null, null, criteriaModels);
                }
            });

            streamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!muteCheckerCallback) {
                        // This only records the choice in the model.
                        streamItemModel.setUserSelected(isChecked);
                    }
                }
            });

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the checkbox, which runs the listener
                    // above and updates the model.
                    streamCheckBox.setChecked(!streamCheckBox.isChecked());
                }
            });
        }

        void updateModel(StreamItemModel streamItemModel) {
            // The model is stored first, so the listeners already point at it when the checkbox is
            // set below.
            this.streamItemModel = streamItemModel;
            StreamModel streamModel = streamItemModel.getStreamModel();
            streamName.setText(streamModel.getName());
            // Clearing first keeps a recycled row from showing the previous stream's icon while
            // ImageLoader fetches the new one in the background.
            streamImage.setImageDrawable(null);
            // The stored image value goes through ImageUrlsProvider to get the small icon address
            // handed to ImageLoader.
            ImageLoader.getInstance().displayImage(ImageUrlsProvider.getStreamImageSmall(streamModel.getImage()), streamImage);
            muteCheckerCallback = true;
            streamCheckBox.setChecked(streamItemModel.isUserSelected());
            muteCheckerCallback = false;
        }
    }
}
