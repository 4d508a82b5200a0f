/*
 * Keeps the moments and file-service hosts and ports, and the file-service credentials, as mutable
 * static fields filled in at runtime. Fixed URL parts are kept alongside them, and getFastdfsUrl
 * joins these into a base URL.
 */
package com.ralvalor.baselibrary.constant;

public class ConstantUrl {

    /** 朋友圈HOST */
    public static String MOMENTS_HOST;
    /** 朋友圈PORT */
    public static String MOMENTS_PORT;

    public static final String MOMENTS_BASE_PREFIX = "http://";
    public static final String MOMENTS_BASE_COLON = ":";
    public static final String MOMENTS_BASE_SPLATER = "/";
    public static final String MOMENTS_BASE_PATH = "/moment/mobile/";

    /** 文件服务HOST */
    public static String FASTDFS_HOST;
    /** 文件服务PORT */
    public static String FASTDFS__PORT;

    /** USER */
    public static String FASTDFS_USER_ID;
    /** SECRET */
    public static String FASTDFS_USER_SECRET;

    /**
     * 組裝文件服务baseUrl
     * @return http://host:port/
     */
    public static String getFastdfsUrl() {
        return MOMENTS_BASE_PREFIX +
                FASTDFS_HOST +
                MOMENTS_BASE_COLON +
                FASTDFS__PORT +
                MOMENTS_BASE_SPLATER;
    }

}
