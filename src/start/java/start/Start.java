/*
 * Drives the app headless under Robolectric: run starts the StandInServer, launches the package's
 * first launcher activity, then replays each step of the "steps" property through play. Opened
 * activities sit on a stack of ActivityControllers whose top is the current screen; open pushes
 * onto it, and find, topDialog and gamePage search it. Between steps, pump advances the main
 * looper in 50 ms slices, fires due alarms and calls report. report prints new logs, toasts,
 * dialogs, page loads and fragments, and it opens, pops or finishes activities as the app asks.
 * screen renders the top dialog or activity to a numbered PNG whenever what shows changes.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;
import android.webkit.WebViewClient;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.HubStandIn;
import stubs.server.LoginStandIn;
import stubs.server.StandInServer;

/**
 * The start: runs the app in Robolectric from the manifest's application and launcher activity,
 * with the stand-in server up, and plays the steps given in the system property "steps"
 * (separated by ";"): js METHOD ARGS... | link URL | click ID|TEXT | type ID TEXT | scroll ID | scan | back |
 * wait MS | start CLASS.
 * It prints each activity, fragment, dialog and toast shown and writes a PNG of each screen to
 * target/screens/. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.LoggedWebView.class)
public class Start {
    /** Every page any WebView (also one not on screen) is told to load, in order. */
    @Implements(WebView.class)
    public static class LoggedWebView extends ShadowWebView {
        /**
         * Filled by every shadowed WebView in call order and never cleared. report reads it from
         * the index loadsSeen, so each entry is printed and checked once. Each entry pairs the
         * WebView with what it was given.
         */
        static final List<Object[]> loads = new ArrayList<>();
        /**
         * The real WebView behind this shadow, set by Robolectric, so report can reach that view's
         * client.
         */
        @org.robolectric.annotation.RealObject WebView real;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            loads.add(new Object[]{real, url});
        }

        /** A page given as data (a popup's HTML): printed with its base URL. */
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // The entry joins base URL, MIME type and the whole data; with no base URL, Java's
            // string concatenation prints it as "null text/html: <html>...".
            loads.add(new Object[]{real, baseUrl + " " + mimeType + ": " + data});
        }
    }
    /**
     * How many entries of LoggedWebView.loads report has already printed and checked.
     */
    private int loadsSeen;
    /**
     * How many log lines of tag px report has printed; the log list only grows, so this index only
     * moves forward.
     */
    private int channelLogs;
    /**
     * The application plus every activity ever opened, so fireDueAlarms can find alarms set
     * through any of them; entries are never removed.
     */
    private final List<Context> contexts = new ArrayList<>();
    /**
     * Set once the process is reported killed, so that message prints a single time.
     */
    private boolean killed;

    /**
     * Activity controllers with the current screen at the head: push, peek and pop work there, and
     * iteration runs from the top down.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Dialogs, fragments and the last finished activity already reported, so an object that stays
     * up is printed only once.
     */
    private final Set<Object> seen = new HashSet<>();
    /**
     * Activities opened with a requestCode of 0 or more; when one finishes, report hands its
     * result to the activity below.
     */
    private final Set<Activity> forResult = new HashSet<>();
    /**
     * Toast count already reported; a higher ShadowToast count means a new toast has appeared.
     */
    private int toasts;
    /**
     * Running number in screen file names, so the files sort in the order they were captured.
     */
    private int screens;
    private File screenDir;

    @Test
    public void run() throws Exception {
        // Started before the app, so requests made during the launch find a server to answer them.
        StandInServer server = StandInServer.start();
        screenDir = new File(System.getProperty("screens", "target/screens"));
        screenDir.mkdirs();
        // Old screens are deleted, so the numbered files show this run alone.
        for (File old : screenDir.listFiles()) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        contexts.add(app);
        // the certificate an installed APK is signed with, which Robolectric does not give the package
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(HubStandIn.APP_CERT)};
        System.out.println("application: " + app.getClass().getName());
        // The launcher is found as a device finds it: ACTION_MAIN with CATEGORY_LAUNCHER inside
        // this package. The first match is taken.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, launchers.get(0).activityInfo.name);
        // -1 marks the launch as not started for a result.
        open(main, -1);
        // Three seconds let the launch's own requests and screens settle before the first step
        // runs.
        pump(3000);
        // Steps split on ";", and each step splits into at most three words, the third keeping its
        // spaces. For example, "type nick Hello there" gives type, nick and "Hello there". An
        // unset property gives one empty step, which is skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                System.out.println("step: " + step);
                play(step.split("\\s+", 3));
                // Each step gets a second of looper time and real time for its effects, then a
                // screenshot named step.
                pump(1000);
                screen("step");
            }
        }
        server.stop();
    }

    private void play(String[] words) throws Exception {
        // words[0] picks the action; the other words are read only by the action that needs them.
        switch (words[0]) {
            case "js":
                js(words[1], words.length > 2 ? words[2] : null);
                break;
            case "link":
                link(words[1]);
                break;
            case "click":
                // A three-word click joins its last two words again, so text with spaces is
                // searched whole: "click Log in now" looks for "Log in now".
                View view = find(words.length > 2 ? words[1] + " " + words[2] : words[1]);
                if (view == null) {
                    System.out.println("  no view " + words[1]);
                } else if (view.performClick() || clickRow(view) || view instanceof CompoundButton || clickLink(view) || clickParent(view)) {
                    System.out.println("  clicked" + (view instanceof CompoundButton ? ", checked " + ((CompoundButton) view).isChecked() : ""));
                } else {
                    System.out.println("  clicked, nothing listens");
                }
                break;
            case "type":
                View field = find(words[1]);
                if (field == null) {
                    System.out.println("  no view " + words[1]);
                } else {
                    ((TextView) field).setText("@sms".equals(words[2]) ? StandInServer.lastSms : words[2]);
                }
                break;
            case "scroll":
                AbsListView list = (AbsListView) find(words[1]);
                // Moves to the last row, so rows at the end get views that later steps can find.
                list.setSelection(list.getCount() - 1);
                break;
            case "scan":
                // Uses the ticket LoginStandIn handed out last, which belongs to the QR code shown
                // most recently.
                System.out.println("  scanned " + LoginStandIn.scanWechat(LoginStandIn.lastWechatTicket));
                break;
            case "back":
                // A dialog over the top activity takes the back press first, as on a device.
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    stack.peek().get().onBackPressed();
                }
                break;
            case "wait":
                pump(Long.parseLong(words[1]));
                break;
            case "start":
                // a declared activity, opened by class name as a user's launcher would
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), words[1])
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // resolveActivity gives null for a class the manifest does not declare, and such a
                // class is reported instead of opened.
                if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
                    System.out.println("  not declared " + words[1]);
                } else {
                    // -1 again: nothing waits for the result of a screen opened this way.
                    open(intent, -1);
                }
                break;
            default:
                System.out.println("  unknown step " + words[0]);
        }
    }

    /** Calls METHOD of the page's JS interface with ARGS (one string argument, or none). */
    private void js(String method, String args) throws Exception {
        // Looked up on every call, so the interface used is the one on the topmost page that has
        // it at that moment.
        WebView page = gamePage();
        if (page == null) {
            System.out.println("  no game page shown");
            return;
        }
        Object platform = shadowOf(page).getJavascriptInterface("AndroidTaldeDor");
        // The first public method with this name and the right arity (0 with no ARGS, 1 with ARGS)
        // is used. ARGS is passed whole as one string, so JSON with spaces arrives as a single
        // argument.
        for (Method m : platform.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == (args == null ? 0 : 1)) {
                // A void method comes back from invoke as null and prints as "-> null".
                Object result = args == null ? m.invoke(platform) : m.invoke(platform, args);
                System.out.println("  js " + method + " -> " + result);
                return;
            }
        }
        System.out.println("  no js method " + method);
    }

    /** The game page follows URL: its WebView's own client takes the link, or else the page loads it. */
    private void link(String url) {
        WebView page = gamePage();
        if (page == null) {
            System.out.println("  no game page shown");
        } else if (shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url)) {
            System.out.println("  link taken by the app");
        } else {
            page.loadUrl(url);
        }
    }

    /** The WebView holding the page's JS interface; the game screen may lie under an SDK screen. */
    private WebView gamePage() {
        // Stack iteration starts at the top, so the nearest game page wins when several activities
        // hold one.
        for (ActivityController<? extends Activity> controller : stack) {
            for (WebView web : views(controller.get().getWindow().getDecorView(), WebView.class)) {
                // Only a WebView carrying the named interface counts; other WebViews are passed
                // over.
                if (shadowOf(web).getJavascriptInterface("AndroidTaldeDor") != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /**
     * The shown view with that id name, text or hint, in the top dialog and then the top activity;
     * "NAME#N" takes the N-th of several (from 1).
     */
    private View find(String idOrText) {
        // Dialog views are listed first, so a match in the top dialog is counted before one in the
        // activity beneath it.
        Activity top = stack.peek().get();
        List<View> found = new ArrayList<>();
        if (topDialog() != null) {
            found.addAll(views(topDialog().getWindow().getDecorView(), View.class));
        }
        found.addAll(views(top.getWindow().getDecorView(), View.class));
        // Only a # after the first character splits off N: "OK#2" gives name OK and N 2, while
        // "#2" stays whole as a name with N 1.
        int hash = idOrText.lastIndexOf('#');
        int nth = hash > 0 ? Integer.parseInt(idOrText.substring(hash + 1)) : 1;
        String name = hash > 0 ? idOrText.substring(0, hash) : idOrText;
        // This is 0 when the app has no id of that name; the id test then never matches, and only
        // text or hint can.
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        for (View view : found) {
            boolean text = view instanceof TextView && (name.contentEquals(((TextView) view).getText())
                    || name.contentEquals(String.valueOf(((TextView) view).getHint())));
            // Each matching shown view lowers nth, and the view that brings it to 0 is returned;
            // hidden views are not counted. For "OK#2", the first shown OK is skipped and the
            // second is returned.
            if (view.isShown() && ((id != 0 && view.getId() == id) || text) && --nth == 0) {
                return view;
            }
        }
        return null;
    }

    /**
     * Depth-first, with a parent listed before its children and children in child order; used for
     * views of any type and for WebViews and TextViews alone.
     */
    private <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** A tap on a text whose link (a ClickableSpan) takes it, as its LinkMovementMethod hands it on. */
    private boolean clickLink(View view) {
        // A non-text view, or text without spans, gives no links and so false; otherwise only the
        // first ClickableSpan is clicked, wherever it sits in the text.
        ClickableSpan[] links = view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                ? ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0) {
            links[0].onClick(view);
        }
        return links.length > 0;
    }

    /** A tap on a view no one listens to goes to the nearest parent that listens. */
    private boolean clickParent(View view) {
        // Climbs from the view while the parent is a View, stopping at the first ancestor with a
        // click listener; the view root above the decor view is not a View and ends the climb.
        for (View parent = view; parent.getParent() instanceof View; ) {
            parent = (View) parent.getParent();
            if (parent.hasOnClickListeners()) {
                return parent.performClick();
            }
        }
        return false;
    }

    /** A row of a list or grid takes the click as its list's item click. */
    private boolean clickRow(View view) {
        // Climbs until some ancestor's parent is an AdapterView. That ancestor is the row: the
        // list reports its position, and its item id goes with the item click.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                // performItemClick returns false when the list has no item listener, which lets
                // play try the next way.
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** The newest dialog showing over the top activity. */
    private Dialog topDialog() {
        // Walks the shown dialogs from the end of the list, so the newest one that qualifies is
        // returned.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            // A dialog's context may wrap its activity, for example in a themed wrapper, so
            // wrappers are peeled until an Activity or a non-wrapper context remains.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dialogs that were dismissed, or that belong to an activity below the top, are
            // skipped.
            if (dialogs.get(i).isShowing() && owner == stack.peek().get()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private void open(Intent intent, int requestCode) throws Exception {
        // The intent must name a component, and asSubclass throws when the named class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        System.out.println("activity: " + type.getName() + (intent.getDataString() == null ? "" : " " + intent.getDataString()));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // Registered for alarms and pushed onto the stack before setup runs create, start and
        // resume.
        contexts.add(controller.get());
        stack.push(controller);
        // Only a requestCode of 0 or more means a result is to be delivered later; -1 is a plain
        // start.
        if (requestCode >= 0) {
            forResult.add(controller.get());
        }
        controller.setup();
        screen(type.getSimpleName());
    }

    /** Runs the main looper and the app's background work for about ms, reporting what shows. */
    private void pump(long ms) throws Exception {
        // Works in 50 ms slices, so pump(1000) makes 20 rounds. Each round advances the main
        // looper by 50 ms and also sleeps 50 ms of real time, so background threads and server
        // replies move on while the looper's clock runs.
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // Alarms and the report run after every slice, so a new toast or dialog is seen within
            // 50 ms of looper time.
            fireDueAlarms();
            report();
        }
    }

    /** Alarms the app set (on any of its contexts) go off once their time has come, as on a device. */
    private void fireDueAlarms() {
        // Several contexts can give the same AlarmManager; the set makes each manager's alarms be
        // checked once per round.
        Set<Object> managers = new HashSet<>();
        for (Context context : contexts) {
            android.app.AlarmManager manager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (managers.add(manager)) {
                for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                    // RTC types are due by wall-clock time and the other types by elapsed
                    // realtime, the two clocks AlarmManager types are defined against.
                    boolean rtc = alarm.getType() == android.app.AlarmManager.RTC || alarm.getType() == android.app.AlarmManager.RTC_WAKEUP;
                    if (alarm.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime())) {
                        // An alarm with a PendingIntent prints its intent's action; a listener
                        // alarm has no operation and prints its tag.
                        System.out.println("alarm: " + (alarm.operation == null ? alarm.getTag() : shadowOf(alarm.operation).getSavedIntent().getAction()));
                        shadowOf(manager).fireAlarm(alarm);
                    }
                }
            }
        }
    }

    private void report() throws Exception {
        // Log lines tagged px print as channel lines, each once, by their position in the growing
        // list.
        List<ShadowLog.LogItem> channel = ShadowLog.getLogsForTag("px");
        while (channelLogs < channel.size()) {
            System.out.println("channel: " + channel.get(channelLogs++).msg);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            View custom = ShadowToast.getLatestToast().getView();
            // A custom toast with no text set is described by the text of every TextView inside
            // it, joined with spaces; a title and a body give "title body". A toast with text, or
            // one with no view, keeps its text alone.
            for (TextView view : custom == null || text != null ? new ArrayList<TextView>() : views(custom, TextView.class)) {
                text = text == null ? String.valueOf(view.getText()) : text + " " + view.getText();
            }
            System.out.println("toast: " + text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // seen.add is false for a dialog reported before, so each dialog prints and gets a
            // screen once, however long it stays up.
            if (dialog.isShowing() && seen.add(dialog)) {
                System.out.println("dialog: " + dialog.getClass().getName());
                screen(dialog.getClass().getSimpleName());
            }
        }
        // Taken before pages and new activities are handled, so the finishing checks below see the
        // activity that was on top when the round began.
        Activity top = stack.peek().get();
        while (loadsSeen < LoggedWebView.loads.size()) {
            Object[] load = LoggedWebView.loads.get(loadsSeen++);
            String url = String.valueOf(load[1]);
            System.out.println("page: " + url);
            // the WebView's part: a page that sends it on (3xx) goes to its client as a navigation
            WebView web = (WebView) load[0];
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Only loopback http pages in a WebView with a client are requested again here.
            // Robolectric's WebView loads nothing itself, so this request is how a redirect gets
            // noticed.
            if (client != null && url.startsWith("http://127.0.0.1:")) {
                HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
                page.setInstanceFollowRedirects(false);
                // Redirects are not followed, so any status from 300 through 399 arrives as is and
                // its Location goes to the client as a navigation.
                if (page.getResponseCode() / 100 == 3) {
                    System.out.println("  sent on to " + page.getHeaderField("Location"));
                    client.shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
                }
            }
        }
        // wasKilled turns true once the app kills its own pid; killed keeps the message to one
        // line.
        if (!killed && ShadowProcess.wasKilled(android.os.Process.myPid())) {
            killed = true;
            System.out.println("process killed");
        }
        if (top instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                // Fragments print once each, and only those of the top activity's support
                // FragmentManager.
                if (seen.add(fragment)) {
                    System.out.println("fragment: " + fragment.getClass().getName());
                }
            }
        }
        // Each call takes the next pending start, so at most one activity start is handled per
        // round.
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        // An intent with no component is printed with its action, data and package and is not
        // opened.
        if (next != null && next.intent.getComponent() == null) {
            System.out.println("intent: " + next.intent.getAction() + " " + next.intent.getDataString()
                    + (next.intent.getPackage() == null ? "" : " " + next.intent.getPackage()));
        } else if (next != null) {
            open(next.intent, next.requestCode);
            // With CLEAR_TOP and the old top finishing, the old top's controller is only taken out
            // of the stack below the new one; it does not go through pause and destroy.
            if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && top.isFinishing()) {
                stack.remove(stack.stream().filter(c -> c.get() == top).findFirst().get());
            }
        } else if (top.isFinishing() && stack.size() == 1 && seen.add(top)) {
            System.out.println("finished: " + top.getClass().getName() + ", the app has no screen left");
        } else if (top.isFinishing() && stack.size() > 1) {
            // A finished activity above others is popped and taken through pause, stop and
            // destroy. If it was opened for a result, its result code and data go to the new top,
            // matched through the finished activity's own intent.
            ActivityController<? extends Activity> finished = stack.pop();
            System.out.println("finished: " + top.getClass().getName() + " result " + shadowOf(top).getResultCode());
            finished.pause().stop().destroy();
            if (forResult.remove(top)) {
                shadowOf(stack.peek().get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(),
                        shadowOf(top).getResultIntent());
            }
            // The screen below is captured again, because it is what now shows.
            screen(stack.peek().get().getClass().getSimpleName());
        }
    }

    private void screen(String name) throws Exception {
        Dialog dialog = topDialog();
        // A dialog over the top activity is what a user would see, so the dialog is captured
        // instead of the activity.
        View root = dialog != null ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
        // A view not laid out yet reports 0, and a 1080 by 1920 canvas is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in capture order, so the 3rd capture, of LaunchActivity, is
        // 03-LaunchActivity.png; from 100 on, %02d prints every digit.
        File file = new File(screenDir, String.format("%02d-%s.png", ++screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file + " " + Arrays.asList(width, height));
    }
}
