/*
 * Checks AdmodValidator against a local HTTP server that is started once for the whole class from
 * stubs/admob/ad_units.tsv. The server's port is known only after it starts, so the API address
 * reaches the validator through the admob.api.url system property. checkAdUnit answers through a
 * callback, so check polls while draining the main looper until an answer arrives. The tests cover
 * a full match, each kind of mismatch, an unknown package and settings missing before any request
 * is made.
 */
package brarolor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welrano.base.R;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import admob.AdUnitServer;

/**
 * Runs the validator against the stand-in ad-unit server of stubs/, on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmodValidatorTest {

    private static final String PACKAGE = "com.welrano.base";
    private static final String INTERSTITIAL = "ca-app-pub-0000000000000000/0000000001";
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks the system for any port, and the chosen one is read back from the server's
        // address.
        server = AdUnitServer.start(0, Paths.get("stubs/admob/ad_units.tsv"));
        // Set before any test runs, since the tests rely on the validator taking its API address
        // from this property.
        System.setProperty("admob.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static String banner() {
        // The banner id comes from the app's string resource, so the success case matches whatever
        // that resource holds.
        return RuntimeEnvironment.getApplication().getString(R.string.admob_banner_id);
    }

    /** Keeps what the validator answers: "success" or the failure message. */
    static class Answer implements AdmodValidator.AdmodValidatorCallback {
        /**
         * Stays null until a callback arrives, which is what check polls on.
         */
        String text;

        @Override
        public void success() {
            text = "success";
        }

        @Override
        public void failure(String error) {
            text = error;
        }
    }

    private static String check(AdmodValidator validator) throws InterruptedException {
        Answer answer = new Answer();
        validator.checkAdUnit(answer);
        // Polls every 10 ms for up to 10 seconds, idling the main looper each time so a callback
        // posted there can run; on timeout it returns null.
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.text == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.text;
    }

    @Test
    public void theAppsAdUnitsAndNameMatchTheServers() throws Exception {
        assertEquals("success", check(new AdmodValidator(PACKAGE, banner(), INTERSTITIAL)));
    }

    @Test
    public void eachMismatchIsNamed() throws Exception {
        // Each message starts with the package in brackets, then names which id failed, or both.
        assertEquals("[com.welrano.base] - Error: InterstitialId is not matched",
                check(new AdmodValidator(PACKAGE, banner(), "other")));
        assertEquals("[com.welrano.base] - Error: BannerId is not matched",
                check(new AdmodValidator(PACKAGE, "other", INTERSTITIAL)));
        assertEquals("[com.welrano.base] - Error: BannerId and InterstitialId are not matched",
                check(new AdmodValidator(PACKAGE, "other", "another")));
        // A package the server has no entry for gets its own message.
        assertEquals("[org.example.unknown] - Error: No AdUnits Info on server",
                check(new AdmodValidator("org.example.unknown", banner(), INTERSTITIAL)));

        AdmodValidator renamed = new AdmodValidator(PACKAGE, banner(), INTERSTITIAL);
        // Changing the application name alone is enough to fail, and the message names that check.
        renamed.setApplicationName("Another Scanner");
        assertEquals("[com.welrano.base] - Error: app_name is not matched", check(renamed));
    }

    @Test
    public void missingSettingsFailAtOnceWithoutAsking() {
        Answer answer = new Answer();
        // These cases answer inside checkAdUnit, so the text is there at once without idling; a
        // null package gives a message without the bracketed prefix.
        new AdmodValidator(null, banner(), INTERSTITIAL).checkAdUnit(answer);
        assertEquals("Error: Package is null", answer.text);
        // An empty interstitial id counts as unset and gets the message about the string
        // resources.
        new AdmodValidator(PACKAGE, banner(), "").checkAdUnit(answer);
        assertEquals("[com.welrano.base] - Error: Must set admob_banner_id & admob_fullscreen_id in string.xml", answer.text);
    }
}
