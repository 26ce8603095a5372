package com.zalriria.tvtangram.tangram.eventbus;

/**
 * A message on the page's bus: its type names the handlers that receive it.
 */
public class Event {

    public String type;

    public Object extData;

    public Event() {
    }

    public Event(String type, Object extData) {
        this.type = type;
        this.extData = extData;
    }
}
