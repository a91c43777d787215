/*
 * Typed event for the game activity's bus, storing a source tag and a payload in Guava's
 * DeadEvent.
 */
package com.pelvevo.jufeng.playh5game.base;

import com.google.common.eventbus.DeadEvent;

public class H5GameEvent<T, W> extends DeadEvent {
    public H5GameEvent(T source, W event) {
        super(source, event);
    }

    /**
     * The payload becomes the whole argument array, and with no arguments it is an empty array.
     */
    public H5GameEvent(T source, W... event) {
        super(source, event);
    }

    @Override
    public T getSource() {
        return (T) super.getSource();
    }

    @Override
    public W getEvent() {
        return (W) super.getEvent();
    }

}
