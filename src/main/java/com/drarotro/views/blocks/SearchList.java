/*
 * A LinearLayout that shows a list of search suggestions and a reload button. It fills the list
 * with a header row followed by one row per entry in a fixed set of popular search tags. The
 * inited flag stops the list from being rebuilt: initData builds it once, and only updateData or
 * the reload button clear the flag and build it again. In offline mode initData shows the reload
 * button instead of building. Pressing that button turns offline mode off and builds the list.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarotro.R;
import com.drarotro.common.SettingsProvider;
import com.drarotro.models.SearchItemModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchList extends LinearLayout {

    private ListView searchListView1;
    private Button searchListReload;
    /**
     * Wraps the same list object as searchItemModels, so changes to that list reach the view
     * through notifyDataSetChanged.
     */
    SearchItemAdapter adapter;
    private SearchBlock searchesSearchBlock;
    private boolean inited = false;
    /**
     * Never reassigned, only cleared and refilled, because the adapter and getSearchItemModels
     * callers hold this exact reference.
     */
    List<SearchItemModel> searchItemModels = new ArrayList<>();
    Context context;

    public SearchList(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Runs from both constructors. It inflates with attachToRoot true, so the inflated views
     * become children of this layout and findViewById can reach them.
     */
    public void init() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)this.context.getSystemService(inflater);
        li.inflate(com.drarotro.R.layout.searches_list, this, true);
        searchListView1 = (ListView) findViewById(R.id.searchesListView);
        searchListReload = (Button) findViewById(com.drarotro.R.id.searchesListReload);
        // Stays hidden until initData finds offline mode switched on.
        searchListReload.setVisibility(GONE);
        searchListReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the flag and leaves offline mode before calling initData, so initData
                // takes the building branch instead of showing this button again.
                inited = false;
                searchListReload.setVisibility(GONE);
                SettingsProvider.getInstance().setOffLineMode(false);
                initData();
            }
        });

        adapter = new SearchItemAdapter(context,
                searchItemModels);
        searchListView1.setAdapter(adapter);
    }

    /**
     * The query argument is not read. The list is cleared first, so a rebuild replaces the rows
     * rather than adding to them. For example, the fifteen tags below give one delimiter row plus
     * fifteen item rows, which is sixteen rows.
     */
    private void queryCall(String query) {

        inited = true;
        searchListReload.setVisibility(GONE);
        searchItemModels.clear();

        List<String> popularSearches = new ArrayList<String>();
        popularSearches.add("Меган Фокс");
        popularSearches.add("Мария Горбань");
        popularSearches.add("рубль доллар");
        popularSearches.add("Россия Китай");
        popularSearches.add("стартап");
        popularSearches.add("смузи");
        popularSearches.add("Армата");
        popularSearches.add("Лобня");
        popularSearches.add("Чемпионат мира футбол");
        popularSearches.add("Спартак футбол");
        popularSearches.add("ЦСКА футбол");
        popularSearches.add("Java");
        popularSearches.add("Чернобыль");
        popularSearches.add("Термоядерный");
        popularSearches.add("Безумный макс");

        // Every tag is copied, so with the fifteen tags above, the size check below always passes.
        List<String> popularSearchesNonAdded = new ArrayList<>();
        Iterator<String> iterator = popularSearches.iterator();
        while (iterator.hasNext()) {
            String search = iterator.next();
                popularSearchesNonAdded.add(search);
        }

        if (popularSearchesNonAdded.size() > 0) {

            SearchItemModel searchItemModelDelimiterPop = new SearchItemModel();
            searchItemModelDelimiterPop.setType(SearchItemModel.Type.DELIMITER);
            searchItemModelDelimiterPop.setDelimiterText("Популярные");
            searchItemModels.add(searchItemModelDelimiterPop);

            // Each tag becomes an ITEM row that starts unselected, both as its initial state and
            // as its current user state.
            iterator = popularSearchesNonAdded.iterator();
            while (iterator.hasNext()) {
                String search = iterator.next();
                SearchItemModel searchItemModel = new SearchItemModel();
                searchItemModel.setType(SearchItemModel.Type.ITEM);
                searchItemModel.setPopularSearchTag(search);
                searchItemModel.setInitiallyUserSelected(false);
                searchItemModel.setUserSelected(false);
                searchItemModels.add(searchItemModel);
            }
        }

        // Scrolls to the top both before and after the adapter refresh, so the view shows the
        // first row once the list has been refilled.
        searchListView1.setSelection(0);
        adapter.notifyDataSetChanged();
        searchListView1.setSelection(0);

    }

    /**
     * Does nothing once inited is true. Callers can therefore invoke it repeatedly, and it builds
     * the list only on the first call or after a reset.
     */
    public void initData() {
        if (!inited) {
            if (!SettingsProvider.getInstance().isOffLineMode()){
                queryCall("");
            }else {
                searchListReload.setVisibility(VISIBLE);
            }
        }
    }
    /**
     * Forces a rebuild, unless offline mode is on, in which case it only reveals the reload
     * button.
     */
    public void updateData() {
        inited = false;
        initData();
    }

    public List<SearchItemModel> getSearchItemModels() {
        return searchItemModels;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Lets the owner force or suppress the next initData build without touching the list.
     */
    public void setInited(boolean inited) {
        this.inited = inited;
    }
}
