/*
 * Reports a named custom event by sending event type "custom" and adding the given name as
 * custom_event to the inherited parameters.
 */
package ru.pelraro.android.mytracker.async.commands.http;

import android.content.Context;

import java.util.Map;

import ru.pelraro.android.mytracker.TrackerParams;

public class TrackCustomEventCommand extends TrackEventCommand {

	public TrackCustomEventCommand(String url, String customEvent, Context ctx, TrackerParams trParams, Map<String, String> customParams) {
		super(url, "custom", ctx, trParams, customParams);
		params.put("custom_event", customEvent);
	}

}
