/*
 * Counts calls per public SDK method name in one process-wide instance. setCalls adds one to the
 * count for the call's name under the instance lock, starting a new name at 1. The map keeps names
 * in first-call order.
 */
package com.lorreno.opensdk.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How often each public SDK method was called in this process.
 */
public class InterfaceStatisticsData {
    private static final InterfaceStatisticsData INSTANCE = new InterfaceStatisticsData();
    private final Map<String, Integer> calls = new LinkedHashMap<>();

    public static InterfaceStatisticsData getInstance() {
        return INSTANCE;
    }

    public synchronized void setCalls(Call call) {
        calls.merge(call.getName(), 1, Integer::sum);
    }
}
