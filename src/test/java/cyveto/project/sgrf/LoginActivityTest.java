/*
 * Logs in through the shared form helper and checks each outcome. A known user is saved and sent
 * to LandingPage. A rejected password is reported in a dialog, and no dialog appears once the user
 * has left. The tests also cover the input checks, the offline dialog, an error status from the
 * server and the forgot-password link.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void aKnownUserIsStoredAndTakenToLandingPage() throws Exception {
        LoginActivity login = login("asha", "meeting2026");
        assertEquals(LandingPage.class.getName(), awaitStarted(login).getComponent().getClassName());
        // The preferences are checked only after the start is seen, so they must already be
        // written by the time LandingPage is started.
        assertEquals("loggedin", profiledb().getString("loginstate", ""));
        assertTrue(profiledb().getString("saveprofile", "").contains("\"displayName\":\"Asha Rao\""));
        assertEquals("Welcome, Asha Rao", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndOkClearsTheFields() throws Exception {
        LoginActivity login = login("asha", "wrong");
        await(() -> dialogText() != null);
        assertEquals("Invalid username or password.", dialogText());
        clickDialog(R.id.YesButton);
        // OK on the error dialog clears both fields, so the user types them again.
        assertEquals("", ((EditText) login.findViewById(R.id.loginText)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.passText)).getText().toString());
        // A rejected login never writes loginstate.
        assertEquals("", profiledb().getString("loginstate", ""));
    }

    @Test
    public void anErrorReplyAfterTheUserWentBackShowsNoDialog() throws Exception {
        LoginActivity login = login("asha", "wrong");
        // The user goes back before the reply arrives, so the screen must not show a dialog on a
        // finished activity.
        login.onBackPressed();
        // runFor gives the request time to finish and its callback time to run before the
        // assertion checks that nothing was shown.
        runFor(1000);
        assertNull(dialogText());
    }

    @Test
    public void emptyFieldsSendNothing() {
        LoginActivity login = login("asha", " ");
        assertEquals("No username", ((EditText) login.findViewById(R.id.loginText)).getError().toString());
        assertEquals("No password", ((EditText) login.findViewById(R.id.passText)).getError().toString());
        // When the check fails, no request is sent and no screen is started.
        assertNull(dialogText());
        assertNull(started(login));
    }

    @Test
    public void offlineShowsTheOneButtonDialog() {
        offline();
        login("asha", "meeting2026");
        // Offline, login shows its own one-button dialog, while ForgotActivity only toasts.
        assertEquals("Please check your WiFi or cellular data network and try again.", dialogText());
    }

    @Test
    public void anErrorStatusToastsCouldNotConnect() throws Exception {
        // Changes the static base URL so that the login request receives an error status.
        AppConstants.BASE_URL += "missing/";
        login("asha", "meeting2026");
        // The toast is the only outcome checked for an error status.
        await(() -> "Couldn't connect to server.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordOpensItsScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.forgotText).performClick();
        assertEquals(ForgotActivity.class.getName(), started(login));
    }
}
