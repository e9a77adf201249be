/*
 * Shows an article's HTML either with tag links or with tag URLs stripped, toggled by clicks on
 * the TextView, and can also build an HTML string in which words starting with one of the
 * article's tags are wrapped in anchors. markTags splits the text one word per pass through
 * runTags. A matching word becomes an anchor whose onclick calls indx_show_tag and whose href is
 * "#indx:" plus the tag, and renderTags joins the pieces with spaces.
 */
package com.drarotro.common;

import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.drarotro.composers.ArticlesComposer;
import com.drarotro.enums.TagType;
import com.drarotro.models.ArticleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TagsRendererA {
	public static void attachTagRenderer(final String textToRender,
			final String articleId, final TextView textView) {
		textView.setOnClickListener(new View.OnClickListener() {

			String textToRender;
			TextView textView;

			boolean nowRenderedTags = false;
			float curTextSize;

			private View.OnClickListener init(String textToRender,
					String articleId, TextView textView) {
				this.textToRender = textToRender;
				this.textView = textView;
				this.curTextSize = textView.getTextSize();

				return this;
			}

			@Override
			public void onClick(View v) {
				// Skips one toggle after a view tag of 1, the same marker that TagsRenderer's
				// links set.
				if (v.getTag() != null && (int) v.getTag() == 1) {
					v.setTag(null);
				} else if (!nowRenderedTags) {
					nowRenderedTags = true;
					textView.setTextSize(22.0f);

					String textToRenderTags = textToRender;
					Spannable spannedText = Spannable.Factory.getInstance()
							.newSpannable(Html.fromHtml(textToRenderTags));
					// The instance is not kept; only its constructor runs, given the spannable to
					// work on.
					new LinksSpanableHelper(spannedText, "");
					textView.setText(spannedText);
					// Set in both branches so that spans in the new text react to taps.
					textView.setMovementMethod(CustomLinkMovementMethod
							.getInstance());

				} else {
					nowRenderedTags = false;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							curTextSize);
					Spannable spannedText = Spannable.Factory.getInstance()
							.newSpannable(Html.fromHtml(textToRender));
					Spannable processedText = LinksSpanableHelper
							.removeTagUrls(spannedText);
					textView.setText(processedText);
					textView.setMovementMethod(CustomLinkMovementMethod
							.getInstance());
				}

			}

		}.init(textToRender, articleId, textView));
	}

	public static String renderTags(String textToRender, String articleId,
			TextView textView) {
		ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(
				articleId, "");
		List<String> spannables = TagsRendererA.markTags(textToRender,
				articleModel.get_tags());
		// The view is cleared but left empty; the joined string, with a space after every piece,
		// is returned for the caller to use.
		textView.setText("");
		String textWithA = "";
		for (String spannable : spannables) {
			textWithA += spannable + " ";
		}
		return textWithA;
	}

	private static List<String> markTags(String textToRender,
			List<String> tagsWithPrefix) {
		List<String> spannables = new ArrayList<String>();
		String text = textToRender.trim().replaceAll("\\&nbsp;", " ");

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
		while (doNextText) {
			text = TagsRendererA.runTags(tagsByLenght, text, spannables);
			if (text.length() == prevTextSize) {
				doNextText = false;
			}
			prevTextSize = text.length();
		}

		return spannables;
	}

	private static String runTags(TreeMap<Integer, List<String>> tagsByLenght,
			String text, List<String> spannables) {
		for (Map.Entry<Integer, List<String>> tagsLenght : tagsByLenght
				.entrySet()) {
			List<String> tags = tagsLenght.getValue();
			for (final String tag : tags) {
				String tagToSearch = TagType.getValue(tag);
				if (tagToSearch.length() > 4)
					tagToSearch = tagToSearch.substring(0,
							tagToSearch.length() - 2);

				if (text.toLowerCase().startsWith(tagToSearch)) {
					String[] textArr = text.split(" ", 2);
					String textLink = "";
					if (textArr != null && textArr.length > 1) {
						textLink = textArr[0];
						text = textArr[1];
					} else if (textArr != null) {
						textLink = textArr[0];
						text = "";
					}
					// The tag is JS-escaped and then HTML-encoded for the single-quoted onclick
					// argument, and only HTML-encoded for the href; the link text is the word as
					// it stood.
					textLink = "<a onclick=\"indx_show_tag('"
							+ TextUtils.htmlEncode(escapeJsString(tag)) + "')\""
							+ " href=\"#indx:" + TextUtils.htmlEncode(tag)
							+ "\">" + textLink + "</a>";
					spannables.add(textLink);
					return text;
				}
			}
		}
		String[] textArr = text.split(" ", 2);
		// As in TagsRenderer, the last word is kept, and the text is set to empty so the next
		// pass ends the loop.
		if (textArr != null) {
			if (textArr.length > 1) {
				spannables.add(textArr[0]);
				text = textArr[1];
			} else {
				// Unlike TagsRenderer, empty text still adds an empty piece: "foo" yields "foo"
				// then "", which renderTags turns into "foo  ".
				spannables.add(textArr[0]);
				text = "";
			}
		}

		return text;
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
