/*
 * Row for a sectioned list: the two-argument constructor builds a titled header, the other a row
 * holding a Share.
 */
package com.sysalor.okcut.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ShareSection extends SectionEntity<Share> {

    public ShareSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ShareSection(Share share) {
        super(share);
    }
}
