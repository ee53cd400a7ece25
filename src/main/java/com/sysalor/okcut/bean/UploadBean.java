/*
 * Declares an empty class in the bean package, with no fields or methods.
 */
package com.sysalor.okcut.bean;

public class UploadBean {
}
