package com.go1233.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinaj.library.utils.BitmapUtils;
import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.ImageGridAdapter;
import com.go1233.adapter.RefundReasonAdapter;
import com.go1233.bean.FileInfo;
import com.go1233.bean.Order;
import com.go1233.bean.RefundContants;
import com.go1233.bean.RefundReson;
import com.go1233.loader.ImageUploader;
import com.go1233.loader.RefundSubmitter;
import com.go1233.util.ImageResultUtils;
import com.go1233.widget.NoScrollGridView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Refund form with type, reason, description and up to three photos. When photos exist they are
 * uploaded first, and the refund is submitted from the upload callback.
 */
public class RefundActivity extends BaseProgressActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The "add" tile. It is kept as the last entry of images while there is room for more photos.
	 */
	FileInfo								addItem;
	PopupWindow							typePopup;
	private RefundReson								selectedReason;
	Order									order;
	TextView						typeText;
	private TextView						reasonText;
	private PopupWindow					reasonPopup;
	private RefundSubmitter		refundSubmitter;

	private EditText							descriptionEdit;

	private TextView amountText;
	ImageGridAdapter	imageAdapter;
	private ArrayList<RefundReson>			moneyReasons;
	private ArrayList<RefundReson>			goodsReasons;
	private RefundReasonAdapter			reasonAdapter;
	int									reasonType;
	ArrayList<FileInfo>					images;

	/**
	 * reasonType -1 means no type has been chosen, and submit refuses until it is 0 (money
	 * reasons) or 1 (goods reasons).
	 */
	public RefundActivity() {
		reasonType = -1;
		images = new ArrayList<FileInfo>();
	}

	private void submitRefund(List<String> imageUrls, String content) {
		if (refundSubmitter == null) {
			refundSubmitter = new RefundSubmitter(this, new RefundResultCallback(this));
		}
		// Without an order, no request is sent.
		if (order != null) {
			refundSubmitter.submit(order.id, selectedReason.name, order.total_fee, content, imageUrls);
		}
	}

	private void submit() {
		if (reasonType < 0) {
			ToastUtils.show(this, getString(R.string.refund_type_miss));
			return;
		}
		if (selectedReason == null) {
			ToastUtils.show(this, getString(R.string.refund_reason_miss));
			return;
		}
		String content = descriptionEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "");
			return;
		}
		// 有图片时先上传图片，再提交退款
		if (images.size() > 1) {
			ImageUploader imageUploader = new ImageUploader(this, new RefundUploadCallback(this, content));
			List<String> imageList = new ArrayList<String>();
			for (FileInfo fileInfo : images) {
				imageList.add(fileInfo.oldfilename);
			}
			imageUploader.upload(imageList);
		} else {
			submitRefund(null, content);
		}
		// Progress is shown for both the upload path and the direct submit.
		showProgress();
	}

	@Override
	protected final void initContentView() {
		setContentView(R.layout.view_refund_fragment);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();

		// 初始化控件
		typeText = (TextView) findViewById(R.id.edit_refund_type);
		typeText.setOnClickListener(this);
		reasonText = (TextView) findViewById(R.id.edit_refund_reason);
		reasonText.setOnClickListener(this);
		amountText = (TextView) findViewById(R.id.txt_refund_amount);
		descriptionEdit = (EditText) findViewById(R.id.edit_description);
		NoScrollGridView imageList = (NoScrollGridView) findViewById(R.id.nsgv_image_list);
		imageAdapter = new ImageGridAdapter(this);
		imageList.setAdapter(imageAdapter);
		imageAdapter.setAddListener(new ImageAddListener(this));
		imageAdapter.setRemoveListener(new ImageRemoveListener(this));

		findViewById(2131034767).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		if (addItem == null) {
			Bitmap addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add);
			addItem = new FileInfo();
			addItem.bitmap = addBitmap;
			addItem.isAdd = true;
		}
		// The add tile is created once and appended at the end of images.
		images.add(images.size(), addItem);

		imageAdapter.setData(images);
		moneyReasons = RefundContants.getRefundMoney();
		goodsReasons = RefundContants.getRefundGoods();
		order = (Order) getIntent().getParcelableExtra("extra:order_info");
		if (order != null) {
			amountText.setText(Html.fromHtml(getString(R.string.refund_amount_hint, order.total_fee)));
		}
	}

	@Override
	protected final void onReload() {
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancelled pick, is ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			ImageResultUtils.handlePickResult(data, this);
			break;
		case 2:
			FileInfo photoFile = new FileInfo();
			photoFile.bitmap = ImageResultUtils.getBitmap(data, (ImageView) null);
			// The file is named after the current time in milliseconds, e.g. 1420070400000.png.
			photoFile.oldfilename = BitmapUtils.saveBitmap(this, photoFile.bitmap, new Date().getTime() + ".png", true);
			images.add(photoFile);
			// Remove then add moves the tile behind the new photo so it stays last.
			images.remove(addItem);
			images.add(addItem);
			// 图片已满时去掉添加按钮
			if (images.size() >= 4) {
				Iterator<FileInfo> iterator = images.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().isAdd) {
						iterator.remove();
					}
				}
			}
			imageAdapter.setData(images);
			break;
		case 3:
			ImageResultUtils.handleCameraResult(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 类型选择
		case R.id.edit_refund_type:
			// Both popups are built on first use and reused afterwards.
			if (typePopup == null) {
				View refundType = getLayoutInflater().inflate(R.layout.view_refund_type, null);
				refundType.findViewById(R.id.txt_refund_amount).setOnClickListener(new RefundMoneyTypeListener(this));
				refundType.findViewById(R.id.txt_goods_type).setOnClickListener(new RefundGoodsTypeListener(this));

				typePopup = new PopupWindow(refundType, -2, -2);
				typePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.fill_white));
				typePopup.setOutsideTouchable(true);
				// Focusable and outside-touchable with a background set, so a tap outside closes
				// the popup.
				typePopup.setFocusable(true);
			}
			typePopup.showAsDropDown(typeText, 0, 10);
			break;
		// 原因选择
		case R.id.edit_refund_reason:
			if (reasonPopup == null) {
				View reasonView = getLayoutInflater().inflate(R.layout.view_refund_reason, null);
				ListView reasonList = (ListView) reasonView.findViewById(R.id.lv_refund_reason);
				reasonAdapter = new RefundReasonAdapter(this);
				reasonList.setAdapter(reasonAdapter);
				reasonList.setOnItemClickListener(this);
				reasonPopup = new PopupWindow(reasonView, -2, -2);
				reasonPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.fill_white));
				reasonPopup.setOutsideTouchable(true);
				reasonPopup.setFocusable(true);
			}
			reasonPopup.showAsDropDown(reasonText, 0, 10);
			// The reason list follows the chosen type. With no type chosen yet, no data is set on
			// the adapter.
			switch (reasonType) {
			case 0:
				reasonAdapter.setData(moneyReasons);
				break;
			case 1:
				reasonAdapter.setData(goodsReasons);
				break;
			}
			break;
		case 2131034767:
			submit();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen reason is stored for submit, which refuses while it is null.
		selectedReason = (RefundReson) parent.getItemAtPosition(position);
		reasonText.setText(selectedReason.name);
		if (reasonPopup != null) {
			reasonPopup.dismiss();
		}
	}
}
