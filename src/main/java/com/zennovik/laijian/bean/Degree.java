/*
 * Holds an id paired with a degree label, set together through the constructor.
 */
package com.zennovik.laijian.bean;

public class Degree {
    public Degree(int id, String degree) {
        this.id = id;
        this.degree = degree;
    }

    public int id;
    public String degree;
}
