/*
 * Relative endpoint paths that request classes pass as rawPath, which HttpBiz and HttpBiz2 append
 * to the base URL. Most paths sit under the "ECMobile/" or "Education/" prefix and name the server
 * route in a "?url=" query, so the route travels in the query string rather than the path. WXPAY
 * is a direct script path, and COMMUNITY_COMMENT holds the bracketed placeholders [tid] and
 * [page], which must be replaced with real values before that string is used. Some constants share
 * one path: CART_SELECT and SELECT_CART_GOODS, WX_MULTIPLECREATE and MULTIPLE_CREATE,
 * HOME_NECESSARY_DETAIL and ESSENTIA_LIST, COMMUNITY_FIGURE and NEW_SHOP_GOODS_LIST.
 */
package com.go1233.common;

/**
 * Http请求常量
 */
public final class HttpConstants {

	/**
	 * 用户接口：验证手机
	 */
	public static final String TEL_VCODE = "ECMobile/?url=/user/validate";

	/**
	 * 用户接口：用户注册
	 */
	public static final String REGISTER = "ECMobile/?url=/user/signup";

	/**
	 * 用户接口：获得用户类型
	 */
	public static final String USER_TYPE = "ECMobile/?url=/user/type";
	
	
	/**
	 * 用户接口：忘记密码/open_id登录设置密码
	 */
	public static final String FORGET_PWD = "ECMobile/?url=/user/forgetPassword";
	
	/**
	 * 用户接口：登录
	 */
	public static final String USER_LOGIN = "ECMobile/?url=/user/login";
	
	/**
	 * 课堂接口：获取版本号
	 */
	public static final String VERSION = "Education/?url=/appVersion";
	
	/**
	 * 课堂接口：课堂首页Banner
	 */
	public static final String HOME_BANNER = "Education/?url=/class/banner";
	
	/**
	 * 课堂接口：课堂首页课程入口图标
	 */
	public static final String HOME_MENU_IMG = "Education/?url=/class/homepageIcon";
	
	/**
	 * 课堂接口：课堂首页推荐商品
	 */
	public static final String HOME_GOODS = "Education/?url=/class/recommendGoods";
	
	/**
	 * 课堂接口：课堂首页特惠活动
	 */
	public static final String HOME_SPECIAL = "Education/?url=/class/specialOfferOverview";
	
	/**
	 * 课堂接口：完善资料
	 */
	public static final String GUESTINFO_UPDATE = "Education/?url=/guestInfoUpdate";
	
	/**
	 * 课堂接口：删除社区动态
	 */
	public static final String COMMUNITY_CHAT_DELETE = "Education/?url=/community/chatDelete";
	
	/**
	 * 课堂接口：社区动态详情
	 */
	public static final String HOMEPAGE_DETAIL = "Education/?url=/community/chatDetail";
	
	/**
	 * 课堂接口：动态搜索关键词
	 */
	public static final String SEARCH_KEYWORD = "Education/?url=/searchKeywords";
	
	/**
	 * 课堂接口：搜索
	 */
	public static final String SEARCH_COURSE = "Education/?url=/search";
	
	/**
	 * 微信预支付
	 */
	public static final String WXPAY = "ECMobile/payment/wechatpay/prepay.php";

	/**
	 * 首页套餐
	 */
	public static final String HOME_NECESSARY = "ECMobile/?url=/home/suppliesCategory";
	
	public static final String BRAND_SELECT = "ECMobile/?url=/brandSelectList";

	/**
	 * 品牌商城主页图片
	 */
	public static final String MALL_HOME_IMG = "ECMobile/?url=/home/guide";
	
	/**
	 * 必买清单商城
	 */
	public static final String HOME_NECESSARY_DETAIL = "ECMobile/?url=/home/suppliesCategoryNew";
	
	/**
	 * 追梦记录
	 */
	public static final String MY_PLAN = "ECMobile/?url=/user/my_plan";
	
	
	/**
	 * 品牌
	 */
	public static final String BRAND = "ECMobile/?url=/brand";
	
	/**
	 * 商家分类
	 */
	
	public static final String BUSINESS_CATORY = "ECMobile/?url=/shop/category";

	/**
	 * 商家列表
	 */
	public static final String SHOPS = "ECMobile/?url=/shop/list";
	/**
	 * 商家详情
	 */
	public static final String SHOP_DETAIL = "ECMobile/?url=/shop/detail";
	/**
	 * 商城Banner
	 */
	public static final String SHOP_BANNER = "ECMobile/?url=/banner";
	/**
	 * 添加到购物车
	 */
	public static final String ADD_CART = "ECMobile/?url=/cart/create";
	/**
	 * APP下单
	 */
	public static final String BUY_NOW = "ECMobile/?url=/buyNow";
	/**
	 * 商品评论
	 */
	public static final String GOODS_COMMENT = "ECMobile/?url=/comments";
	/**
	 * 添加评论
	 */
	public static final String COMMENT_ORDER = "ECMobile/?url=/comments/add";
	/**
	 * 商品详情
	 */
	public static final String GOODS_DETAIL = "ECMobile/?url=/goods";
	/**
	 * 购物车商品列表
	 */
	public static final String CART_LIST = "ECMobile/?url=/cart/list";
	/**
	 * 购物车商品个数
	 */
	public static final String CART_NUMBER = "ECMobile/?url=/cart/number";
	
	
	/**
	 * 购物车全选
	 */
	public static final String CART_SELECT = "ECMobile/?url=/cart/select";
	
	
	/**
	 * 删除无效商品
	 */
	public static final String CART_CLEAR_INVALID = "ECMobile/?url=/cart/clearInvalid";
	
	/**
	 * 修改购物车商品
	 */
	public static final String EDIT_CART = "ECMobile/?url=/cart/update";
	/**
	 * 删除购物车商品
	 */
	public static final String DELETE_CART_GOODS = "ECMobile/?url=/cart/delete";

	/**
	 * 选择商品结算
	 */
	public static final String SELECT_CART_GOODS = "ECMobile/?url=/cart/select";

	/**
	 * 结算页商品信息
	 */
	public static final String CHECK_ORDER = "ECMobile/?url=/flow/checkOrder";

	/**
	 * 地址列表
	 */
	public static final String ADDR_LIST = "ECMobile/?url=/address/list";

	/**
	 * 添加地址
	 */
	public static final String ADD_ADDR = "ECMobile/?url=/address/add";

	/**
	 * 编辑地址
	 */
	public static final String EDIT_ADDR = "ECMobile/?url=/address/update";

	/**
	 * 删除地址
	 */
	public static final String DELETE_ADDR = "ECMobile/?url=/address/delete";

	/**
	 * 创建订单
	 */
	public static final String CREATE_ORDER = "ECMobile/?url=/flow/done";

	/**
	 * 领取优惠券
	 */
	public static final String ADD_BONUS = "ECMobile/?url=/bonus/receive";

	/**
	 * 订单状态类型列表
	 */
	public static final String ORDER_LIST = "ECMobile/?url=/order/list";

	/**
	 * 取消订单
	 */
	public static final String ORDER_CANCEL = "ECMobile/?url=/order/cancel";

	/**
	 * 订单删除
	 */
	public static final String ORDER_DELETE = "ECMobile/?url=/order/delete";

	/**
	 * 确认收货
	 */
	public static final String ORDER_CONFIRM_RECE = "ECMobile/?url=/order/affirmReceived";

	/**
	 * 订单详情
	 */
	public static final String ORDER_DETAIL = "ECMobile/?url=/order/info";

	/**
	 * 申请退款退货页面
	 */
	public static final String APPLY_REFUND_INFO = "ECMobile/?url=/refund/info";

	/**
	 * 申请退款退货原因页面
	 */
	public static final String APPLY_REFUND_REASON = "ECMobile/?url=/refund/apply";

	/**
	 * 提交退款退货申请原因
	 */
	public static final String SUBMIT_REFUND_REASON = "ECMobile/?url=/refund/submit";

	/**
	 * 退款退货修改
	 */
	public static final String CHANGE_REFUND_REASON = "ECMobile/?url=/refund/change";

	/**
	 * 退款退货进度查看
	 */
	public static final String REFUND_INFO = "ECMobile/?url=/refund/progress";

	/**
	 * 退款退货列表
	 */
	public static final String REFUND_LIST = "ECMobile/?url=/refund/list";

	/**
	 * 取消退款退货原因页面
	 */
	public static final String APPLY_REFUND = "ECMobile/?url=/order/refund";

	/**
	 * 提交取消退款退货原因页面
	 */
	public static final String SUBMIT_REFUND_CANCEL = "ECMobile/?url=/refund/cancel";
	/**
	 * 意见反馈
	 */
	public static final String FEEDBACK = "ECMobile/?url=/user/feedback";

	/**
	 * 申请代言人
	 */
	public static final String SPREAD = "ECMobile/?url=/spread";

	/**
	 * 点赞
	 */
	public static final String COMMUNITY_PRAISE = "Education/?url=/community/praise/yes";

	/**
	 * 取消点赞
	 */
	public static final String COMMUNITY_UNPRAISE = "Education/?url=/community/praise/no";

	/**
	 * 例如：HOST/bbs/index.php?m=native&c=read&tid=[tid]&fid=2&page=[page]
	 */
	public static final String COMMUNITY_COMMENT = "bbs/index.php?m=native&c=read&tid=[tid]&fid=2&page=[page]";

	/**
	 * 大图
	 */
	public static final String COMMUNITY_FIGURE = "ECMobile/?url=/multiSearch";

	/**
	 * 关注
	 */
	public static final String COMMUNITY_FOCUS_YES = "Education/?url=/community/chatFocus/yes";

	/**
	 * 取消关注
	 */
	public static final String COMMUNITY_FOCUS_NO = "Education/?url=/community/chatFocus/no";

	/**
	 * 获取分享的商品
	 */
	public static final String COMMUNITY_SHAREGOODS = "Education/?url=/community/getShareGoods";

	/**
	 * 社区话题置顶的商品
	 */
	public static final String COMMUNITY_STICKS = "Education/?url=/community/getTagResource";
	
	/**
	 * 社区话题
	 */
	public static final String COMMUNITY_LIST = "Education/?url=/community/chatList";
	
	/**
	 * 身份证管理
	 */
	public static final String MY_SDCARDS = "ECMobile/?url=/user/IDcards/list";
	
	/**
	 * 添加身份证
	 */
	public static final String ADD_IDENTITY = "ECMobile/?url=/user/IDcards/add";
	
	/**
	 * 删除身份证
	 */
	public static final String DEL_IDENTITY = "ECMobile/?url=/user/IDcards/delete";
	
	/**
	 * 查询身份证
	 */
	public static final String SERACH_CARD = "ECMobile/?url=/user/IDcards/search";
	
	/**
	 * 课堂：发布社区动态
	 */
	public static final String COMMUNITY_RELEASE = "Education/?url=/community/chatAdd";
	
	/**
	 * 课堂：课堂必买清单
	 */
	public static final String NECE_BUY = "ECMobile/?url=/user/buySupplies/yes";
	
	/**
	 * 课堂：我家清单
	 */
	public static final String NECE_UNBUY = "ECMobile/?url=/user/buySupplies/no";
	
	/**
	 * 课堂：头部导航
	 */
	public static final String HEAD_SMART = "ECMobile/?url=/home/smartNavigation/head";
	
	/**
	 * 课堂：头部导航
	 */
	public static final String HEAD_SMART_NEW = "ECMobile/?url=/home/main/head";
	
	/**
	 * 课堂：头菜单导航
	 */
	public static final String HEAD_NEW_MENU = "ECMobile/?url=/home/main/menu";
	
	/**
	 * 课堂：社区活动简介
	 */
	public static final String COMMUNITY_ACTIVITYBRIEF = "Education/?url=/community/activityBrief";
	
	/**
	 * 课堂：社区活动列表
	 */
	public static final String COMMUNITY_ACTIVITYLIST = "Education/?url=/community/activityList";
	
	
	/**
	 * 课堂：智能导航
	 */
	public static final String SMART_NAVIGATION = "ECMobile/?url=/home/smartNavigation/menu";
	
	/**
	 * 主页活动
	 */
	public static final String HOME_PLAYS = "ECMobile/?url=/home/main/players";
	
	/**
	 * 主页团购
	 */
	public static final String HOME_MAIN_GROUPBUY = "ECMobile/?url=/home/main/groupbuy";
	
	/**
	 * 主页专题
	 */
	public static final String HOME_MAIN_TOPIC = "ECMobile/?url=/wap/home/topic";
	
	/**
	 * 主页定制频道
	 */
	public static final String HOME_CUSTOMIZATION = "ECMobile/?url=/home/customization/list";
	
	
	/**
	 * 隐藏定制频道
	 */
	public static final String HIDE_CUSTOMIZATION = "ECMobile/?url=/home/customization/hide";
	
	/**
	 * 消息中心
	 */
	public static final String MESSAGE_LIST = "ECMobile/?url=/user/messageList";
	
	/**
	 * 消息中心首页
	 */
	public static final String MESSAGE_CENTER = "ECMobile/?url=/user/message/center";
	
	/**
	 * 消息中心未读数
	 */
	public static final String MESSAGE_CENTER_COUNT = "ECMobile/?url=/user/message/unreadCount";
	
	/**
	 * 消息中心列表
	 */
	public static final String MESSAGE_CENTER_LIST = "ECMobile/?url=/user/message/list";
	
	/**
	 * 删除消息
	 */
	public static final String DELETE_MSG = "ECMobile/?url=/user/messageDelete";
	
	/**
	 * 历史评价
	 */
	public static final String HISTORY_REPLY = "ECMobile/?url=/user/replyList";
	
	/**
	 * 浏览过的商品
	 */
	public static final String HISTORY_STORE = "ECMobile/?url=/user/browseGoods";

	/**
	 * 物流列表
	 */
	public static final String LOGISTICS_LIST = "ECMobile/?url=/order/express";

	/**
	 * 修改支付方式
	 */
	public static final String MODIFY_ORDERINFO = "ECMobile/?url=/order/infoChange";

	/**
	 * 移动在线用户信息
	 */
	public static final String MOBILE_USER_INFO = "ECMobile/?url=/user/mobileUserInfo";

	/**
	 * 用户信息接口
	 */
	public static final String USER_INFO = "ECMobile/?url=/user/info";

	/**
	 * 修改用户信息接口
	 */
	public static final String MODIFY_USERINFO = "ECMobile/?url=/user/infoChange";

	/**
	 * 活动类型
	 */
	public static final String ACTIVITY_TYPE = "ECMobile/?url=/activity/type";

	/**
	 * 付款方式
	 */
	public static final String ORDER_RULES = "ECMobile/?url=/order/rules";

	/**
	 * 活动
	 */
	public static final String MY_ACTION = "ECMobile/?url=/user/my_activity";

	/**
	 * 活动
	 */
	public static final String GROUPON_OPEN = "ECMobile/?url=/activity/groupbuy/open";

	/**
	 * 活动
	 */
	public static final String GROUPON_JOIN = "ECMobile/?url=/activity/groupbuy/join";
	/**
	 * 取消关注店铺
	 */
	public static final String CANCEL_COLLECT_SHOP = "ECMobile/?url=/user/collectShop/delete";
	
	/**
	 * 关注店铺
	 */
	public static final String COLLECT_SHOP = "ECMobile/?url=/user/collectShop/create";
	
	/**
	 * 检验是否可以下单
	 */
	public static final String CHECK_VERIFICATION = "ECMobile/?url=/cart/checkSettlement";

	/**
	 * 取消收藏的商品
	 */
	public static final String CANCEL_STORE_GOODS = "ECMobile/?url=/user/collect/delete";
	
	/**
	 * 检验积分兑换订单
	 */
	public static final String CHECK_INTEGRAL_ORDER = "ECMobile/?url=/integralArea/exchangeCheck";
	
	/**
	 * 收藏商品
	 */
	public static final String STORE_GOODS = "ECMobile/?url=/user/collect/create";

	/**
	 * 收藏的店铺
	 */
	public static final String COLLECT_LIST = "ECMobile/?url=/user/collectShop/list";
	
	/**
	 * 收藏的商品
	 */
	public static final String MY_STORE_GOODS = "ECMobile/?url=/user/collect/list";
	
	/**
	 * 支付宝预支付
	 */
	public static final String ALI_PRE_PAY = "ECMobile/?url=/aliPrepay";
	
	/**
	 * 多店铺订单支付
	 */
	public static final String MULTIPLE_PAY = "ECMobile/?url=/order/multiplePayCheck";
	
	/**
	 * 同时多商家创建订单
	 */
	public static final String WX_MULTIPLECREATE = "ECMobile/?url=/order/multipleCreate";
	
	/**
	 * 同时多商家创建订单
	 */
	public static final String MULTIPLE_CREATE = "ECMobile/?url=/order/multipleCreate";
	
	/**
	 * 分享成功
	 */
	public static final String SHARE_SUCCESS = "ECMobile/?url=/user/shareSuccess";
	
	/**
	 * 优惠券列表
	 */
	public static final String USERS_ENVELOPES = "ECMobile/?url=/user/bonusList";
	
	/**
	 * 可用优惠券列表
	 */
	public static final String USERS_AVAILABLE = "ECMobile/?url=/user/bonusAvailableList";
	
	/**
	 * 优惠商品
	 */
	public static final String SPECIAL_GOODS_LIST = "ECMobile/?url=/topic/goodsList";
	
	/**
	 * 优惠专题列表
	 */
	public static final String SPECIAL_LIST = "ECMobile/?url=/topic/topicList";

	/**
	 * 首页的优惠信息
	 */
	public static final String SPECIAL_TOPIC_BANNER = "ECMobile/?url=/topic/info";
	
	/**
	 * 上传图片
	 */
	public static final String FILE_UPLOAD = "ECMobile/?url=/fileUpload";
	
	/**
	 * 用户关注的品牌
	 */
	public static final String USER_ATTENTION = "ECMobile/?url=/user/attentionList";
	
	/**
	 * 更改密码
	 */
	public static final String SET_PASSWORD = "ECMobile/?url=/user/setPassword";
	
	/**
	 * 必买清单商城
	 */
	public static final String ESSENTIA_LIST = "ECMobile/?url=/home/suppliesCategoryNew";
	
	/**
	 * 视频列表
	 */
	public static final String VIDEO_LIST = "ECMobile/?url=/video/list";
	
	/**
	 * 点击视频增加浏览数
	 */
	public static final String VIDEO_LIST_SCAN = "ECMobile/?url=/video/increment/scan";
	
	
	/**
	 * 点击视频增加转发
	 */
	public static final String VIDEO_LIST_FORWARD = "ECMobile/?url=/video/increment/forward";
	
	/**
	 * 新的商品列表
	 */
	public static final String NEW_SHOP_GOODS_LIST = "ECMobile/?url=/multiSearch";
	
	/**
	 * 退出登录
	 */
	public static final String LOGINOUT = "ECMobile/?url=/user/signout";

	/**
	 * 没有密码登录
	 */
	public static final String NO_PASS_REGISTER = "ECMobile/?url=/user/rapidLogin";
	
	/**
	 * 秒杀商品
	 */
	public static final String GET_SECKILL_MAIN = "ECMobile/?url=/seckill/main";
	
	/**
	 * 秒杀
	 */
	public static final String GET_SECKILL = "ECMobile/?url=/seckill/seckill";
	
	/**
	 * 秒杀提醒
	 */
	public static final String GET_SECKILL_REMEND = "ECMobile/?url=/seckill/bespeak";
	
	/**
	 * One of the four routes under "/seckill", alongside main, seckill and bespeak; all of them
	 * are ECMobile paths and are sent through the same base URL.
	 */
	public static final String GET_SECKILL_List = "ECMobile/?url=/seckill/list";
	
	/**
	 * Route "/home/keywordsCategory" under ECMobile; like every constant here, it is a plain
	 * string, so a change to it changes the server route for every request that uses it.
	 */
	public static final String GET_HOT_DATA_LIST = "ECMobile/?url=/home/keywordsCategory";
	
	/**
	 * 积分任务
	 */
	public static final String INTEGTAL_TASK = "ECMobile/?url=/user/integralTask";
	
	/**
	 * 积分商品栏
	 */
	public static final String INTEGTAL_MALL = "ECMobile/?url=/integralArea/mall";
	
	/**
	 * 下单返还多少积分
	 */
	public static final String INTEGTAL_BACK = "ECMobile/?url=/integralArea/backIntegral";
	
	/**
	 * 用户积分记录
	 */
	public static final String INTEGTAL_LIST = "ECMobile/?url=/user/integralList";
	
	/**
	 * 积分兑换
	 */
	public static final String INTEGTAL_EXCHANGE = "ECMobile/?url=/integralArea/exchange";
	
	/**
	 * 积分兑换
	 */
	public static final String INTEGTAL_EXCHANGE_GOODS = "ECMobile/?url=/integralArea/exchangeGoods";

	/**
	 * 支付积分商品
	 */
	public static final String INTEGTAL_PAY = "ECMobile/?url=/integralArea/orderDone";
	
}
