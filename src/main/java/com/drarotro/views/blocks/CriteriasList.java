package com.drarotro.views.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarotro.R;
import com.drarotro.common.Logger;

import java.util.List;

/**
 * Wraps a ListView of criteria checkboxes; the selected list handed to initNow is edited in place
 * and returned by the getter.
 */
public class CriteriasList extends LinearLayout {

	private ListView listView1;
	private CriteriasItemFeedIdAdapter adapter;

	Context context;
	private List<String> selectedCriteriasIds;
	private List<String> allCriteriasIds;

	public List<String> getSelectedCriteriasIds() {
		return selectedCriteriasIds;
	}

	public CriteriasList(Context context) {
		super(context);

		this.context = context;

		init();
	}

	public CriteriasList(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		init();
	}

	/**
	 * Both select methods need initNow to have run first, or the lists and adapter are null.
	 */
	public void selectAll() {

		this.selectedCriteriasIds.clear();
		// Clearing and refilling keeps the same list object the adapter and rows share, so they
		// see the change.
		this.selectedCriteriasIds.addAll(this.allCriteriasIds);

		adapter.notifyDataSetChanged();
	}

	public void deSelectAll() {

		this.selectedCriteriasIds.clear();

		adapter.notifyDataSetChanged();
	}

	public void init() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.criterias_list, this, true);

		listView1 = (ListView) this.findViewById(R.id.criteriasListView);

	}

	/**
	 * The caller's lists are kept by reference, not copied.
	 */
	public void initNow(List<String> selectedCriteriasIds,
			List<String> allCriteriasIds) {

		this.allCriteriasIds = allCriteriasIds;
		this.selectedCriteriasIds = selectedCriteriasIds;

		Logger.log("crt1 allCriteriasIds=" + TextUtils.join(",", allCriteriasIds));
		Logger.log("crt1 selectedCriteriasIds=" + TextUtils.join(",", selectedCriteriasIds));

		adapter = new CriteriasItemFeedIdAdapter(context, selectedCriteriasIds, allCriteriasIds);
		listView1.setAdapter(adapter);

	}

}
