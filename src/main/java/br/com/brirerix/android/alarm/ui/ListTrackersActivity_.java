/*
 * Lets view-injection helpers reach this activity's views. During onCreate it installs its own
 * OnViewChangedNotifier as the current one, and each setContentView tells that notifier the views
 * have changed, so registered listeners can look them up through internalFindViewById.
 */
package br.com.brirerix.android.alarm.ui;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListTrackersActivity_
    extends ListTrackersActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back right after super.onCreate, so only what registers
        // during this activity's creation lands on this notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
