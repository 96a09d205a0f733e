// Stand-in for the Speech SDK's EventHandlerImpl (com.microsoft.cognitiveservices.speech.util):
// the listeners of one recogniser event.
package com.microsoft.cognitiveservices.speech.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandlerImpl<T> {
    private final List<EventHandler<T>> handlers = new CopyOnWriteArrayList<>();

    public void addEventListener(EventHandler<T> handler) {
        handlers.add(handler);
    }

    /**
     * Listeners can't be removed here, unlike the SDK, which has removeEventListener.
     */
    public void fireEvent(Object sender, T e) {
        for (EventHandler<T> handler : handlers) {
            handler.onEvent(sender, e);
        }
    }
}
