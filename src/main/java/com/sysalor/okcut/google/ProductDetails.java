package com.sysalor.okcut.google;

public class ProductDetails {
}
