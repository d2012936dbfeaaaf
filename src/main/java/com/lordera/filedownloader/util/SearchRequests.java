package com.lordera.filedownloader.util;

import java.util.HashSet;
import java.util.Set;

// 进行中的搜索请求；只在主线程调用
public final class SearchRequests {

    private static final Set<Object> inFlight = new HashSet<>();

    private SearchRequests() {
    }

    public static void add(Object request) {
        inFlight.add(request);
    }

    /** Ends the request; answers whether it was still in flight, i.e. not cancelled. */
    public static boolean finish(Object request) {
        return inFlight.remove(request);
    }

    /** Cancels every request in flight: none of them calls back. */
    public static void cancelAll() {
        inFlight.clear();
    }
}
