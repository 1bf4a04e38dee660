/*
 * Records a name and the time in milliseconds, fixed when the object is built rather than when it
 * is used.
 */
package com.lorreno.opensdk.data;

/**
 * One call of a public SDK method, by name and time, for the call statistics.
 */
public class Call {
    private final String name;
    private final long time = System.currentTimeMillis();

    public Call(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
