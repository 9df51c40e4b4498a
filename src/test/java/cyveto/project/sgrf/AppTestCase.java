package cyveto.project.sgrf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

/** Starts the stand-ins and points the app at them before each test; helpers for the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Context context;

    @Before
    public void pointAppAtStandIns() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
    }

    private NetworkInfo network;

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected void online() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    protected static final String THIS_YEARS_CODE = "SGRFM" + Calendar.getInstance().get(Calendar.YEAR);

    /** Stores this year's appsCode, so that a test not about push registration sends none. */
    protected void registeredThisYear() {
        profiledb().edit().putString("appsCode", THIS_YEARS_CODE).apply();
    }

    protected SharedPreferences profiledb() {
        return context.getSharedPreferences("profiledb", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, while the network calls go on, until done holds (10 s at most). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle(20);
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
        fail("timed out");
    }

    /** Lets the network calls and the main looper run for a while, for a test that nothing happens. */
    protected static void runFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Fills in LoginActivity's fields and taps Login. */
    protected static LoginActivity login(String username, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.loginText)).setText(username);
        ((EditText) login.findViewById(R.id.passText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    protected static Intent awaitStarted(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The message of the app's own dialog in front (a ProgressDialog has none). */
    protected static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvMsg);
        return message == null ? null : message.getText().toString();
    }

    protected static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        idle(10);
    }
}
