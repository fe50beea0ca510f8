package com.bu54.teacher.event;

/**
 * EventBus message: a state code (what happened) and an optional payload.
 */
public class EventMessage {
    private final int state;
    private final Object o;

    public EventMessage(int state, Object o) {
        this.state = state;
        this.o = o;
    }

    public int getState() {
        return state;
    }

    public Object getO() {
        return o;
    }
}
