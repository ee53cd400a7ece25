package com.sysalor.okcut.google;

public class SubscriptionInfo {
}
