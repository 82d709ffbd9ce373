/*
 * Checks that Log reads a level from the application's meta-data at init and writes only calls at
 * or above it, and that ObjectIdGenerator hands out ids that count up by one. writtenAtLevel edits
 * the meta-data on the package info Robolectric keeps, calls init, then clears the captured log.
 * It then logs once at each level and returns the priorities captured for tag L.
 */
package brarolor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private List<Integer> writtenAtLevel(Integer level) {
        Bundle metaData = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        // The key is removed first so each call starts without the previous call's level; a null
        // level leaves it absent.
        metaData.remove(Log.LOG_LEVEL);
        if (level != null) {
            metaData.putInt(Log.LOG_LEVEL, level);
        }
        // init must run after the meta-data change, because the level is read there; the clear
        // that follows leaves only the five calls below in the captured log.
        Log.init(application);
        ShadowLog.clear();
        Log.v("L", "v");
        Log.d("L", "d");
        Log.i("L", "i");
        Log.w("L", "w");
        Log.e("L", "e", new RuntimeException());
        List<Integer> types = new ArrayList<Integer>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("L")) {
            types.add(item.type);
        }
        return types;
    }

    @Test
    public void theMetaDataLevelIsTheLowestLevelWritten() {
        // The meta-data scale runs one below Android's priorities: 1 writes from VERBOSE, 3 from
        // INFO (4 on Android's scale) and 5 only ERROR.
        assertEquals(List.of(android.util.Log.VERBOSE, android.util.Log.DEBUG, android.util.Log.INFO,
                android.util.Log.WARN, android.util.Log.ERROR), writtenAtLevel(1));
        assertEquals(List.of(android.util.Log.INFO, android.util.Log.WARN, android.util.Log.ERROR), writtenAtLevel(3));
        assertEquals(List.of(android.util.Log.ERROR), writtenAtLevel(5));
    }

    @Test
    public void noLevelOrOneOutOfRangeWritesNothing() {
        // Only levels 1 to 5 turn logging on; an absent key, 0 and 6 all silence every level,
        // errors included.
        assertEquals(List.of(), writtenAtLevel(null));
        assertEquals(List.of(), writtenAtLevel(0));
        assertEquals(List.of(), writtenAtLevel(6));
    }

    @Test
    public void objectIdsIncrease() {
        long first = ObjectIdGenerator.generateObjectId();
        // Two calls in a row differ by exactly one, so each call advances a shared counter.
        assertEquals(first + 1, ObjectIdGenerator.generateObjectId());
    }
}
