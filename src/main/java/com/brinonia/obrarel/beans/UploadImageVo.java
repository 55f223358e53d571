/*
 * Models an image-upload response: an int status, a message, and a result with an order id, a list
 * of image paths, and the remaining and uploaded receipt counts. Apart from accessors, the only
 * logic is toString. The outer text embeds the nested result's toString, which lists each path
 * under an indexed key.
 */
package com.brinonia.obrarel.beans;

import java.util.List;

/**
 * 上传图片反馈
 */

public class UploadImageVo {
    private int Status ;
    private String Message ;
    /**
     * Null until set. toString then prints it as null.
     */
    private OrderImageVo Result ;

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

    public OrderImageVo getResult() {
        return Result;
    }

    public void setResult(OrderImageVo result) {
        Result = result;
    }

    /**
     * Message and Result are printed through StringBuffer, so when they are null they appear as
     * the text null rather than causing an exception.
     */
    @Override
    public String toString() {
        StringBuffer sbf = new StringBuffer() ;
        sbf.append("Status=").append(String.valueOf(Status)).append(",")
                .append("Message=").append(Message).append(",")
                .append("Result=").append(Result);
        return sbf.toString();
    }


    /**
     * A non-static inner class. Each instance needs an enclosing UploadImageVo and holds a
     * reference to it.
     */
    public class OrderImageVo{
        private String OrderId ;
        /**
         * Null until set, and the getter hands back the same list rather than a copy.
         */
        private List<String> ImagePath ;
        private int NeedUploadCount; //表示还需要上传小票的张数
        private int HadUploadCount; //表示已经上传小票的张数


        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public List<String> getImagePath() {
            return ImagePath;
        }

        public void setImagePath(List<String> imagePath) {
            ImagePath = imagePath;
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
         * For order "A" with counts 2 and 1 and paths p and q, this gives
         * "OrderId=A,NeedUploadCount=2,HadUploadCount=1,imagePath[path_0=p,path_1=q,]". Each entry
         * ends with a comma, including the last one.
         */
        @Override
        public String toString() {
            StringBuffer sbr = new StringBuffer();
            sbr.append("OrderId=").append(getOrderId()).append(",")
                    .append("NeedUploadCount=").append(String.valueOf(getNeedUploadCount())).append(",")
                    .append("HadUploadCount=").append(String.valueOf(getHadUploadCount())).append(",");
            // A null list and an empty list print the same text, imagePath[].
            if(ImagePath != null && !ImagePath.isEmpty()){
                sbr.append("imagePath[");
                int isize = ImagePath.size();
                for(int i = 0 ; i < isize ; i++){
                    sbr.append("path_"+String.valueOf(i)).append("=")
                            .append(ImagePath.get(i)) .append(",");
                }
                sbr.append("]");
            }else {
                sbr.append("imagePath[]");
            }
            return sbr.toString();
        }
    }
}
