/*
 * Holds one consulting category entry: a name, an image and a user id.
 */
package com.zennovik.laijian.bean;

/**热门咨询分类列表实体类
 */
public class ExpertsClassifyEntity {
    public String name;
    public String upfile;
    public String user_id;
}
