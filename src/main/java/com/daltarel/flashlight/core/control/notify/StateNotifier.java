package com.daltarel.flashlight.core.control.notify;

import com.daltarel.flashlight.core.control.FlashContract;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.service.FlashControlService;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the torch's state into a FlashStateEvent for the main screen (on the bus) and for the
 * service. An unchanged state is sent again only when forced.
 */
public class StateNotifier {
    private final FlashControlService service;
    private boolean started;
    private FlashStateEvent last;

    public StateNotifier(FlashControlService service) {
        this.service = service;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void notifyState(FlashContract.State state) {
        sendState(new FlashStateEvent(state), false);
    }

    public void sendState(FlashStateEvent event, boolean force) {
        if (!started || (!force && same(last, event))) {
            return;
        }
        last = event;
        EventBus.getDefault().post(event);
        service.onFlashStateEvent(event);
    }

    private static boolean same(FlashStateEvent a, FlashStateEvent b) {
        return a != null && a.lightOn == b.lightOn && a.blinking == b.blinking && a.available == b.available
                && a.gear == b.gear && a.errorCode == b.errorCode;
    }
}
