/*
 * Keeps one form state that the popups and callbacks share. reasonType and selectedReason are set
 * by the type and reason popups, and images holds picked photos followed by an add tile.
 * refundData holds the server's form when editing. initialize fills the reason lists, places the
 * add tile, and either shows the order amount or starts loadRefund. submit checks type, reason and
 * description in that order and stops at the first missing one. It then either hands the photos to
 * the uploader or calls submitRefund directly.
 */
package com.go1233.order.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinaj.library.utils.BitmapUtils;
import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.FileInfo;
import com.go1233.bean.Order;
import com.go1233.bean.RefundContants;
import com.go1233.bean.RefundReson;
import com.go1233.bean.req.ChangeRefundBeanReq;
import com.go1233.bean.resp.ReasonBeanResp;
import com.go1233.bean.resp.ReasonDataBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.filter.TakePhotoUtil;
import com.go1233.lib.until.ConfigUtils;
import com.go1233.lib.upyun.UpYunPicUpload;
import com.go1233.order.adapter.ImageGridAdapter;
import com.go1233.order.adapter.RefundAdapter;
import com.go1233.order.http.ApplyRefundBiz;
import com.go1233.order.http.ChangeRefundReasonBiz;
import com.go1233.order.http.GetRefundDataBiz;
import com.go1233.widget.NoScrollGridView;
import com.umeng.message.PushAgent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Refund form with type, reason, description and up to three photos. When photos exist they are
 * uploaded first, and the refund is submitted from the upload callback.
 * Started with "red_id" for a result: with Parcelable "extra:order_info" it applies for a refund of
 * that order (red_id is the goods rec_id; ApplyRefundBiz); without it, red_id is a refund id whose
 * form is loaded (GetRefundDataBiz) and changed (ChangeRefundReasonBiz). RESULT_OK carries red_id.
 */
public class RefundActivity extends BaseProgressActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The add tile: a FileInfo flagged isAdd with the add icon, created once and kept as the last
	 * element of images until three photos are present.
	 */
	FileInfo								addItem;
	PopupWindow							typePopup;
	private ReasonBeanResp								selectedReason;
	Order									order;
	/**
	 * Read from "red_id"; loadRefund requests it, and it is sent as the refund id when a refund is
	 * changed.
	 */
	String									redId;
	/**
	 * Set only by a successful load; submitRefund changes a refund only when it is non-null.
	 */
	private ReasonDataBeanResp				refundData;
	private GetRefundDataBiz				refundDataBiz;
	private ListView						reasonList;
	TextView						typeText;
	private TextView						reasonText;
	private PopupWindow					reasonPopup;
	private ApplyRefundBiz		refundSubmitter;
	private ChangeRefundReasonBiz	refundChanger;

	private EditText							descriptionEdit;

	private TextView amountText;
	ImageGridAdapter	imageAdapter;
	/**
	 * Reason lists for the money and goods types, built from local constants in initialize; a
	 * loaded reason_list replaces both with one shared list.
	 */
	private ArrayList<ReasonBeanResp>			moneyReasons;
	private ArrayList<ReasonBeanResp>			goodsReasons;
	private RefundAdapter			reasonAdapter;
	/**
	 * -1 until a type is chosen; 0 means money and 1 goods, as the type label in loadRefund shows.
	 */
	int									reasonType;
	ArrayList<FileInfo>					images;

	public RefundActivity() {
		reasonType = -1;
		images = new ArrayList<FileInfo>();
	}

	/**
	 * imageUrls is null when no photos were picked. Both request helpers are created together on
	 * first use, so checking one of them is enough.
	 */
	void submitRefund(List<String> imageUrls, String content) {
		if (refundSubmitter == null) {
			refundSubmitter = new ApplyRefundBiz(this, new RefundResultCallback(this));
			refundChanger = new ChangeRefundReasonBiz(this, new RefundResultCallback(this));
		}
		// Without an order, the loaded refund is changed: vouchers sent before stay, new photos follow.
		if (order != null) {
			// A new refund sends the reason's display text and the order total; for the local
			// lists, display text and key hold the same name.
			refundSubmitter.request(order.id, selectedReason.dict_show, order.total_fee, content, imageUrls);
		} else if (refundData != null) {
			ChangeRefundBeanReq refundInfo = new ChangeRefundBeanReq();
			refundInfo.ref_id = redId;
			refundInfo.reason = selectedReason.dict_key;
			refundInfo.remark = content;
			List<String> vouchers = new ArrayList<String>();
			if (refundData.vh_arr != null) {
				vouchers.addAll(refundData.vh_arr);
			}
			if (imageUrls != null) {
				vouchers.addAll(imageUrls);
			}
			// Example: a refund with two stored vouchers and one new upload sends a three-element
			// array, with the stored ones first.
			refundInfo.vh_arr = new JSONArray(vouchers);
			refundChanger.request(refundInfo);
		}
	}

	/**
	 * Uses each name as both key and display text, so local reasons send the same string on either
	 * submit path.
	 */
	private static ArrayList<ReasonBeanResp> toReasons(ArrayList<RefundReson> list) {
		ArrayList<ReasonBeanResp> reasons = new ArrayList<ReasonBeanResp>();
		for (RefundReson reson : list) {
			ReasonBeanResp reason = new ReasonBeanResp();
			reason.dict_key = reson.name;
			reason.dict_show = reson.name;
			reasons.add(reason);
		}
		return reasons;
	}

	/**
	 * 修改退款: 读出这次退款的类型、金额、原因和说明, 原因从服务器给的列表里选
	 */
	private void loadRefund() {
		if (refundDataBiz == null) {
			refundDataBiz = new GetRefundDataBiz(this, new GetRefundDataBiz.GetRefundDataListener() {
				@Override
				public void onAddSuccess(ReasonDataBeanResp reasonRed) {
					dismissProgress();
					// An empty response closes progress but leaves the form as it was.
					if (reasonRed == null) {
						return;
					}
					refundData = reasonRed;
					// The server list, when present, serves both types, so the popup offers the
					// same reasons whichever type is shown.
					if (reasonRed.reason_list != null) {
						moneyReasons = new ArrayList<ReasonBeanResp>(reasonRed.reason_list);
						goodsReasons = moneyReasons;
					}
					// Any type other than 0 is shown as the goods type.
					reasonType = 0 == reasonRed.type ? 0 : 1;
					typeText.setText(getString(0 == reasonType ? R.string.text_refund_type_money : R.string.text_refund_type_goods));
					amountText.setText(Html.fromHtml(getString(R.string.refund_amount_hint, CommonMethod.stringToDouble(reasonRed.cash))));
					// The raw reason is shown first and is replaced by its display text only if a
					// listed key matches. Without a match, selectedReason stays null until the
					// user picks one, and submit refuses.
					reasonText.setText(reasonRed.reason);
					for (ReasonBeanResp reason : moneyReasons) {
						if (TextUtils.equals(reason.dict_key, reasonRed.reason)) {
							selectedReason = reason;
							reasonText.setText(reason.dict_show);
						}
					}
					descriptionEdit.setText(reasonRed.remark);
				}

				@Override
				public void onAddFail(String msg, int errCode) {
					ToastUtils.show(RefundActivity.this, msg);
					connectFail();
				}
			});
		}
		refundDataBiz.request(redId);
		showProgress();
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
			ToastUtils.show(this, getString(R.string.text_refund_desc_miss));
			return;
		}
		// 有图片时先上传图片，再提交退款
		if (images.size() > 1) {
			// The size check counts the add tile as one entry, so more than one means at least one
			// photo. One photo plus the tile gives 2 and takes this upload path; the tile alone
			// gives 1 and submits without images.
			UpYunPicUpload imageUploader = new UpYunPicUpload();
			imageUploader.setMultiUploadListener(new RefundUploadCallback(this, content));
			List<String> imageList = new ArrayList<String>();
			List<String> destList = new ArrayList<String>();
			for (FileInfo fileInfo : images) {
				// Each photo's local file is paired by index with a newly created remote path, and
				// the tile is skipped.
				if (!fileInfo.isAdd) {
					imageList.add(fileInfo.oldfilename);
					destList.add(ConfigUtils.createCommentPath());
				}
			}
			imageUploader.uploadImageFile(imageList, destList);
		} else {
			submitRefund(null, content);
		}
		// Progress shows on both paths, after the upload or request has started.
		showProgress();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState, String clsName) {
		setContentView(R.layout.view_refund_fragment);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findView() {
		super.findView();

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
	protected final void initialize() {
		// The tile bitmap is decoded only once, even if initialize runs again.
		if (addItem == null) {
			Bitmap addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add);
			addItem = new FileInfo();
			addItem.bitmap = addBitmap;
			addItem.isAdd = true;
		}
		// Appends the tile, so an empty list becomes just the tile.
		images.add(images.size(), addItem);

		imageAdapter.setData(images);
		moneyReasons = toReasons(RefundContants.getRefundMoney());
		goodsReasons = toReasons(RefundContants.getRefundGoods());
		order = (Order) getIntent().getParcelableExtra("extra:order_info");
		redId = getIntent().getStringExtra("red_id");
		// A new refund shows the order total at once; otherwise the amount comes from the loaded
		// form.
		if (order != null) {
			amountText.setText(Html.fromHtml(getString(R.string.refund_amount_hint, order.total_fee)));
		} else {
			loadRefund();
		}
	}

	@Override
	protected final void reLoad() {
		// Runs the form load again, with its progress display.
		loadRefund();
	}

	// Open to the result and upload callbacks of this package.
	@Override
	protected void dismissProgress() {
		super.dismissProgress();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ActivityRequestCode.PICTURE_LOCAL_CODE:
			TakePhotoUtil.resultForLocalPhoto(data, this);
			break;
		case ActivityRequestCode.PHOTO_CUT_CODE:
			FileInfo photoFile = new FileInfo();
			photoFile.bitmap = TakePhotoUtil.getCutBitmap(data);
			if (photoFile.bitmap == null) {
				break;
			}
			// The cropped bitmap is written to a file named by the current time in milliseconds,
			// and submit uploads that file.
			photoFile.oldfilename = BitmapUtils.saveBitmap(this, photoFile.bitmap, new Date().getTime() + ".png", true);
			images.add(photoFile);
			// Moving the tile behind the new photo keeps it last. Trace with two photos: [p1, p2,
			// tile] becomes [p1, p2, tile, p3], then [p1, p2, p3, tile]. Size 4 means three
			// photos, so the tile is removed and no more can be added.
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
		case ActivityRequestCode.TAKE_PHOTO_CODE:
			TakePhotoUtil.resultForTakePhoto(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 类型选择
		case R.id.edit_refund_type:
			if (typePopup == null) {
				View refundType = getLayoutInflater().inflate(R.layout.view_refund_type, null);
				refundType.findViewById(R.id.txt_refund_amount).setOnClickListener(new RefundMoneyTypeListener(this));
				refundType.findViewById(R.id.txt_goods_type).setOnClickListener(new RefundGoodsTypeListener(this));

				// -2 is WRAP_CONTENT for width and height; the popup is built once and reused.
				typePopup = new PopupWindow(refundType, -2, -2);
				typePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.fill_white));
				typePopup.setOutsideTouchable(true);
				// Focusable and outside-touchable, with a background set, so a tap outside closes
				// it.
				typePopup.setFocusable(true);
			}
			typePopup.showAsDropDown(typeText, 0, 10);
			break;
		// 原因选择
		case R.id.edit_refund_reason:
			if (reasonPopup == null) {
				View reasonView = getLayoutInflater().inflate(R.layout.view_refund_reason, null);
				reasonList = (ListView) reasonView.findViewById(R.id.lv_refund_reason);
				reasonList.setOnItemClickListener(this);
				reasonPopup = new PopupWindow(reasonView, -2, -2);
				reasonPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.fill_white));
				reasonPopup.setOutsideTouchable(true);
				reasonPopup.setFocusable(true);
			}
			reasonPopup.showAsDropDown(reasonText, 0, 10);
			// The list is rebuilt on each open from the current type, so each type shows its own
			// reasons; with no type chosen, no list is set.
			switch (reasonType) {
			case 0:
				reasonAdapter = new RefundAdapter(this, moneyReasons);
				reasonList.setAdapter(reasonAdapter);
				break;
			case 1:
				reasonAdapter = new RefundAdapter(this, goodsReasons);
				reasonList.setAdapter(reasonAdapter);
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
		// The picked entry comes from the adapter for the current type and becomes the reason sent
		// on submit.
		selectedReason = (ReasonBeanResp) parent.getItemAtPosition(position);
		reasonText.setText(selectedReason.dict_show);
		if (reasonPopup != null) {
			reasonPopup.dismiss();
		}
	}
}
