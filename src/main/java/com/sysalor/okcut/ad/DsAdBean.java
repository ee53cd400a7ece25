package com.sysalor.okcut.ad;

public class DsAdBean {
}
