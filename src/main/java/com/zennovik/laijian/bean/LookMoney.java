/*
 * Holds the onlooker price as a single float value.
 */
package com.zennovik.laijian.bean;

public class LookMoney {
    public float onlookers_price;
}
