/*
 * Gathers shared values for the moments feature. These include string flag values and integer
 * review states, storage folders under external storage, an authorization header value, the title
 * gravity, a URL-matching regex, a browse-permission key, and intent extra keys. The folder paths
 * are computed once, when the class first loads, from Environment.getExternalStorageDirectory.
 * Because they are not final, any code can reassign them. AUTHORIZATION and TITLE_GRAVITY are also
 * plain static fields, so setting either one changes it for every reader. MOMENTS_PATH_DEFAULT is
 * the initial key path of every MomentsBaseException.
 */
package com.ralvalor.baselibrary.constant;

import android.os.Environment;

import com.ralvalor.baselibrary.base.TitleGravity;

public class MomentsConstants {

    /** 失败文件存储路径 */
    public static final String MOMENTS_PATH_DEFAULT = "DEFAULT";

    /** 成功flag */
    public static final String RESULT_FLAG_SUCCESS = "1";

    /** 朋友圈条目flag是  */
    public static final String MOMENTS_ITEM_FLAG_TRUE = "1";
    /** 朋友圈条目flag否  */
    public static final String MOMENTS_ITEM_FLAG_FALSE = "2";

    /** 朋友圈条目switch开  */
    public static final String MOMENTS_ITEM_SWITCH_FLAG_TRUE = "on";
    /** 朋友圈条目switch关  */
    public static final String MOMENTS_ITEM_SWITCH_FLAG_FALSE = "off";

    /**
     * 评论||点赞||留言展示类型
     */
    /** 未定状态 */
    public static final int MOMENTS_ITEM_SWITCH_FLAG_NON = 1;
    /** 审核通过状态 */
    public static final int MOMENTS_ITEM_REVIEW_FLAG_PASS = 2;
    /** 审核拒绝状态 */
    public static final int MOMENTS_ITEM_REVIEW_FLAG_FAIL = 3;


    /**
     * 路径相关
     */
    public static String PICTURE_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/moments/pic/";
    /**
     * Each folder path ends with a slash, so a file name can be appended directly. Like the
     * picture folder, it is built when the class loads.
     */
    public static String VIDEO_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/moments/video/";
    public static String THUMB_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/moments/thumb/";
    public static String FILE_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/moments/file/";
    /**
     * The leading dot in .cache makes this a hidden directory name on Unix-style file systems.
     */
    public static String CACHE_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/moments/.cache/";

    /**
     * 企业朋友圈对应的请求头
     */
    public static String AUTHORIZATION;

    /** 标题 gravity */
    public static int TITLE_GRAVITY = TitleGravity.GRAVITY_CENTER;

    /** url正则匹配 */
    public static final String URL_PATTERN = "((http|https|rtsp)://)?(((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)|([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,6}))(:[0-9]{1,5})?((/[\\S&&[^,;\\s]]+)+)?";

    /**
     * 模块权限设置
     */
    /** 权限范围:全部浏览 */
    public static final String BROWSE_AUTH_VALUE_ALL = "classifyPowerAllDeptId";

    /**
     * intent 常量
     */
    public static class EXTRA {
        /** 已选部门 */
        public static final String EXTRA_SELECTED_DEPT = "selected_dept_ids";

        /** 选择上限 */
        public static final String EXTRA_MAX_VALUE = "select_max_value";

        /** 从拍摄页面选择返回的图片 */
        public static final String EXTRA_SELECTED_MEDIA = "selected_media";

        /** 从录像拍摄页面选择返回的视频 */
        public static final String EXTRA_SELECTED_FILE = "selected_file";

        /**
         * Key for the output file name extra. Unlike the other keys in this group, it is a fully
         * qualified string rather than a short word.
         */
        public static final String EXTRA_OUTPUT_FILENAME = "com.jmolsmobile.extraoutputfilename";

        /** 周边搜索地址 */
        public static final String EXTRA_ADDRESS = "address";

        /** 周边搜索地址详情 */
        public static final String EXTRA_ADDRESS_DETAIL = "addressdetail";
        /** 周边搜索经度 */
        public static final String EXTRA_LONGITUDE = "longitude";

        /** 周边搜索纬度 */
        public static final String EXTRA_LATITUDE = "latitude";

        /** 周边搜索城市编码 */
        public static final String EXTRA_CITYCODE = "cityCode";

        /**已选人员*/
        public static final String EXTRA_SELECT_USERS = "select_users";
    }


}
