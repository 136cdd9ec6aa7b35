/*
 * List response whose list holds UserInfo rows alongside a page object, in the shape of the sample
 * above.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class UserInfoList {

    /**
     * list : [{"amount":"4.34","create_time":"2016-04-18 11:40:37","desc":"充值8888钻石","increase":8888,"product_id":"981258405181494506"}]
     * page : {"currentPage":1,"pageCount":1,"itemCount":1}
     */

    public List<UserInfo> list;
    public Page page;

}
