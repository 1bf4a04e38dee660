/*
 * Three enums group the event, step and result names; they carry nothing beyond their constants.
 */
package com.lorreno.opensdk.data;

/**
 * Names used in the telemetry records.
 */
public class CommunalData {
    public enum BuryPointEvent { IotSoftAp, SoftAP, SoftAPWiFi }

    public enum Step { Start, End, Scan }

    public enum Result { success, failure }
}
