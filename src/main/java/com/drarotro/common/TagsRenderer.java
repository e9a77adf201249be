/*
 * Shows an article's text in a TextView as words, where words starting with one of the article's
 * tags become links that open a feed filtered by that tag. The listener from attachTagRenderer
 * toggles between this form and the plain HTML. renderTags fetches the tags and fills the view,
 * and markTags calls runTags once per word until the text is used up.
 */
package com.drarotro.common;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TagType;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.CriteriaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TagsRenderer {
	public static void attachTagRenderer(final String textToRender,
			final String articleId, final TextView textView) {
		textView.setOnClickListener(new View.OnClickListener() {

			String textToRender;
			String articleId;
			TextView textView;

			boolean nowRenderedTags=false;
			float curTextSize;

			private View.OnClickListener init(String textToRender,String articleId,
					TextView textView) {
				this.textToRender = textToRender;
				this.articleId = articleId;
				this.textView = textView;
				// Stored in pixels, as getTextSize returns them, so the restore below must pass
				// COMPLEX_UNIT_PX to match.
				this.curTextSize = textView.getTextSize();
				return this;
			}

			@Override
			public void onClick(View v) {
				// A tag link's handler sets tag 1 on the view it gets; when that is this view, the
				// click only clears the tag, so following a link does not also toggle the text.
				if(v.getTag()!=null&&(int)v.getTag()==1){
					v.setTag(null);
				}else
				if(!nowRenderedTags){
					nowRenderedTags=true;
					// Without a unit, this size is in scaled pixels.
					textView.setTextSize(22.0f);
					TagsRenderer.renderTags(textToRender, articleId, textView);
					ClickableStringHelper.makeLinksFocusable(textView);
				}else{
					nowRenderedTags=false;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, curTextSize);
					textView.setText(Html.fromHtml(textToRender));
				}

			}

		}.init(textToRender, articleId, textView));
	}

	/**
	 * The view is cleared first, then each piece is appended with one space after it.
	 */
	public static void renderTags(String textToRender, String articleId,
			TextView textView) {
		ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(
				articleId, "");
		List<Spannable> spannables = TagsRenderer.markTags(textToRender,
				articleModel.get_tags());
		textView.setText("");
		for (Spannable spannable : spannables) {
			textView.append(spannable);
			textView.append(new SpannableString(" "));
		}
	}

	private static List<Spannable> markTags(String textToRender,
			List<String> tagsWithPrefix) {
		List<Spannable> spannables = new ArrayList<Spannable>();
		String text = textToRender.trim().replaceAll("\\&nbsp;", " ");

		// Tags are grouped by word count and, through the reversed comparator, tried from most
		// words to fewest; e.g. "new york" (2) is tried before "york" (1).
		TreeMap<Integer, List<String>> tagsByLenght = new TreeMap<Integer, List<String>>(
				Collections.reverseOrder());
		for (String tagWithPrefix : tagsWithPrefix) {
			String tag = tagWithPrefix;
			String[] tagArr = tag.split(" ");
			if (tagsByLenght.get(tagArr.length) != null)
				tagsByLenght.get(tagArr.length).add(tag);
			else {
				tagsByLenght.put(tagArr.length, new ArrayList<String>());
				tagsByLenght.get(tagArr.length).add(tag);
			}
		}
		int prevTextSize = text.length();
		boolean doNextText = true;
		// Each pass takes off one word; the loop stops once a pass leaves the text the same
		// length, which happens once the text is empty.
		while (doNextText) {
			text = TagsRenderer.runTags(tagsByLenght, text, spannables);
			if (text.length() == prevTextSize) {
				doNextText = false;
			}
			prevTextSize = text.length();
		}

		return spannables;
	}

	private static String runTags(TreeMap<Integer, List<String>> tagsByLenght,
			String text, List<Spannable> spannables) {
		for (Map.Entry<Integer, List<String>> tagsLenght : tagsByLenght.entrySet()) {
			List<String> tags = tagsLenght.getValue();
			for (final String tag : tags) {
				String tagToSearch = TagType.getValue(tag);
				// Values longer than four characters lose their last two, so a seven-character
				// value matches text that begins with its first five.
				if (tagToSearch.length() > 4)
					tagToSearch = tagToSearch.substring(0,
							tagToSearch.length() - 2);

				// Only the text is lowercased here, and the whole first word is linked even when
				// the tag has several words.
				if (text.toLowerCase().startsWith(tagToSearch)) {
					String[] textArr = text.split(" ", 2);
					String textLink = textArr[0];
					// A tag word with no following space is linked and leaves the text empty,
					// which ends the loop.
					if (textArr != null && textArr.length > 1) {
						textLink = textArr[0];
						text = textArr[1];
					} else {
						text = "";
					}
					SpannableString tagLink = ClickableStringHelper
							.makeLinkSpan(textLink, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Marks the view so its own click listener skips the toggle
									// for this tap; the feed then gets one enabled criteria named
									// after, and filtering on, this tag.
									v.setTag(1);
									CriteriaModel criteriaModel = new CriteriaModel();
									criteriaModel
											.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
									criteriaModel.setCreated(new Date());
									criteriaModel.setName(tag);
									criteriaModel.getTags().add(tag);
									List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
									criteriaModels.add(criteriaModel);
									FeedComposer.getInstance().showFeed(null,
											null, null, criteriaModels);
								}
							});

					spannables.add(tagLink);
					return text;
				}
			}
		}
		// The last word with no space after it is added and leaves the text empty.
		String[] textArr = text.split(" ", 2);
		// Trace for "foo bar" with no tag match: "foo" is added and 7 becomes 3, "bar" is added
		// and 3 becomes 0, then an empty text adds nothing and keeps length 0.
		if (textArr != null && textArr.length > 1) {
			Spannable wordSpanable = new SpannableString(textArr[0]);
			spannables.add(wordSpanable);
			text = textArr[1];
		} else if (text.length() > 0) {
			spannables.add(new SpannableString(textArr[0]));
			text = "";
		}
		return text;
	}
}
