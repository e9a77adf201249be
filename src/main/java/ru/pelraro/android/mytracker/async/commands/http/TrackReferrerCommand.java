/*
 * Reports an install referrer. It uses the referrer it was given. Otherwise, when preinstall
 * tracking is enabled and has not been checked yet, it reads the referrer from a string resource
 * in a vendor app. Failing both, it falls back to a stored referrer that has not been sent. The
 * chosen referrer is saved to preferences before sending, and the sent flag records the outcome,
 * so a failed send can be retried from the stored value by a later command.
 */
package ru.pelraro.android.mytracker.async.commands.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.async.commands.AsyncCommandResult;
import ru.pelraro.android.mytracker.utils.PreferencesManager;

public class TrackReferrerCommand extends HttpAsyncCommand {
	
	private static final String APP_PACKAGE = "com.my.games.vendorapp";
    private static final String DEF_TYPE = "string";
    private static final String DELIMITER = "_";
    
    private static final String TYPE_MYTRACKER = "mytracker";
	
	private String referrer;
	private TrackerParams trackerParams;
    
	public TrackReferrerCommand(String url, String referrer, Context ctx, TrackerParams trParams) {
		super(url, "install_referrer", null, ctx, trParams);
		this.referrer = referrer;
		this.trackerParams = trParams;
	}
	
	@Override
	protected AsyncCommandResult execute() {
		AsyncCommandResult result = super.execute();;
		if (result.isSuccess()) {
			
			PreferencesManager m;
			
			try {
				// If preferences cannot be initialised, the command fails before any lookup.
				m =  PreferencesManager.getInstance().init(context);
			} 
			catch (Throwable e) {
				Tracer.d("PreferencesManager error: " + e);
				result.setSuccess(false);
				return result;
			}
			
	        if (referrer == null && this.trackerParams != null && this.trackerParams.isTrackingPreinstallsEnabled() && !m.isPreinstallRead()) {
	        	Tracer.d("Checking preinstall");
	            PackageManager pm = context.getPackageManager();
	            String currentApp = context.getPackageName();
	            Resources apkResources = null;

	            try {
	            	apkResources = pm.getResourcesForApplication(APP_PACKAGE);
	            }
	            catch (PackageManager.NameNotFoundException e) {
	                // apkResources stays null, so getReferrerRecord returns null.
	                Tracer.d("Unable to locate vendor app: " + APP_PACKAGE);
	            }

	            referrer = getReferrerRecord(apkResources, TYPE_MYTRACKER, currentApp);
	            // The preinstall check is marked done even when no record was found, so it is not
	            // repeated on later runs.
	            m.setPreinstallRead(true);
	            if(referrer != null) {
	                Tracer.d("Preinstall referrer: " + referrer);
	            }
	        }
	        
	        if(referrer == null && !m.isReferrerSent()) {
	        	referrer = m.getReferrer();
	        }
	      
			// A missing or empty referrer sends nothing and leaves the superclass result, which is
			// success.
			if (referrer != null && referrer.length() > 0) {
				
				m.setReferrer(referrer);
				
				boolean requestResult = trackReferrer(referrer, m);
				result.setSuccess(requestResult);
			}	
		}
		
		return result;
	}
	
	private boolean trackReferrer(String refferer, PreferencesManager m) {
		Tracer.d("Tracking referrer: " + refferer);
		params.put("referrer", refferer);
		
		boolean result = sendRequest();
		// A failed send stores false, so a later run without an explicit referrer reloads and
		// resends the stored one.
		m.setReferrerSent(result);
		
		if (result) {
			Tracer.d("Referrer tracked successfully");
		}
		else {
			Tracer.d("Track referrer failed");
		}
		
		return result;
	}
	
    // Looks up the string resource "<package>_<type>" in the vendor app's resources
    private String getReferrerRecord(Resources apkResources, String type, String currentApp) {
        String data = null;
        if(apkResources != null) {
        	// For example, current package "com.example.app" looks up the string resource
        	// "com.example.app_mytracker".
        	String name = currentApp + DELIMITER + type;
            int id = apkResources.getIdentifier(name, DEF_TYPE, APP_PACKAGE);
            // getIdentifier returns 0 when no such resource exists.
            if(id != 0) {
                data = apkResources.getString(id);
            }
        }
        return data;
    }
	
}
