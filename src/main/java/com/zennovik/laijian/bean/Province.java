/*
 * A province with a string id and name, holding its cities in citys.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class Province {
    public String id;
    public String name;
    public List<City> citys;
}
