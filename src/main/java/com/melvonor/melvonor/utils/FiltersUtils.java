package com.melvonor.melvonor.utils;

import com.melvonor.melvonor.endpoint.events.adapter.EventsResponse;
import com.melvonor.melvonor.endpoint.news.adapter.NewsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * News and events come in one answer ("news"); the item's "type" field tells them apart.
 */
public class FiltersUtils {
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_EVENT = "event";

    private FiltersUtils() {
    }

    /** A new list of the items whose type is "news" (any case), in their order. */
    public static List<NewsResponse> filterNews(List<NewsResponse> list) {
        List<NewsResponse> news = new ArrayList<>();
        for (NewsResponse item : list) {
            if (TYPE_NEWS.equalsIgnoreCase(item.getType())) {
                news.add(item);
            }
        }
        return news;
    }

    /** A new list of the items whose type is "event" (any case), in their order. */
    public static List<EventsResponse> filterEvent(List<EventsResponse> list) {
        List<EventsResponse> events = new ArrayList<>();
        for (EventsResponse item : list) {
            if (TYPE_EVENT.equalsIgnoreCase(item.getType())) {
                events.add(item);
            }
        }
        return events;
    }
}
