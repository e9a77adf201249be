/*
 * Compound search bar view. Its constructors read the XML attributes, then init inflates a layout
 * and wires an autocomplete field, a search icon, a search button, a clear button and an optional
 * fast-add button. Typing, focusing or tapping the field refreshes the shared suggestions adapter
 * through populateSuggestsArray. Submitting with the icon, the button or the keyboard GO action
 * hides the keyboard, dismisses the dropdown and calls doSearch, which posts a SearchEvent on the
 * default EventBus. Fast-add turns the current text into a one-criterion feed and hands it to
 * FeedComposer.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.SuggestsComposer;
import com.drarotro.events.SearchEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.FeedModel;
import com.drarotro.views.customs.CustomAutoCompleteTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchBlock extends RelativeLayout {

    enum ButtType {
        UP,
        DOWN
    }

    /**
     * Kept for the inflater, for system service lookups and for the toast shown after a fast-add.
     */
    Context context;

    ImageButton searchBlockIcon;
    CustomAutoCompleteTextView searchBlockSearch;
    Button searchBlockButt;
    Button searchBlockFastAdd;
    ImageButton clearTextSearchBlock;

    /**
     * Chooses the layout in init: 1 picks the compact layout and 2 picks the larger one.
     */
    int displaySize = 1;
    /**
     * hintText, buttonText and enableFastAdd are filled by attrsProcessor before init copies them
     * into the views; a null text leaves the hint or button label empty.
     */
    String hintText;
    String buttonText;
    boolean enableFastAdd;

    /**
     * A single adapter instance is attached to the field once, and its contents are replaced in
     * place on every refresh.
     */
    ArrayAdapter suggestsAdapter;

    /**
     * This constructor takes no attributes, so the field defaults apply.
     */
    public SearchBlock(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * XML inflation path. Attributes are read before init because init applies hintText,
     * buttonText and enableFastAdd to the freshly inflated views.
     */
    public SearchBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        attrsProcessor(attrs);
        init();
    }

    public SearchBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        attrsProcessor(attrs);
        init();
    }

    /**
     * Matches raw styleable indices 0 to 3, so the case order has to follow the attribute order
     * declared for SearchBlock. Attributes that are absent keep the field defaults: displaySize 1,
     * null texts, fast-add off.
     */
    private void attrsProcessor(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchBlock);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    // Defaults to 1 when the attribute is present but unreadable; a view with
                    // no displaySize attribute keeps the field default of 1.
                    displaySize = a.getInt(0, 1);
                    break;
                case 1:
                    hintText = a.getString(1);
                    break;
                case 2:
                    buttonText = a.getString(2);
                    break;
                case 3:
                    enableFastAdd = a.getBoolean(3, false);
                    break;
            }
        }
        a.recycle();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout chosen here must contain every id looked up below, since each result is used
        // without a null check.
        switch (displaySize) {
            case 1:
                inflater.inflate(R.layout.search_block, this, true);
                break;
            case 2:
                inflater.inflate(R.layout.search_block_big, this, true);
                break;
        }
        // Created before the views are bound and attached to the field a few lines below, so
        // suggestion callbacks always have a target.
        suggestsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line);

        searchBlockSearch = (CustomAutoCompleteTextView) findViewById(R.id.searchBlockSearch);
        searchBlockButt = (Button) findViewById(R.id.searchBlockButt);
        searchBlockIcon = (ImageButton) findViewById(R.id.searchBlockIcon);
        clearTextSearchBlock = (ImageButton) findViewById(R.id.clearTextSearchBlock);
        searchBlockFastAdd = (Button) findViewById(R.id.searchBlockFastAdd);

        searchBlockButt.setText(buttonText);
        searchBlockSearch.setHint(hintText);
        searchBlockSearch.setAdapter(suggestsAdapter);

        // Both controls start hidden; the text watcher shows them as soon as the field holds at
        // least one character.
        searchBlockButt.setVisibility(View.GONE);
        clearTextSearchBlock.setVisibility(View.GONE);

        // Fast-add visibility is fixed at construction from the attribute and is not changed
        // anywhere else in this class.
        if (enableFastAdd) {
            searchBlockFastAdd.setVisibility(View.VISIBLE);
        } else {
            searchBlockFastAdd.setVisibility(View.GONE);
        }

        searchBlockFastAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is used as is, with no length check here, unlike doSearch. It is
                // wrapped in a one-element list because initCriteriaFeed takes a list.
                CriteriaModel criteriaModel = CriteriaModels.criteriaFromSearch(searchBlockSearch.getText().toString());
                List<CriteriaModel> criteriaModels = new ArrayList<>();
                criteriaModels.add(criteriaModel);
                FeedModel feedModel = FeedComposer.getInstance().initCriteriaFeed(criteriaModels, null, null);
                feedModel.set_id(null);
                List<FeedModel> feedModels = new ArrayList<>();
                feedModels.add(feedModel);
                FeedComposer.getInstance().generateFeedsFromTemplatesAdd(feedModels, true, new FeedComposer.HaveFeedsApiResults() {

                    @Override
                    public void onApiResultOk(List<FeedModel> feeds) {
                        // Any exception while building or showing the confirmation toast is caught
                        // and dropped, and onApiResultFail gives no feedback at all.
                        try {
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.search_block_feed_added), Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onApiResultFail() {
                    }
                });
            }
        });

        clearTextSearchBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher, which already hides both buttons and
                // loads the default suggestions; the explicit hides below repeat that state.
                searchBlockSearch.setText("");
                searchBlockSearch.clearFocus();
                // Dismissal is posted to the view's message queue, so it runs after this click
                // handler has returned rather than immediately.
                searchBlockSearch.post(new Runnable() {
                    public void run() {
                        searchBlockSearch.dismissDropDown();
                    }
                });
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBlockSearch.getWindowToken(), 0);

                searchBlockButt.setVisibility(View.GONE);
                clearTextSearchBlock.setVisibility(View.GONE);
            }
        });

        // The icon and the text button share searchButtClickHandler, so both submit in the same
        // way.
        searchBlockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButtClickHandler();
            }
        });

        searchBlockButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButtClickHandler();
            }
        });

        searchBlockSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Only GO is handled and consumed. Any other action returns false, so the default
                // editor handling still runs for it.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBlockSearch.getWindowToken(), 0);

                    searchBlockSearch.post(new Runnable() {

                        public void run() {
                            searchBlockSearch.dismissDropDown();
                        }
                    });

                    searchBlockSearch.clearFocus();
                    doSearch();
                    consumed = true;
                }
                return consumed;
            }
        });

        // Reloads suggestions for the current text and reopens the dropdown on each tap. The focus
        // listener below handles the field gaining focus.
        searchBlockSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("nollal onClick");
                populateSuggestsArray(searchBlockSearch.getText().toString());
                searchBlockSearch.showDropDown();
            }
        });

        searchBlockSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log("nollal onFocusChange hasFocus=" + hasFocus);
                // On gaining focus the suggestions are refreshed, and showDropDown is posted so it
                // runs after the focus change has been processed.
                if (hasFocus) {
                    Logger.log("nollal hasFocus");
                    if (context != null) {
                        populateSuggestsArray(searchBlockSearch.getText().toString());
                        try {
                            searchBlockSearch.post(new Runnable() {

                                public void run() {
                                    searchBlockSearch.showDropDown();
                                }
                            });
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        });

        searchBlockSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the text length on every change. For example, typing "a"
                // shows both buttons, and deleting it back to empty hides both again.
                if (s.length() > 0) {
                    searchBlockButt.setVisibility(View.VISIBLE);
                    clearTextSearchBlock.setVisibility(View.VISIBLE);
                } else {
                    searchBlockButt.setVisibility(View.GONE);
                    clearTextSearchBlock.setVisibility(View.GONE);
                }

                // Every change, including a change to empty text, refreshes the suggestions.
                // Concatenating with "" turns the CharSequence into a String.
                populateSuggestsArray("" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Unlike the GO path, this hides the keyboard through the application window token with
     * HIDE_NOT_ALWAYS, then clears focus before searching.
     */
    public void searchButtClickHandler() {
        searchBlockSearch.post(new Runnable() {
            public void run() {
                searchBlockSearch.dismissDropDown();
            }
        });
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBlockSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        searchBlockSearch.clearFocus();
        doSearch();
    }

    /**
     * Posts only when the field is non-empty. An empty field sends nothing, while text made of
     * spaces is posted unchanged because no trimming is done.
     */
    public void doSearch() {
        SearchEvent searchEvent = new SearchEvent();
        String searchText = searchBlockSearch.getText().toString();
        if (searchText.length() > 0) {
            Logger.log("nollal searchText=" + searchText);
            searchEvent.setSearchString(searchText);
            EventBus.getDefault().post(searchEvent);
        }
    }

    /**
     * The input is lowercased before use. Empty input fills the adapter synchronously with three
     * fixed suggestions. Any other input asks SuggestsComposer, which replaces the adapter
     * contents when its callback delivers results or clears them on error.
     */
    public void populateSuggestsArray(String curInput) {
        String searchText = curInput.toLowerCase();
        if (searchText.length() == 0) {
            suggestsAdapter.clear();
            suggestsAdapter.add("Вера Брежнева");
            suggestsAdapter.add("android приложения");
            suggestsAdapter.add("селфи");
        } else {
            SuggestsComposer.getInstance().getSuggestsByQuery(searchText, new SuggestsComposer.SuggestsDataHandler() {
                @Override
                public void onHaveSuggests(List<String> suggests) {
                    suggestsAdapter.clear();
                    suggestsAdapter.addAll(suggests);
                }

                @Override
                public void onError() {
                    suggestsAdapter.clear();
                }
            });
        }
    }

}
