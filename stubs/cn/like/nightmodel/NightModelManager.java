// Stand-in for NightModel (cn.like.nightmodel): the app's day/night switch. The mode is kept in
// SharedPreferences and the listeners of the attached activities are told when it changes.
package cn.like.nightmodel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The switch happens in place, without recreating the activity: the screens read
 * {@link #isCurrentNightModel} when they draw, and the listeners restyle what is already shown.
 */
public final class NightModelManager {

    private static final String PREFS = "night_model";
    private static final String KEY_NIGHT = "night";

    private static NightModelManager instance;

    /** Listeners by the activity that was attached when they were added; detach drops them. */
    private final Map<Activity, List<ModelChangeListener>> listeners = new WeakHashMap<>();
    private WeakReference<Activity> lastAttached = new WeakReference<>(null);

    public interface ModelChangeListener {
        void onChanged(boolean isNight);
    }

    private NightModelManager() {
    }

    public static synchronized NightModelManager getInstance() {
        if (instance == null) instance = new NightModelManager();
        return instance;
    }

    public void attach(Activity activity) {
        if (!listeners.containsKey(activity)) listeners.put(activity, new ArrayList<ModelChangeListener>());
        lastAttached = new WeakReference<>(activity);
    }

    public void detach(Activity activity) {
        listeners.remove(activity);
        if (lastAttached.get() == activity) lastAttached = new WeakReference<>(null);
    }

    /** The listener lives as long as the activity attached last, until that activity detaches. */
    public void addModelChangeListener(ModelChangeListener listener) {
        Activity owner = lastAttached.get();
        List<ModelChangeListener> list = listeners.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(owner, list);
        }
        list.add(listener);
    }

    public boolean isCurrentNightModel(Context context) {
        return prefs(context).getBoolean(KEY_NIGHT, false);
    }

    public void applyDayModel(Activity activity) {
        apply(activity, false);
    }

    public void applyNightModel(Activity activity) {
        apply(activity, true);
    }

    private void apply(Activity activity, boolean night) {
        SharedPreferences prefs = prefs(activity);
        if (prefs.getBoolean(KEY_NIGHT, false) == night) return;
        prefs.edit().putBoolean(KEY_NIGHT, night).apply();

        // Only the live activities of this application hear of it.
        Context app = activity.getApplicationContext();
        for (Map.Entry<Activity, List<ModelChangeListener>> entry : new ArrayList<>(listeners.entrySet())) {
            Activity owner = entry.getKey();
            if (owner != null && (owner.isDestroyed() || owner.getApplicationContext() != app)) continue;
            for (ModelChangeListener listener : new ArrayList<>(entry.getValue())) {
                listener.onChanged(night);
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
