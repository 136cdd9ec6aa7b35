/*
 * Holds the header block: a current id, its own id and name, and a list of PersonType entries.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**名人视频的头部实体类
 */
public class Head {
    public int current_id;

    public int id;
    public String name;
    public List<PersonType> list;
}
