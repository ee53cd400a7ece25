// Stand-in for BaseRecyclerViewAdapterHelper's SectionEntity
// (com.chad.library.adapter.base.entity): a list entry that is either a header with a title or a
// content row wrapping t.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
