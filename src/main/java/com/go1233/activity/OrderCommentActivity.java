/*
 * Collects a comment for each goods item of an order and submits them together. initData reads the
 * Order from the intent and loads its detail through OrderTask, reporting to OrderDetailListener.
 * Tapping the tv_do_pay button turns each adapter item's comment into JSON and sends the array,
 * with the order id, through CommentSubmitTask.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.ListView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.OrderGoodsCommentAdapter;
import com.go1233.bean.Order;
import com.go1233.bean.OrderGoods;
import com.go1233.task.CommentSubmitTask;
import com.go1233.task.OrderTask;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.chinaj.library.utils.LogUtil;

/**
 * 订单评论
 */
public class OrderCommentActivity extends BaseProgressActivity implements
		View.OnClickListener {
	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_order_comment);

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();

		ListView listView = (ListView) findViewById(R.id.listview);

		commentAdapter = new OrderGoodsCommentAdapter(this);
		listView.setAdapter(commentAdapter);

		findViewById(R.id.tv_do_pay).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		order = getIntent().getParcelableExtra("extra:order_info");

		if (orderTask == null) {
			orderTask = new OrderTask(OrderCommentActivity.this,
					new OrderDetailListener(this));
		}

		// With no order extra nothing is loaded and no progress is shown.
		if (order != null) {
			orderTask.load(order.id);
			showProgress();
		}
	}

	@Override
	protected final void reload() {
		initData();
	}

	Order order;
	private OrderTask orderTask;
	OrderGoodsCommentAdapter commentAdapter;
	private CommentSubmitTask submitTask;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_do_pay:
			List<OrderGoods> commentList = commentAdapter.getItems();
			JSONArray jsonArray = new JSONArray();
			for (OrderGoods item : commentList) {
				try {
					// An item whose comment fails to serialise is logged and left out, so the
					// array can be shorter than the list.
					jsonArray.put(item.comment.toJson());
				} catch (JSONException e) {
					LogUtil.debug(OrderCommentActivity.class, e.getMessage());
				}

			}

			// Submit all comments at once after collecting them
			if (jsonArray.length() > 0) {
				// Built on the first submit and reused afterwards.
				if (submitTask == null) {
					submitTask = new CommentSubmitTask(
							OrderCommentActivity.this,
							new CommentSubmitListener(this));
				}
				submitTask.submit(order.id, jsonArray);
			}
			break;
		}
	}
}
