/*
 * Application object that holds login state, chat message callbacks and the server-driven page
 * router for the whole process. onCreate stores the single instance for getInstance, starts the
 * image loader and rebuilds the session from saved preferences; being logged in simply means the
 * session sid is non-empty. The user is loaded lazily from preferences, and clearUserCache or
 * loginOut wipe both memory and preferences. turnToPage maps a server jump description to an
 * activity intent, and every page start goes through startPage.
 */
package com.go1233.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.go1233.bean.Order;
import com.go1233.bean.Session;
import com.go1233.bean.User;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.bean.resp.ParameterBeanResp;
import com.go1233.bean.resp.ShareBeanResp;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.community.ui.DynamicDetailActivity;
import com.go1233.community.ui.PromotActivity;
import com.go1233.community.ui.PromotDetailActivity;
import com.go1233.db.Dao;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.db.IDao;
import com.go1233.encyclopedia.ui.EssentiaContentActivity;
import com.go1233.encyclopedia.ui.EssentiaListActivity;
import com.go1233.encyclopedia.ui.MaternalAndChildWorldActivity;
import com.go1233.interfaces.NewMessageInterface;
import com.go1233.interfaces.ReadMessageCountInterface;
import com.go1233.know.ui.GrowDetailActivity;
import com.go1233.know.ui.NearActivity;
import com.go1233.know.ui.NearDetailActivity;
import com.go1233.mall.ui.DailyTenActivity;
import com.go1233.mall.ui.FragmentHomePage;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.HotZoneActivity;
import com.go1233.mall.ui.PanicBuyActivity;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.mall.ui.SpecialNewActivity;
import com.go1233.mall.ui.SpecialPriceActivity;
import com.go1233.bean.resp.DiscountBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.order.http.GetOrderDetailBiz;
import com.go1233.order.ui.OrderDetailActivity;
import com.go1233.red.ui.IntegralActivity;
import com.go1233.red.ui.MyRedPackageActivity;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.search.ui.MoreStoresActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.video.ui.ColdPlayActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用: 会话和用户, 服务器下发的跳转 (interface_name + parameter), 客服消息
 */
public class App extends Application {

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static App instance;

    /**
     * 客服聊天里最近一次发出的条数
     */
    public static int sendCount;

    private Session session;
    private User user;
    private IDao dao;
    /**
     * Handed out as the same list object, so callers share and change it; this class only returns
     * it.
     */
    private final List<Activity> webviewActivityList = new ArrayList<Activity>();
    /**
     * Each callback is null until registered, and registering again replaces the previous one.
     */
    private ReadMessageCountInterface mReadMessageCountInterface;
    private NewMessageInterface newMessageInterface;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DaoSharedPreferences.getInstance().getUpdateSystem();
        session = new Session();
        // An empty saved sid means the app starts logged out.
        session.sid = DaoSharedPreferences.getInstance().getCurrentSessionId();
        session.uid = DaoSharedPreferences.getInstance().getUserId();
        // Image messages go to receiveImg and all other types to receiveText; the count callback
        // is told about every message of either kind. A callback that is not registered is
        // skipped.
        EMChatManager.getInstance().setOnMessageListener(new EMChatManager.OnMessageListener() {
            @Override
            public void onMessage(EMMessage message) {
                if (newMessageInterface != null) {
                    if (message.getType() == EMMessage.Type.IMAGE) {
                        newMessageInterface.receiveImg(message);
                    } else {
                        newMessageInterface.receiveText(message);
                    }
                }
                if (mReadMessageCountInterface != null) {
                    mReadMessageCountInterface.chageView();
                }
            }
        });
    }

    /**
     * 未登录时是 sid 为空的会话, 不为 null
     */
    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        // Null becomes an empty session, so session is never null and isLogined and getUserId_2
        // can read its fields directly.
        this.session = session == null ? new Session() : session;
    }

    public User getUser_2() {
        // Read from preferences only while logged in and only when nothing is cached; once loaded,
        // the cached user is returned without another read.
        if (user == null && isLogined()) {
            user = DaoSharedPreferences.getInstance().getUserInfo();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        // Only a non-null user is saved; passing null clears the cached copy but leaves the saved
        // JSON.
        if (user != null) {
            DaoSharedPreferences.getInstance().setUserInfo(new Gson().toJson(user));
        }
    }

    public String getUserId_2() {
        // Returns an empty string instead of null when no uid is set.
        return TextUtils.isEmpty(session.uid) ? "" : session.uid;
    }

    /**
     * 清掉会话和用户, 即退出登录
     */
    public void clearUserCache() {
        // Memory and preferences are cleared together, so the next start also comes up logged out.
        session = new Session();
        user = null;
        DaoSharedPreferences.getInstance().setCurrentSessionId("");
        DaoSharedPreferences.getInstance().setUserId("");
        DaoSharedPreferences.getInstance().setUserInfo(null);
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(session.sid);
    }

    /**
     * 已登录返回 true; 未登录时打开登录页并返回 false
     */
    public boolean isLoginedNotLogin() {
        if (isLogined()) {
            return true;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        // The login page gets come_from 4 and, like startPage, needs NEW_TASK from this context.
        intent.putExtra("extra:come_from", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return false;
    }

    /**
     * 退出登录; isFinish 时关掉当前页 (任务的根页面除外)
     */
    public void loginOut(Activity activity, boolean isFinish) {
        clearUserCache();
        EMChatManager.getInstance().logout();
        if (isFinish && !activity.isTaskRoot()) {
            activity.finish();
        }
    }

    public IDao getDao() {
        // Created on the first call and reused after that.
        if (dao == null) {
            dao = new Dao(this);
        }
        return dao;
    }

    public List<Activity> getWebviewActivityList() {
        return webviewActivityList;
    }

    /**
     * 未读的客服消息, 按到达先后
     */
    public List<EMMessage> getMessages() {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        // Grouped by conversation: each conversation's unread messages follow one another in that
        // conversation's list order.
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.isUnread()) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    public int getMessagesCount() {
        // Taken from the chat manager's own unread total rather than from the size of getMessages.
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    public void setmReadMessageCountInterface(ReadMessageCountInterface readMessageCountInterface) {
        this.mReadMessageCountInterface = readMessageCountInterface;
    }

    public void setNewMessageInterface(NewMessageInterface newMessageInterface) {
        this.newMessageInterface = newMessageInterface;
    }

    /**
     * 网页地址: 代码里写的主机换成设置的服务器, 登录后带上会话
     */
    public String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // Null or empty input is returned unchanged, without host mapping or session.
            return url;
        }
        url = AppConfig.host(url);
        if (isLogined()) {
            // After host mapping, with sid s1 and uid u1 a url u without a question mark becomes
            // u?sid=s1&uid=u1, and one that has one becomes u&sid=s1&uid=u1.
            url += (url.contains("?") ? "&" : "?") + "sid=" + session.sid + "&uid=" + session.uid;
        }
        return url;
    }

    /**
     * 打开订单详情: 详情页按订单状态搭界面, 所以先取到订单再打开
     */
    public void initOrder(String orderId) {
        // The request is asynchronous: on success the detail page opens with the fetched order; on
        // failure only the error message is toasted and nothing opens.
        new GetOrderDetailBiz(this, new GetOrderDetailBiz.OnGetOrderDetailListener() {
            @Override
            public void onResponeOk(Order order, DiscountBeanResp discount) {
                startPage(new Intent(App.this, OrderDetailActivity.class).putExtra("extra:order_info", order));
            }

            @Override
            public void onResponeFail(String msg, int errCode) {
                ToastUser.showToast(msg);
            }
        }).request(orderId);
    }

    public void turnToPage(String url, String title) {
        // The url goes through getUrl, so it gets the configured host and, when logged in, the
        // session.
        startPage(new Intent(this, WebViewActivity.class).putExtra(WebViewActivity.WEB_URL, getUrl(url))
                .putExtra(WebViewActivity.WEB_NAME, title));
    }

    public void turnToPage(BannerJsonBeanResp api, ShareBeanResp share, int needLogin) {
        // isOne defaults to 0.
        turnToPage(api, share, needLogin, 0);
    }

    /**
     * 服务器下发的跳转 (jump_api): interface_name 决定页面, parameter 给出页面要的 id;
     * interface_name 是网址时打开网页. needLogin 为 1 时先要登录, isOne 交给网页
     */
    public void turnToPage(BannerJsonBeanResp api, ShareBeanResp share, int needLogin, int isOne) {
        // Returns silently when the jump has no interface name. Because of short-circuiting,
        // isLoginedNotLogin runs only when needLogin is 1; if the user is then logged out, it
        // opens the login page and the method stops here.
        if (api == null || api.jump_api == null || TextUtils.isEmpty(api.jump_api.interface_name)
                || (1 == needLogin && !isLoginedNotLogin())) {
            return;
        }
        // A missing parameter becomes an empty one, so the branches below read its fields without
        // null checks.
        ParameterBeanResp p = api.jump_api.parameter == null ? new ParameterBeanResp() : api.jump_api.parameter;
        String name = api.jump_api.interface_name;
        Intent intent;
        // Any name starting with http, https included, is treated as a URL and opened in the web
        // page with the share data and isOne; the share title becomes the page name only when
        // present.
        if (name.startsWith("http")) {
            intent = new Intent(this, WebViewActivity.class).putExtra(WebViewActivity.WEB_URL, getUrl(name))
                    .putExtra(WebViewActivity.WEB_SHARE, share).putExtra(WebViewActivity.WEB_IS_ONE, isOne);
            if (share != null && share.title != null) {
                intent.putExtra(WebViewActivity.WEB_NAME, share.title);
            }
        } else if ("topic".equals(name)) {
            intent = new Intent(this, SpecialNewActivity.class).putExtra(SpecialNewActivity.TOPIC_ID, p.topic_id);
        } else if ("goods".equals(name)) {
            intent = new Intent(this, GoodsDetailActivity.class).putExtra("extra:goods_id", p.goods_id);
        } else if ("shop".equals(name)) {
            intent = new Intent(this, ShopSaleActivity.class).putExtra("extra:seller_id", p.seller_id);
        } else if ("seckill".equals(name)) {
            intent = new Intent(this, PanicBuyActivity.class);
        } else if ("special_list".equals(name)) {
            intent = new Intent(this, SpecialPriceActivity.class);
        } else if ("video".equals(name)) {
            intent = new Intent(this, ColdPlayActivity.class);
        } else if ("hot_zone".equals(name)) {
            intent = new Intent(this, HotZoneActivity.class);
        } else if ("daily_ten".equals(name)) {
            intent = new Intent(this, DailyTenActivity.class);
        } else if ("more_stores".equals(name)) {
            intent = new Intent(this, MoreStoresActivity.class).putExtra(MoreStoresActivity.KEYWORD, p.id);
        } else if ("essentia".equals(name)) {
            intent = new Intent(this, EssentiaListActivity.class);
        } else if ("cat".equals(name)) {
            intent = new Intent(this, EssentiaContentActivity.class).putExtra(EssentiaContentActivity.ESSENTIA_CATEGORY_ID, p.cat_id);
        } else if ("chat_list".equals(name)) {
            intent = new Intent(this, CommunityActivity.class);
        } else if ("chat".equals(name)) {
            intent = new Intent(this, DynamicDetailActivity.class).putExtra("chat_id", p.chat_id);
        } else if ("promot".equals(name)) {
            intent = new Intent(this, PromotActivity.class);
        } else if ("act".equals(name)) {
            intent = new Intent(this, PromotDetailActivity.class).putExtra(PromotDetailActivity.ACTIVITY_ID, p.act_id);
        } else if ("know".equals(name)) {
            intent = new Intent(this, MaternalAndChildWorldActivity.class);
        } else if ("plan".equals(name)) {
            intent = new Intent(this, GrowDetailActivity.class).putExtra("extra:grow_plan_id", p.plan_id);
        } else if ("near".equals(name)) {
            // Uses record_id, falling back to id when record_id is null or empty.
            intent = new Intent(this, NearDetailActivity.class).putExtra("extra:near_record_id",
                    TextUtils.isEmpty(p.record_id) ? p.id : p.record_id);
        } else if ("near_list".equals(name)) {
            intent = new Intent(this, NearActivity.class);
        } else if ("home_page".equals(name)) {
            // home_page needs login even when needLogin is 0; a logged-out user is sent to login
            // instead.
            if (!isLoginedNotLogin()) {
                return;
            }
            intent = new Intent(this, FragmentHomePage.class);
        } else if ("order".equals(name)) {
            // The order is fetched first and initOrder opens the page itself, so nothing is
            // started here.
            initOrder(p.order_id);
            return;
        } else if ("integral".equals(name)) {
            intent = new Intent(this, IntegralActivity.class);
        } else if ("red_package".equals(name)) {
            intent = new Intent(this, MyRedPackageActivity.class);
        } else {
            // Unknown interface names do nothing.
            return;
        }
        startPage(intent);
    }

    private void startPage(Intent intent) {
        // NEW_TASK is required because startActivity is called on the Application context, not on
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
