package com.melvonor.melvonor.endpoint.news.adapter;

import com.melvonor.melvonor.endpoint.events.adapter.EventsResponse;

/**
 * Gson model of one news item of the "news" reply: the same item shape as EventsResponse.
 */
public class NewsResponse extends EventsResponse {
}
