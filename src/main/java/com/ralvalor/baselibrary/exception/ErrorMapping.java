/*
 * Defines the integer error codes that ExceptionEngine and MomentsBaseException use. Codes 1000 to
 * 1004 are local failures such as parsing, connection and timeout, and 2000 is an empty response.
 * The 10000, 20000 and 40000 ranges are business codes carried by a ServerException.
 * ExceptionEngine gives fixed messages for 2000 and for 10000 through 20003; other codes keep the
 * server's message.
 */
package com.ralvalor.baselibrary.exception;

public class ErrorMapping {

    /**
     * 異常
     */
    /** 未知异常 */
    public static final int UNKNOWN = 1000;
    /** 解析异常 */
    public static final int PARSE_ERROR = 1001;
    /** 连接异常 */
    public static final int NETWORD_ERROR = 1002;
    /** 网络异常 */
    public static final int HTTP_ERROR = 1003;
    /** 网络超时异常 */
    public static final int HTTP_TIME_OUT_ERROR = 1004;
    /** 返回数据空异常 */
    public static final int OBJECT_NULL_ERROR = 2000;


    /**
     * 业务逻辑异常
     */
    /** 分类不存在 */
    public static final int CLASSIFY_NOT_EXIST = 10000;
    /** 无该分类发布权限 */
    public static final int CLASSIFY_NO_RELEASE_POWER = 10001;
    /** 无该分类查看权限 */
    public static final int CLASSIFY_NO_READ_POWER = 10002;
    /** 无该分类评论权限 */
    public static final int CLASSIFY_NO_COMMENT_POWER = 10003;
    /** 无该分类审核权限 */
    public static final int CLASSIFY_NO_REVIEW_POWER = 10004;
    /** 无该分类点赞权限 */
    public static final int CLASSIFY_NO_PRAISE_POWER = 10005;
    /** 不存在的动态 */
    public static final int MOMENTS_NOT_EXIST = 20000;
    /** 动态已经被其他管理员审核通过 */
    public static final int MOMENTS_HAVE_REVIEWED_SUCCESS = 20001;
    /** 动态已经被其他管理员审核未通过 */
    public static final int MOMENTS_HAVE_REVIEWED_FAIL = 20002;
    /** 动态已被删除 */
    public static final int MOMENTS_HAVE_DELETED = 20003;

    /** 会话失效 */
    public static final int SESSION_INVALID_ERROR = 40001;

    /**
     * ExceptionEngine has no case for this code, so a ServerException carrying it keeps its own
     * message.
     */
    public static final int SESSION_INVALID_EMPTY = 40000;
}
