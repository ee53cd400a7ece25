package com.sysalor.okcut.ad;

/**
 * The self-served interstitial that CustomAdManager caches and hands back. Nothing loads or
 * shows one yet, so it carries no content.
 */
public class InterstitialAd {
}
