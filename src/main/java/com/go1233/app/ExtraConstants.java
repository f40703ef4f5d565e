/*
 * String keys for data passed between activities, each formed as "extra:" plus a snake-case name.
 * All forty keys differ, so extras put under different constants never overwrite each other in one
 * Intent or Bundle.
 */
package com.go1233.app;

/**
 * 各个activity之间传输数据标识
 */
public class ExtraConstants {
    public static final String COURSE_TAB = "extra:course_tab";
    public static final String AGE_TAB = "extra:age_tab";
    public static final String COURSE_ID = "extra:course_id";
    public static final String COURSE_INFO = "extra:course_info";
    /**
     * GROW_PLAN_ID and GROW_PLAN are separate keys, so the id and the plan value can travel
     * together.
     */
    public static final String GROW_PLAN_ID = "extra:grow_plan_id";
    public static final String GROW_MEDIA_URL = "extra:grow_media_url";
    public static final String GROW_PLAN = "extra:grow_plan";
    public static final String CAN_DO = "extra:can_do";
    public static final String CAN_EAT = "extra:can_eat";
    public static final String CAN_TYPE = "extra:can_type";
    public static final String GOODS_ID = "extra:goods_id";
    /**
     * 活动类商品加入购物车标识
     */
    public static final String SHOP_SALE = "extra:shop_sale";
    /**
     * 活动类商品类型
     */
    public static final String SHOP_SALE_TYPE = "extra:shop_sale_type";
    public static final String SELLER = "extra:seller";
    public static final String SELLER_ID = "extra:seller_id";
    public static final String COME_FROM = "extra:come_from";
    public static final String SELECT_GOODS = "extra:select_goods";
    public static final String SEARCH_KEY = "extra:search_key";
    public static final String GO_SHOPPING = "extra:go_shopping";

    public static final String NECE_INFO = "extra:nece_info";
    public static final String NEAR_RECORD = "extra:near_record";
    /**
     * NEAR_RECORD and NEAR_RECORD_ID differ only by the _id suffix, so the sender and the receiver
     * must use the same constant.
     */
    public static final String NEAR_RECORD_ID = "extra:near_record_id";
    public static final String GO_MY = "extra:go_my";
    public static final String GO_BABY = "extra:go_baby";
    /**
     * 婴儿生日
     */
    public static final String LONG_DATE = "extra:long_date";

    public static final String ADDRESS = "extra:address";


    public static final String ORDER_TYPE = "extra:order_type";

    /**
     * 从个人中心跳到宝宝
     */
    public static final String FIRST_LOGIN = "extra:first_login";
    /**
     * 疫苗跳转
     */
    public static final String FROM_VACCINE = "extra:from_vaccine";

    public static final String VACCINE_ITEM = "extra:vaccine_item";
    /**
     * 保存订单信息
     */
    public static final String ORDER_INFO = "extra:order_info";
    /**
     * Differs from ORDER_INFO only by its suffix, so both can be set at once.
     */
    public static final String ORDER_INFO_RECF = "extra:order_info_recf";
    /**
     * 保存用户信息
     */
    public static final String USER = "extra:user";
    public static final String NICK_NAME = "extra:nick_name";
    /**
     * From here the keys are declared final static, which means the same as public static final
     * above.
     */
    public final static String MOBILE = "extra:mobile";
    /**
     * 图片路径集合
     */
    public final static String IMAGE_LIST = "extra:image_list";
    public final static String FILE_LIST = "extra:file_list";
    /**
     * 位置
     */
    public final static String IMAGE_POSITION = "extra:image_position";
    /**
     * 版本
     */
    public final static String VERSION = "extra:version";

    /**
     * 登录或下次输入的密码
     */
    public final static String LOGIN_PWD = "extra:login_pwd";
}
