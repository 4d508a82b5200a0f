/*
 * Turns any Throwable from a request into a MomentsBaseException that holds an ErrorMapping code
 * and a Chinese message for the user. The checks run in this order: Retrofit HttpException,
 * ServerException, Gson, org.json or java.text parse errors, ConnectException,
 * SocketTimeoutException, and finally everything else as UNKNOWN. Each branch replaces the message
 * that the MomentsBaseException constructor copied from the cause.
 */
package com.ralvalor.baselibrary.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine {

    //对应HTTP的状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Never returns null: every branch builds a new exception, with the original kept as its
     * cause.
     */
    public static MomentsBaseException handleException(Throwable e){
        MomentsBaseException ex;
        /**
         * Http错误
         */
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new MomentsBaseException(e, ErrorMapping.HTTP_ERROR);
            // Every listed status falls through to default, so any HTTP status gets the same
            // connection-error message. The code stays HTTP_ERROR, and the HTTP status itself is
            // not stored on the result.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.errorMessage = "网络连接错误";
                    break;
            }
            return ex;
        }
        /**
         * 服务错误
         */
        else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // The server's own code is carried over, so a ServerException with code 10001 becomes
            // a MomentsBaseException with code 10001 and the no-release-permission message.
            ex = new MomentsBaseException(resultException, resultException.code);
            switch (resultException.code) {
                case ErrorMapping.OBJECT_NULL_ERROR:
                    ex.errorMessage = "返回数据异常，请联系管理员";
                    break;
                case ErrorMapping.CLASSIFY_NOT_EXIST:
                    ex.errorMessage = "该分类已经被删除";
                    break;
                case ErrorMapping.CLASSIFY_NO_RELEASE_POWER:
                    ex.errorMessage = "没有该分类发布权限";
                    break;
                case ErrorMapping.CLASSIFY_NO_READ_POWER:
                    ex.errorMessage = "没有该分类查看权限";
                    break;
                case ErrorMapping.CLASSIFY_NO_COMMENT_POWER:
                    ex.errorMessage = "没有该分类评论权限";
                    break;
                case ErrorMapping.CLASSIFY_NO_REVIEW_POWER:
                    ex.errorMessage = "没有该分类审核权限";
                    break;
                case ErrorMapping.CLASSIFY_NO_PRAISE_POWER:
                    ex.errorMessage = "没有该分类点赞权限";
                    break;
                case ErrorMapping.MOMENTS_NOT_EXIST:
                    ex.errorMessage = "该动态已经不存在了";
                    break;
                case ErrorMapping.MOMENTS_HAVE_REVIEWED_SUCCESS:
                    ex.errorMessage = "该动态已经被其他人审核通过";
                    break;
                case ErrorMapping.MOMENTS_HAVE_REVIEWED_FAIL:
                    ex.errorMessage = "该动态已经被其他人审核拒绝";
                    break;
                case ErrorMapping.MOMENTS_HAVE_DELETED:
                    ex.errorMessage = "该动态已经被删除";
                    break;
                default :
                    // Codes without a fixed message, such as the session codes 40000 and 40001,
                    // pass through the message the ServerException carries.
                    ex.errorMessage = resultException.message;
                    break;
            }
            return ex;
        }
        else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and java.text parse failures all map to the same code and message.
            ex = new MomentsBaseException(e, ErrorMapping.PARSE_ERROR);
            ex.errorMessage = "数据解析异常";
            return ex;
        }
        else if (e instanceof ConnectException) {
            ex = new MomentsBaseException(e, ErrorMapping.NETWORD_ERROR);
            ex.errorMessage = "与服务器建立连接失败";
            return ex;
        }
        //请求超时
        else if (e instanceof SocketTimeoutException) {
            // SocketTimeoutException is not a subclass of ConnectException, so it cannot be caught
            // by the branch above.
            ex = new MomentsBaseException(e, ErrorMapping.HTTP_TIME_OUT_ERROR);
            ex.errorMessage = "网络连接超时";
            return ex;
        }
        /**
         * 未知错误
         */
        else {
            // Any other Throwable, including a plain RuntimeException, ends up here with a generic
            // message.
            ex = new MomentsBaseException(e, ErrorMapping.UNKNOWN);
            ex.errorMessage = "未知错误";
            return ex;
        }
    }

}
