/*
 * Represents a folder for display and sorting. toString shows the override name when one is given,
 * else the file name. Ordering puts the lower sortOrder first, then compares lowercased names.
 */
package com.sysalor.okcut.bean;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Locale;

public class Folder implements Comparable<Folder> {

  private final File file;
  private final String overrideName;
  private final int sortOrder;

  public Folder(File file, String overrideName, int sortOrder) {
    this.file = file;
    this.overrideName = overrideName;
    this.sortOrder = sortOrder;
  }

  @Override public String toString() {
    return (overrideName != null) ? overrideName : file.getName();
  }

  @Override public int compareTo(@NonNull Folder o) {
    if (this.sortOrder < o.sortOrder) return -1;
    if (this.sortOrder > o.sortOrder) return 1;

    return this.file.getName().toLowerCase(Locale.US)
        .compareTo(o.getFile().getName().toLowerCase(Locale.US));
  }

  @Override public boolean equals(Object obj) {
    if (!(obj instanceof Folder)) return false;

    Folder o = (Folder) obj;
    if (this.sortOrder != o.sortOrder) return false;

    return this.file.getName().toLowerCase(Locale.US)
        .equals(o.getFile().getName().toLowerCase(Locale.US));
  }

  /**
   * Equality and ordering ignore overrideName. The hash uses only the lowercased name, which equal
   * folders always share.
   */
  @Override public int hashCode() {
    return file.getName().toLowerCase(Locale.US).hashCode();
  }

  public File getFile() {
    return file;
  }
}
