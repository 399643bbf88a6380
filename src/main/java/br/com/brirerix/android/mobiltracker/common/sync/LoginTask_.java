/*
 * Subclass of LoginTask that binds a Context and runs each execute overload away from the caller's
 * thread. getInstance_ creates an instance whose inherited context field is set from the given
 * Context, and rebind replaces it later. Each execute override wraps a call to the matching
 * LoginTask method in a BackgroundExecutor task and returns at once. Any Throwable thrown there
 * goes to the thread's default uncaught exception handler, not to the caller.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class LoginTask_
        extends LoginTask
{

    private Context rootContext_;

    private LoginTask_(Context context) {
        rootContext_ = context;
        init_();
    }

    /**
     * Each call builds a new instance; none is shared.
     */
    public static LoginTask_ getInstance_(Context context) {
        return new LoginTask_(context);
    }

    /**
     * Copies rootContext_ into the inherited context field, so it must run after rootContext_ is
     * assigned, as both the constructor and rebind do.
     */
    private void init_() {
        context = rootContext_;
    }

    /**
     * Affects only the context field; execute calls use the Context passed as their argument.
     */
    public void rebind(Context context) {
        rootContext_ = context;
        init_();
    }

    public void execute(final Context context, final String user, final String pass, final String registrationId, final String typeOS, final ServerComm.SynchronizationListener listener, final int requestCode) {
        // Task with an empty id, zero delay and empty serial, so it starts without delay and is
        // not ordered behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LoginTask_.super.execute(context, user, pass, registrationId, typeOS, listener, requestCode);
                } catch (Throwable e) {
                    // The failure surfaces on the worker thread through the default handler, since
                    // the caller has already returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void execute(final Context context, final String user, final String pass, final String registrationId, final String typeOS, final ServerComm.SynchronizationListener listener, final int requestCode, final boolean isFreeMobiltracker) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LoginTask_.super.execute(context, user, pass, registrationId, typeOS, listener, requestCode, isFreeMobiltracker);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void execute(final Context context, final String user, final String pass, final String registrationId, final String typeOS, final String imei, final ServerComm.SynchronizationListener listener, final int requestCode, final boolean isFreeMobiltracker) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    // Reached both by direct calls and by LoginTask's shorter overloads through
                    // this.execute.
                    LoginTask_.super.execute(context, user, pass, registrationId, typeOS, imei, listener, requestCode, isFreeMobiltracker);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
