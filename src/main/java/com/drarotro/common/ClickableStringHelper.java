/*
 * Wraps text in a span that passes taps on to a View.OnClickListener, and gives a TextView the
 * movement method that turns touches on such spans into clicks; a tap reaches the listener only
 * when both are in place.
 */
package com.drarotro.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Builds clickable text pieces that call a plain OnClickListener, and makes a TextView react to
 * them.
 */
public class ClickableStringHelper {

	/**
	 * Adapts a plain listener to ClickableSpan, and keeps ClickableSpan's default link look.
	 */
	private static class ClickableString extends ClickableSpan {
		private final View.OnClickListener onClickListener;

		public ClickableString(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

		@Override
		public void onClick(View widget) {
			onClickListener.onClick(widget);
		}
	}

	/**
	 * The whole text becomes one link; the listener gets the TextView that shows it.
	 */
	public static SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
		SpannableString link = new SpannableString(text);
		// With INCLUSIVE_EXCLUSIVE, text inserted at the start joins the link, while text appended
		// at the end stays outside it.
		link.setSpan(new ClickableString(listener), 0, text.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return link;
	}

	/**
	 * Links only react to touches with a LinkMovementMethod; one is set unless the view already
	 * has one.
	 */
	public static void makeLinksFocusable(TextView textView) {
		MovementMethod movementMethod = textView.getMovementMethod();
		// The instanceof check also accepts subclasses of LinkMovementMethod, and those are left
		// in place.
		if (!(movementMethod instanceof LinkMovementMethod)) {
			// When links-clickable is turned off on the view, its movement method is left
			// unchanged.
			if (textView.getLinksClickable()) {
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}
}
