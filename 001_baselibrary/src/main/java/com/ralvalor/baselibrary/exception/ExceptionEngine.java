/*
 * Turns any Throwable raised during a network request into a MomentsBaseException with an error
 * code and a user-facing Chinese message. handleException tests the type in a fixed order and
 * returns from the first matching branch, so each call builds exactly one new exception from the
 * original throwable. Server-reported errors keep their own code, while transport and parsing
 * failures get fixed ErrorMapping codes.
 */
package com.ralvalor.baselibrary.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Description: 处理网络请求错误异常
 */
public class ExceptionEngine {
    /**
     * 未登录未验证
     */
    private static final int UNAUTHORIZED = 401;
    /**
     * 禁止访问
     */
    private static final int FORBIDDEN = 403;
    /**
     * 找不到页面
     */
    private static final int NOT_FOUND = 404;
    /**
     * 连接超时
     */
    private static final int REQUEST_TIMEOUT = 408;
    /**
     * 服务器错误
     */
    private static final int INTERNAL_SERVER_ERROR = 500;
    /**
     * 网关错误
     */
    private static final int BAD_GATEWAY = 502;
    /**
     * 服务器更新中
     */
    private static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 网关超时
     */
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Null input matches no instanceof test, so it falls through to the UNKNOWN branch like any
     * other unrecognised throwable.
     */
    public static MomentsBaseException handleException(Throwable e) {
        MomentsBaseException exception;
        if (e instanceof HttpException) { //HTTP 错误
            HttpException httpException = (HttpException) e;
            exception = new MomentsBaseException(e, ErrorMapping.HTTP_ERROR);
            // Only a default branch exists, so every status code, such as 404 or 503, gets the
            // same message.
            switch (httpException.code()) {
                default:
                    exception.errorMessage = "网络连接错误";
                    break;
            }
            return exception;
        } else if (e instanceof ServerException) {//服务器返回的错误
            ServerException resultException = (ServerException) e;
            // The code comes from the ServerException itself rather than a fixed ErrorMapping
            // value, and the switch below matches against it.
            exception = new MomentsBaseException(resultException, resultException.code);
            switch (resultException.code) {
                case ErrorMapping.OBJECT_NULL_ERROR:
                    exception.errorMessage = "返回数据异常，请联系管理员";
                    break;
                case ErrorMapping.CLASSIFY_NOT_EXIST:
                    exception.errorMessage = "该分类已经被删除";
                    break;
                case ErrorMapping.CLASSIFY_NO_RELEASE_POWER:
                    exception.errorMessage = "没有该分类发布权限";
                    break;
                case ErrorMapping.CLASSIFY_NO_READ_POWER:
                    exception.errorMessage = "没有该分类查看权限";
                    break;
                case ErrorMapping.CLASSIFY_NO_COMMENT_POWER:
                    exception.errorMessage = "没有该分类评论权限";
                    break;
                case ErrorMapping.CLASSIFY_NO_REVIEW_POWER:
                    exception.errorMessage = "没有该分类审核权限";
                    break;
                case ErrorMapping.CLASSIFY_NO_PRAISE_POWER:
                    exception.errorMessage = "没有该分类点赞权限";
                    break;
                case ErrorMapping.MOMENTS_NOT_EXIST:
                    exception.errorMessage = "该动态已经不存在了";
                    break;
                case ErrorMapping.MOMENTS_HAVE_REVIEWED_SUCCESS:
                    exception.errorMessage = "该动态已经被其他人审核通过";
                    break;
                case ErrorMapping.MOMENTS_HAVE_REVIEWED_FAIL:
                    exception.errorMessage = "该动态已经被其他人审核拒绝";
                    break;
                case ErrorMapping.MOMENTS_HAVE_DELETED:
                    exception.errorMessage = "该动态已经被删除";
                    break;
                // A code with no case here falls back to the message carried by the
                // ServerException.
                default:
                    exception.errorMessage = resultException.message;
            }
            return exception;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and java.text parse failures all share PARSE_ERROR and one message.
            exception = new MomentsBaseException(e, ErrorMapping.PARSE_ERROR);
            exception.errorMessage = "数据解析异常";
            return exception;
        } else if (e instanceof ConnectException) {
            // ConnectException is a subclass of SocketException, so this branch must stay above
            // the SocketException check, or refused connections would get the generic socket
            // message.
            exception = new MomentsBaseException(e, ErrorMapping.NETWORD_ERROR);
            exception.errorMessage = "网络连接失败";
            return exception;
        } else if (e instanceof SocketTimeoutException) {
            // SocketTimeoutException is not a SocketException, so it is caught here wherever this
            // branch sits relative to the SocketException branch.
            exception = new MomentsBaseException(e, ErrorMapping.HTTP_TIME_OUT_ERROR);
            exception.errorMessage = "网络连接超时";
            return exception;
        } else if (e instanceof SocketException) {
            // Other socket failures reuse NETWORD_ERROR, with a message asking the user to try
            // again later.
            exception = new MomentsBaseException(e, ErrorMapping.NETWORD_ERROR);
            exception.errorMessage = "网络连接错误，请稍后再试";
            return exception;
        } else {
            exception = new MomentsBaseException(e, ErrorMapping.UNKNOWN);
            exception.errorMessage = "未知错误";
            return exception;
        }
    }
}
