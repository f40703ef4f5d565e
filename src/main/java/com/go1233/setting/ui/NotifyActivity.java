/*
 * A paged list of notification messages shown in a pull-to-refresh RecyclerView, with
 * MsgCenterRequest as the data source. reload resets state and loads page 1; scrolling to the last
 * item loads the next page, and pulling down reloads from page 1. A page of fewer than 10 items
 * ends paging, and a failure steps page back so the same page is asked for again. Adapter
 * callbacks remove a deleted item or mark one read, and endAnim swaps in an empty-state image when
 * nothing is left.
 */
package com.go1233.setting.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.MsgCenter;
import com.go1233.community.http.MsgCenterRequest;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.setting.adapter.NotifyAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotifyActivity extends LoadActivity {
   private RefreshRecyclerView refreshRecyclerView;
   private RecyclerView recyclerView;
   private LinearLayoutManager manager;

   private NotifyAdapter adapter;
   private List<MsgCenter> notifys;
   private ImageView loadAnim;
   /**
    * True until the first response, which clears the initial loading animation.
    */
   private boolean isLoad;
   /**
    * Becomes false once the last page has arrived or a response came back null, and that stops
    * scroll loading.
    */
   private boolean isHasData;
   /**
    * Set while a fetch is in flight, so scroll events cannot start overlapping loads.
    */
   private boolean isRequesting;

   /**
    * A 1-based page index. It is raised before a scroll load and lowered on failure, so the index
    * always names the last page loaded.
    */
   private int page;
   private MsgCenterRequest msgRequest;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_special_price);
      initializationData();
   }

   @Override
   protected void initViews() {
      loadAnim = (ImageView) findView(R.id.iv_sp_load_anim);
      refreshRecyclerView = (RefreshRecyclerView) findView(R.id.sp_list_view);
      recyclerView = refreshRecyclerView.getRefreshView();
      manager = new LinearLayoutManager(this);
      manager.setOrientation(LinearLayoutManager.VERTICAL);
      recyclerView.setLayoutManager(manager);

      recyclerView.setOnScrollListener(onScrollListener);
      refreshRecyclerView.setOnRefreshListener(onRefreshListener);
      findViewById(R.id.tv_back).setOnClickListener(onClickListener);
      ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_setting_notice);
   }

   @Override
   protected void reload() {
      page = 1;
      isLoad = true;
      isHasData = true;

      notifys = new ArrayList<MsgCenter>();
      adapter = new NotifyAdapter(NotifyActivity.this, notifys, delSucc);
      adapter.setFooterViewShow(true);
      recyclerView.setAdapter(adapter);
      noNetReload();
   }

   private NotifyAdapter.DelSucc delSucc = new NotifyAdapter.DelSucc() {
      @Override
      public void delSucc(int position) {
         // Positions past the end are ignored. After a removal, endAnim shows the empty image if
         // the list has become empty.
         if (Helper.isNotNull(notifys) && position < notifys.size()) {
            if (Helper.isNotNull(adapter)) {
               notifys.remove(position);
               adapter.notifyDataSetChanged();
               endAnim();
            }
         }
      }

      @Override
      public void showRed(int position) {
         if (Helper.isNotNull(notifys) && position < notifys.size()) {
            if (Helper.isNotNull(adapter)) {
               // Marks the item read by setting is_read to 1 and redraws it.
               notifys.get(position).is_read = 1;
               adapter.notifyDataSetChanged();
            }
         }
      }
   };

   private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         if (isHasData && !isRequesting) {
            int lastCompletelyVisibleItemPosition = manager.findLastVisibleItemPosition();
            // Loads more once the last visible index reaches the final adapter position, e.g. with
            // 11 items, index 10 triggers page + 1.
            if (lastCompletelyVisibleItemPosition >= adapter.getItemCount() - 1) {
               page++;
               initData();
            }
         }
      }
   };

   private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
      @Override
      public void onRefresh() {
         // A pull-down reopens paging and the footer, because an earlier short page may have
         // closed them.
         adapter.setFooterViewShow(true);
         isHasData = true;
         page = 1;
         initData();
      }
   };

   private View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
         switch (view.getId()) {
            case R.id.tv_back:
               doBack(RESULT_OK, null);
               break;
            default:
               break;
         }
      }
   };

   private void initData() {
      if (Helper.isNull(msgRequest)) {
         // The request object and its listener are created once; every later load reuses them and
         // only changes the page.
         msgRequest = new MsgCenterRequest(new MsgCenterRequest.OnMsgRequestListener() {
            @Override
            public void onResponeOk(List<MsgCenter> sellers, boolean hasMore, int praise, int attention, int notify) {
               isRequesting = false;
               if (isLoad) {
                  clearLoadAnim(refreshRecyclerView, loadAnim);
                  isLoad = false;
               }
               if (1 == page) {
                  // Page 1 replaces the list rather than appending to it.
                  notifys.clear();
               }
               if (Helper.isNotNull(adapter) && Helper.isNotNull(sellers)) {
                  // A page shorter than the page size of 10 is the last one: e.g. 7 items hides
                  // the footer and stops scroll loads.
                  if (10 > sellers.size()) {
                     adapter.setFooterViewShow(false);
                     isHasData = false;
                  }
                  notifys.addAll(sellers);
               } else {
                  // A null result steps the page back and stops paging.
                  page--;
                  isHasData = false;
               }
               refreshRecyclerView.refreshOver();
               adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
               isRequesting = false;
               if (1 == page) {
                  notifys.clear();
                  adapter.notifyDataSetChanged();
               }
               // The page is stepped back on every failure, so a failed page 1 leaves page at 0
               // and the next scroll raises it to 1 again.
               page--;
               refreshRecyclerView.refreshOver();
               if (isLoad) {
                  // The no-data animation is shown only when the very first load fails; later
                  // failures keep the current list.
                  noDataLoadAnim(refreshRecyclerView, loadAnim);
               }
            }
         }, 4);
      }
      // The flag is set before the request is sent, and both callbacks clear it.
      isRequesting = true;
      msgRequest.request(page, 10);
   }

   @Override
   protected void endAnim() {
      if (Helper.isNotNull(notifys)) {
         // An empty list hides the recycler and shows the no-notifications image in its place.
         if (0 == notifys.size()) {
            refreshRecyclerView.setVisibility(View.GONE);
            loadAnim.setVisibility(View.VISIBLE);
            loadAnim.setImageResource(R.drawable.button_xiaoxi_wutongzhi);
         }
      }
   }

   @Override
   protected void noNetReload() {
      page = 1;
      // Restarts from page 1 behind the loading animation, and is used both by reload and by
      // retries after a lost network.
      startLoadAnim(refreshRecyclerView, loadAnim);
      initData();
   }

   @Override
   protected void doBack(int keyCode, KeyEvent event) {
      finish();
   }
}
