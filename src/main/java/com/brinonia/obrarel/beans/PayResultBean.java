/*
 * Models a payment response: an int status, a message, and a nested PayResult holding the pay
 * status, order and child ids, the total price, the unFinish marker and a code URL. Both the outer
 * class and PayResult extend BaseVo, so they also carry whatever BaseVo declares.
 */
package com.brinonia.obrarel.beans;

public class PayResultBean extends BaseVo {

    private int Status ;
    private String Message ;
    private PayResult Result ;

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

    public PayResult getResult() {
        return Result;
    }

    public void setResult(PayResult result) {
        Result = result;
    }

    /**
     * A non-static inner class. Each instance needs an enclosing PayResultBean to be created.
     */
    public class PayResult extends  BaseVo{


        private int PayStatus ; // 仅当 1是预支付成功
        private String OrderId ;
        /**
         * A String here, while OrderChildInfo keeps its ChildId as an int. Moving a value between
         * them needs parsing or formatting.
         */
        private String ChildId ;
        /**
         * Held as text, so any comparison with other prices needs parsing.
         */
        private String TotalPrice ;
        /**
         * A string, so test it with "0".equals(unFinish). A null value means the flag was not set.
         */
        private String unFinish ; // 仅当该状态下 为0则存在未完单
        /**
         * Null until set. Nothing here checks it before use.
         */
        private String WxCodeUrl ;//微信用的二位码

        public int getPayStatus() {
            return PayStatus;
        }

        public String getOrderId() {
            return OrderId;
        }

        public String getChildId() {
            return ChildId;
        }

        public String getTotalPrice() {
            return TotalPrice;
        }

        public String getUnFinish() {
            return unFinish;
        }

        public String getWxCodeUrl() {
            return WxCodeUrl;
        }

        public void setPayStatus(int payStatus) {
            PayStatus = payStatus;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public void setChildId(String childId) {
            ChildId = childId;
        }

        public void setTotalPrice(String totalPrice) {
            TotalPrice = totalPrice;
        }

        public void setUnFinish(String unFinish) {
            this.unFinish = unFinish;
        }

        public void setWxCodeUrl(String wxCodeUrl) {
            WxCodeUrl = wxCodeUrl;
        }
    }


}
