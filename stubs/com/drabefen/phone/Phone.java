/*
 * Stand-in for the phone the app runs on: inside Robolectric it opens the app from the manifest's
 * launcher activity, keeps the stack of the activities the app starts (with their results), and
 * acts as the user does: taps a view (by id name or visible text, or by id name inside the list
 * row showing a text), touches, double-taps or drags a finger across one, types into a field,
 * presses Back, moves to Wi-Fi or mobile data, takes a phone call, hands the app an intent from
 * another app or a link, reads the screen and takes a picture of it. After each action it lets the
 * main looper and the app's background work settle. Each start (re)starts the stand-in cloud
 * servers from their data.
 */
package com.drabefen.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.cloud.CloudServer;
import com.drabefen.cloud.FeedbackServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Phone {

    /** One activity on the stack, with who started it and for which request. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final Intent intent;
        final int requestCode;
        boolean covered;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final long SETTLE_QUIET_MS = 300;
    private static final long SETTLE_MAX_MS = 15000;
    private static final long STEP_MS = 1000;
    private static final long SETTLE_MAX_CLOCK_MS = 3000;
    private static final Duration SWIPE = Duration.ofMillis(600);

    private final Application app = RuntimeEnvironment.getApplication();

    private Phone() {
        // the app's background tasks run to their end as they are started, so their results come in the order the app
        // starts them (the meeting's login task adds the local user before the room's first callbacks arrive)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the phone is on Wi-Fi
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // with its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the services the app binds are created and bound, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        // and memory to spare: 2 GB of 4 GB free
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        memory.threshold = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // a rear and a front camera
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        // the public cloud's web services and its feedback FTP server, as their data files set them out
        CloudServer.start();
        FeedbackServer.start();
    }
    private final List<Screen> stack = new ArrayList<>();
    private final List<String> outside = new ArrayList<>();
    private int toastsSeen;
    /** The last request for a result that no app on the phone opens (a pick, a photo, a consent), and who made it */
    private Screen unansweredCaller;
    private Intent unansweredRequest;

    /** Opens the app as the home screen's icon does. */
    public static Phone start() {
        Phone phone = new Phone();
        Intent launch = phone.app.getPackageManager().getLaunchIntentForPackage(phone.app.getPackageName());
        phone.open(launch, null, -1);
        phone.settle();
        return phone;
    }

    /** Opens the app with an intent from another app or a link. */
    public static Phone startWith(Intent intent) {
        Phone phone = new Phone();
        phone.deliver(intent);
        return phone;
    }

    /**
     * Hands the app an intent from another app or a link tapped there, on top of what the phone shows, resolved
     * through the manifest's intent filters as Android resolves it.
     */
    public void deliver(Intent intent) {
        open(intent, null, -1);
        settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public void tap(String target) {
        View view = find(target);
        if (view == null) {
            if (!tapMenuItem(target)) {
                throw new IllegalArgumentException("nothing to tap: " + target);
            }
        } else {
            click(view);
        }
        settle();
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field: " + id);
        }
        if (!view.isEnabled()) {
            throw new IllegalArgumentException("the field is disabled: " + id);
        }
        EditText field = (EditText) view;
        field.requestFocus();
        field.setText(text);
        field.setSelection(field.length());
        settle();
    }

    /** A finger put on the middle of a view (by id name or visible text), moved by dx, dy pixels and lifted. */
    public void drag(String target, int dx, int dy) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to drag: " + target);
        }
        float[] middle = middle(view);
        float x = middle[0];
        float y = middle[1];
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y + dy * step / 10f);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        // the swipe takes its time: what it set moving (a pager turning to its page) comes to rest
        wait(SWIPE);
    }

    /**
     * A finger put down and lifted on the middle of a view, as tap's last resort does, for views that follow
     * touches themselves inside a clickable row or list.
     */
    public void touch(String target) {
        drag(target, 0, 0);
    }

    /** Two quick taps on the middle of a view (by id name or visible text), for views that follow touches themselves. */
    public void doubleTap(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to double-tap: " + target);
        }
        float[] middle = middle(view);
        float x = middle[0];
        float y = middle[1];
        for (int i = 0; i < 2; i++) {
            // a finger is no quicker than 0.1 s from one tap to the next
            SystemClock.sleep(100);
            long down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, x, y);
            touch(view, down, MotionEvent.ACTION_UP, x, y);
        }
        settle();
    }

    /** The middle of a view, in its window's coordinates. */
    private static float[] middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /**
     * Answers the last request for a result that no app on the phone opens with the file the user chose, as the app
     * asked for it: a gallery's or a file manager's pick gets RESULT_OK and the file's Uri; a camera's shot into the
     * Uri of MediaStore.EXTRA_OUTPUT gets RESULT_OK, the file's content there.
     */
    public void pick(final File file) {
        Uri output = unanswered().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent picked = null;
        if (output != null) {
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> {
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } else {
            picked = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
        }
        answer(picked);
    }

    /**
     * Answers the last request for a result that no app on the phone opens, a system consent (the screen capture's
     * "Start now"), as the user allowing it: RESULT_OK and an empty result. The phone has no system to grant a
     * capture token, so the app gets no MediaProjection from it.
     */
    public void allow() {
        answer(new Intent());
    }

    /** The request still waiting for its answer. */
    private Intent unanswered() {
        if (unansweredRequest == null || !stack.contains(unansweredCaller)) {
            throw new IllegalStateException("nothing asks for an answer");
        }
        return unansweredRequest;
    }

    private void answer(Intent result) {
        Intent request = unanswered();
        unansweredRequest = null;
        shadowOf(unansweredCaller.activity()).receiveResult(request, Activity.RESULT_OK, result);
        settle();
    }

    /** The phone moves to another network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE), and tells the apps. */
    public void network(int type) {
        setNetwork(type);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    private void setNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A phone call's state changes (TelephonyManager.CALL_STATE_RINGING, _OFFHOOK, _IDLE), and the apps are told. */
    public void call(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        settle();
    }

    /** The Back key, to the window on top (a dialog, a pop-up or the activity). */
    public void back() {
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            View top = windows.get(windows.size() - 1);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The current activity and the visible texts of every window, with their id names, and new toasts. */
    public String show() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("[").append(activity == null ? "no activity" : activity.getClass().getSimpleName()).append("]\n");
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                out.append("-- window --\n");
            }
            describe(windows.get(i), out);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("toast: ").append(toastText(toasts.get(toastsSeen))).append('\n');
        }
        for (String line : outside) {
            out.append(line).append('\n');
        }
        outside.clear();
        return out.toString();
    }

    /** A picture of the window on top. */
    public void shot(File file) throws IOException {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * Runs what the main looper has due, and what falls due within a second, until the app is quiet; the clock runs
     * on by no more than SETTLE_MAX_CLOCK_MS, so that work that repeats itself for ever (a blinking cursor) does not
     * carry it past the app's timeouts.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + SETTLE_MAX_MS;
        long clockLimit = SystemClock.uptimeMillis() + SETTLE_MAX_CLOCK_MS;
        while (System.currentTimeMillis() < deadline) {
            boolean worked = false;
            if (!looper.isIdle()) {
                looper.idle();
                worked = true;
            }
            Duration next = looper.getNextScheduledTaskTime();
            long wait = next.toMillis() - SystemClock.uptimeMillis();
            if (!next.isZero() && wait <= STEP_MS && next.toMillis() <= clockLimit) {
                looper.idleFor(Duration.ofMillis(Math.max(0, wait)));
                worked = true;
            }
            worked |= followActivities();
            if (worked) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > SETTLE_QUIET_MS) {
                draw();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Draws the shown windows as the screen does once the app is quiet (Robolectric's windows have no surface, so
     * nothing draws them otherwise): views that take their size or content from drawing (the whiteboard) get it.
     */
    private void draw() {
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(frame));
                frame.recycle();
            }
        }
    }

    /** Lets the phone's clock run on, as time passing would (timeouts, delayed work). */
    public void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    private void open(Intent intent, Screen caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                nothingOpens(intent, caller, requestCode);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            nothingOpens(intent, caller, requestCode);
            return;
        }
        Intent started = new Intent(intent).setComponent(component);
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Screen screen = new Screen(Robolectric.buildActivity(type, started), caller, started, requestCode);
        stack.add(screen);
        screen.controller.setup();
        if (top != null && !top.covered && !top.activity().isFinishing()) {
            top.covered = true;
            top.controller.pause().stop();
        }
    }

    private void nothingOpens(Intent intent, Screen caller, int requestCode) {
        outside.add("phone: no app on this phone opens " + intent);
        if (caller != null && requestCode >= 0) {
            unansweredCaller = caller;
            unansweredRequest = intent;
        }
    }

    private boolean followActivities() {
        boolean changed = false;
        // Robolectric's instrumentation logs each start twice, in one list with its request code and in one without,
        // both read last first: take the starts from the first list in the order they were made (by the activity on
        // top) and drop the second
        Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
            started.add(0, next);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same starts
        }
        for (ShadowActivity.IntentForResult start : started) {
            open(start.intent, caller, start.requestCode);
        }
        if (!started.isEmpty()) {
            // what those activities started as they came up opens first: the screens that finish under them
            // are not shown again
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.activity().isFinishing()) {
                stack.remove(i);
                close(screen);
                changed = true;
            }
        }
        if (!stack.isEmpty()) {
            Screen top = stack.get(stack.size() - 1);
            if (top.covered) {
                top.covered = false;
                top.controller.restart().resume();
                changed = true;
            }
        }
        return changed;
    }

    private void close(Screen screen) {
        if (!screen.covered) {
            screen.controller.pause().stop();
        }
        ShadowActivity shadow = shadowOf(screen.activity());
        if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
            shadowOf(screen.caller.activity()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        screen.controller.destroy();
    }

    /** The shown windows of the activity on top (its own, its dialogs and pop-ups), bottom first. */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        Activity top = current();
        if (top == null) {
            return shown;
        }
        IBinder activityToken = top.getWindow().getAttributes().token;
        IBinder decorToken = top.getWindow().getDecorView().getWindowToken();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown() && view.getLayoutParams() instanceof WindowManager.LayoutParams) {
                IBinder token = ((WindowManager.LayoutParams) view.getLayoutParams()).token;
                if (token != null && (token == activityToken || token == decorToken)) {
                    // the activity's own window lies under its dialogs and pop-ups, whenever they were added
                    shown.add(view == top.getWindow().getDecorView() ? 0 : shown.size(), view);
                }
            }
        }
        return shown;
    }

    /**
     * A view on the screen (shown, not on a page scrolled aside), by id name or by its visible text, in the top-most
     * window that has it; "ID@TEXT" is the view with id name ID in the nearest container (a list row) around the view
     * showing TEXT.
     */
    private View find(String target) {
        List<View> windows = windows();
        int at = target.indexOf('@');
        int rowId = at > 0 ? app.getResources().getIdentifier(target.substring(0, at), "id", app.getPackageName()) : 0;
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            View found = rowId != 0 ? findInNearestContainer(window, target.substring(at + 1), rowId)
                    : id != 0 ? findShownById(window, id) : findByText(window, target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Of the views showing the text, the one with a view of that id closest around it, and that view. */
    private static View findInNearestContainer(View window, String text, int id) {
        List<View> showing = new ArrayList<>();
        findAllByText(window, text, showing);
        View nearest = null;
        int nearestDepth = Integer.MAX_VALUE;
        for (View view : showing) {
            View v = view;
            for (int depth = 0; v != null && depth < nearestDepth; depth++) {
                View found = findShownById(v, id);
                if (found != null) {
                    nearest = found;
                    nearestDepth = depth;
                }
                v = found == null && v.getParent() instanceof View ? (View) v.getParent() : null;
            }
        }
        return nearest;
    }

    /** Shown and not on a page that its pager has scrolled aside. */
    private static boolean shown(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent instanceof ViewPager && v.getLeft() != parent.getScrollX()) {
                return false;
            }
        }
        return view.isShown();
    }

    private static View findShownById(View view, int id) {
        if (view.getId() == id && shown(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShownById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByText(View view, String text) {
        List<View> showing = new ArrayList<>();
        findAllByText(view, text, showing);
        return showing.isEmpty() ? null : showing.get(0);
    }

    private static void findAllByText(View view, String text, List<View> showing) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText)
                && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            showing.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAllByText(group.getChildAt(i), text, showing);
            }
        }
    }

    /**
     * A click on the view, or on the nearest clickable view around it (none when that one is disabled, as a finger
     * gets nothing from it), or on its row in a list; with nothing clickable around it, a touch on its middle, for
     * the views that follow touches themselves.
     */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v instanceof CompoundButton) {
                if (v.isEnabled()) {
                    v.performClick();
                }
                return;
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch(view, now, MotionEvent.ACTION_DOWN, x, y);
        touch(view, now, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * One touch event at a point of the view's window, given to the window as the screen does: after what is due
     * (the layout that the last drawing asked for).
     */
    private static void touch(View view, long downTime, int action, float x, float y) {
        shadowOf(Looper.getMainLooper()).idle();
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A toolbar menu item by id name: the toolbar's own items, shown or in its overflow. */
    private boolean tapMenuItem(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            return false;
        }
        for (View window : windows()) {
            android.widget.Toolbar toolbar = findToolbar(window);
            if (toolbar != null && toolbar.getMenu().findItem(id) != null && toolbar.getMenu().findItem(id).isVisible()) {
                toolbar.getMenu().performIdentifierAction(id, 0);
                return true;
            }
        }
        return false;
    }

    private static android.widget.Toolbar findToolbar(View view) {
        if (view instanceof android.widget.Toolbar) {
            return (android.widget.Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void describe(View view, StringBuilder out) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText().toString().trim();
            if (view instanceof EditText || !value.isEmpty()) {
                out.append("  ").append(idName(view)).append(view instanceof EditText ? " [field]: " : ": ").append(value);
                if (view instanceof CompoundButton) {
                    out.append(((CompoundButton) view).isChecked() ? " (on)" : " (off)");
                }
                if (!view.isEnabled()) {
                    out.append(" (disabled)");
                }
                out.append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private static String toastText(Toast toast) {
        String text = ReflectionHelpers.getField(shadowOf(toast), "text");
        if (text == null && toast.getView() != null) {
            StringBuilder texts = new StringBuilder();
            collectTexts(toast.getView(), texts);
            text = texts.toString().trim();
        }
        return text;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "-";
        }
    }
}
