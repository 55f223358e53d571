/*
 * Models a receipt-upload response: an int status, a message, and a result that names an order,
 * its remaining and uploaded receipt counts, and a per-child-order list of receipt links. Its only
 * behaviour is nested toString output. The outer text embeds the result's toString, which in turn
 * embeds each child entry's toString.
 */
package com.brinonia.obrarel.beans;

import java.util.ArrayList;

/**
 * 获取订单任务上传小票图片 反馈结果
 */

public class OrderTaskUploadImageVo {

    private int Status ;
    private String Message ;
    /**
     * Null until set. toString then prints it as the text null.
     */
    private UploadReceiptResultModel Result ;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public UploadReceiptResultModel getResult() {
        return Result;
    }

    public void setResult(UploadReceiptResultModel result) {
        Result = result;
    }


    /**
     * With Status 1, Message "ok" and no result, this yields "Status=1,Message=ok,Result=null",
     * because StringBuffer prints null references as null.
     */
    @Override
    public String toString() {
        StringBuffer sbf = new StringBuffer() ;
        sbf.append("Status=").append(String.valueOf(Status)).append(",")
                .append("Message=").append(Message).append(",")
        .append("Result=").append(Result);
        return sbf.toString();
    }

    /*
    * 上传小票反馈的结果
    * */
    public class UploadReceiptResultModel{
        /**
         * Stored as sent. Nothing here matches it against the child entries.
         */
        private String OrderId ; //订单编号即 DocNo
        /**
         * These counts are set directly and are not computed from OrderChildList, even though the
         * list holds the same child entries.
         */
        private int NeedUploadCount; //表示还需要上传小票的张数   OrderChildList.Count 里的 TicketUrl 没有内容的
        private int HadUploadCount; //表示已经上传小票的张数
        private ArrayList<OrderChildImg> OrderChildList ;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public ArrayList<OrderChildImg> getOrderChildList() {
            return OrderChildList;
        }

        public void setOrderChildList(ArrayList<OrderChildImg> orderChildList) {
            OrderChildList = orderChildList;
        }

        public int getNeedUploadCount() {
            return NeedUploadCount;
        }

        public void setNeedUploadCount(int needUploadCount) {
            NeedUploadCount = needUploadCount;
        }

        public int getHadUploadCount() {
            return HadUploadCount;
        }

        public void setHadUploadCount(int hadUploadCount) {
            HadUploadCount = hadUploadCount;
        }

        /**
         * For order "A" with counts 2 and 1 and one child 7 whose link is unset, this gives
         * "OrderId=A,NeedUploadCount=2,HadUploadCount=1,OrderChildImg=[OrderChildId=7,TicketUrl=null]".
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("OrderId=").append(getOrderId()).append(",").append("NeedUploadCount=")
                    .append(getNeedUploadCount()).append(",")
                    .append("HadUploadCount=").append(getHadUploadCount());
            // A null list and an empty list both end in OrderChildImg=[], so the text alone cannot
            // tell them apart.
            if(getOrderChildList() != null ){
                sb.append(",OrderChildImg=[");
                int isize = getOrderChildList().size();
                for(int i = 0 ; i< isize ;i++ ){
                    OrderChildImg bean = getOrderChildList().get(i);
                    sb.append(bean.toString());
                }
                sb.append("]");
            }else{
                sb.append(",OrderChildImg=[]");
            }
            return sb.toString();
        }
    }


    /**
     * A non-static inner class. Building one needs an OrderTaskUploadImageVo instance, and unlike
     * OrderChildInfo it is not Serializable.
     */
    public class OrderChildImg{
        private String OrderChildId ;//子订单id
        /**
         * Null until set. toString then prints it as null.
         */
        private String TicketUrl;//小票链接

        public String getOrderChildId() {
            return OrderChildId;
        }

        public String getTicketUrl() {
            return TicketUrl;
        }

        public void setOrderChildId(String orderChildId) {
            OrderChildId = orderChildId;
        }

        public void setTicketUrl(String ticketUrl) {
            TicketUrl = ticketUrl;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("OrderChildId=").append(getOrderChildId()).append(",").append("TicketUrl=")
                    .append(getTicketUrl());
            return sb.toString();
        }
    }


}
