/*
 * Drives the sign-in, sign-up, profile and chat screens with taps and typed text against the
 * backend, and checks toasts, session values and the screens each step starts. Activities the app
 * starts for a result are not run by the system here. Each test reads the started intent and feeds
 * the answer back itself, as with the terms screen before each sign-in. Email addresses carry
 * System.nanoTime(), so each run registers new accounts.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivara.R;
import com.facebook.FacebookActivity;

import eu.gartato.android.CrispMessenger.CrispHelper;
import eu.gartato.android.appsflyer.DeepLink;
import eu.gartato.android.myprofile.PasswordUpdateActivity;
import eu.gartato.android.myprofile.SigninActivity;
import eu.gartato.android.myprofile.SignupActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.SessionManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import im.crisp.sdk.Crisp;

/** Getting an account and managing it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once, before any test in the class, because every test talks to the backend.
        StandInBackend.ensureRunning();
    }

    @After
    public void clearAnimations() {
        // JUnit runs this after every test, whether it passed or failed.
        CatalogueTest.clearAnimationsLeftRunning();
    }

    /** The last magic link that the stand-in printed for that email. */
    static String magicLink(String email) throws Exception {
        String link = null;
        // Reading throws if the log does not exist yet; the polling caller below catches that and
        // treats it as no link yet.
        List<String> lines = Files.readAllLines(Paths.get("target/backend.log"));
        for (String line : lines) {
            // The prefix includes the full address and the colon after it, so a line for another
            // email never matches. The loop keeps going, so the last link for the address wins.
            if (line.startsWith("backend: magic link for " + email + ": ")) {
                link = line.substring(line.indexOf(": https://") + 2).split(" ")[0];
            }
        }
        return link;
    }

    @Test
    public void theMagicLinkSignsTheUserIn() throws Exception {
        BackendTest.installDevice();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Finger.tap(login.findViewById(R.id.email_button));
        // Tapping the email button first starts the terms screen for a result; the class check
        // pins which screen that is.
        Intent terms = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("eu.gartato.android.terms.TermsAndConditionsFullActivity", terms.getComponent().getClassName());
        // With the flag set and RESULT_OK handed back by hand, the login screen goes on as it
        // would after the user accepted.
        CommonHelper.IS_ACCEPTED = true;
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, null);
        BackendTest.await(() -> login.findViewById(R.id.second_screen).getVisibility() == View.VISIBLE);

        ((EditText) login.findViewById(R.id.email_second)).setText("not-an-email");
        Finger.tap(login.findViewById(R.id.second_go));
        // Read straight after the tap with no wait, so the tap itself shows this refusal
        // synchronously.
        assertEquals("Please enter a valid email address", toast(login));

        String email = "magic" + System.nanoTime() + "@mail.test";
        ((EditText) login.findViewById(R.id.email_second)).setText(email);
        Finger.tap(login.findViewById(R.id.second_go));
        BackendTest.await(() -> login.findViewById(R.id.third_screen).getVisibility() == View.VISIBLE);
        // Polled until the backend has logged a link for this address.
        BackendTest.await(() -> {
            try {
                return magicLink(email) != null;
            } catch (Exception e) {
                return false;
            }
        });

        // Opening the logged link as a VIEW intent acts as the user following it from their mail.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(magicLink(email)));
        // DeepLink verifies the code with the stand-in; the login screen's poll then signs in.
        Robolectric.buildActivity(DeepLink.class, open).setup();
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
    }

    static String toast(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toast_msg_tv)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the sign-up form and taps "sign up". */
    static Activity signUp(String first, String email, String password, String repeat) {
        // Each call builds a new screen, so a toast read from the returned activity belongs to
        // this attempt alone.
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.input_first_name_edt, first);
        type(signup, R.id.input_email_edt, email);
        type(signup, R.id.input_password_edt, password);
        type(signup, R.id.input_repeat_password_edt, repeat);
        Finger.tap(signup.findViewById(R.id.register_text_layout));
        return signup;
    }

    @Test
    public void signUpRefusesBadFieldsAndATakenEmail() throws Exception {
        BackendTest.installDevice();
        String email = "ann" + System.nanoTime() + "@mail.test";
        // The three invalid forms are refused at once with no wait, each on its own fresh screen.
        assertEquals("Please enter your first name", toast(signUp("", email, "pw1", "pw1")));
        assertEquals("Please enter a valid email address", toast(signUp("Ann", "ann@", "pw1", "pw1")));
        assertEquals("The passwords do not match", toast(signUp("Ann", email, "pw1", "pw2")));
        signUp("Ann", email, "pw1", "pw1");
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));

        // The local flag is cleared and installDevice runs again before the same address is used;
        // the refusal is awaited because it comes back from the backend.
        SessionManager.setIsLoggedIn(RuntimeEnvironment.getApplication(), false);
        BackendTest.installDevice();
        Activity again = signUp("Bob", email, "pw2", "pw2");
        BackendTest.await(() -> toast(again).equals("Sorry, this email is already registered with us"));
    }

    @Test
    public void signInChecksThePasswordAndForgotPasswordAnswers() throws Exception {
        BackendTest.installDevice();
        String email = "cai" + System.nanoTime() + "@mail.test";
        signUp("Cai", email, "right", "right");
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        // Signs out only locally; the account stays on the backend for the sign-in below.
        SessionManager.setIsLoggedIn(RuntimeEnvironment.getApplication(), false);

        Activity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        type(signin, R.id.input_email_edt, email);
        type(signin, R.id.input_password_edt, "wrong");
        Finger.tap(signin.findViewById(R.id.sign_in_text_layout));
        // Unlike the form checks above, these toasts are awaited because they depend on the
        // backend's answer.
        BackendTest.await(() -> toast(signin).equals("Please check your login details"));
        Finger.tap(signin.findViewById(R.id.forgot_text_layout));
        BackendTest.await(() -> toast(signin).startsWith("Please check your mail"));
        type(signin, R.id.input_password_edt, "right");
        Finger.tap(signin.findViewById(R.id.sign_in_text_layout));
        // A successful sign-in finishes the screen with RESULT_OK, which is asserted after the
        // wait together with the session flag.
        BackendTest.await(signin::isFinishing);
        assertTrue(SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals(Activity.RESULT_OK, shadowOf(signin).getResultCode());
    }

    @Test
    public void theProfileIsEditedAndThePasswordChangedOnlyWithTheOldOne() throws Exception {
        BackendTest.installDevice();
        String email = "dan" + System.nanoTime() + "@mail.test";
        signUp("Dan", email, "old1", "old1");
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));

        // Built while signed in, the sign-up screen edits the profile; the awaited stored first
        // name shows that the change was saved.
        Activity profile = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(profile, R.id.input_first_name_edt, "Daniel");
        type(profile, R.id.input_email_edt, email);
        Finger.tap(profile.findViewById(R.id.register_text_layout));
        BackendTest.await(() -> "Daniel".equals(SessionManager.getFirstName(RuntimeEnvironment.getApplication())));

        Activity change = Robolectric.buildActivity(PasswordUpdateActivity.class).setup().get();
        type(change, R.id.input_password_edt, "nope");
        type(change, R.id.input_new_password_edt, "new2");
        type(change, R.id.input_conf_password_edt, "new2");
        Finger.tap(change.findViewById(R.id.update_pwd_layout));
        // The wrong old password is refused with no wait; only with the right one does the screen
        // finish.
        assertEquals("Sorry, your old password is wrong", toast(change));
        type(change, R.id.input_password_edt, "old1");
        Finger.tap(change.findViewById(R.id.update_pwd_layout));
        BackendTest.await(change::isFinishing);

        // Signing in with the new password, and that screen finishing, shows the backend took the
        // change.
        SessionManager.setIsLoggedIn(RuntimeEnvironment.getApplication(), false);
        Activity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        type(signin, R.id.input_email_edt, email);
        type(signin, R.id.input_password_edt, "new2");
        Finger.tap(signin.findViewById(R.id.sign_in_text_layout));
        BackendTest.await(signin::isFinishing);
    }

    /** Taps a row of the profile's more-options sheet, and "yes" on the question that follows if any. */
    static void moreOption(Activity profile, int row, boolean confirm) {
        // After this tap the latest dialog is the options sheet; a row tapped on it may open a
        // question dialog, which then becomes the latest.
        Finger.tap(profile.findViewById(R.id.more_option_text_layout));
        Dialog sheet = ShadowDialog.getLatestDialog();
        Finger.tap(sheet.findViewById(row));
        if (confirm) {
            Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_in_tv));
        }
    }

    static boolean closed(Activity activity) {
        // getNextStartedActivity removes each intent it returns, so every call drains the queue
        // and sees only intents started since the previous call.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(ClosingActivity.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void moreOptionsSendTheDataLogOutAndDeleteTheProfile() throws Exception {
        BackendTest.installDevice();
        signUp("Eve", "eve" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        Activity profile = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Sending the data asks no question, so confirm is false; the outcome is a success message
        // on the same screen.
        moreOption(profile, R.id.send_brivara_data_parent_layout, false);
        BackendTest.await(() -> ((TextView) profile.findViewById(R.id.success_msg_tv)).getText().toString()
                .equals("Your data has been sent to your email."));

        Activity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        moreOption(again, R.id.logout_layout, true);
        BackendTest.await(() -> closed(again));
        assertEquals(null, SessionManager.getUserId(RuntimeEnvironment.getApplication()));

        // A second account is made so that the delete runs on a signed-in user after the log-out
        // above.
        BackendTest.installDevice();
        signUp("Fay", "fay" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        Activity other = Robolectric.buildActivity(SignupActivity.class).setup().get();
        moreOption(other, R.id.deleted_parent_layout, true);
        BackendTest.await(() -> closed(other));
        assertEquals(null, SessionManager.getUserId(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "da-rDK")
    public void youSeeSignInRegistersTheYouSeeCustomer() throws Exception {
        BackendTest.installDevice();
        // Set before the screen is built, whose button visibility is asserted next.
        SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1012");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.yousee_button).getVisibility());
        Finger.tap(login.findViewById(R.id.yousee_button));
        Intent terms = shadowOf(login).getNextStartedActivityForResult().intent;
        CommonHelper.IS_ACCEPTED = true;
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, null);

        // The web view's part: open the authorize page, which redirects to the callback with a code.
        WebView web = login.findViewById(R.id.yousee_webview);
        // Robolectric's web view records the URL it was asked to load but fetches nothing, so the
        // test makes the request itself.
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are turned off so the response keeps its Location header instead of being
        // followed.
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        // The callback URL goes to the screen's web view client as a page start, the way a real
        // web view would report that navigation.
        shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);

        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        assertTrue(SessionManager.isYouSee(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void facebookSignInReadsMeAndRegistersTheUser() throws Exception {
        BackendTest.installDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Finger.tap(login.findViewById(R.id.facebook_button));
        Intent terms = shadowOf(login).getNextStartedActivityForResult().intent;
        CommonHelper.IS_ACCEPTED = true;
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, null);

        // The SDK's login dialog; Facebook's page would redirect to this after the user agrees.
        Intent dialog = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityController<FacebookActivity> started = Robolectric.buildActivity(FacebookActivity.class, dialog);
        // The caller is set before setup, so the activity knows who started it from its first
        // lifecycle call.
        shadowOf(started.get()).setCallingActivity(login.getComponentName());
        Activity facebook = started.setup().get();
        // The SDK's login page sits in a dialog, so its web view is found by searching that
        // dialog's view tree.
        WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // signed_request is a signature and a URL-safe Base64 JSON payload joined by a dot; here
        // only the payload carries data.
        String request = Base64.getUrlEncoder().encodeToString("{\"user_id\":\"4711\"}".getBytes("UTF-8"));
        // A fresh token each run; the URL takes the place of the redirect the sign-in page would
        // send after the user agrees.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success#access_token=fb-token-"
                + System.nanoTime() + "&expires_in=3600&granted_scopes=public_profile,email&signed_request=sig." + request);
        assertTrue(facebook.isFinishing());
        // The SDK screen's result is passed back to the login screen by hand, as the system would
        // deliver it.
        shadowOf(login).receiveResult(dialog, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        // The screen after sign-in is started once.
        List<String> screens = new ArrayList<>();
        // Drains the login screen's started intents into screens and reports whether the tutorial
        // is among them. Drained intents are consumed, so the list is the only record of what was
        // started.
        BooleanSupplier tutorial = () -> {
            for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) screens.add(next.getComponent().getClassName());
            return screens.contains(TutorialActivity.class.getName());
        };
        BackendTest.await(tutorial);
        // The pause and the extra run time give a second start of the tutorial a chance to happen
        // before counting.
        Thread.sleep(1000);
        CatalogueTest.run(login, 1000);
        // One more drain collects any start made during the wait; two starts would make the
        // frequency 2 and fail.
        tutorial.getAsBoolean();
        assertEquals(1, Collections.frequency(screens, TutorialActivity.class.getName()));
    }

    /**
     * Searches depth first in child order and returns the first web view found, or null when the
     * tree has none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }

    @Test
    public void theChatOfferHandsTheUserToTheChat() throws Exception {
        BackendTest.installDevice();
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // The dialog's button is tapped at once; the chat screen must be the next activity the
        // tutorial starts.
        CrispHelper.getInstance().showIntercomDialog(tutorial, "Do you need any help?", "home");
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_in_tv));
        Intent chat = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(CrispTestActivity.class.getName(), chat.getComponent().getClassName());
        // The chat library's session must hold the app's user id under "userid" by the time the
        // chat opens.
        assertEquals(SessionManager.getUserId(RuntimeEnvironment.getApplication()), Crisp.Session.getData("userid"));
        Activity screen = Robolectric.buildActivity(CrispTestActivity.class, chat).setup().get();
        // Tapping the close view finishes the chat screen.
        Finger.tap(screen.findViewById(R.id.cross_rela1));
        assertTrue(screen.isFinishing());
    }
}
