/*
 * Sets up process-wide helpers once the app starts: BaseApplication.onCreate passes itself to
 * init, which starts Log with the application context and then creates the shared Preference.
 */
package brarolor.commons;

import brarolor.commons.preference.Preference;
import brarolor.commons.utils.Log;

import android.app.Application;
import android.content.Context;

/**
 * The workspaces class is called on Application#onCreate and initializes the singletons.
 */
public abstract class BaseWorkspace {

	private static final String TAG = "BaseWorkspace";

	public static Preference mPreferences;

	// Public methods
	// ==========================

    public static void init(final Application application) {
        final Context mainContext = application.getApplicationContext();

        Log.init(mainContext);
        Log.d(TAG, "Init workspaces for app.");
        
        // The null check keeps an existing Preference if init runs again.
        if (mPreferences == null)
        	mPreferences = new Preference(mainContext);
        
    }

}
