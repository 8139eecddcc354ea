package com.bestv.ott.proxy.config;

/**
 * Stand-in for the set-top-box SDK's local configuration (timers, cache limits, record
 * counts), which no registry serves: the "local." group of box.properties, one field per key
 * (field name = key without "local."). Delays, periods and expiries are seconds, sizes bytes.
 */
public class LocalConfig {
    long upgradeDelay;
    long upgradePeriod;
    long insideUpgradeDelay;
    long insideUpgradePeriod;
    long epgDelay;
    long epgPeriod;
    long launcherDataPeriod;
    long weatherDelay;
    long weatherPeriod;
    long messageDelay;
    long messagePeriod;
    long upgradeFileMaxSize;
    long upgradeLeftSize;
    int epgItemCacheCount;
    long epgExpired;
    long epgCacheMaxSize;
    long epgFileExpired;
    long imgCacheMaxSize;
    long imgFileExpired;
    int messageMaxCount;
    int bookmarkMaxCount;
    int favoriteMaxCount;
    int recordMaxCount;
}
