package com.sysalor.okcut.bean;

/**
 * Answer of activeuser. Nothing reads it, so it declares no members.
 */
public class BaseBean {
}
