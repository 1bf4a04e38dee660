package com.lorreno.opensdk.burypoint;

import android.util.Log;

import com.lorreno.opensdk.data.BuryPointData;
import com.lorreno.opensdk.data.BuryPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's telemetry uploader: it uploads nothing, it logs each record and keeps
 * its text in memory.
 */
public class BuryPointManager {
    private static final BuryPointManager INSTANCE = new BuryPointManager();
    private final List<String> reported = new ArrayList<>();

    public static BuryPointManager getInstance() {
        return INSTANCE;
    }

    public void report(BuryPointData data) {
        keep(String.valueOf(data));
    }

    public void report(BuryPointInfo info) {
        keep(String.valueOf(info));
    }

    private synchronized void keep(String record) {
        Log.d("BuryPointManager", record);
        reported.add(record);
    }
}
