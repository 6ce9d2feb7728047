// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.model;

public class Event {
    public String eventId;
    public String eventName;
    public int status;
    public int count;
    public int value;
}
