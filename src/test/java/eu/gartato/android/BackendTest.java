/*
 * Drives the app's own networking classes against a locally run backend and asserts on what they
 * hand back. Each test waits for an asynchronous reply with await, which alternately advances
 * Robolectric's main looper and sleeps until a condition holds. post turns a listener-based
 * request into a blocking call that returns a JSON object. installDevice registers a device and
 * stores the returned user id and token in the session, which later requests rely on. The other
 * test classes reuse await, post and installDevice.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.RequestParams;

import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.async_tasks.VersionChecker;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.web_services.APIResponseListener;
import eu.gartato.android.web_services.ResponseStatus;

import java.math.BigInteger;
import java.time.Duration;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own client code against the stand-in backend, one endpoint group a test. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Base URL for endpoints addressed by name. Some tests post to full URLs on other hosts
     * instead.
     */
    private static final String API = "https://api.example/app_32q/public/index.php/api/";

    /**
     * Runs once before any test in the class, so every request below has a backend to reach.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    /**
     * Checks the condition before idling, so a condition that already holds returns at once.
     * Otherwise each of up to 1000 rounds runs 20 ms of queued main-looper work and then sleeps 20
     * ms of real time. This gives background threads about 20 seconds of wall time before the
     * AssertionError.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) return;
            // Listener callbacks are delivered on the main looper, which Robolectric only runs
            // when it is idled explicitly; without this the reply would never arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        throw new AssertionError("no answer in time");
    }

    /**
     * Blocks until the request either answers or fails, and returns the reply. A failure gives an
     * empty object rather than a timeout, so a caller that reads a key from it fails with a
     * JSONException.
     */
    static JSONObject post(String url, RequestParams params) throws InterruptedException {
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        AsyncTaskCreator.post(url, params, new APIResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onApiResponse(JSONObject jsonObject) {
                // A null body is stored as an empty object, because a stored null would look like
                // "no answer yet" and await would time out.
                reply.set(jsonObject == null ? new JSONObject() : jsonObject);
            }

            @Override
            public void onApiFail() {
                reply.set(new JSONObject());
            }
        }, UtilityFunctions.getHeaders(RuntimeEnvironment.getApplication()));
        // Both callbacks set the reference, so this loop ends on success and on failure alike.
        await(() -> reply.get() != null);
        return reply.get();
    }

    /** Registers a device as the splash does and keeps its user id and token. */
    static String installDevice() throws Exception {
        RequestParams params = new RequestParams();
        // The same values a fresh install sends. The returned idusers and token become the
        // session's identity for every later call in the test.
        params.add("key", "YOUR_API_KEY");
        params.add("idlanguage", "1008");
        JSONObject result = post(API + "installdevice", params).getJSONObject("result");
        SessionManager.setUserId(RuntimeEnvironment.getApplication(), result.getString("idusers"));
        SessionManager.setProxyToken(RuntimeEnvironment.getApplication(), result.getString("token"));
        // Also copied into the activity base class's static field, so screens built later in a
        // test use the same user as the session.
        BrivaRaAppCompactActivity.USER_ID = result.getString("idusers");
        return result.getString("idusers");
    }

    @Test
    public void splashRegistersTheDevice() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash screen makes its request asynchronously, so the test waits for the session to
        // gain a user id before it checks the stored language and key.
        await(() -> SessionManager.getUserId(RuntimeEnvironment.getApplication()) != null);
        assertEquals("1008", SessionManager.getLanguageId(RuntimeEnvironment.getApplication()));
        assertFalse(SessionManager.getApiKey(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void anEmailRegistersOnceAndLogsInOnlyWithItsPassword() throws Exception {
        final String idusers = installDevice();
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        // One task and one listener serve all four steps. Register and login answers land in the
        // same reference.
        RegisterLoginAsyncTask task = new RegisterLoginAsyncTask(RuntimeEnvironment.getApplication(), new RegisterLoginAsyncTask.RegisterLoginListener() {
            @Override
            public void onRegister(ResponseStatus status, JSONObject json) {
                reply.set(json);
            }

            @Override
            public void onLogin(ResponseStatus status, JSONObject json) {
                reply.set(json);
            }
        });
        RequestParams register = new RequestParams();
        register.add("idusers", idusers);
        register.add("firstname", "Ann");
        register.add("email", "ann@mail.test");
        register.add("type", "email");
        register.add("password", "secret1");
        task.registerUser(register);
        await(() -> reply.get() != null);
        // getAndSet(null) takes the answer and clears the slot in one step. Without the clear, the
        // next await would return at once with this stale reply. fetchData's result is checked
        // here as true for the first registration and false for the duplicate and the wrong
        // password.
        assertTrue(task.fetchData(reply.getAndSet(null)));
        assertTrue(SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));

        // Same parameters again, so the email is already taken and fetchData must report failure.
        task.registerUser(register);
        await(() -> reply.get() != null);
        assertFalse(task.fetchData(reply.getAndSet(null)));

        RequestParams login = new RequestParams();
        login.add("email", "ann@mail.test");
        login.add("password", "wrong");
        task.loginUser(login);
        await(() -> reply.get() != null);
        assertFalse(task.fetchData(reply.getAndSet(null)));
        RequestParams right = new RequestParams();
        right.add("email", "ann@mail.test");
        right.add("password", "secret1");
        task.loginUser(right);
        await(() -> reply.get() != null);
        assertTrue(task.fetchData(reply.getAndSet(null)));
    }

    @Test
    public void aStaleTokenIsRefreshedAndTheCallReplayed() throws Exception {
        String idusers = installDevice();
        // Replaces the stored token with one the backend will not accept, so the call below has to
        // succeed on a token the client obtains itself.
        SessionManager.setProxyToken(RuntimeEnvironment.getApplication(), "stale");
        RequestParams params = new RequestParams();
        params.add("idusers", idusers);
        params.add("idlanguage", "1008");
        JSONObject reply = post("https://backend.example/app_32q/public/index.php/api/fetchdata", params);
        assertEquals("200", reply.getString("code"));
        // A 200 reply alone could mean the stale token was accepted. A changed stored token shows
        // that a new one was fetched and saved.
        assertNotEquals("stale", SessionManager.getProxyToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void variantAudioMatchesItsIntegrityCode() throws Exception {
        String idusers = installDevice();
        RequestParams params = new RequestParams();
        params.add("idusers", idusers);
        params.add("idlanguage", "1012");
        // Takes the first variant of the first part, and with it the checksum the backend
        // publishes for its MP3 audio.
        JSONObject variant = post("https://backend.example/app_32q/public/index.php/api/fetchdata", params)
                .getJSONObject("data").getJSONArray("parts").getJSONObject(0).getJSONArray("variant").getJSONObject(0);
        final AtomicReference<byte[]> audio = new AtomicReference<>();
        RequestParams download = new RequestParams();
        download.add("idvariants", variant.getString("idvariants"));
        download.add("ismp3", "1");
        download.add("idusers", idusers);
        // The raw listener receives the body as bytes, because the body is audio and not JSON.
        AsyncTaskCreator.post(false, "https://downloads.example/app_32q/public/index.php/api/getvariantaac", download, new RawResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onApiFail(String string) {
                // An empty array ends the wait. Its digest cannot match the published code, so a
                // failed download fails the assertion instead of timing out.
                audio.set(new byte[0]);
            }

            @Override
            public void onApiResponse(byte[] bytes) {
                audio.set(bytes);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        }, UtilityFunctions.getHeaders(RuntimeEnvironment.getApplication()));
        await(() -> audio.get() != null);
        // Signum 1 reads the digest as an unsigned number, and %032x pads it with zeros. For
        // example, a digest whose first byte is 0x0f prints as "0f…" instead of losing the leading
        // zero, so it compares equal to a 32-character hex string.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(audio.get())));
        assertEquals(variant.getString("integritycodemp3"), md5);
    }

    @Test
    public void theVersionCheckReadsTheStorePage() throws Exception {
        final AtomicReference<String> latest = new AtomicReference<>();
        final AtomicReference<Boolean> update = new AtomicReference<>();
        // The callback receives whether an update is needed and the latest version found. Both are
        // stored so the wait can key on the version string.
        new VersionChecker(RuntimeEnvironment.getApplication(), (isUpdateNeeded, latestVersion) -> {
            update.set(isUpdateNeeded);
            latest.set(latestVersion);
        }).execute();
        await(() -> latest.get() != null);
        assertFalse(update.get());
        assertEquals("4.2.21", latest.get());
    }
}
