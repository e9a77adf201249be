/*
 * Form that sends a push notification for one article. setModel stores the article and feed ids
 * and looks up the article for its title. onViewCreated fills two spinners, one with preset titles
 * and one with the names of NotificationsCenter.RenderType values, and keeps the text field in
 * step with the title spinner. On send it builds a parameter map and calls RemoteService.pushDocs
 * with a one-element id list; the outcome is only logged.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.common.NotificationsCenter;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.GcmComposer;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.models.ArticleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPushFragment extends Fragment{
	private String articleId;
	private String feedId;

	private Spinner sendPushSpinner;
	/**
	 * Preset titles; choosing one overwrites the editable text, and that text is what gets sent.
	 */
	private String[] indexTitlesArray = { "срочная новость", "самое просматриваемое" };
	private ArrayAdapter<String> indexTitlesAdapter;
	/**
	 * Sized to the enum here and filled in onViewCreated, so render spinner position i shows
	 * RenderType.values()[i].
	 */
	private String[] indexRenderArray = new String[NotificationsCenter.RenderType.values().length];
	private ArrayAdapter<String> indexRenderAdapter;
	private Button sendPuishSend;
	private EditText sendPushText;
	private TextView sendPushArticleName;


	private Spinner sendPushSpinnerRender;
	private ArticleModel articleModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("ghrty lifecycle");

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		Logger.log("ghrty lifecycle");

        View view = inflater.inflate(R.layout.sendpush_fragment, container, false);
        return view;
    }

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int i = 0;
		for (NotificationsCenter.RenderType renderType : NotificationsCenter.RenderType.values()) {
			indexRenderArray[i] = renderType.name();
			i++;
		}
		
		
		sendPushSpinnerRender = (Spinner) getView().findViewById(R.id.sendPushSpinnerRender);
		sendPuishSend = (Button) getView().findViewById(R.id.sendPuishSend);

		sendPushSpinner = (Spinner) getView().findViewById(R.id.sendPushSpinner);
		sendPushText = (EditText) getView().findViewById(R.id.sendPushText);
		sendPushArticleName = (TextView) getView().findViewById(R.id.sendPushArticleName);
		

		indexTitlesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, indexTitlesArray);
		indexTitlesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sendPushSpinner.setAdapter(indexTitlesAdapter);
		
		indexRenderAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, indexRenderArray);
		indexRenderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sendPushSpinnerRender.setAdapter(indexRenderAdapter);

		sendPushSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				sendPushText.setText(indexTitlesAdapter.getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				sendPushText.setText("");
			}
		});

		// Seeds the text immediately instead of waiting for the spinner listener to report the
		// initial selection.
		sendPushText.setText(indexTitlesAdapter.getItem(0));

		sendPuishSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log("onClick");
				Logger.log("gcmak CLICK");
				// docIds is final so the result callback can log it. The type is always sent as 2,
				// and the render value is the selected enum name. If setModel never ran, both the
				// id list and the map carry null ids.
				final List<String> docIds = new ArrayList<>();
				docIds.add(articleId);
				Map<String, Object> params = new HashMap<>();
				params.put(GcmComposer.INDX_TITLE, sendPushText.getText().toString());
				params.put(GcmComposer.INDX_TYPE, 2);
				params.put(GcmComposer.INDX_FEEDID, feedId);
				params.put(GcmComposer.INDX_ARTICLEID, articleId);
				params.put(GcmComposer.INDX_RENDER, sendPushSpinnerRender.getSelectedItem());
				params.put("indxbigscreen", true);
				RemoteService.getInstance().pushDocs(new RemoteServiceResults() {

					@Override
					public void onOk(String result) {
						Logger.log("gcmak PUUUSHED!! " + TextUtils.join(",", docIds));
					}

					@Override
					public void onApiError(String result) {
						Logger.log("gcmak onApiError!!");
					}

					@Override
					public void onNetworkError(String result) {
						Logger.log("gcmak onNetworkError!!");

					}
				}, docIds, params, false);

				
			}
		});

		// The title is shown only when setModel ran before the view was created; otherwise the
		// text view keeps its layout text.
		if (articleId != null) {
			renderModel();
		}
	
		
	}

	/**
	 * Sets the title only when the article was found and has one; otherwise the text view is left
	 * untouched.
	 */
	private void renderModel() {
		if (articleModel != null && articleModel.getTitle() != null) {
			sendPushArticleName.setText(articleModel.getTitle());
		}

	}

	/**
	 * Looks the article up with an empty second argument. Call this before the view exists,
	 * because renderModel runs only from onViewCreated.
	 */
	public void setModel(String articleId, String feedId) {
		this.articleId = articleId;
		this.feedId = feedId;
		articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");
	}
}
