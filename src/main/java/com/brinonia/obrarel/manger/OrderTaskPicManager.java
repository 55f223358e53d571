/*
 * Captures a photo for an order item, fills the item with path, task, user and location data, and
 * hands it to UploadService, then relays the service's progress broadcasts to an
 * OrderDishUpPicAndPayInterface callback. The constructor registers the receiver at once, and
 * unRegisterReceiver undoes that registration. showCameraDialog has to run before
 * showOnActivityResult, because it sets the item and user id that the result handler fills in and
 * uploads. The item is held in mCurrentUploadVO between the two calls.
 */
package com.brinonia.obrarel.manger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.beans.OrderChildInfo;
import com.brinonia.obrarel.beans.UploadImageVo;
import com.brinonia.obrarel.interfaces.OrderDishUpPicAndPayInterface;
import com.brinonia.obrarel.utils.EtsCLog;
import com.brinonia.obrarel.utils.PhotoManager;
import com.brinonia.util.upload.UploadService;
import com.brinonia.util.upload.db.UploadDB;
import com.obrarel.R;

public class OrderTaskPicManager {

	public Context appContext;
	public Context actContext;
	public Activity mAct;
	public PhotoManager photoMgr;

	private UploadImageVo uploadImageVo;

	private UploadDB db = new UploadDB();
	/**
	 * Copied into each uploaded item as its task id.
	 */
	private String taskId;
	
	private String userId;

	private MyReceiver receiver;// 广播接收者对象
	private ProgressDialog progressDialog = null;// 更新进度的对话框
	private OrderChildInfo mCurrentUploadVO;// 当前要上传的vo对象
	private Dialog removeDialog;

	private OrderDishUpPicAndPayInterface mOrderUpPicAndPay;

	/**
	 * Stores the callback that both the result handler and the receiver report to.
	 */
	public OrderTaskPicManager(Context appCon,Context actCon, Activity act,
			OrderDishUpPicAndPayInterface orderInterface) {
		appContext = appCon;
		actContext = actCon;
		mAct = act;
		mOrderUpPicAndPay = orderInterface;
		init();
	}
	/**
	 * Casts the context to Activity, so any other Context type throws ClassCastException. This
	 * constructor sets no callback and no appContext.
	 */
	public OrderTaskPicManager(Context actCon) {
		actContext = actCon;
		mAct = (Activity) actCon;
		init();
	}

	private void init() {
		photoMgr = new PhotoManager(mAct);
		// 注册广播接收者对象
		receiver = new MyReceiver();
		// Registered on the activity, so unRegisterReceiver must be called on the same manager
		// before that activity ends.
		mAct.registerReceiver(receiver, new IntentFilter(
				UploadService.FILE_UPLOAD_STATE_BROADCAST_INTENT_FILTER));

	}
	public void unRegisterReceiver(){
		if(receiver!=null){
			mAct.unregisterReceiver(receiver);
		}
	}
	/**
	 * Sets the item and user id used by the next showOnActivityResult call.
	 */
	public void showCameraDialog(String title, OrderChildInfo vo, String uId) {
		this.mCurrentUploadVO = vo;
		photoMgr.showGetPhotoDialog(mAct, title);
		this.userId = uId;
	}

	public void showOnActivityResult(Activity act, int requestCode,
			int resultCode, Intent data) {
		// A cancelled or failed pick does nothing.
		if (resultCode == Activity.RESULT_OK) {

			try {
				Bitmap bitmap = photoMgr.onActivityResult(act, requestCode,
						resultCode, data);
				// The file path is checked, not the bitmap. A non-image path shows a toast and
				// starts no upload.
				if (!photoMgr.isImageType(photoMgr.getFilePath())) {

					Toast.makeText(
							actContext,
							R.string.add_order_img_type_error,
							Toast.LENGTH_SHORT).show();
				} else {
					mCurrentUploadVO.setPath(photoMgr.getFilePath());
					mCurrentUploadVO.setTask_id(taskId);
					mCurrentUploadVO.setUser_id(userId);
					// Latitude, longitude, address and street are read from static fields on the
					// application class at the moment the result arrives.
					mCurrentUploadVO.setLat(String
							.valueOf(ObraRelApplication.dLatitude));
					mCurrentUploadVO.setLng(String
							.valueOf(ObraRelApplication.dLongitude));
					mCurrentUploadVO
							.setAddress(ObraRelApplication.address);
					mCurrentUploadVO
							.setStreet(ObraRelApplication.street);
					mCurrentUploadVO.setTicketType(1);
					// 启动上传服务类
					Intent intent = new Intent(mAct, UploadService.class);
					intent.putExtra(UploadService.OPERATION, UploadService.ADD_UPLOAD_TASK);
					intent.putExtra(UploadService.VO, mCurrentUploadVO);
					// The service receives the item with the ADD_UPLOAD_TASK operation. The icon
					// is attached only after the service is started, for the local callback.
					mAct.startService(intent);
					mCurrentUploadVO.setIcon(bitmap);
					// Shows the item to the callback before any progress broadcast arrives, with
					// fileLength 0 and curLength -1.
					mOrderUpPicAndPay.setOrderDishUpPicProgress(0,-1,
							"", mCurrentUploadVO);
				}
			} catch (Exception e) {
				// Any exception while reading the result or starting the upload ends in an error
				// toast.
				e.printStackTrace();
				Toast.makeText(actContext,
						R.string.get_image_by_camera_or_pic_error,
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * 接收上传服务的进度广播，并转发给回调接口
	 * 
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EtsCLog.d("-------------------------------------------------------");
			if (intent != null) {
				// 接收服务中打过来的值
				Object extra = intent.getSerializableExtra(UploadService.VO);
				// Broadcasts whose item is not an OrderChildInfo are ignored.
				if (!(extra instanceof OrderChildInfo)) {
					return;
				}
				 OrderChildInfo vo = (OrderChildInfo) extra;
				// Length extras that are missing read as 0.
				long fileLength = intent.getLongExtra(UploadService.FILE_LENGTH, 0);
				long curLength = intent.getLongExtra(UploadService.CUR_LENGTH, 0);
				// The item's file path is passed as the message argument.
				mOrderUpPicAndPay.setOrderDishUpPicProgress(fileLength,curLength,vo.getPath(),vo);

			}
		}
	}
}
