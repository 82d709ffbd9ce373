package brarolor.commons;

import android.app.Application;
import android.graphics.drawable.Drawable;

public abstract class BaseApplication extends Application {
    
    
    /**
     * Null until onCreate runs; code that reads it before the Application is created gets null.
     */
    public static BaseApplication instance = null;
    
    /**
     * Return current application name
     */
    public abstract String getApplicationName();
    
    /**
     * Return current icon in resource format
     */
    public abstract int getIconLauncherRsId();
    
    /**
     * Return current application name in resource format
     */
    public abstract int getApplicationNameRsId();

    /**
     * Return current icon in drawable format
     */
    public abstract Drawable getIconLauncher();
    
    /**
     * Returns the resource of launcher icon that should appear in status bar
     * notifications.
     */
    public abstract int getIconLauncherNotificationRsId();
    
    /**
     * Returns a displayable icon for notifications.
     */
    public abstract Drawable getIconLauncherNotification();
    
    /**
     * Return boolean whether app is debuggable
     */
    public boolean isDebug() {
        return false;
    }
    
    /**
     * Return boolean whether app is Pro Version
     */
    public boolean isProVersion() {
    	return false;
    }
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before BaseWorkspace.init, so anything reached from init can already use
        // BaseApplication.instance.
        instance = this;
        BaseWorkspace.init(this);
    }
    
}
