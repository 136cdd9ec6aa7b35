/*
 * Holds the list of LunboEntity items with no paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class FocusList {
    public List<LunboEntity> list;
}
