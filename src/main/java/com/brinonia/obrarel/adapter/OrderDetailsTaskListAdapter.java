/*
 * Binds the sub-orders of an order into list rows. Each row shows the sub-order's price, its
 * payment state and the upload state of its ticket picture, plus a bitmap or a loaded image
 * depending on the ticket type. Tapping the unpaid icon opens a payment-choice dialog, stores the
 * chosen sub-order and payment path in fields, and posts a create-payment request with request
 * code 30. onResponse then reads those fields to open either the QR-code payment screen or an
 * AlixManager payment. Tapping the picture reopens the camera dialog or opens the big-picture
 * screen, and setItem lets a caller push new payment values into a stored item and rebind its row.
 */
package com.brinonia.obrarel.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.activity.ShowOrderTaskBigPic;
import com.brinonia.obrarel.activity.user.PaymentByQrCodeActivity;
import com.brinonia.obrarel.alipay.AlixManager;
import com.brinonia.obrarel.alipay.AlixManager.OnPayListener;
import com.brinonia.obrarel.beans.OrderChildInfo;
import com.brinonia.obrarel.beans.PaymentOrderVo;
import com.brinonia.obrarel.manger.OrderTaskPicManager;
import com.brinonia.obrarel.utils.DialogUtil;
import com.brinonia.obrarel.utils.DialogUtil.OnItemSelectListener;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.ViewHolderUtil;
import com.brinonia.obrarel.utils.VolleyTool;
import com.brinonia.obrarel.utils.VolleyTool.HTTPListener;
import com.brinonia.util.upload.UploadService;
import com.brinonia.util.upload.view.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrarel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailsTaskListAdapter extends BaseAdapter implements HTTPListener {
	/**
	 * May be null; picture taps then show a camera-error toast instead of opening the camera
	 * dialog.
	 */
	private OrderTaskPicManager mODPManager;
	private Context mActContext;
	private ArrayList<OrderChildInfo> taskData;
	private String strUserId;
	/**
	 * Screens are started for a result through this activity. mActContext must also be an
	 * Activity, because the AlixManager path in onResponse casts it.
	 */
	private Activity mAct;
	/**
	 * Set by the payment dialog just before createOrder and read back in onResponse. Only one
	 * pending payment is tracked, so a second choice made before the reply replaces the first.
	 */
	private OrderChildInfo payOrderBean;
	/**
	 * 0 sends a successful reply to the QR-code screen; 1 sends it to the AlixManager flow.
	 */
	private int paymentType = 0;
	private ProgressDialog dialog = null;

	public OrderDetailsTaskListAdapter(Context con, Activity act, OrderTaskPicManager orderdishPicMan, String uId) {
		this.mActContext = con;
		this.mODPManager = orderdishPicMan;
		this.strUserId = uId;
		this.mAct = act;
	}

	/**
	 * Replaces the contents with a copy of data, which must not be null. No notifyDataSetChanged
	 * is called here, so callers redraw the list themselves.
	 */
	public void setData(ArrayList<OrderChildInfo> data) {
		if (taskData != null) {
			taskData.clear();
		} else {
			taskData = new ArrayList<OrderChildInfo>();
		}
		taskData.addAll(data);
	}

	@Override
	public int getCount() {
		return taskData != null ? taskData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return taskData != null ? taskData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflated without a parent, and reused as-is when the list passes back a recycled
			// row.
			convertView = View.inflate(mActContext, R.layout.orderdishes_list_item_layout, null);
		}

		final OrderChildInfo orderBean = (OrderChildInfo) getItem(position);
		if (orderBean != null) {
			setViewValues(orderBean, convertView);
		}

		return convertView;
	}

	/**
	 * Finds the stored item whose order id equals orderBean's and whose child id matches. It
	 * copies only the pay style, pay type and pay status onto that item, then rebinds convertView
	 * with it. Only the first match is updated, and nothing happens when none match. convertView
	 * is expected to be the row currently showing that item.
	 */
	public void setItem(OrderChildInfo orderBean, View convertView) {
		for (int i = 0; taskData != null && i < taskData.size(); i++) {
			if (orderBean.getOrder_Id().equals(taskData.get(i).getOrder_Id()) && orderBean.getChildId() == taskData.get(i).getChildId()) {
				taskData.get(i).setPayStyle(orderBean.getPayStyle());
				taskData.get(i).setPayType(orderBean.getPayType());
				taskData.get(i).setPayStatus(orderBean.getPayStatus());
				setViewValues(taskData.get(i), convertView);
				break;
			}
		}
	}

	private void setViewValues(final OrderChildInfo orderBean, View convertView) {
		TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_orderdish_name);
		// Tags the name view with the order id and child id joined by a dash; for example, order
		// "A12" with child 3 gives "A12-3".
		tv_name.setTag(orderBean.getOrder_Id() + "-" + orderBean.getChildId());
		TextView tv_value = ViewHolderUtil.get(convertView, R.id.tv_orderdish_value);
		LinearLayout rl_img = ViewHolderUtil.get(convertView, R.id.linear_img);
		LoadingView lv_icon = ViewHolderUtil.get(convertView, R.id.item_img_iv);
		TextView tv_reset = ViewHolderUtil.get(convertView, R.id.item_reset_tv);
		TextView tv_status = ViewHolderUtil.get(convertView, R.id.item_status_tv);
		// Hidden and recoloured first because views are recycled; the switch below shows it again
		// for statuses 0, 2, 3, 4 and 5, and colours it red for 5.
		tv_status.setVisibility(View.GONE);
		tv_status.setTextColor(mActContext.getResources().getColor(R.color.dark_gray));
		LinearLayout ll_pay = ViewHolderUtil.get(convertView, R.id.linear_pay);
		TextView tv_pay = ViewHolderUtil.get(convertView, R.id.tv_orderdish_pay);
		ImageView iv_unpay = ViewHolderUtil.get(convertView, R.id.iv_orderdish_unpay);
		tv_name.setText("订单" + orderBean.getChildId());
		tv_value.setText(mActContext.getResources().getString(R.string.user_money, orderBean.getTotalPrice()));
		// Pay status 0 shows the tappable unpaid icon, 1 shows the paid text, and any other value
		// shows neither.
		if (orderBean.getPayStatus() == 0) {
			iv_unpay.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.GONE);
		} else if (orderBean.getPayStatus() == 1) {
			iv_unpay.setVisibility(View.GONE);
			tv_pay.setVisibility(View.VISIBLE);
		} else {
			iv_unpay.setVisibility(View.GONE);
			tv_pay.setVisibility(View.GONE);
		}
		/**
		 * 上传状态：0、2 上传中；3 完成；4 等待；5 失败
		 */
		switch (orderBean.getUp_status()) {
		case UploadService.TASK_STATE_UN_TASK:
			// INVISIBLE rather than GONE keeps the status text's space in the row.
			tv_status.setVisibility(View.INVISIBLE);
			tv_reset.setVisibility(View.GONE);
			break;
		case UploadService.TASK_STATE_START:
		case UploadService.TASK_STATE_UPLOADING:
			tv_status.setText(R.string.upload_task_status_uploading);
			lv_icon.setLoadingVisibility(View.VISIBLE);
			tv_reset.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			break;
		case UploadService.TASK_STATE_COMPLETE:
			tv_status.setText(R.string.upload_task_status_complete);
			lv_icon.setLoadingVisibility(View.INVISIBLE);
			tv_reset.setVisibility(View.INVISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			break;
		case UploadService.TASK_STATE_WAITING:
			tv_status.setText(R.string.upload_task_status_waiting);
			lv_icon.setLoadingVisibility(View.VISIBLE);
			tv_reset.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			break;
		case UploadService.TASK_STATE_FAIL:
			tv_status.setText(R.string.upload_task_status_fail);
			tv_status.setTextColor(Color.RED);
			lv_icon.setLoadingVisibility(View.INVISIBLE);
			tv_reset.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			break;

		// Unlisted states leave the reset view and status text as the recycled row had them.
		default:
			lv_icon.setLoadingVisibility(View.INVISIBLE);
			break;
		}
		/**
		 * 任务状态类型1：上传任务;2；已有图；3；领取任务
		 */
		switch (orderBean.getTicketType()) {
		// This switch runs after the upload switch and overrides its loading indicator. Ticket
		// types 2 and 3 hide it whatever the upload state, and type 1 always shows it.
		case 1:
			lv_icon.setLoadingVisibility(View.VISIBLE);
			lv_icon.setImageBitmap(orderBean.getIcon());
			break;
		case 2:
			lv_icon.setLoadingVisibility(View.INVISIBLE);
			tv_reset.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(orderBean.getTicketUrl(), lv_icon,
					ObraRelApplication.getInstance().getDefaultImageLoaderOptions());
			break;
		case 3:
			lv_icon.setLoadingVisibility(View.INVISIBLE);

			break;

		default:
			break;
		}
		// 仅在订单状态为1或4时显示图片和支付区域
		if (orderBean.getI_order_status() == 1 || orderBean.getI_order_status() == 4) {
			rl_img.setVisibility(View.VISIBLE);
			ll_pay.setVisibility(View.VISIBLE);
			// 结算类型为0时无需支付，隐藏支付区域
			if (orderBean.getI_order_sellte_type() == 0) {
				ll_pay.setVisibility(View.GONE);
			}
		} else {
			rl_img.setVisibility(View.GONE);
			ll_pay.setVisibility(View.GONE);
		}

		// Listeners are recreated on every bind so that they capture the item this row shows now,
		// not one bound before recycling.
		iv_unpay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showPaymentDialog(mActContext, orderBean, new OnItemSelectListener() {

					@Override
					public void onClick(int position, Object obj) {
						String strPayStyle;
						// Dialog position 0 maps to QR-code payment with pay style "1"; any other
						// position maps to the AlixManager path with pay style "2".
						if (position == 0) {
							paymentType = 0;
							strPayStyle = "1";
						} else {
							paymentType = 1;
							strPayStyle = "2";
						}
						payOrderBean = orderBean;
						createOrder(orderBean, strPayStyle);
					}
				});
			}
		});

		lv_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (orderBean.getTicketType()) {
				case 1:
					// For type-1 tickets the camera is reopened only after a failed upload; in any
					// other upload state the tap does nothing.
					if (orderBean.getUp_status() == UploadService.TASK_STATE_FAIL) {
						if (mODPManager != null) {
							mODPManager.showCameraDialog("img.jgp", orderBean, strUserId);
						} else {
							Toast.makeText(mActContext, "相机错误", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 2:
					Intent mIntent = new Intent(mActContext, ShowOrderTaskBigPic.class);
					mIntent.putExtra(ShowOrderTaskBigPic.OBJ_ORDER_TASK_OBJ, orderBean);
					// Started through mAct so that the result is delivered to that activity.
					mAct.startActivityForResult(mIntent, ShowOrderTaskBigPic.ShowOrderTaskBigPic_REQUESTCODE);
					break;
				case 3: {
					if (mODPManager != null) {
						mODPManager.showCameraDialog("img.jgp", orderBean, strUserId);
					} else {
						Toast.makeText(mActContext, "相机错误", Toast.LENGTH_SHORT).show();
					}
				}
					break;
				default:
					break;
				}

			}
		});

	}

	public void createOrder(OrderChildInfo vo, String payStyle) {
		// Modal and not cancellable; it stays on screen until onResponse or onErrorResponse
		// dismisses it.
		dialog = ProgressDialog.show(mActContext, "提示", "正在获取支付订单...", false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", "1");
		params.put("payType", "1");
		params.put("orderId", vo.getOrder_Id());
		params.put("childId", String.valueOf(vo.getChildId()));
		params.put("PayStyle", payStyle);
		params.put("Version", "1.0");
		// Request code 30 ties the reply to the matching branch in onResponse, and the body is
		// parsed into a PaymentOrderVo.
		VolleyTool.post("https://api.delivery.example/20150611/pay/createpay", params, this, 30, PaymentOrderVo.class);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		// The dialog is dismissed for any request code, before the reply itself is handled.
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (requestCode) {
		case 30: { // 创建支付订单
			try {
				PaymentOrderVo vo = (PaymentOrderVo) t;
				// Only status 1 starts a payment; a null reply or any other status shows a toast
				// instead.
				if (vo != null && vo.getStatus() == 1) {
					if (paymentType == 0) { // 扫码支付
						Intent intent = new Intent(mActContext, PaymentByQrCodeActivity.class);
						intent.putExtra("vo", vo);
						intent.putExtra("orderBean", payOrderBean);
						// Passes both the server's payment reply and the stored sub-order to the
						// QR-code screen, started for a result through mAct.
						Utils.setStartActivityForResult(mAct, intent, PaymentByQrCodeActivity.PaymentByQrCodeActivity_RESULTCODE_REQUEST_PAY, false);
					} else { // 支付宝支付
						// Feeds AlixManager the amount, order number and notify URL from the
						// server reply. The callback shows its message whether or not the payment
						// succeeded.
						AlixManager am = new AlixManager((Activity) mActContext,"示例配送支付宝支付", vo.getResult().getPayAmount(), vo.getResult().getOrderNo(),vo.getResult().getNotifyUrl(), new OnPayListener(){
							@Override
							public void payCallback(boolean isPaySuccess, String tradeNo, String msg) {
								DialogUtil.showMessageDialog(mActContext, msg);
							}
						});
						am.pay();
					}
				} else {
					showToast("客户在线支付中");
				}
			} catch (Exception e) {
				// Any exception here, such as a reply of another type failing the cast, is printed
				// and dropped, and the user sees no message.
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Every failed request shows the same generic toast, whatever its request code.
		showToast("操作失败");
	}
	
	private void showToast(String toast){
		Toast.makeText(mActContext, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Holds references to a row's name, value, picture, count, pay, unpay, delete, status and
	 * reset views through plain getters and setters.
	 */
	class HolderView {
		private TextView tv_name;
		private TextView tv_value;
		private LoadingView iv_pic;
		private TextView tv_num;
		private TextView tv_pay;
		private TextView tv_unpay;
		private ImageView iv_del;
		private TextView tv_pic_status;
		private TextView tv_pic_reset;

		public TextView getTv_pay() {
			return tv_pay;
		}

		public ImageView getIv_del() {
			return iv_del;
		}

		public void setTv_pay(TextView tv_pay) {
			this.tv_pay = tv_pay;
		}

		public void setIv_del(ImageView iv_del) {
			this.iv_del = iv_del;
		}

		public TextView getTv_num() {
			return tv_num;
		}

		public TextView getTv_name() {
			return tv_name;
		}

		public TextView getTv_value() {
			return tv_value;
		}

		public LoadingView getIv_pic() {
			return iv_pic;
		}

		public void setTv_num(TextView tv_num) {
			this.tv_num = tv_num;
		}

		public void setTv_name(TextView tv_name) {
			this.tv_name = tv_name;
		}

		public void setTv_value(TextView tv_value) {
			this.tv_value = tv_value;
		}

		public void setIv_pic(LoadingView iv_pic) {
			this.iv_pic = iv_pic;
		}

		public TextView getTv_pic_status() {
			return tv_pic_status;
		}

		public void setTv_pic_status(TextView tv_pic_status) {
			this.tv_pic_status = tv_pic_status;
		}

		public TextView getTv_unpay() {
			return tv_unpay;
		}

		public void setTv_unpay(TextView tv_unpay) {
			this.tv_unpay = tv_unpay;
		}

		public TextView getTv_pic_reset() {
			return tv_pic_reset;
		}

		public void setTv_pic_reset(TextView tv_pic_reset) {
			this.tv_pic_reset = tv_pic_reset;
		}
	}
}
