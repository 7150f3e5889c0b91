/*
 * Wraps a private EventBus instance, separate from EventBus.getDefault(), so fee events reach only
 * subscribers registered here.
 */
package app.fee.event;

import org.greenrobot.eventbus.EventBus;

/** The fee windows' own event bus. */
public final class FeeEventBus {
    private static final EventBus BUS = EventBus.builder().build();

    private FeeEventBus() {
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    /**
     * EventBus throws when an object registers twice, so callers can check this first.
     */
    public static boolean isRegistered(Object subscriber) {
        return BUS.isRegistered(subscriber);
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
