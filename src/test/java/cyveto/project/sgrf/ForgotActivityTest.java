/*
 * Drives ForgotActivity through submit, which types an address and taps the button. The tests
 * check the dialog for each server reply and cover the two cases that send no request at all.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotActivityTest extends AppTestCase {

    private ForgotActivity submit(String mail) {
        ForgotActivity forgot = start(ForgotActivity.class, null);
        ((EditText) forgot.findViewById(R.id.forgotMail)).setText(mail);
        forgot.findViewById(R.id.forgotButton).performClick();
        return forgot;
    }

    @Test
    public void aKnownAddressGetsTheResetLinkAndOkOpensLogin() throws Exception {
        ForgotActivity forgot = submit("asha@example.org");
        // The request runs off the main thread, so the test keeps the looper running until the
        // dialog's message view is showing.
        await(() -> dialogText() != null);
        assertEquals("We have sent a password reset link to your email address.", dialogText());
        clickDialog(R.id.YesButton);
        // Only OK on the success dialog opens LoginActivity; after an error, OK just closes the
        // dialog, as the next test checks.
        assertEquals(LoginActivity.class.getName(), started(forgot));
    }

    @Test
    public void anUnknownAddressShowsTheServersError() throws Exception {
        ForgotActivity forgot = submit("nobody@example.org");
        await(() -> dialogText() != null);
        assertEquals("No account uses this email address.", dialogText());
        clickDialog(R.id.YesButton);
        assertNull(started(forgot));
    }

    @Test
    public void emptyOrOfflineSendsNothing() {
        ForgotActivity forgot = submit("");
        // An empty address puts an error on the field instead of sending a request.
        assertEquals("No email id", ((EditText) forgot.findViewById(R.id.forgotMail)).getError().toString());
        offline();
        submit("asha@example.org");
        assertEquals("Please check your WiFi or cellular data network and try again.", ShadowToast.getTextOfLatestToast());
        // Offline, only a toast appears and no dialog opens, which shows that no request was made.
        assertNull(dialogText());
    }
}
