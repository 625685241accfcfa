package com.tordatia.cleancloud;

/**
 * Stand-in for the cloud layer's statistics reporter, a vendor telemetry service: PackageQuery
 * names it as the type of its statistics; nothing reports through it.
 */
public class CloudSettings {
}
