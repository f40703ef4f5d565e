/*
 * Shows one comment floor with its replies in a RecyclerView and lets the user post a reply to it.
 * onCreate reads the floor from the intent and seeds the list with a head item (type 1) holding
 * the floor and a foot item (type 0). It then calls loadPage to request page pageIndex. addReply
 * and addReplies keep the foot item last: each removes it, appends reply items (type 2) and adds a
 * fresh foot. The send button turns the typed text into HTML and submits it through replyRequest,
 * whose callback, like the list callback, is built with this activity.
 */
package com.go1233.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.chinaj.library.utils.image.loader.display.RoundedDisplayer;
import com.go1233.R;
import com.go1233.adapter.ExpressionAdapter;
import com.go1233.app.App;
import com.go1233.bean.CommentFloor;
import com.go1233.bean.ViewHolderItem;
import com.go1233.request.FloorListRequest;
import com.go1233.request.ReplySubmitRequest;
import com.go1233.util.CommentUtils;
import com.go1233.widget.ImageEditText;
import com.go1233.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论楼层列表
 */
public class FloorActivity extends Activity implements View.OnClickListener {
    ImageView backButton;
    TextView closeText;
    
    TextView floorLabel;
    ImageView menuButton;
    TextView menuText;
    
    View emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FloorAdapter floorAdapter;
    /**
     * Adapter rows in display order: head at index 0, then replies, then the foot as the last
     * entry; childPosition mirrors each row's index.
     */
    List<ViewHolderItem> items;
    
    LinearLayout expressionPanel;
    ImageView emojiButton;
    RadioGroup expressionTabs;
    ViewPager expressionPager;
    ExpressionAdapter expressionAdapter;
    ImageEditText replyEdit;
    TextView sendButton;
    
    ImageDisplayOptions thumbOptions;
    ImageDisplayOptions imageOptions;
    ImageLoader imageLoader;
    
    String defaultHint;
    Activity activity;
    LoadingDialog progressDialog;
    LayoutInflater inflater;
    
    Html.ImageGetter imageGetter;
    FloorListRequest floorLoader;
    ReplySubmitRequest replyRequest;
    
    CommentFloor floor;
    ArrayList<CommentFloor.ReplyFloor> replies;
    
    /**
     * Read by addReply and addReplies to pick the foot's obj: 2 once there are no more pages, 0
     * otherwise.
     */
    boolean hasMore = true;
    /**
     * Starts true because onCreate ends by calling loadPage, which also sets it.
     */
    boolean loadingMore = true;
    /**
     * Page number passed to loadFloor; starts at 1.
     */
    int pageIndex = 1;
    /**
     * Copied from the floor in onCreate and sent as the reply target by the send button.
     */
    int pid;
    
    @Override
    public void onBackPressed() {
        // Back first closes an open expression panel; only a second press leaves the activity.
        if (expressionPanel.getVisibility() == View.VISIBLE) {
            expressionPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_back:
        case R.id.txt_close:
            finish();
            break;
        case R.id.txt_menu:
        case R.id.btn_menu: {
            PopupWindow menuWindow = new PopupWindow(this);
            View menuView = inflater.inflate(R.layout.layout_menu_more, null);
            menuWindow.setContentView(menuView);
            
            menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.quickbar_menu_popup_width));
            menuWindow.setFocusable(true);
            menuWindow.setTouchable(true);
            // Focusable plus outside-touchable with a background drawable lets a tap outside the
            // popup close it.
            menuWindow.setOutsideTouchable(true);
            menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_panel));
            int yoff = getResources().getDimensionPixelOffset(R.dimen.quickbar_menu_popup_offset_y);
            // Anchored to the top right of the window and pushed down by a dimension offset, using
            // the list only as a window token.
            menuWindow.showAtLocation(recyclerView, Gravity.TOP | Gravity.RIGHT, 0, yoff);
            break;
        }
        case R.id.btn_expressions:
            // The keyboard is hidden first so it and the expression panel are not on screen
            // together.
            if (CommentUtils.isSoftInputShown(this)) {
                CommentUtils.hideSoftInput(this);
            }
            
            expressionPanel.setVisibility(View.VISIBLE);
            break;
        case R.id.edit_reply:
            // Tapping the input field brings the keyboard back, so the panel is closed.
            expressionPanel.setVisibility(View.GONE);
            break;
        case R.id.btn_send:
            // Sending needs a logged-in user with a security key; otherwise the tap does nothing
            // and no message is shown.
            if (App.getInstance().isLogin()) {
                if (App.getInstance().getUser().securityKey == null) {
                    return;
                }
                
                final String text = replyEdit.getInputText();
                if (text != null) {
                    // A null input is ignored silently; only an empty string shows the toast.
                    if (!"".equals(text)) {
                        String htmlText = CommentUtils.toHtml(text);
                        String inputHint = replyEdit.getHint().toString();
                        // A hint that differs from the default marks a reply to someone: its last
                        // character is dropped and the rest goes before the HTML. For example,
                        // hint "abc:" and text "hi" send "abc" followed by the HTML of "hi".
                        if (!inputHint.equals(defaultHint)) {
                            inputHint = inputHint.substring(0, inputHint.length() - 1);
                            htmlText = inputHint + htmlText;
                        }
                        
                        // The dialog stays up until the reply callback handles the result.
                        progressDialog.show();
                        replyRequest.submitReply(floor.tid, pid, htmlText, App.getInstance().getUser().securityKey);
                    } else {
                        Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        activity = this;
        setContentView(R.layout.activity_comment_floor);
        // The "floor" extra must be a CommentFloor; a missing extra makes the next line throw.
        floor = (CommentFloor) getIntent().getSerializableExtra("floor");
        pid = floor.pid;
        
        inflater = LayoutInflater.from(this);
        
        // Avatar style: rounded, with one placeholder for empty or failed URIs; RGB_565 uses 2
        // bytes per pixel instead of 4.
        thumbOptions = new ImageDisplayOptionsBuilder().displayer(new RoundedDisplayer(150))
                .showImageForEmptyUri(R.drawable.pic_loading_bg)
                .showImageOnFail(R.drawable.pic_loading_bg).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Inline images are rounded by a dimension read from resources and have no placeholder.
        int size = getResources().getDimensionPixelOffset(R.dimen.small_image_backup_width);
        imageOptions = new ImageDisplayOptionsBuilder().displayer(new RoundedDisplayer(size))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        imageLoader = ImageLoader.getInstance();
        
        // Used when comment HTML is rendered to supply its inline images.
        imageGetter = new FloorImageGetter(this);
        defaultHint = getString(R.string.comment_hint_text);
        
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        
        closeText = (TextView) findViewById(R.id.txt_close);
        closeText.setOnClickListener(this);
        
        floorLabel = (TextView) findViewById(R.id.txt_floor);
        floorLabel.setText(getString(R.string.comment_floor, floor.floor));
        menuText = (TextView) findViewById(R.id.txt_menu);
        menuButton = (ImageView) findViewById(R.id.btn_menu);
        emptyView = findViewById(R.id.empty_view);
        
        menuText.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        
        expressionPanel = (LinearLayout) findViewById(R.id.expression_panel);
        expressionPager = (ViewPager) findViewById(R.id.expression_pager);
        emojiButton = (ImageView) findViewById(R.id.btn_expressions);
        expressionTabs = (RadioGroup) findViewById(R.id.expression_tabs);
        replyEdit = (ImageEditText) findViewById(R.id.edit_reply);
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        
        expressionAdapter = new ExpressionAdapter(this);
        expressionPager.setAdapter(expressionAdapter);
        // Chosen expressions are handed to a listener built with this activity; the page listener
        // below is built the same way.
        expressionAdapter.setOnExpressionSelectedListener(new ExpressionSelectedListener(this));
        expressionPager.setOnPageChangeListener(new ExpressionPageChangeListener(this));
        
        emojiButton.setOnClickListener(this);
        replyEdit.setOnClickListener(this);
        
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_floor);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        
        recyclerView.setLayoutManager(layoutManager);
        
        items = new ArrayList<ViewHolderItem>();
        replies = new ArrayList<CommentFloor.ReplyFloor>();
        // Head row carries the floor itself and uses view type 1.
        ViewHolderItem head = new ViewHolderItem();
        head.childPosition = 0;
        head.type = 1;
        head.obj = floor;
        items.add(head);
        
        // Foot row starts as type 0 with obj 0, the same state addReply gives it while more pages
        // are expected.
        ViewHolderItem foot = new ViewHolderItem();
        foot.childPosition = 1;
        foot.type = 0;
        foot.obj = 0;
        items.add(foot);
        
        floorAdapter = new FloorAdapter(this, items);
        recyclerView.setAdapter(floorAdapter);
        // The scroll listener is built with this activity so it can reach hasMore, loadingMore and
        // loadPage.
        recyclerView.setOnScrollListener(new FloorScrollListener(this));
        
        FloorListCallback listCallback = new FloorListCallback(this);
        floorLoader = new FloorListRequest(listCallback);
        
        progressDialog = new LoadingDialog(activity);
        
        ReplyCallback replyCallback = new ReplyCallback(this);
        // The second argument is a fixed request option passed through as 1.
        replyRequest = new ReplySubmitRequest(replyCallback, 1);
        loadPage();
    }
    
    final void loadPage() {
        // Set before the request so a scroll that lands while the page is loading does not request
        // it again.
        loadingMore = true;
        floorLoader.loadFloor(floor.tid, floor.pid, pageIndex);
    }
    
    // 在底部加载项之前插入一条新回复
    void addReply(CommentFloor.ReplyFloor reply) {
        // Index of the current foot; the new reply takes that slot. For example, with [head, foot]
        // the position is 1: the reply gets childPosition 1 and the new foot gets 2.
        int position = items.size() - 1;
        items.remove(position);
        ViewHolderItem item = new ViewHolderItem();
        item.childPosition = position;
        item.type = 2;
        item.obj = reply;
        items.add(item);
        
        ViewHolderItem foot = new ViewHolderItem();
        foot.childPosition = position + 1;
        foot.type = 0;
        // The foot reflects the current hasMore, so a reply posted after the last page keeps the
        // end-of-list state.
        foot.obj = !hasMore ? 2 : 0;
        items.add(foot);
        // Unlike addReplies, this method refreshes the adapter itself.
        floorAdapter.notifyDataSetChanged();
    }
    
    // 追加一页回复, 并重新添加底部加载项
    void addReplies(List<CommentFloor.ReplyFloor> list) {
        // Works like addReply, but for a whole page. With [head, foot] and 3 replies, the replies
        // get childPosition 1, 2 and 3 and the foot gets 4.
        int position = items.size() - 1;
        items.remove(position);
        // A null or empty page still replaces the foot, so the foot's state can change without
        // adding rows.
        if (list != null && list.size() > 0) {
            int index = 0;
            while (index < list.size()) {
                ViewHolderItem item = new ViewHolderItem();
                item.childPosition = position;
                item.type = 2;
                item.obj = list.get(index);
                items.add(item);
                index++;
                position++;
            }
        }
        
        ViewHolderItem foot = new ViewHolderItem();
        foot.childPosition = position;
        foot.type = 0;
        // No adapter notification happens here; the caller must refresh the view.
        foot.obj = !hasMore ? 2 : 0;
        items.add(foot);
    }
}
