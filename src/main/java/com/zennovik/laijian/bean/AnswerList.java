/*
 * Holds one page of Answer records together with its Page paging information.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**
 * 我回答的问题
 */
public class AnswerList {
    public List<Answer> list;
    public Page page;
}
