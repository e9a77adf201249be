/*
 * Turns taps on link spans in a TextView into app navigation. A press over a URLSpanTagProvider
 * span stores its URLs and the touch point in static fields. A release within 50 px then either
 * opens a search feed for "#indx:" links or posts a ShowUnknownArticle event for "http" links. The
 * state is static and shared by every TextView using the single instance.
 */
package com.drarotro.common;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TagType;
import com.drarotro.events.ShowUnknownArticle;
import com.drarotro.models.CriteriaModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomLinkMovementMethod extends LinkMovementMethod
{
	private static CustomLinkMovementMethod sInstance;
	private static String currentUrl, articleUrl, curTag;


	/**
	 * A value of 0 marks that no link is pressed, so a press at exactly x or y 0 is never treated
	 * as a tap.
	 */
	private static float downedX = 0, downedY = 0;
	private static String HREF_PREFIX = "#indx:";

	public static MovementMethod getInstance()
	{
		Logger.log("CustomLinkMovementMethod getInstance");

		if (sInstance == null)
			sInstance = new CustomLinkMovementMethod();

		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
	{
		Logger.log("CustomLinkMovementMethod onTouchEvent 1");
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP)
		{
			// Tap tolerance is under 50 px per axis: down at (100, 200) and up at (140, 230)
			// passes, while up at (160, 200) does not.
			if (downedX != 0 && downedY != 0 && Math.abs(event.getX() - downedX) < 50 && Math.abs(event.getY() - downedY) < 50)
			{
				downedX = 0;
				downedY = 0;
				// currentUrl is set only on a press over a span, so a nonzero downedX means it
				// holds that span's URL.
				if (currentUrl.startsWith(HREF_PREFIX))
				{
					// The tag is everything after the prefix, so "#indx:abc" yields "abc".
					curTag = currentUrl.substring(HREF_PREFIX.length());
					String curValue = TagType.getValue(curTag);
					String tagSearch = TagType.newTag(TagType.search, curValue);

					CriteriaModel criteriaModel = new CriteriaModel();
					criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
					criteriaModel.setCreated(new Date());
					criteriaModel.setName(tagSearch);
					// The one search tag serves as both the criteria name and its only tag, and
					// the criteria is wrapped in a one-item list for showFeed.
					criteriaModel.getTags().add(tagSearch);
					
					GA.getInstance().sendEvent(GA.UI_ACTIONS, "Freebase feed displayed", curValue, 0L);
					
					List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
					criteriaModels.add(criteriaModel);
			        
			        FeedComposer.getInstance().showFeed(null, null, null, criteriaModels);

					return true;
				} 
				else
				{
					// Links matching neither prefix fall through, reset the press point and open
					// nothing.
					if (currentUrl.startsWith("http"))
					{
						Logger.log("CustomLinkMovementMethod url http");
						ShowUnknownArticle showUnknownArticle = new ShowUnknownArticle();
						showUnknownArticle.setArticleUrl(articleUrl);
						showUnknownArticle.setCurrentUrl(currentUrl);

						EventBus.getDefault().post(showUnknownArticle);
						return true;
					}
				}
			}
			// Reset so a later release without a new press over a link does nothing.
			downedX = 0;
			downedY = 0;
		}
		if (action == MotionEvent.ACTION_DOWN)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Removing padding and adding scroll turns view coordinates into layout coordinates so
			// the character offset under the finger is found.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			URLSpanTagProvider[] links = buffer.getSpans(off, off, URLSpanTagProvider.class);
			if (links.length != 0)
			{
				// When spans overlap, the last span's URLs are the ones kept.
				for (int i = 0; i < links.length; i++)
				{
					URLSpanTagProvider link = links[i];
					currentUrl = link.getCurrentUrl();
					articleUrl = link.getArticleUrl();
					downedX = event.getX();
					downedY = event.getY();
				}
			}
		}

		Logger.log("CustomLinkMovementMethod onTouchEvent 2");
		// Every event is consumed and the parent class's handling never runs.
		return true;
	}
}
