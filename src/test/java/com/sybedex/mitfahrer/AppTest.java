/*
 * Robolectric tests that drive the app's activities against an in-process Portal HTTP server.
 * AsyncTask work is held in a PausedExecutorService, so a request runs only when settle() executes
 * the queue and then idles the main looper to deliver onPostExecute. The MModel singleton is
 * dropped by reflection, so a test can see what was saved to app storage rather than what is held
 * in memory. The billing stub is reset to unpaid before each test.
 */
package com.sybedex.mitfahrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import billing.StoreBilling;
import portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Queues every AsyncTask's background work instead of running it; nothing reaches the portal
     * until settle().
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private Portal portal;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new server on a free port for each test, so users and entries start empty. weburl is
        // static and must point at this server before any activity sends.
        portal = new Portal();
        MModel.weburl = portal.url();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The paid flag is static, so without this a paid purchase in one test would carry into
        // the next.
        StoreBilling.setPaid(false);
        resetModel();
        main = start(MainActivity.class);
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    // Start, portal page, menu, login, register, options, FAQ

    @Test
    public void start() throws Exception {
        // The id is saved and the in-memory model dropped, so after the restart "7" can only come
        // from the file loaded in AbstractMActivity.onCreate.
        MModel.getInstance().setmId("7");
        MModel.getInstance().save(RuntimeEnvironment.getApplication());
        resetModel();
        main = start(MainActivity.class);
        assertTrue(main.findViewById(R.id.mitfahrzentrale_button).isShown());
        assertTrue(main.findViewById(R.id.suche_mitfahrer_button).isShown());
        assertEquals("7", MModel.getInstance().getmId());
    }

    @Test
    public void portalPageOpensInBrowser() {
        click(main, R.id.webpage_button);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.rideshare-portal.example", page.getDataString());
    }

    @Test
    public void menuOpensLoginRegisterAndOptions() {
        RoboMenu menu = new RoboMenu(main);
        // Inflating R.menu.main into the RoboMenu makes findItem return the real items. Each
        // next() takes the started intent off the queue, so the checks also fix the order.
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_login));
        next(main, LoginMaskActivity.class);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_register));
        next(main, RegisterActivity.class);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_options));
        next(main, OptionsActivity.class);
        // False is what AbstractMActivity returns when noMenu is set.
        assertFalse(start(FAQActivity.class).onCreateOptionsMenu(new RoboMenu()));
    }

    @Test
    public void loginThroughThePortal() throws Exception {
        // The @ is sent as %40 because the portal URL-decodes each value.
        portal("task=reg&nick=anna&email=anna%40example.org&pass=geheim");
        LoginMaskActivity login = login("anna@example.org", "geheim");
        assertEquals(login.getString(R.string.alert_login_succressfull), alertMessage());
        // reloaded() reads the saved file, so this shows the login stored the nick.
        assertEquals("anna", reloaded().getName());
    }

    @Test
    public void loginWithWrongPasswordEmptiesTheMask() {
        portal("task=reg&nick=anna&email=anna%40example.org&pass=geheim");
        LoginMaskActivity login = login("anna@example.org", "falsch");
        assertTrue(alertMessage().endsWith(login.getString(R.string.alert_login_fail)));
        // Idling after the click lets the button's handler run before the mask and id are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(login, R.id.login_password));
        assertEquals("", MModel.getInstance().getmId());
    }

    @Test
    public void registerLogsInOrShowsWhatWentWrong() throws Exception {
        // All registrations share one portal, so after the first succeeds, the next two collide on
        // its nick and then on its email.
        assertEquals("", register("anna", "anna@example.org", "geheim", "geheim"));
        assertEquals("anna", reloaded().getName());
        assertEquals(main.getString(R.string.txt_nick_not_available), register("anna", "b@example.org", "x", "x"));
        assertEquals(main.getString(R.string.txt_email_not_available), register("bert", "anna@example.org", "x", "x"));
        assertEquals(main.getString(R.string.txt_email_not_valid), register("bert", "bert", "x", "x"));
        assertEquals(main.getString(R.string.error_password_mismatch), register("bert", "bert@example.org", "x", "y"));
        assertEquals(main.getString(R.string.error_register_all_fields), register("", "bert@example.org", "x", "x"));
        portal.stop();
        assertTrue(register("bert", "bert@example.org", "x", "x").startsWith("Keine Verbindung"));
    }

    @Test
    public void optionsEmptiesTheCache() throws Exception {
        // Set in memory only; the reloaded values show the emptying was also written to the file.
        MModel.getInstance().setName("anna");
        MModel.getInstance().setVon("Bonn");
        OptionsActivity options = start(OptionsActivity.class);
        click(options, R.id.button_empty_cache);
        assertEquals(options.getString(R.string.alert_cache_emptied), alertMessage());
        MModel saved = reloaded();
        assertEquals("", saved.getVon());
        assertEquals("", saved.getName());
    }

    @Test
    public void optionsOpensTheFaqAndCancels() {
        OptionsActivity options = start(OptionsActivity.class);
        click(options, R.id.button_faq);
        WebView faq = next(options, FAQActivity.class).findViewById(R.id.webView_faq);
        assertEquals(MModel.weburl + "task=faq", shadowOf(faq).getLastLoadedUrl());
        options = start(OptionsActivity.class);
        click(options, R.id.button_cancel);
        assertTrue(options.isFinishing());
    }

    // Mitfahrzentrale, Suche Mitfahrer, details, date

    @Test
    public void postedEntryOpensInDetails() {
        // The registered user's id fills getmId, which the send button checks.
        loggedIn();
        click(main, R.id.suche_mitfahrer_button);
        SucheActivity suche = next(main, SucheActivity.class);
        type(suche, R.id.suche_zeitpunkt, "24.12.2030");
        type(suche, R.id.suche_von, "Bonn");
        type(suche, R.id.suche_nach, "Berlin");
        click(suche, R.id.button_send);
        // On a fresh portal the entry gets id 1, so the "1;..." answer matches and DetailActivity
        // gets id 1.
        settle();
        WebView details = next(suche, DetailActivity.class).findViewById(R.id.webView_details);
        assertEquals(MModel.weburl + "task=eintrag&id=1", shadowOf(details).getLastLoadedUrl());
        assertTrue(portal("task=eintrag&id=1").contains("nach: Berlin"));
    }

    @Test
    public void zentraleListsEntriesAndOpensOne() {
        loggedIn();
        // The portal lists entries in insertion order, so position 1 holds the second entry, id
        // "2".
        portal("task=neu&id=1&pass=geheim&zeitpunkt=01.01.2031&von=Bonn&nach=Trier");
        portal("task=neu&id=1&pass=geheim&zeitpunkt=02.01.2031&von=Bonn&nach=Mainz");
        click(main, R.id.mitfahrzentrale_button);
        ZentraleActivity zentrale = next(main, ZentraleActivity.class);
        // The list request starts in onCreate and stays queued until this runs.
        settle();
        ListView list = zentrale.findViewById(R.id.list_entries);
        assertEquals("02.01.2031: Bonn - Mainz", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        assertEquals("2", next(zentrale, DetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void datePickerWritesTheChosenDate() {
        ActivityController<SucheActivity> suche = Robolectric.buildActivity(SucheActivity.class).setup();
        click(suche.get(), R.id.suche_zeitpunkt);
        // Requires the minimum date to lie within a minute of now or later. Day 5 of month 0,
        // January 2031, must appear as "05.01.2031".
        assertTrue(pickDate(suche.get(), 5).getDatePicker().getMinDate() > System.currentTimeMillis() - 60000);
        assertEquals("05.01.2031", text(suche.get(), R.id.suche_zeitpunkt));
        click(suche.get(), R.id.suche_zeitpunkt);
        // After recreate, the restored fragment is looked up in the new activity, and the date
        // must land in that activity's field.
        pickDate(suche.recreate().get(), 6); // rotated while the dialog is open
        assertEquals("06.01.2031", text(suche.get(), R.id.suche_zeitpunkt));
    }

    @Test
    public void sendingNeedsALoginAndAValidEntry() {
        SucheActivity suche = start(SucheActivity.class);
        click(suche, R.id.button_send);
        next(suche, LoginMaskActivity.class);
        loggedIn();
        click(suche, R.id.button_send);
        settle();
        // This field message shows the login check passed; trim drops the line break getJSON adds.
        assertEquals("Bitte Von, Nach und Zeitpunkt angeben.", ShadowToast.getTextOfLatestToast().trim());
        type(suche, R.id.suche_zeitpunkt, "24.12.2030");
        type(suche, R.id.suche_von, "Bonn");
        type(suche, R.id.suche_nach, "Berlin");
        // keep() leaves the password alone, so this wrong one reaches the portal.
        MModel.getInstance().setPassword("falsch");
        click(suche, R.id.button_send);
        settle();
        assertEquals("Benutzer oder Passwort falsch.", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void formValuesComeBackAfterRestart() throws Exception {
        ActivityController<SucheActivity> form = Robolectric.buildActivity(SucheActivity.class).setup();
        type(form.get(), R.id.suche_details, "Gepäck\nHund");
        type(form.get(), R.id.suche_maxmitfahrer, "3");
        ((Spinner) form.get().findViewById(R.id.suche_prafix)).setSelection(1);
        // Pausing runs keep(), which saves; after the model is dropped, the new screen shows only
        // what came back from the file.
        form.pause().stop().destroy();
        resetModel();
        SucheActivity suche = start(SucheActivity.class);
        assertEquals("Gepäck\nHund", text(suche, R.id.suche_details));
        assertEquals("3", text(suche, R.id.suche_maxmitfahrer));
        assertEquals(1, ((Spinner) suche.findViewById(R.id.suche_prafix)).getSelectedItemPosition());
    }

    // Remove ads

    @Test
    public void adsGoOnlyWhenPaid() throws Exception {
        OptionsActivity options = start(OptionsActivity.class);
        click(options, R.id.button_remove_ads);
        RemoveAdsActivity ads = next(options, RemoveAdsActivity.class);
        click(ads, R.id.button_buy);
        assertEquals(ads.getString(R.string.txt_purchase_failed), text(ads, R.id.remove_ads_msg));
        assertEquals(0, MModel.getInstance().getNoAds());
        StoreBilling.setPaid(true);
        click(ads, R.id.button_buy);
        assertTrue(ads.isFinishing());
        assertEquals(1, reloaded().getNoAds());
        assertEquals(View.INVISIBLE, start(OptionsActivity.class).findViewById(R.id.button_remove_ads).getVisibility());
    }

    /**
     * Sets MModel's private static field named instance to null, dropping values held in memory.
     * This depends on that field's name.
     */
    private void resetModel() throws Exception {
        Field instance = MModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The model is dropped and then loaded from app storage, so this returns what was saved.
     */
    private MModel reloaded() throws Exception {
        resetModel();
        MModel.getInstance().load(RuntimeEnvironment.getApplication());
        return MModel.getInstance();
    }

    private String portal(String query) {
        return MModel.getJSON(MModel.weburl + query, 5000);
    }

    private void loggedIn() {
        // The reg answer is id;nick;pass plus a line break, so index 0 is the id and index 2 the
        // password. A repeated nick on the same portal gets no such answer, so this runs once per
        // test.
        String[] user = portal("task=reg&nick=anna&email=anna%40example.org&pass=geheim").trim().split(";");
        MModel.getInstance().setmId(user[0]);
        MModel.getInstance().setPassword(user[2]);
    }

    private LoginMaskActivity login(String email, String password) {
        LoginMaskActivity login = start(LoginMaskActivity.class);
        type(login, R.id.login_name, email);
        type(login, R.id.login_password, password);
        click(login, R.id.button_do_login);
        // Settled so the queued request and its result are done before the caller checks.
        settle();
        return login;
    }

    /** The message of the registration, or "" when it went through. */
    private String register(String nick, String email, String password, String password2) {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.register_nick, nick);
        type(register, R.id.register_mail, email);
        type(register, R.id.register_password, password);
        type(register, R.id.register_password2, password2);
        click(register, R.id.send_registration);
        settle();
        return register.isFinishing() ? "" : text(register, R.id.register_msg);
    }

    private static DatePickerDialog pickDate(SucheActivity suche, int day) {
        // show() commits the fragment asynchronously, so the looper is idled before
        // findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ((DatePickerFragment) suche.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // Month 0 is January; pressing OK hands the date to the fragment's listener.
        dialog.updateDate(2031, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void settle() {
        // Background work first, then the main looper, where onPostExecute is posted; in the
        // reverse order the answers would not yet be delivered.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity that the given one started, which must be of the given type. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, checks its class and builds that activity
        // with the same intent, so extras such as id reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
