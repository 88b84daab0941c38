/*
 * Fixed absolute URLs for the backend endpoints, public web pages and a log uploader. Every
 * endpoint constant spells out its full URL instead of joining a base and a path, so moving to
 * another host means editing each string, and the base constants here are not used to build them.
 */
package eu.gartato.android.web_services;

public class ApplicationApis {
    /**
     * Same string as the proxy base two lines down and the last two base constants near the end,
     * so those four share one API root.
     */
    public static final String HELLO_MIND_BASE_URL_API = "https://backend.example/app_32q/public/index.php/api/";
    /**
     * Only base with the versioned REST subpath; like the others it ends in a slash, so appended
     * paths must not start with one.
     */
    public static final String HELLO_MIND_BASE_URL_REST_V3 = "https://backend.example/app_32q/public/index.php/api/restapi_v3/";
    public static final String HELLO_MIND_BASE_URL_LIVE_PROXY = "https://backend.example/app_32q/public/index.php/api/";


    /**
     * Last path segments mix lowercase and camelCase, as in saveScaleData, so copy them exactly.
     */
    public static final String REGISTER_USER = "https://backend.example/app_32q/public/index.php/api/registeruser";
    public static final String REGISTER_YOUSEE_USER = "https://backend.example/app_32q/public/index.php/api/registeryouseeuser";
    public static final String LOGIN_USER = "https://backend.example/app_32q/public/index.php/api/loginuser";
    public static final String FORGOT_PASSWORD = "https://backend.example/app_32q/public/index.php/api/forgotpassword";
    public static final String UPDATE_USER = "https://backend.example/app_32q/public/index.php/api/updateuser";
    public static final String DELETEPROFILE = "https://backend.example/app_32q/public/index.php/api/deleteprofile";
    public static final String FETCH_LANGUAGES = "https://backend.example/app_32q/public/index.php/api/fetchlanguages";
    public static final String SAVE_SCALE_DATA = "https://backend.example/app_32q/public/index.php/api/saveScaleData";
    public static final String FETCH_DATA = "https://backend.example/app_32q/public/index.php/api/fetchdata";
    public static final String AUDIO_API_URL = "https://backend.example/app_32q/public/index.php/api/getvariantaac";
    public static final String IS_SESSION_EXIST = "https://backend.example/app_32q/public/index.php/api/issessionexist";
    public static final String PURCHASE_SESSION = "https://backend.example/app_32q/public/index.php/api/purchasesession";
    public static final String REVIEW_VIDEO = "https://backend.example/app_32q/public/index.php/api/reviewvideo";
    public static final String SEND_FEEDBACK = "https://backend.example/app_32q/public/index.php/api/sendfeedback";
    public static final String LOGOUT = "https://backend.example/app_32q/public/index.php/api/logout";
    public static final String UPDATE_PASSWORD = "https://backend.example/app_32q/public/index.php/api/changeUserPassword";
    public static final String UPLOAD_SESSION_PLAY_LOG = "https://backend.example/app_32q/public/index.php/api/sessionplaylog";
    public static final String UPLOAD_LOG = "https://backend.example/app_32q/public/index.php/api/uploadlog";
    public static final String EXTRA_THREE_DAYS = "https://backend.example/app_32q/public/index.php/api/optForMoreTrial";
    public static final String INSTALL_DEVICE = "https://backend.example/app_32q/public/index.php/api/installdevice";
    public static final String REFRESH_TOKEN = "https://backend.example/app_32q/public/index.php/api/refreshtoken";
    public static final String REFRESH_TOKEN_CHECK = "http://httpbin.org/post";
    public static final String SENDGDPR = "https://backend.example/app_32q/public/index.php/api/sendgdpr";
    public static final String UPDATE_INVITE_LIST = "https://backend.example/app_32q/public/index.php/api/updateInviteList";

    /**
     * Public site pages; the Danish forms add a dk segment to the English ones, the home pages
     * ending in a slash and the app pages not.
     */
    public static final String HELLO_MIND_ENGLISH_URL = "https://www.brand.example/";
    public static final String HELLO_MIND_DANISH_URL = "https://www.brand.example/dk/";

    public static final String OTHER_MINDS_DANISH = "https://www.brand.example/dk/otherminds-app";
    public static final String OTHER_MINDS_ENGLISH = "https://www.brand.example/otherminds-app";

    /**
     * Ends in an open query parameter, so the link code is appended directly and should be
     * URL-encoded first if it may hold reserved characters.
     */
    public static final String VERIFY_MAGIC_LINK = "https://backend.example/app_32q/public/index.php/api/verifyMagicLink?linkcode=";
    public static final String CHECK_VERIFICATION_STATUS_API = "https://backend.example/app_32q/public/index.php/api/checkVerificationStatus";
    public static final String AUTH_EMAIL_API = "https://backend.example/app_32q/public/index.php/api/tryAuthEmail";

    /**
     * Older base URLs with a different path prefix and an apis segment instead of api, so endpoint
     * names from the api group cannot be assumed to exist under them.
     */
    public static final String HELLO_MIND_BASE_URL_LIVE = "http://backend.example/hakabus_016/index.php/apis/";
    public static final String HELLO_MIND_BASE_URL_DEV = "http://backend.example/hakabus_016/dev/index.php/apis/";
    public static final String HELLO_MIND_BASE_URL = "https://backend.example/app_32q/public/index.php/api/";
    public static final String HELLO_MIND_BASE_URL_REST = "https://backend.example/app_32q/public/index.php/api/";

    /**
     * Uploads go to a separate host from the API, so this needs its own edit when hosts move.
     */
    public static final String LOG_UPLOADER = "https://staging.vendor.example/HM_LOG/upload.php";

}
