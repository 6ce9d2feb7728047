// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.store;

import android.content.Context;

import com.analytics.stat.model.Event;

import java.util.ArrayList;
import java.util.List;

public final class EventStore {
    private EventStore() {
    }

    public static void open(Context context) {
    }

    public static void close() {
    }

    public static List<Event> getEvents() {
        return new ArrayList<Event>();
    }

    public static void markSent(String eventId) {
    }

    public static void deleteEvent(String eventId) {
    }
}
