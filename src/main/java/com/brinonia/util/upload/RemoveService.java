/*
 * Asks the server to remove one uploaded receipt picture, identified by order id, child order id
 * and picture address, then stops itself. Each start command copies those three intent extras into
 * fields and starts a fresh RemoveWorkThread, whose run calls removePic to post them through
 * VolleyTool with this service as the listener. Both the response callback and the error callback
 * call stopSelf, so the service ends once a request returns.
 */
package com.brinonia.util.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.utils.EtsCLog;
import com.brinonia.obrarel.utils.VolleyTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:用来删除订单以外上传的照片
 */
public class RemoveService extends Service implements VolleyTool.HTTPListener{
    /**
     * Intent extra keys; the child id is read as an int extra and the other two as strings.
     */
    public static final String STR_REMOVERSERVICE_ORDER_ID="STR_REMOVERSERVICE_ORDER_ID";
    public static final String STR_REMOVERSERVICE_CHILD_ID="STR_REMOVERSERVICE_CHILD_ID";
    public static final String STR_REMOVERSERVICE_URL="STR_REMOVERSERVICE_URL";
    private RemoveWorkThread mWorkThread;
    private Context mContext;
    private String str_orderId="";
    private String str_orderchildId="";
    private String str_url="";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mWorkThread=new RemoveWorkThread();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         str_orderId=intent.getStringExtra(STR_REMOVERSERVICE_ORDER_ID);
         // A missing child id extra becomes the string "-1".
         str_orderchildId=String.valueOf(intent.getIntExtra(STR_REMOVERSERVICE_CHILD_ID,-1));
         str_url=intent.getStringExtra(STR_REMOVERSERVICE_URL);
         EtsCLog.d("<1>"+str_orderId+"<2>"+str_orderchildId+"<3>"+str_url);
        // A thread runs once, so each start after the first gets a new one.
        if (mWorkThread == null || mWorkThread.getState() != Thread.State.NEW) {
            mWorkThread = new RemoveWorkThread();
        }
        mWorkThread.start();
        // With START_NOT_STICKY, a service killed with the process is not recreated unless new
        // start intents are pending.
        return Service.START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void removePic(){
        String url="https://api.delivery.example/20150611/Order/TicketRemove";
        Map<String,String> params=new HashMap<String, String>();
        params.put("OrderId",str_orderId);
        params.put("version","1.0");
        params.put("OrderChildId",str_orderchildId);
        params.put("ReceiptPicAddress",str_url);
        // Request id 24 is the id onResponse checks before it parses the reply.
        VolleyTool.post(url,params,RemoveService.this,24,null);
    }
    public void stopRemoveService(){
        stopSelf();
    }
    @Override
    public void onErrorResponse(VolleyError error, int id) {
        // A failed request also ends the service, and nothing is retried.
        stopRemoveService();
    }

    @Override
    public <T> void onResponse(T t, int id) {
        if (24==id){
            // The response is cast to String; a parse failure or a missing Status or Message is
            // swallowed and only skips the log line.
            try { JSONObject jsonObject = new JSONObject((String)t);
                int code = jsonObject.getInt("Status");
                String message = jsonObject.getString("Message");
                EtsCLog.d("remove order pic code："+code+",message:"+message);
            } catch (Exception e) {
            }
        }
        stopRemoveService();
    }
    public class RemoveWorkThread extends  Thread{
        @Override
        public void run() {
            removePic();
        }
    }
}
