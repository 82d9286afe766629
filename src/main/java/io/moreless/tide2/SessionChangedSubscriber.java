/*
 * EventBus subscriber for SessionChangedEvent whose handler takes no action on receipt.
 */
package io.moreless.tide2;

import io.moreless.tide2.model.event.SessionChangedEvent;

import org.greenrobot.eventbus.Subscribe;

public final class SessionChangedSubscriber {

    SessionChangedSubscriber() {
    }

    @Subscribe
    public final void onSessionChanged(SessionChangedEvent message) {

    }

}
