/*
 * Central table of string keys and one status code, so every caller spells a field the same way.
 * Values are case-sensitive and mix lowercase, camelCase, snake_case and uppercase styles, so each
 * must be copied exactly rather than inferred from its constant name. Several constants share a
 * value and some names differ from their values, which matters when searching by string.
 */
package eu.gartato.android.web_services;

/**
 * Each String field here is a compile-time constant, so Java inlines its value into calling
 * classes; changing a value needs those callers recompiled too.
 */
public class ApiParams {

    /**
     * Boxed Integer equal to the HTTP OK status. Since 200 lies outside the Integer cache range of
     * -128 to 127, comparing two Integer objects holding 200 with == compares references; use
     * equals or unbox first.
     */
    public static final Integer SUCCESS_CODE = 200;


    /**
     * Plain string exposed for callers to fall back on; nothing in this class reads it.
     */
    public static final String DEFAULT_KEY = "YOUR_DEFAULT_API_KEY";


    /**
     * Lowercase field name; the X_ prefixed pair below instead holds header-style names.
     */
    public static final String USER_KEY = "userkey";
    /**
     * Capitals with hyphens, following the X- convention for custom HTTP header names.
     */
    public static final String X_USER_KEY = "X-USER-KEY";
    public static final String X_API_KEY = "X-API-KEY";
    public static final String DEVICE_UUID = "deviceuuid";
    /**
     * camelCase value, unlike most keys in this block.
     */
    public static final String LISTEN_COUNT = "listenCount";
    /**
     * The constant name says account while its value is a count key; what goes over the wire is
     * the value.
     */
    public static final String TESTIMONIAL_ACCOUNT = "testimonialCount";
    public static final String DEVICE_NAME = "devicename";
    public static final String OPERATING_SYSTEM_NAME = "operatingsystemname";
    public static final String OS_VERSION = "osversion";
    public static final String APP_VERSION = "appversion";
    /**
     * Shorter keys than OS_VERSION and APP_VERSION; the two spellings are separate keys, not
     * aliases.
     */
    public static final String OS_VER = "osver";
    public static final String APP_VER = "appver";
    public static final String VER = "ver";
    public static final String IMAGE_PATH = "imagepath";
    public static final String LOGFILE = "logfile";
    public static final String ANDTRANSACTIONID = "andtransactionid";
    public static final String ANDTOKEN = "andtoken";
    public static final String NON_LOGGED_IN_USER = "non_logged_in_user";

    /** request keys */
    public static final String ID_USERS = "idusers";
    /**
     * Holds the same string as ID_USERS, so the two are interchangeable on the wire.
     */
    public static final String ID_USER = "idusers";
    public static final String KEY = "key";
    public static final String CODE = "code";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String ID_DEVICES = "iddevices";
    public static final String FIRST_NAME = "firstname";
    public static final String LAST_NAME = "lastname";
    public static final String BIRTH_YEAR = "birthyear";
    public static final String GENDER = "gender";
    public static final String LANGUAGE_ID = "idlanguage";
    public static final String IS_MP3 = "ismp3";
    public static final String ID_VARIANTS = "idvariants";
    public static final String FREE_SESSIONS = "freesessions";
    public static final String IS_FREE_SESSION = "isfreesession";
    public static final String IS_SUBSCRIBED = "issubscribed";
    public static final String IS_YOUSEE = "is_yousee";
    public static final String TOKEN = "token";
    /**
     * Lowercase body key, distinct from the X_API_KEY header name above.
     */
    public static final String API_KEY = "apikey";
    /**
     * Unlike its neighbours this value is uppercase; JSON field lookups are case-sensitive, so it
     * must be sent and read in exactly this form.
     */
    public static final String IS_14_DAYS_GIVEN = "IS_14_DAYS_GIVEN";
    public static final String LAST_LOGIN_DATE = "last_login_date";
    public static final String EXPIRY_DATE = "expirydate";
    public static final String SESSION_IS_VALID = "sessionisvalid";
    public static final String ID_SESSION = "idsession";
    public static final String ID_SESSION_PARTS = "idsessionpart";
    /**
     * camelCase values, so they will not match an all-lowercase spelling.
     */
    public static final String IS_PASSWORD = "isPassword";
    public static final String IS_LANGUAGE_SET = "isLanguageSet";

    public static final String INVITES = "invites";

    public static final String IS_STRIPE = "isstripe";
    public static final String LANGUAGE_NAME = "languagename";
    public static final String LANGUAGE_SHORT_NAME = "languageshortname";
    public static final String LANGUAGE_ORDER = "languageorder";
    public static final String WELLNESS = "wellness";
    public static final String ID_WELLNESS = "idwellnessscale";
    public static final String QUESTION1_LIST = "question1list";
    public static final String QUESTION1_ID = "question1id";
    public static final String QUESTION1 = "question1";
    public static final String ID_QUESTION_1 = "idquestion1";
    public static final String ID_QUESTION_2 = "idquestion2";
    public static final String ID_QUESTION_2_SESSION = "idquestion2session";
    public static final String QUESTION_2_SESSION = "question2session";
    public static final String QUESTION_2_SESSION_ORDER = "question2sessionorder";
    public static final String VIDEO_FILE = "videofile";
    public static final String INTEGRITY_CODE_MP3 = "integritycodemp3";
    /**
     * The value ends in aac even though the constant name ends in ACC.
     */
    public static final String INTEGRITY_CODE_ACC = "integritycodeaac";
    public static final String PART_TYPE = "parttype";
    public static final String SESSION_PART_ORDER = "sessionpartorder";
    public static final String SESSION_SUB_TYPE = "sessionsubtype";
    public static final String ID_PART = "idpart";
    public static final String TYPE = "type";
    public static final String DURATION = "duration";
    public static final String PRICE_CATEGORY = "pricecategory";
    public static final String DESCRIPTION = "description";
    public static final String CATEGORY = "category";
    public static final String ID_CATEGORY = "idcategory";
    public static final String PARTS = "parts";
    public static final String SESSIONS = "sessions";
    public static final String SESSION_TITLE = "sessiontitle";
    public static final String DESC = "desc";
    public static final String USER = "user";
    public static final String INVITE_EMAIL = "inviteemail";
    public static final String TRANSACTION_ID = "transactionid";
    public static final String CURRENTEXPIRYDATE = "currentexpirydate";
    public static final String NEWEXPIRYDATE = "newexpirydate";
    public static final String FACEBOOK_ID = "facebookid";
    public static final String FIRST_FB = "firstfb";
    public static final String MAIN_DATA = "maindata";
    public static final String PROMOCODEUSE = "promocodeuse";
    public static final String USERS_RECEIPT_ID = "usersreceiptid";
    public static final String USER_DETAILS = "userdetails";
    public static final String DETAILS = "details";
    public static final String SUBSCRIPTION_PLAN = "susbcriptionplan";
    public static final String DATE_OF_SUBCRIPTION = "dateofsubcription";
    /**
     * Defined as DATE_OF_SUBCRIPTION, so it always carries that same string; editing that value
     * changes both.
     */
    public static final String PURCHASED_KEY_FROM_SERVER = DATE_OF_SUBCRIPTION;
    /**
     * These three use snake_case and camelCase, unlike the lowercase run around them.
     */
    public static final String FAILED_PURCHASED_DATE = "failed_purchased_date";
    public static final String PURCHASED_DATE_FROM_SERVER = "purchased_date_from_server";
    public static final String PURCHASED_SESSIONS = "purchasedSession";
    public static final String OLD_PASSWORD = "oldpassword";
    public static final String NEW_PASSWORD = "newpassword";
    public static final String CATEGORY_ORDER = "categoryorder";
    public static final String CATEGORY_NAME = "categoryname";
    public static final String CATEGORY_PHRASE = "categoryphrase";
    public static final String CATEGORY_TYPE = "categorytype";
    /**
     * MESSAGE and MSG further down are distinct keys with different values.
     */
    public static final String MESSAGE = "message";
    /**
     * SUCCESS and RESULT are separate keys; reading one will not find a value stored under the
     * other.
     */
    public static final String SUCCESS = "success";
    public static final String DATA = "data";
    public static final String QUESTION_1_PHRASE = "question1phrase";
    public static final String QUESTION_2_PHRASE = "question2phrase";
    public static final String QUESTION_2 = "question2";
    public static final String ID_PURCHASED_SESSIONS = "idpurchasedsessions";
    public static final String POSITION = "position";
    public static final String ID_PREFERRED_LANGUAGE = "idpreferredlanguage";
    public static final String SESSION_PARTS = "sessionparts";
    public static final String IS_SPECIAL = "isspecial";
    public static final String KEYWORDS = "keywords";
    public static final String PURCHASE_DATE = "purchasedate";
    public static final String QUESTION_ORDER = "questionorder";
    public static final String QUESTION_TEXT = "questiontext";
    public static final String QUESTION_TYPE = "questiontype";
    public static final String VARIANT_ORDER = "variantorder";
    public static final String VARIANT = "variant";
    public static final String PLAYED_PACKAGE_SESSION = "playedpackagesession";
    public static final String MSG = "msg";
    public static final String TIME_STAMP = "timestamp";
    public static final String RESULT = "result";
}
