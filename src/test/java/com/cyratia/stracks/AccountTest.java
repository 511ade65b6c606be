/*
 * Exercises the account features of sTracksActivity against a local AccountServer seeded with one
 * account. setUp starts the server on its own thread and stores its host and port in the
 * activity's preferences before building the activity, and tearDown closes the server. menu clicks
 * an options item and returns the latest dialog, views and text search a dialog's view tree, and
 * login fills in the dialog of menu item 4. The tests cover login, logout and the account display,
 * password reset, the Strava sign-in round trip, and a web page with its bookmark menu.
 */
package com.cyratia.stracks;

import static launch.Host.await;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyratia.activity.StravaWebView;
import com.cyratia.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

/**
 * From the app's menu: account and password reset against stubs.AccountServer, Strava
 * sign-in through its stand-in, web page with bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    AccountServer server;
    sTracksActivity app;

    @Before
    public void setUp() throws Exception {
        // The tests log in with the name and password of this single record; the server is given
        // port 0, and getPort supplies the port that is written to preferences.
        server = new AccountServer(0, "anna:secret:anna@example.org:Anna:Berg:4102444800");
        // The server answers on its own thread, so results reach the activity asynchronously and
        // the tests wait for them with await.
        new Thread(server).start();
        // commit writes the host and port synchronously, so they are in place before the activity
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("sTracksActivity", 0).edit()
                .putString("hostStracks", "127.0.0.1").putInt("portStracks", server.getPort()).commit();
        app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Clicks an options item by id, idles the looper so its dialog shows, and returns the latest
     * dialog as an AlertDialog.
     */
    AlertDialog menu(int id) {
        shadowOf(app).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A depth-first walk that adds every view of the given type to found, parents before children,
     * so list positions follow layout order.
     */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    static <T extends View> List<T> views(AlertDialog dialog, Class<T> type) {
        // Starts at the decor view so the title, message and buttons are searched as well as any
        // custom view.
        return views(dialog.getWindow().getDecorView(), type, new ArrayList<>());
    }

    static TextView text(AlertDialog dialog, String text) {
        // Returns the first TextView, buttons included, whose text equals text exactly, or null if
        // none does.
        for (TextView view : views(dialog, TextView.class)) if (view.getText().toString().equals(text)) return view;
        return null;
    }

    /** The login dialog (menu 4) filled in and one of its buttons clicked. */
    void login(String name, String password, int button) {
        AlertDialog dialog = menu(4);
        // The first two text fields in tree order are the name and the password.
        views(dialog, EditText.class).get(0).setText(name);
        views(dialog, EditText.class).get(1).setText(password);
        dialog.getButton(button).performClick();
    }

    @Test
    public void loginShowsTheAccountAndLogoutEndsIt() throws Exception {
        // A wrong password leaves userName empty; the toast is awaited because the check goes
        // through the server thread.
        login("anna", "wrong", BUTTON_POSITIVE);
        await(() -> "not logged in.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", app.userName);

        login("anna", "secret", BUTTON_POSITIVE);
        // The expected toast has two spaces between the quoted name and logged.
        await(() -> "'anna'  logged in.".equals(ShadowToast.getTextOfLatestToast()));
        // After a restart the login holds, and the account comes from the server.
        app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        AlertDialog account = menu(70);
        // The test waits until the button is enabled before it reads the fields that the server's
        // answer fills.
        await(() -> app.accountButton.isEnabled());
        assertEquals("Anna Berg", app.accountNameView.getText().toString());
        assertEquals("active", app.accountStateView.getText().toString());
        assertTrue(app.accountExpiryView.getText().toString().startsWith("bis  2100-01-01"));
        assertNotNull(text(account, "logged in as anna"));

        // The first checkbox of the account dialog sets the loginOption preference.
        views(account, android.widget.CheckBox.class).get(0).performClick();
        assertTrue(app.getPreferences(0).getBoolean("loginOption", false));
        // Once logged in, the account button logs out: it clears userName, becomes a Login button
        // and changes the dialog's status text.
        app.accountButton.performClick();
        assertEquals("", app.userName);
        assertEquals("Login", app.accountButton.getText().toString());
        assertNotNull(text(account, "not logged in."));
        // The state text changes asynchronously, hence the wait; after that the title and name
        // together read Not registered.
        await(() -> "inactive".equals(app.accountStateView.getText().toString()));
        assertEquals("Not registered", app.accountTitleView.getText() + "" + app.accountNameView.getText());
    }

    @Test
    public void passwordResetSendsANewPasswordToTheAddress() throws Exception {
        // The negative button asks for a password reset; a blank name is refused with the toast
        // that asks for a user name.
        login(" ", "", BUTTON_NEGATIVE);
        await(() -> app.msgGiveUserName.equals(ShadowToast.getTextOfLatestToast()));
        // Each login call adds its own login dialog, and a known user also adds a confirmation
        // dialog, so counts are taken from here.
        int shown = ShadowDialog.getShownDialogs().size();
        login("Nobody@example.org", "", BUTTON_NEGATIVE);
        // The leading space and the capitals still find the account, because the confirmation
        // below shows the stored lower-case address.
        login(" Anna@Example.org", "", BUTTON_NEGATIVE);
        // More than shown + 2 means the known user's confirmation has appeared; the sleep and idle
        // then give any dialog for the unknown user time to show, so the count below proves there
        // is none.
        await(() -> ShadowDialog.getShownDialogs().size() > shown + 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The unknown user gets no dialog.
        assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = confirm.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("\n\nanna@example.org\n\n"));
        // No reset reaches the server before the user confirms.
        assertTrue(server.resets.isEmpty());

        // Confirming sends the reset, which the server records as the name and the address, and a
        // final dialog reports success.
        confirm.getButton(BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getShownDialogs().size() > shown + 3);
        assertEquals("[anna anna@example.org]", server.resets.toString());
        message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Password has been sent.", message.getText().toString());
    }

    @Test
    public void stravaConnectsThroughItsSignInAndDisconnects() {
        AlertDialog account = menu(70);
        // A Button is a TextView, so text finds the Strava button by its label.
        Button strava = (Button) text(account, "Strava");
        strava.performClick();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        // The sign-in page is started for a result with request code 9007.
        assertEquals(9007, started.requestCode);
        StravaWebView page = Robolectric.buildActivity(StravaWebView.class, started.intent).setup().get();
        views(page.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        // The page's result code and intent are handed back to the app as if that activity had
        // returned, which sets the status text and the client's token.
        shadowOf(app).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("Strava stand-in", app.stravaStatusView.getText().toString());
        assertEquals("stand-in", app.stravaClient.accessToken);

        // A second click on the same button disconnects.
        strava.performClick();
        // The concatenation is empty only if all three strings are empty, and a null would appear
        // as the text null, so none of them is null either.
        assertEquals("", app.stravaAccessToken + app.stravaRefreshToken + app.stravaClient.accessToken);
        assertEquals("not logged in.", app.stravaStatusView.getText().toString());
    }

    @Test
    public void webLinkOpensThePageForTheUserWithTheBookmarks() {
        // Set directly, since only the URL built from it is checked.
        app.userName = "anna";
        // Item 1 of the web link dialog opens websiteUrls[1] with the user name appended.
        shadowOf(menu(71)).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(sTracksRoot.websiteUrls[1] + "anna", intent.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = views(page.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        assertEquals(sTracksRoot.websiteUrls[1] + "anna", shadowOf(web).getLastLoadedUrl());
        RoboMenu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        // The page's menu has one item for each entry of websiteUrls.
        assertEquals(sTracksRoot.websiteUrls.length, menu.size());
        // Menu item 2 loads websiteUrls[2] as it stands, without the user name.
        shadowOf(page).clickMenuItem(2);
        assertEquals(sTracksRoot.websiteUrls[2], shadowOf(web).getLastLoadedUrl());
    }
}
