/*
 * String keys that modules register RouterOpen handlers under in RouterList and that Router looks
 * up; registration and lookup match on the string value, not the constant name. Every value here
 * is distinct, so no two constants share a registration slot.
 */
package com.pelvevo.jufeng.routing;

public class RouterBean {

    public static final String TURNTABLE_OPEN = "Turntable_open";

    public static final String API_CALLBACK = "API_CALLBACK";
    public static final String API_HOME_CALLBACK = "api_home_callback";
    public static final String API_REQ_USER_CALLBACK = "api_req_user_callback";
    public static final String API_REQ_CALLBACK = "api_req_callback";


    public static final String USERFIFOR_UPHEADICON_OPEN =  "userfifor_upheadicon_open";
    public static final String USERFIFOR_LOGINOUT_OPEN = "userfifor_loginout_open";
    public static final String USERFIFOR_PICTURE_LOGIN_OPEN = "userfifor_picture_login_open";
    /**
     * Router.login looks up this key, so a login module must register under "userinfor_login".
     */
    public static final String USERFIFOR_LOGIN_OPEN = "userinfor_login";
    public static final String USERFIFOR_CHANGEPWD_OPEN = "userfifor_changepwd_open";

    public static final String USERFIFOR_BIND_OPEN = "userfifor_bind_open";
    public static final String USERFIFOR_VERIFIED_OPEN = "userfifor_verified_open";
    public static final String USERFIFOR_USERINFOR_OPEN = "userfifor_userinfor_open";

    public static final String SEND_DYNAMIC_IMAGE_OPEN = "send_dynamic_image_open";
    /**
     * The stored key ends in callback despite the _OPEN suffix, so anyone registering or looking
     * it up must use this constant or the same string.
     */
    public static final String OPEN_AUTHORZED_OPEN = "open_authorzed_callback";
    public static final String OPEN_SIGN_OPEN = "open_sign_open";
    public static final String OPEN_MALL_OPEN = "open_mall_open";
    /**
     * Router.Share opens the handler under this key with the front activity, title, summary, url
     * and image url.
     */
    public static final String OPEN_SHARE_OPEN = "share";
    /**
     * Router.StartH5Game opens this handler with the front activity and a host string.
     */
    public static final String PLAY_GAME_OPEN = "playh5"; //打开游戏页面


    /**
     * A key only names a slot: the caller picks which RouterOpen method to invoke, whether open,
     * runBack, callRun or callBack, and the handler must override that one or the no-op default
     * runs.
     */
    public static final String FILE_HTTP_GET_CALLRUN = "file_http_get_callback_runback";
    public static final String DATA_HTTP_GET_CALLBACK = "data_http_get_callback";
    public static final String DATA_HTTP_GET_CALLBACK_BYTES = "data_http_get_callback_bytes";
    public static final String DATA_HTTP_GET_RUNBACK = "data_http_get";
    public static final String DATA_HTTP_POST_CALLBACK = "data_http_post_callback";
    public static final String DATA_HTTP_POST_FILE_CALLBACK = "data_http_post_file_callback";
    public static final String DATA_CACHE_CLEAR_OPEN = "data_cache_clear_open";
    public static final String DATA_CACHE_CALLBACK = "data_cache_callback";


    public static final String FILE_DOWNLOAD_CHANGE_CALLBACK = "file_download_change_callback";
    public static final String FILE_DOWNLOAD_LIST_CALLBACK = "file_download_list_callback";
    public static final String FILE_DOWNLOAD_STATUS_CALLBACK = "file_download_status_callback";
    public static final String FILE_DOWNLOAD_ADD_CALLBACK = "file_download_add_callback";
    public static final String FILE_DOWNLOAD_REMOVE_CALLBACK = "file_download_remove_callback";
    public static final String DATA_VIEW_BG_CACHE_OPEN = "data_view_bg_cache_open";
    /**
     * Router.getLocalString reads through callBack(String.class, "", key) on this handler, and
     * setLocalString writes through open(key, value) on DATA_LOCAL_PUSH_OPEN.
     */
    public static final String DATA_LOCAL_PULL_CALLBACK = "data_local_pull";
    public static final String DATA_LOCAL_PUSH_OPEN = "data_local_push";
    public static final String DATA_IMAGE_CACHE_OPEN = "data_image_cache_open";

    public static final String ACTIVITY_TASK_MODULE_OPEN = "activity_task_module_open";

    public static final String OSS_PULL_CALLBACK = "oss_pull_callback";
    public static final String OSS_PULL_RUNBACK = "oss_pull_runback";

    public static final String WEBVIEW_START_OPEN = "webview_start_open";
    public static final String WEBVIEW_CLEAR_OPEN = "webview_clear_open";
    public static final String WEBVIEW_NEW_CALLBACK = "webview_new_callback";

    public static final String SMALLFEATURES_INVITE_OPEN = "smallfeatures_invite_open";
    public static final String SMALLFEATURES_FOOTPRINT_OPEN = "smallfeatures_footprint_open";

    /**
     * Router.pay passes activity, requestCode, name, free, code and nameDes to this handler in
     * that order.
     */
    public static final String PAY_OPEN = "pay_open";
}
