/*
 * Builds ACTION_SEND share intents for a link or a local file and shows the system chooser for
 * them. It can also register an audio file in MediaStore and make it the default ringtone, alarm
 * or notification sound. Ringtone setup inserts a MediaStore row first and then passes that row's
 * URI to RingtoneManager.
 */
package brarolor.commons.utils;

import brarolor.commons.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

public class SharingUtils {
	static final String TAG = "AFSharingUtils";
	/**
	 * The url goes out as the shared text and the title as the subject. If no app can take the
	 * chooser intent, the call returns quietly.
	 */
	public static void sharePage(Activity activity, String title, String url) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);

		// Try to start the app chooser
		try {
			activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.Commons_ShareChooserTitle)));
		} catch (ActivityNotFoundException ex) {
			// No application can handle the share intent
		}
	}
	
	
	public static void shareFile(Activity activity, Uri fileUri) {
		// A null uri or a null activity makes the call do nothing.
		if (fileUri != null && activity != null) {
			
			// A null extension, or one that MimeTypeMap has no type for, falls back to the generic
			// application/octet-stream type.
			String extension = FilenameUtils.getExtension(fileUri.getPath());
			String mime = "application/octet-stream";
			if (extension == null) {
				mime = "application/octet-stream";
			} else {
				mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				
				if (mime == null) {
					mime = "application/octet-stream";
				}
			}

			Log.d(TAG, "MimeType: "+mime);
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
		    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		    shareIntent.setType(mime);
		    
		    // This call has no catch, so an ActivityNotFoundException reaches the caller.
		    activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getText(R.string.Commons_ShareChooserTitle)));
		}
	}
	
	/**
	 * type must be one of the three MediaStore flag column names. It picks the RingtoneManager
	 * slot and is also stored as a true column in the new row.
	 */
	public static void setRingtone (Context context, String filePath, String title, String artist, String type) {
		// A type other than the three flag columns below returns without changing anything.
		int typeId = RingtoneManager.TYPE_RINGTONE;
		if(MediaStore.Audio.AudioColumns.IS_RINGTONE.equals(type)) {
			typeId = RingtoneManager.TYPE_RINGTONE;
		} else if(MediaStore.Audio.AudioColumns.IS_ALARM.equals(type)){
			typeId = RingtoneManager.TYPE_ALARM;
		} else if(MediaStore.Audio.AudioColumns.IS_NOTIFICATION.equals(type)){
			typeId = RingtoneManager.TYPE_NOTIFICATION;
		} else {
			return;
		}

		File file = new File(filePath);
		// A path that does not exist is skipped without any notice to the caller.
		if(file.exists()){
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, filePath);
	        values.put(MediaStore.MediaColumns.TITLE, title);
	        values.put(MediaStore.MediaColumns.SIZE, file.length());
	        // The MIME type is always set to audio/mpeg, whatever the file's real format.
	        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
	        values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
	        values.put(type, true);

	        Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
	        // insert can return null, and that value is passed on to setActualDefaultRingtoneUri
	        // as it is.
	        Uri newUri = context.getContentResolver().insert(uri, values);
	        
	        try {
	        	// Any Throwable here is only written through Log.d, which writes only at level 1
	        	// or 2, so the caller gets no sign of failure.
	        	RingtoneManager.setActualDefaultRingtoneUri(context, typeId, newUri);
	        } catch (Throwable t) {
	        	Log.d(TAG, "Set ringtone failed with exception: " + t);
	        }
		}
	}
	
}
