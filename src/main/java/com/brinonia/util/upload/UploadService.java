/*
 * Queues receipt pictures of order child tasks and uploads them from a pool of UploadRunnable
 * workers, each on its own thread. Start intents either add a task, which startAllUpload marks
 * WAITING and stores in UploadDB when new, or remove one from the queue and the database. Workers
 * share the uploadList vector, claim the first WAITING task under its lock, post the file and form
 * fields with HttpUploadUtil, and parse the JSON reply with Gson. Every state change goes out as a
 * broadcast, and the pool size follows the SETTINGS_UPLOAD_NUM preference, which defaults to 1 and
 * is rechecked on every add.
 */
package com.brinonia.util.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinonia.obrarel.beans.OrderChildInfo;
import com.brinonia.obrarel.beans.OrderTaskUploadImageVo;
import com.brinonia.obrarel.utils.EtsCLog;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.util.upload.db.UploadDB;
import com.brinonia.util.upload.preference.PreferencesUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Description: 上传图片服务
 */
public class UploadService extends Service {
    /*任务状态*/
    public static final int TASK_STATE_STOP = 6;//停止上传
    /**
     * TASK_STATE_STOP and TASK_STATE_REMOVE share the value 6, so a broadcast operation of 6 means
     * either one.
     */
    public static final int TASK_STATE_PAUSE = 1;
    public static final int TASK_STATE_UN_TASK = -1;//该任务还未交给线程池时（即刚添加进去时）
    public static final int TASK_STATE_WAITING = 4;//排队等待执行队列中
    public static final int TASK_STATE_UPLOADING = 2;//执行上传时
    public static final int TASK_STATE_FAIL = 5;//上传失败
    public static final int TASK_STATE_COMPLETE = 3;//上传成功，上传完毕要从数据库中删除
    public static final int TASK_STATE_START = 0;
    public static final int TASK_STATE_REMOVE = 6; //上传任务被删除，是的，是删除，到这里为止应该不会有什么开始、暂停了。
    /**
     * OPERATION carries a command (ADD_UPLOAD_TASK or REMOVE_UPLOAD_TASK) in start intents but a
     * TASK_STATE_* value in broadcasts, and the values overlap: for example, 1 is both
     * ADD_UPLOAD_TASK and TASK_STATE_PAUSE.
     */
    public static final String OPERATION = "operation";
    public static final String VO = "vo";
    public static final String FILE_LENGTH = "file_length";
    public static final String CUR_LENGTH = "cur_length";
    public static final String FILE_UPLOAD_STATE_BROADCAST_INTENT_FILTER = "file_upload_state_broadcast_intent_filter";
    public static final String SETTINGS_UPLOAD_NUM = "settings_upload_num";
    /**
     * Workers now running; setThreadAmount grows or trims this list, and onDestroy stops each
     * entry.
     */
    private ArrayList<UploadRunnable> threadPool;//线程池
    public static final int ADD_UPLOAD_TASK = 1;
    public static final int REMOVE_UPLOAD_TASK = 2;
    private UploadDB db = new UploadDB();

    /**
     * Shared task queue; startAllUpload, removeUpload and each worker synchronize on it before
     * touching it. Finished and failed tasks stay in it with their final state.
     */
    private Vector<OrderChildInfo> uploadList;//上传任务队列
    private PreferencesUtils preferencesUtil;//配置文件
    static int mid = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferencesUtil = new PreferencesUtils(UploadService.this);
        db = new UploadDB();
        threadPool = new ArrayList<UploadRunnable>();
        uploadList = new Vector<OrderChildInfo>();
        // threadPool is non-null and empty at this point, so setThreadAmount takes its growing
        // branch and starts as many workers as the preference asks for, one by default.
        setThreadAmount();
    }
    /**
     * Uses the older onStart callback; a start without an intent, without a VO extra or with an
     * unknown OPERATION is ignored.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            int ops = intent.getIntExtra(OPERATION, -1);
            OrderChildInfo vo = (OrderChildInfo) intent.getSerializableExtra(VO);
            if (vo != null) {
                switch (ops) {
                    case ADD_UPLOAD_TASK:
                        startAllUpload(vo);
                        break;
                    case REMOVE_UPLOAD_TASK:
                        removeUpload(vo);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each worker is told to stop; a worker in the middle of an upload has it aborted through
        // HttpUploadUtil.stopUpload.
        for (UploadRunnable adr : threadPool) {
            if (adr != null) {
                adr.stopRunning();
            }
        }
        // Closing and clearing db here does not reach the workers, which hold their own UploadDB
        // reference.
        if(db != null){
        	db.close();
        	db = null;
        }
        super.onDestroy();
    }

    /**
     * 获取当前网络类型
     *
     * @return
     */
    private NetworkInfo getCurrentNetStatus() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * Overloads Context.sendBroadcast with the shared action; receivers read OPERATION, VO,
     * FILE_LENGTH and CUR_LENGTH.
     */
    private void sendBroadcast(int ops, OrderChildInfo vo, long fileLength, long curLength, String time) {
        Intent i = new Intent(FILE_UPLOAD_STATE_BROADCAST_INTENT_FILTER);
        i.putExtra(OPERATION, ops);
        i.putExtra(VO, vo);
        i.putExtra(FILE_LENGTH, fileLength);
        i.putExtra(CUR_LENGTH, curLength);
        sendBroadcast(i);
    }

    private void startAllUpload(OrderChildInfo vo) {
        // Rereads the pool size preference, so a changed setting takes effect on the next add.
        setThreadAmount();//及时通知线程池深度是否有变化
        try {
            synchronized (uploadList) {
                // An empty queue, as on the first add after onCreate, is refilled from UploadDB
                // before the duplicate check.
                if (uploadList == null || uploadList.size() == 0) {
                    uploadList = db.getDataList(this, -1, "", "", "", -1);//下载未完成的任务
                }

                // Matching relies on OrderChildInfo.equals. A queued match that is neither
                // UPLOADING nor WAITING, for example a FAIL or COMPLETE task, is set back to
                // WAITING so a worker uploads it again; a task not yet queued is queued and also
                // stored in UploadDB.
                if (uploadList.contains(vo)) {//看看任务队列中有无该任务
                    synchronized (uploadList) {
                        for (OrderChildInfo tmpVO : uploadList) {
                            if (vo.equals(tmpVO)) {//有
                                if (tmpVO.getUp_status() != TASK_STATE_UPLOADING
                                                && tmpVO.getUp_status() != TASK_STATE_WAITING) {
                                    tmpVO.setUp_status(TASK_STATE_WAITING);//则使其状态为等待
                                }
                            }
                        }
                    }
                } else {
                    vo.setUp_status(TASK_STATE_WAITING);//添加到队列中去，并把状态变为等待
                    uploadList.add(vo);
                    db.addData(this, vo);
                }
            }
            // The broadcast reports WAITING for the passed object even when the queued match was
            // left UPLOADING.
            vo.setUp_status(TASK_STATE_WAITING);
            sendBroadcast(TASK_STATE_WAITING, vo, 0, 0, "");
        } catch (Exception e) {
            // A failure here is only printed, and no broadcast is sent.
            e.printStackTrace();
        }
    }

    public void removeUpload(OrderChildInfo vo) {
    	EtsCLog.d("==========removeUpload");
        synchronized (uploadList) {
            if (uploadList != null) {
                for (OrderChildInfo tmpVO : uploadList) {
                    if (vo.equals(tmpVO)) {
                        // Breaking right after the remove keeps the for-each from touching the
                        // changed vector, which would throw ConcurrentModificationException. A
                        // worker that already claimed this task keeps its own reference, so an
                        // upload in progress runs on.
                        tmpVO.setUp_status(TASK_STATE_REMOVE);
                        uploadList.remove(tmpVO);
                        break;
                    }
                }
            }
        }
        // The database row is deleted even when the task was not in the queue.
        db.delData(this, vo.getPath(), vo.getOrder_Id(),String.valueOf(vo.getChildId()));
    }

    /**
     * Keeps the first N workers of the pool, where N is the SETTINGS_UPLOAD_NUM preference. With 3
     * workers and an N of 1, the workers at positions 1 and 2 are stopped and dropped; with 1
     * worker and an N of 3, two more are started on new threads.
     */
    public void setThreadAmount() {
        int threadAmount = preferencesUtil.getInt(SETTINGS_UPLOAD_NUM, 1);//线程池深度，默认为1
        if (threadPool == null) {
            threadPool = new ArrayList<UploadRunnable>();//新建线程池
            //添加线程
            for (int i = 0; i < threadAmount; i++) {
                UploadRunnable adr = new UploadRunnable();
                threadPool.add(adr);
                new Thread(adr).start();
            }
        } else if (threadPool.size() > threadAmount) {//线程冗余
            Iterator<UploadRunnable> ite = threadPool.iterator();
            int pos = 0;
            while (ite != null && ite.hasNext()) {
                UploadRunnable adr = ite.next();
                if (pos >= threadAmount) {
                    if (adr != null) {
                        // A stopped worker leaves its loop only after its current pass, such as an
                        // idle sleep of up to 3 seconds.
                        adr.stopRunning();
                    }
                    ite.remove();
                    EtsCLog.d("===========Remove Runnable setThreadAmount");
                }
                pos++;
            }
        } else {
            int addAmount = threadAmount - threadPool.size();
            if (addAmount > 0) {//线程不足
                for (int i = 0; i < addAmount; i++) {
                    UploadRunnable adr = new UploadRunnable();
                    threadPool.add(adr);
                    new Thread(adr).start();
                }
            }
        }
    }

    private class UploadRunnable implements Runnable {
        /**
         * Loop condition; only stopRunning clears it.
         */
        private boolean flag = true;
        /**
         * Task of the current pass; it is reassigned on every pass and is null while the worker is
         * idle.
         */
        private OrderChildInfo vo;
        private HttpUploadUtil httpUploadUtil;
        /**
         * Byte length of the current file, sent with every progress broadcast.
         */
        private long fileLength=0;
        // Its own reference, so a task that ends after onDestroy has cleared the service's is still recorded.
        private final UploadDB db = UploadService.this.db;

        public UploadRunnable() {
            mid++;
        }

        /**
         * Returns the first WAITING task in queue order and marks it UPLOADING while holding the
         * queue lock, so two workers cannot claim the same task; returns null if no task is
         * waiting.
         */
        public OrderChildInfo getResumeUploadTaskVO() {

            synchronized (uploadList) {
                for (Iterator<OrderChildInfo> iterator = uploadList.iterator(); iterator.hasNext(); ) {
                    OrderChildInfo vo = iterator.next();
                    if (vo.getUp_status() == TASK_STATE_WAITING) {
                        vo.setUp_status(TASK_STATE_UPLOADING);
                        return vo;
                    }
                }
            }
            return null;
        }

        @Override
        public void run() {
            while (flag) {
                try {
                    vo = getResumeUploadTaskVO();
                    if (vo != null) {
                    	EtsCLog.d("Start Upload:" + vo.toString());
                    	EtsCLog.d("path :" + vo.getPath());
                        // An empty path, or a file of length 0, which File.length also returns for
                        // a missing file, fails the task and deletes its row without sending a
                        // request.
                        if (TextUtils.isEmpty(vo.getPath())) {
                            stopUpload(TASK_STATE_FAIL);
                            continue;
                        }
                        File file = new File(vo.getPath());
                        fileLength=file.length();
                        if (fileLength <= 0) {
                            stopUpload(TASK_STATE_FAIL);
                            continue;
                        }
                        startUpload();
                        String url="https://api.delivery.example/20150611/Order/TicketUpload";
                        EtsCLog.d("upload url :"+url);
                        EtsCLog.d("upload params:"+vo.getOrder_Id()+"<1>"+vo.getChildId()+"<2>"
                                +vo.getUser_id()+"<3>"+String.valueOf(vo.getNeedUpload_Count())+"<4>"+file.getName()+"<5>"+vo.getTicketUrl());
                        httpUploadUtil=new HttpUploadUtil(url);
                        // Multipart form: the image goes under img, next to the OrderId,
                        // OrderChildId, ClienterId, NeedUploadCount, Version and ReceiptPicAddress
                        // text fields.
                        httpUploadUtil.addFileParameter("img", file);
                        httpUploadUtil.addTextParameter("OrderId",vo.getOrder_Id());
                        httpUploadUtil.addTextParameter("OrderChildId",vo.getChildId()+"");
                        httpUploadUtil.addTextParameter("ClienterId",vo.getUser_id());
                        httpUploadUtil.addTextParameter("NeedUploadCount",String.valueOf(vo.getNeedUpload_Count()));
                        httpUploadUtil.addTextParameter("Version","1.0");
                        if (Utils.isNull(vo.getTicketUrl())){
                            httpUploadUtil.addTextParameter("ReceiptPicAddress","");
                        }else {
                            httpUploadUtil.addTextParameter("ReceiptPicAddress",vo.getTicketUrl());
                        }
                        // Progress callbacks become UPLOADING broadcasts that carry fileLength and
                        // the reported progress.
                        httpUploadUtil.setOnUploadProgressLinstener(new HttpUploadUtil.OnUploadProgressLinstener() {
                            @Override
                            public void onUploadProgress(long fileSize, long progress) {
                                updateUpload(progress);
                            }
                        });
                        EtsCLog.d("upload =====================:");
                        // send returns only with the reply, so this worker handles one upload at a
                        // time and the pool size bounds how many uploads run at once.
                        byte[] b=httpUploadUtil.send();
                        String result=new String(b,"UTF-8");
                        EtsCLog.d("result:"+ result);
                        Gson gson=new Gson();
                        OrderTaskUploadImageVo orderTaskUploadImageVo =gson.fromJson(result, OrderTaskUploadImageVo.class);
                        // Success needs Status 1 and a Result. The task then takes the server's
                        // need and had counts, plus the ticket url of the first OrderChildList
                        // entry when that list is non-empty, and is marked as having its ticket
                        // uploaded.
                        if (orderTaskUploadImageVo !=null&& orderTaskUploadImageVo.getStatus()==1
                                &&orderTaskUploadImageVo.getResult()!=null){
                            vo.setNeedUpload_Count(orderTaskUploadImageVo.getResult().getNeedUploadCount());
                            vo.setHadUpload_Count(orderTaskUploadImageVo.getResult().getHadUploadCount());
                            if (orderTaskUploadImageVo.getResult().getOrderChildList()!=null&&
                                    orderTaskUploadImageVo.getResult().getOrderChildList().size()>0){
                                EtsCLog.d(orderTaskUploadImageVo.getResult().getOrderChildList().get(0).getTicketUrl());
                                vo.setTicketUrl(orderTaskUploadImageVo.getResult().getOrderChildList().get(0).getTicketUrl());
                            }
                            vo.setHasUploadTicket(true);
                            completeUpload();
                        }else {
                            // Any other reply fails the task; the server's Message is shown only
                            // when the body parsed to an object.
                            stopUpload(TASK_STATE_FAIL);
                            if (orderTaskUploadImageVo!=null) {
                                // Toast must be shown from the main thread
                                final String message = orderTaskUploadImageVo.getMessage();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UploadService.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } else {
                        // No waiting task, so the worker polls again after 3000 ms.
                        Thread.sleep(3000);
                    }
                } catch (Exception e) {
                    EtsCLog.d("===========上传失败");
                    EtsCLog.d("===========上传失败exception:" + e.getStackTrace());
                    e.printStackTrace();
                    // Any exception in a pass fails the current task, and the loop goes on to the
                    // next one; a task stopped by stopRunning stays waiting, in the queue and the
                    // database.
                    if (flag) {
                        stopUpload(TASK_STATE_FAIL);
                    }
                }
            }
        }

        /**
         * Runs on the caller's thread. It sets the task this runnable last held back to WAITING,
         * ends the loop after the current pass, and aborts an upload through
         * HttpUploadUtil.stopUpload; because flag is already false, any exception that follows is
         * not counted as a failure.
         */
        public void stopRunning() {
            if (vo != null) {
                vo.setUp_status(TASK_STATE_WAITING);
            }
            flag = false;
            if (httpUploadUtil != null) {
                httpUploadUtil.stopUpload();
            }

            EtsCLog.d("==========stopRunning");
        }

        /**
         * Marks the task UPLOADING again on every progress step.
         */
        private void updateUpload(long curLength) {
        	vo.setUp_status(TASK_STATE_UPLOADING);
            sendBroadcast(TASK_STATE_UPLOADING, vo, fileLength, curLength, "");
        }

        /**
         * Only FAIL deletes the task's database row; any other type marks the task REMOVE. Either
         * way, the broadcast operation is the given type.
         */
        private void stopUpload(int type) {
            EtsCLog.d("=========stopUpload:" + type);
            if (type == TASK_STATE_FAIL) {
                vo.setUp_status(type);
                db.delData(UploadService.this, vo.getPath(), vo.getOrder_Id(),String.valueOf(vo.getChildId()));
            } else {//remove
                vo.setUp_status(TASK_STATE_REMOVE);
            }
            sendBroadcast(type, vo, 0, 0, "");
        }

        /**
         * Deletes the finished task's row; the task stays in the queue as COMPLETE, so no worker
         * claims it again. The broadcast carries a CUR_LENGTH of 100 and a FILE_LENGTH of 0.
         */
        private void completeUpload() {
        	EtsCLog.d("==========completeUpload");
            vo.setUp_status(TASK_STATE_COMPLETE);
            db.delData(UploadService.this, vo.getPath(), vo.getOrder_Id(),String.valueOf(vo.getChildId()));
            EtsCLog.d("====<path>"+vo.getPath()+"<oid>"+vo.getOrder_Id()+"<cid>"+vo.getChildId()+"======");
            sendBroadcast(TASK_STATE_COMPLETE, vo, 0, 100, "");
        }

        /**
         * Broadcasts TASK_STATE_START once the file checks pass and before the request is built.
         */
        private void startUpload() {
            EtsCLog.d("==========startUpload");
            vo.setUp_status(TASK_STATE_START);
            sendBroadcast(TASK_STATE_START, vo, 0, 0, "");
        }
    }
}
