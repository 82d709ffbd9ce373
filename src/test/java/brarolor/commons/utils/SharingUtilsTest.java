/*
 * Checks SharingUtils through Robolectric's record of started activities and a media store
 * provider defined here. sharePage and shareFile must start a chooser titled "Share with" that
 * wraps an ACTION_SEND intent; sharedIntent takes the next started activity and unwraps it.
 * setRingtone runs against MediaStoreProvider, registered under the media store authority. The
 * provider keeps every insert, so the test can read back the values and the row id passed to
 * RingtoneManager.
 */
package brarolor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharingUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so each test gets its own created and resumed
     * activity, and intents started in one test don't show up in another.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** The share intent inside the chooser the activity started last. */
    private Intent sharedIntent() {
        // getNextStartedActivity consumes the intent it returns, so each call reads the next share
        // in order, and it gives null once nothing more was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aPageIsSharedAsText() {
        SharingUtils.sharePage(activity, "A page", "http://example.com/");
        Intent share = sharedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("http://example.com/", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("A page", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aFileIsSharedWithTheMimeTypeOfItsExtension() {
        // The MIME type comes from the file name's extension only; the dot in the directory name
        // is not taken for one, giving image/png here and application/octet-stream for the name
        // without an extension below.
        Uri picture = Uri.fromFile(new File("/sdcard/photos.2024/beach.png"));
        SharingUtils.shareFile(activity, picture);
        Intent share = sharedIntent();
        assertEquals("image/png", share.getType());
        assertEquals(picture, share.getParcelableExtra(Intent.EXTRA_STREAM));

        SharingUtils.shareFile(activity, Uri.fromFile(new File("/sdcard/photos.2024/notes")));
        assertEquals("application/octet-stream", sharedIntent().getType());

        // A null uri starts no activity at all.
        SharingUtils.shareFile(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The media store as an app that targets Android 9 or lower finds it: it takes the file path
     * (Robolectric's own media provider refuses it) and keeps what was inserted.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Package-private so the test reads the inserted values directly; a row's id is its list
         * index plus one.
         */
        final List<ContentValues> inserted = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // Ids start at 1: the first insert returns the uri with 1 appended, and getType maps
            // that back to list index 0.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            // Looks up the MIME type that was stored with the row, found through the id at the end
            // of the uri.
            return inserted.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries find nothing; only insert and getType carry data in this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aSoundBecomesTheAlarm() throws Exception {
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File sound = folder.newFile("bell.mp3");
        // The three calls give exactly one insert: the alarm is set for the real file, while the
        // wallpaper flag and the missing file add no row.
        SharingUtils.setRingtone(activity, sound.getPath(), "Bell", "Me", "is_alarm");
        SharingUtils.setRingtone(activity, sound.getPath(), "Bell", "Me", "is_wallpaper");
        SharingUtils.setRingtone(activity, new File(folder.getRoot(), "gone.mp3").getPath(), "Gone", "Me", "is_ringtone");

        assertEquals(1, mediaStore.inserted.size());
        ContentValues values = mediaStore.inserted.get(0);
        assertEquals(sound.getPath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Bell", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(values.getAsBoolean("is_alarm"));
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
        // The default alarm points at row 1 under the audio uri for the file's path, which is the
        // id the provider returned on insert.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(sound.getPath()), 1), alarm);
        // The default ringtone stays unset because the missing file was never inserted.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }
}
