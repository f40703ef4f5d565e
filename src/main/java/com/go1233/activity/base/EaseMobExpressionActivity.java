/*
 * Expression panel for chat activities: initExpression fills a grid with 60 expression images and,
 * on a tap, inserts what SmileUtils.getSmiledText makes of that expression's name at the cursor of
 * the given input. toggleExpression shows or hides the grid and needs initExpression to have run
 * first.
 */
package com.go1233.activity.base;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.go1233.bean.Expression;
import com.go1233.common.SmileUtils;

/**
 * 聊天表情面板: 一格一个表情 (3 页共 60 个), 点一下把 [名字] 插到输入框光标处并显示成图片
 */
public abstract class EaseMobExpressionActivity extends EaseMobBaseActivity {

	private static final int EXPRESSION_COUNT = 60;

	private GridView expressionGrid;

	protected void initExpression(GridView grid, final EditText input) {
		expressionGrid = grid;
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return EXPRESSION_COUNT;
			}

			@Override
			public Integer getItem(int position) {
				// Positions map to 20 per page: position 45 gives page 45 / 20 = 2 and index 45 %
				// 20 = 5.
				return Expression.getInstance().getDrawableRes(position / 20, position % 20);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled ImageView is reused; any other convertView is replaced by a new one.
				ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
				view.setImageResource(getItem(position));
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped cell's drawable resource is turned back into its name, which is what
				// gets inserted.
				String name = Expression.getInstance().getDrawableName((Integer) parent.getItemAtPosition(position));
				Editable text = input.getText();
				// getSelectionStart is -1 when the field has no cursor; clamping to 0 inserts at
				// the start instead.
				int start = Math.max(input.getSelectionStart(), 0);
				text.insert(start, SmileUtils.getSmiledText(EaseMobExpressionActivity.this, name));
			}
		});
	}

	/** 打开或收起表情面板 */
	protected void toggleExpression() {
		expressionGrid.setVisibility(View.VISIBLE == expressionGrid.getVisibility() ? View.GONE : View.VISIBLE);
	}
}
