package com.zennovik.laijian.bean;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpEntity {
    /**
     * 请求方式
     **/
    public enum Method {
        /** 请求方式 */
        GET, POST
    }

    /**
     * 传递参数值
     */
    public Map<String, String> params;

    /**
     * 传递参数文件
     */
    public Map<String, File> files;



    /**
     * 多文件上传
     * */
    public List<File> filesArray;
    /**
     * 请求结果接口
     */
    public HttpListener httpListener;

    /**
     * 对象参数
     */
    public Object who;

    /**
     *  http请求结果接口
     * */
    public interface HttpListener {
        /**
         * 请求成功
         */
        void onSuccess(String s);

        /**
         * 请求失败
         */
        void onFailure(int errorCode, String errorMessage);
    }
}
