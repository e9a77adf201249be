/*
 * Sends one event as a query-string request once the base checks pass. Caller-supplied parameters
 * are packed unescaped into a single custom_params value, which getFinalUrl later URL-encodes as a
 * whole.
 */
package ru.pelraro.android.mytracker.async.commands.http;

import android.content.Context;

import java.util.Map;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.async.commands.AsyncCommandResult;

public class TrackEventCommand extends HttpAsyncCommand {

	private String event;

    public TrackEventCommand(String url, String event, Context ctx, TrackerParams trParams, Map<String, String> customParams) {
		// trParams must be non-null here, because getId is called on it before the base
		// constructor's null check.
		super(url, event, trParams.getId(), ctx, trParams);
		this.event = event;

		if (customParams != null) {
			// For example, {level="5"} becomes "level=5" and is sent as custom_params=level%3D5.
			// An empty map yields "" and adds nothing.
			String customParamsString = getQueryString(customParams, false);
			if (customParamsString!= null && !customParamsString.equals("")) {
				params.put("custom_params", customParamsString);
			}
		}
	}

	@Override
	protected AsyncCommandResult execute() {
		AsyncCommandResult result = super.execute();
		if (result.isSuccess()) {
			// The request is made only when the superclass checks (connectivity and device data)
			// succeed. Its outcome replaces the success flag.
			boolean requestResult = sendRequest();
			result.setSuccess(requestResult);
			
			if(requestResult) {
				Tracer.d(event + " event tracked successfully");
			}
			else {
				Tracer.d(event + " event track failed");
			}
		}
		return result;
	}
}
