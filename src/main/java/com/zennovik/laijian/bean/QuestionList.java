/*
 * Same shape as QuesList, but its list holds Question entries.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class QuestionList {
    public Page page;
    public List<Question> list;
}
