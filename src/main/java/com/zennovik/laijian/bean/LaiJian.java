/*
 * Extends the shared response fields with three Topic lists read from one reply.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**热门直播实体类
 */
public class LaiJian extends BaseHttpResponse {

    public List<Topic> booklist;//书单
    public List<Topic> list;
    public List<Topic> seller_list;
}
