/*
 * Subclass of SyncSubscriptionTask that binds a Context and runs its two annotated methods on the
 * right threads. execute is queued on BackgroundExecutor and finish is posted to the UI thread
 * through UiThreadExecutor, so callers return at once. The inherited logic runs unchanged inside
 * those tasks.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SyncSubscriptionTask_
        extends SyncSubscriptionTask
{

    private Context rootContext_;

    private SyncSubscriptionTask_(Context context) {
        rootContext_ = context;
        init_();
    }

    public static SyncSubscriptionTask_ getInstance_(Context context) {
        return new SyncSubscriptionTask_(context);
    }

    /**
     * Only an Activity fills the activity field; any other Context logs a warning and keeps the
     * previous value, so rebinding to a non-Activity does not clear it.
     */
    private void init_() {
        if (rootContext_ instanceof Activity) {
            activity = ((Activity) rootContext_);
        } else {
            Log.w("SyncSubscriptionTask_", ((("Due to Context class " + rootContext_.getClass().getSimpleName()) + ", the @") + "RootContext Activity won't be populated"));
        }
    }

    public void rebind(Context context) {
        rootContext_ = context;
        init_();
    }

    /**
     * The base class calls finish from background code, so this override is what moves the
     * listener callback onto the UI thread, with zero delay.
     */
    public void finish() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SyncSubscriptionTask_.super.finish();
            }

        }
        , 0L);
    }

    public void execute(final boolean checkOnServer) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SyncSubscriptionTask_.super.execute(checkOnServer);
                } catch (Throwable e) {
                    // The failure goes to the default uncaught exception handler on the worker
                    // thread, since the caller has already returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
