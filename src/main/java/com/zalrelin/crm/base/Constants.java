/*
 * Shared constants: network and upload result codes, role codes as strings, company status values,
 * activity request codes, analytics track keys, paging and sort parameters, password reset and
 * knowledge page addresses, and the token-invalid error code.
 */
package com.zalrelin.crm.base;

public class Constants {
    /** 网络请求返回成功与失败的值 **/
    public static final int NETWORK_RESULT_SUCCESSED = 1;
    /**
     * Request results use 1 for success, while the upload results below invert this, with 0 for
     * success and 1 for failure.
     */
    public static final int NETWORK_RESULT_FAILED = 0;

    /** 角色类型**/
    public static final String ROLE_ADMIN_MANAGER  = "100";// 后台管理员
    /**
     * Role codes are strings and must be compared by string value, not as numbers.
     */
    public static final String ROLE_SERVICE_MANAGENENT_CENTER  = "101";// 客服管理中心
    public static final String ROLE_TECHNICAL_SUPPORT = "102";// 技术支持
    public static final String ROLE_SALE = "4";
    public static final String ROLE_SALE_MANAGER = "8";
    public static final String ROLE_AREA_MANAGER = "31";
    public static final String ROLE_CITY_MANAGER = "32";
    public static final String ROLE_DRIVER_SALE = "33";
    public static final String ROLE_BIG_AREA_MANAGER = "35";

    /** 电话销售 **/
    public static final String ROLE_PHONE_SALE = "91";//电话销售

    public static final String ROLE_PURCHASER_SALE = "92";//采供销售

    /** 网络请求返回成功与失败的值 **/
    public static final int NETWORK_UPLOAD_RESULT_SUCCESSED = 0;
    public static final int NETWORK_UPLOAD_RESULT_FAILED = 1;

    public static final int DOWNLOADFAILE = -1;
    public static final int DOWNLOADOK = 1;

    /**
     * Company status: 1 usable, 0 pending, -1 unusable and -3 stopped; -2 is not assigned here.
     */
    public static final int COMP_STATUS_ABLE     =  1;
    public static final int COMP_STATUS_TO_DO    =  0;
    public static final int COMP_STATUS_UNABLE   = -1;
    public static final int COMP_STATUS_STOP_USE = -3;

    /**
     * activity requestCode
     */
    public static class ActRequestCodes{
        /**
         * Distinct request codes in the 9000s, one per screen started for a result.
         */
        public final static int SEARCH_ONE_CATEGORY = 9001;
        public final static int SELECT_NEW_COMPANY = 9002;
        public final static int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 9003;
    }

    /**
     * track keys
     */
    public static class TrackKeys{

        /**
         * Event names for analytics tracking; TrackMoreInfoKeys below holds the keys for their
         * extra details.
         */
        public static final String PHOTO_UPLOAD_STOP = "photoUploadStop";

        public static final String EXCEPTION_INFO = "ExceptionInfo";

    }

    /**
     * track moreInfoKeys
     */
    public static class TrackMoreInfoKeys{

        public static final String PHOTO_UPLOAD_STOP_CAUSE = "PHOTO_UPLOAD_STOP_CAUSE";

        public static final String PHOTO_UPLOAD_STOP_CAUSE_INFO = "PHOTO_UPLOAD_STOP_CAUSE_INFO";

        public static final String EXCEPTION = "exception";

    }

    /** 每页加载20条 */
    public static final int PAGE_SIZE = 20;
    /**
     * Paging starts at 1, so the first request asks for page 1 with PAGE_SIZE 20 items.
     */
    public static final int PAGE_INIT_INDEX = 1;

    /** 排列顺序: 升序-1, 降序-2 */
    public static final int PARAM_SORT_UPDOWN   = 1;
    public static final int PARAM_SORT_DOWNUP = 2;

    /**
     * Addresses of the web pages for password reset, one by account and one by phone.
     */
    public static final String RESET_PASSWORD = "https://sso.vendor.example/user/retrieve";
    public static final String  RESET_PASSWORD_PHONE = "https://passport.vendor.example/#/reset-password/";

    public static final String KNOWLEDGESNOAUTH = "https://crm-mobile.vendor.example/knowledgesNoAuth";

    // token 失效错误码
    public static final int NET_ERROR_CODE_TOKEN_INVALID = 1024;
}
