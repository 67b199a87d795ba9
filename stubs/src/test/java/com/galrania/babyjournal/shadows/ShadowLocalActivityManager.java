/*
 * Each embedded child lives in a Record keyed by its id, kept in insertion order, and is moved
 * toward the group's own state as the dispatch calls arrive. startActivity either reuses an
 * existing child, hands it the new intent, or destroys and relaunches it. In single mode, the
 * field resumed tracks the one visible child.
 */
package com.galrania.babyjournal.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * LocalActivityManager for Robolectric.
 *
 * <p>The real one launches embedded activities through ActivityThread.startActivityNow(), i.e.
 * the full performLaunchActivity() path, which Robolectric does not support (on SDK 35 it dies
 * in SdkSandboxActivityAuthority / IPackageManager.getSdkSandboxPackageName()). This shadow keeps
 * the public behaviour of LocalActivityManager (ids, single mode, same-intent reuse,
 * FLAG_ACTIVITY_CLEAR_TOP recreation, child lifecycle following the group) but drives each child
 * with Robolectric's ActivityController. Children get getParent() == the group and their
 * Window's decor view is what startActivity() returns, exactly as on a device.
 */
@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private static final int INITIALIZING = 1;
    private static final int CREATED = 2;
    private static final int STARTED = 3;
    private static final int RESUMED = 4;
    private static final int DESTROYED = 5;

    private static final class Record {
        final String id;
        Intent intent;
        ActivityController controller;
        Activity activity;
        Window window;
        Bundle instanceState;
        int curState = INITIALIZING;

        Record(String id, Intent intent) {
            this.id = id;
            this.intent = intent;
        }
    }

    @RealObject private LocalActivityManager realObject;

    private final Map<String, Record> records = new LinkedHashMap<>();
    private Record resumed;
    private int curState = INITIALIZING;
    private Map<String, Bundle> restoredStates = new LinkedHashMap<>();

    private Activity parent() {
        return ReflectionHelpers.getField(realObject, "mParent");
    }

    private boolean singleMode() {
        return ReflectionHelpers.<Boolean>getField(realObject, "mSingleMode");
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        if (curState == INITIALIZING) {
            throw new IllegalStateException(
                    "Activities can't be added until the containing group has been created.");
        }
        Record r = records.get(id);
        boolean adding = r == null;
        boolean sameIntent = !adding && r.intent != null && r.intent.filterEquals(intent);
        if (adding) {
            r = new Record(id, intent);
            r.instanceState = restoredStates.remove(id);
        }
        if (singleMode()) {
            Record old = resumed;
            if (old != null && old != r && curState == RESUMED) moveToState(old, STARTED);
        }
        if (adding) {
            records.put(id, r);
        } else if (r.activity != null) {
            ComponentName oldComponent = r.activity.getComponentName();
            ComponentName newComponent = resolve(intent);
            if (oldComponent.equals(newComponent)) {
                if (launchMode(newComponent) != ActivityInfo.LAUNCH_MULTIPLE
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    // the activity wants onNewIntent()
                    r.controller.newIntent(intent);
                    r.intent = intent;
                    moveToState(r, curState);
                    if (singleMode()) resumed = r;
                    return r.window;
                }
                if (sameIntent && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                    r.intent = intent;
                    moveToState(r, curState);
                    if (singleMode()) resumed = r;
                    return r.window;
                }
            }
            destroy(r);
        }
        r.intent = intent;
        r.curState = INITIALIZING;
        moveToState(r, curState);
        if (singleMode()) resumed = r;
        return r.window;
    }

    private int launchMode(ComponentName component) {
        try {
            return parent().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo info = parent().getPackageManager().resolveActivity(intent, 0);
        if (info == null) throw new IllegalArgumentException("No activity for " + intent);
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private void launch(Record r, int desiredState) {
        Activity parent = parent();
        ComponentName component = resolve(r.intent);
        Intent intent = new Intent(r.intent).setComponent(component);
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>)
                    Class.forName(component.getClassName(), true, parent.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        ActivityController controller = Robolectric.buildActivity(cls, intent);
        Activity child = (Activity) controller.get();
        // what Activity.attach() does for an embedded activity
        Shadows.shadowOf(child).setParent(parent);
        ReflectionHelpers.setField(Activity.class, child, "mParent", parent);
        ReflectionHelpers.setField(Activity.class, child, "mEmbeddedID", r.id);
        child.getWindow().setContainer(parent.getWindow());

        Bundle state = r.instanceState;
        controller.create(state).start();
        if (state != null) controller.restoreInstanceState(state);
        controller.postCreate(state);
        r.instanceState = null;
        r.controller = controller;
        r.activity = child;
        r.window = child.getWindow();
        r.curState = STARTED;
        if (desiredState == RESUMED) {
            controller.resume().postResume();
            r.curState = RESUMED;
        }
    }

    private void moveToState(Record r, int desiredState) {
        if (r.curState == DESTROYED) return;
        if (r.curState == INITIALIZING) {
            launch(r, desiredState);
            return;
        }
        switch (r.curState) {
            case CREATED:
                if (desiredState == STARTED || desiredState == RESUMED) {
                    r.controller.restart();
                    r.curState = STARTED;
                }
                if (desiredState == RESUMED) {
                    r.controller.resume().postResume();
                    r.curState = RESUMED;
                }
                return;
            case STARTED:
                if (desiredState == RESUMED) {
                    r.controller.resume().postResume();
                    r.curState = RESUMED;
                } else if (desiredState == CREATED) {
                    r.controller.stop();
                    r.curState = CREATED;
                }
                return;
            case RESUMED:
                if (desiredState == STARTED || desiredState == CREATED) {
                    r.controller.pause();
                    r.curState = STARTED;
                }
                if (desiredState == CREATED) {
                    r.controller.stop();
                    r.curState = CREATED;
                }
                return;
            default:
        }
    }

    private void destroy(Record r) {
        if (r.controller != null && r.curState != DESTROYED && r.curState != INITIALIZING) {
            if (r.curState == RESUMED) r.controller.pause();
            if (r.curState == RESUMED || r.curState == STARTED) r.controller.stop();
            r.controller.destroy();
        }
        r.curState = DESTROYED;
        if (resumed == r) resumed = null;
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        Record r = records.remove(id);
        if (r == null) return null;
        Window w = r.window;
        if (finish && r.activity != null) r.activity.finish();
        destroy(r);
        return w;
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return resumed != null ? resumed.activity : null;
    }

    @Implementation
    protected String getCurrentId() {
        return resumed != null ? resumed.id : null;
    }

    @Implementation
    protected Activity getActivity(String id) {
        Record r = records.get(id);
        return r != null ? r.activity : null;
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
        if (state != null) {
            for (String id : state.keySet()) {
                Bundle b = state.getBundle(id);
                if (b != null) restoredStates.put(id, b);
            }
        }
        curState = CREATED;
    }

    @Implementation
    protected Bundle saveInstanceState() {
        Bundle state = null;
        for (Record r : records.values()) {
            if (r.instanceState == null && r.controller != null
                    && (r.curState == RESUMED || r.curState == STARTED)) {
                r.instanceState = new Bundle();
                r.controller.saveInstanceState(r.instanceState);
            }
            if (r.instanceState != null) {
                if (state == null) state = new Bundle();
                state.putBundle(r.id, r.instanceState);
            }
        }
        return state;
    }

    @Implementation
    protected void dispatchResume() {
        curState = RESUMED;
        if (singleMode()) {
            if (resumed != null) moveToState(resumed, RESUMED);
        } else {
            for (Record r : new ArrayList<>(records.values())) moveToState(r, RESUMED);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        curState = STARTED;
        if (singleMode()) {
            if (resumed != null) moveToState(resumed, STARTED);
        } else {
            for (Record r : new ArrayList<>(records.values())) {
                if (r.curState == RESUMED) moveToState(r, STARTED);
            }
        }
    }

    @Implementation
    protected void dispatchStop() {
        curState = CREATED;
        for (Record r : new ArrayList<>(records.values())) moveToState(r, CREATED);
    }

    // The real LocalActivityManager collects each child's non-null
    // onRetainNonConfigurationInstance() result into this map by id. This stub always returns null
    // and retains nothing for any child.
    @Implementation
    protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
        return null;
    }

    @Implementation
    protected void removeAllActivities() {
        dispatchDestroy(true);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        List<Record> all = new ArrayList<>(records.values());
        records.clear();
        for (Record r : all) destroy(r);
        resumed = null;
        curState = DESTROYED;
    }
}
