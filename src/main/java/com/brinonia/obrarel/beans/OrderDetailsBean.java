/*
 * Models a response that carries an int status, a message and one order result. The nested result
 * holds the order's identifiers, business pickup and receiver delivery details, coordinates,
 * payment and receipt-upload flags, and two lists: child orders as OrderChildInfo and item lines
 * as OrderDetailInfo. Every field is stored and returned exactly as given. The lists are neither
 * created by default nor copied, so they stay null until set, and callers share the same list
 * objects.
 */
package com.brinonia.obrarel.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable with no declared serialVersionUID. Adding or removing fields here or in
 * OrderDMResult changes the computed id.
 */
public class OrderDetailsBean implements Serializable {

    /**
     * Defaults to 0 when never set.
     */
    private int Status;
    private String Message;
    private OrderDMResult Result;


    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public OrderDMResult getResult() {
        return Result;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setResult(OrderDMResult result) {
        Result = result;
    }



    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * OrderDetailsBean and can only be built through one, as outer.new OrderDMResult().
     * Serializing a result therefore also writes that outer bean.
     */
    public class OrderDMResult implements Serializable {
        private String Id ;//订单ID
        private String OriginalOrderNo ; // 原始订单号
        private String OrderNo ; // 订单号
        /**
         * An int, unlike most identifiers here, which are strings. It defaults to 0 when absent.
         */
        private int OrderFrom ;//订单来源
        private String OrderCommission ;//订单分成
        /**
         * The three distance values are independent strings. Nothing here computes or parses them,
         * so any numeric use needs its own parsing.
         */
        private String distance ;//距离
        private String distance_OrderBy ;//排行 时使用
        private String distanceB2R ;//商家到客户的距离
        private String PubDate ;//下单时间
        private String businessName ;
        private String BusinessAddress ;
        private String pickUpCity ;
        private String PickUpAddress ;
        private String businessPhone ;
        private String businessPhone2 ;
        private String Landline; //商家的座机号
        /**
         * Longitude and Latitude are doubles that default to 0.0. An unset coordinate cannot be
         * told apart from a real 0,0 position.
         */
        private double Longitude; // 获取经度
        private double Latitude;// 获取纬度


        //收货部分数据
        private String ReceviceName ;
        private String receviceCity ;
        private String RecevicePhoneNo ;
        private String ReceviceAddress ;

        private String Remark ;

        private int Status ;

        /**
         * Starts at 1 and keeps that value unless setMealsSettleMode is called, so an unset result
         * reports the first case.
         */
        private int MealsSettleMode = 1 ; // 售货订单型：1 -网上支付订单 2--线下结算订单

        public String getBusinessAddress() {
            return BusinessAddress;
        }

        public void setBusinessAddress(String businessAddress) {
            BusinessAddress = businessAddress;
        }

        public String getLandline() { return Landline;    }

        public double getLongitude() {return Longitude;  }

        public double getLatitude() { return Latitude;  }


        public void setLandline(String landline) {Landline = landline;    }

        public void setLongitude(double longitude) {Longitude = longitude;    }

        public void setLatitude(double latitude) {Latitude = latitude;    }

        public String getBusinessPhone2() {return businessPhone2;    }

        public void setBusinessPhone2(String businessPhone2) { this.businessPhone2 = businessPhone2;    }

        /**
         * Amount and TotalAmount are separate strings. Nothing here computes TotalAmount from
         * Amount and OrderCommission or checks that they agree.
         */
        private String Amount ; // 钱包金额
        private String TotalAmount ; // 订单分成加钱包

        public String getAmount() {
            return Amount;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public void setTotalAmount(String totalAmount) {
            TotalAmount = totalAmount;
        }

        /**
         * An int defaulting to 0 when not set.
         */
        private  int ClienterId ; // 用于反馈是客户

        public int getClienterId() {
            return ClienterId;
        }

        public void setClienterId(int clienterId) {
            ClienterId = clienterId;
        }


        public int getMealsSettleMode() {
            return MealsSettleMode;
        }

        public void setMealsSettleMode(int mealsSettleMode) {
            MealsSettleMode = mealsSettleMode;
        }


        private String businessId; // 商户的id
        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        /**
         * Both flags are booleans that default to false, so an unset value reads the same as an
         * explicit false.
         */
        private boolean IsModifyTicket ; // 是否可上传小票
        private boolean IsExistsUnFinish ;//是否还存在未完结的

        public boolean isIsModifyTicket() {
            return IsModifyTicket;
        }

        public boolean isIsExistsUnFinish() {
            return IsExistsUnFinish;
        }

        public void setIsModifyTicket(boolean isModifyTicket) {
            IsModifyTicket = isModifyTicket;
        }

        public void setIsExistsUnFinish(boolean isExistsUnFinish) {
            IsExistsUnFinish = isExistsUnFinish;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }

        /**
         * These counts are stored as given. They are not derived from listOrderChild or from the
         * per-child counts in OrderChildInfo, and nothing keeps them consistent with each other.
         */
        private int HadUploadCount; //已经上传小票的张数
        private int NeedUploadCount; //需要上传小票的张数

        public int getHadUploadCount() {
            return HadUploadCount;
        }

        public int getNeedUploadCount() {
            return NeedUploadCount;
        }

        public void setHadUploadCount(int hadUploadCount) {
            HadUploadCount = hadUploadCount;
        }

        public void setNeedUploadCount(int needUploadCount) {
            NeedUploadCount = needUploadCount;
        }



        // 表示送货地址
        private String GroupId ;//送货地址的ID
        /**
         * A string even though it names a count, so any arithmetic must parse it.
         */
        private String OrderCount ;
        private String PickupCode ; // 取货码

        /**
         * Payment, MealsSettleMode and IsPay are three independent fields. None of them is derived
         * from the others, so each must be set on its own.
         */
        private String Payment ; //付款方式 1为网上付款


        /**
         * Both lists stay null until set, so callers must null-check before iterating. The getters
         * return the stored list itself, so adding to or removing from it changes this result.
         */
        private ArrayList<OrderChildInfo> listOrderChild;
        private ArrayList<OrderDetailInfo> listOrderDetail;
        // 定制介绍

        private String Invoice ;

        public String getId() {
            return Id;
        }

        public String getInvoice() {
            return Invoice;
        }

        public void setInvoice(String invoice) {
            Invoice = invoice;
        }

        public String getOriginalOrderNo() {
            return OriginalOrderNo;
        }

        public int getOrderFrom() {
            return OrderFrom;
        }

        public String getOrderCommission() {
            return OrderCommission;
        }

        public String getDistance() {
            return distance;
        }

        public String getDistance_OrderBy() {
            return distance_OrderBy;
        }

        public String getDistanceB2R() {
            return distanceB2R;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getBusinessName() {
            return businessName;
        }

        public String getPickUpCity() {
            return pickUpCity;
        }

        public String getPickUpAddress() {
            return PickUpAddress;
        }

        public String getBusinessPhone() {
            return businessPhone;
        }

        public String getReceviceName() {
            return ReceviceName;
        }

        public String getReceviceCity() {
            return receviceCity;
        }

        public String getRecevicePhoneNo() {
            return RecevicePhoneNo;
        }

        public String getReceviceAddress() {
            return ReceviceAddress;
        }

        public String getRemark() {
            return Remark;
        }

        public int getStatus() {
            return Status;
        }

        public String getOrderCount() {
            return OrderCount;
        }

        public String getGroupId() {
            return GroupId;
        }

        public String getPickupCode() {
            return PickupCode;
        }

        public String getPayment() {
            return Payment;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setOriginalOrderNo(String originalOrderNo) {
            OriginalOrderNo = originalOrderNo;
        }

        public void setOrderFrom(int orderFrom) {
            OrderFrom = orderFrom;
        }

        public void setOrderCommission(String orderCommission) {
            OrderCommission = orderCommission;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setDistance_OrderBy(String distance_OrderBy) {
            this.distance_OrderBy = distance_OrderBy;
        }

        public void setDistanceB2R(String distanceB2R) {
            this.distanceB2R = distanceB2R;
        }

        public void setPubDate(String pubDate) {
            PubDate = pubDate;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public void setPickUpCity(String pickUpCity) {
            this.pickUpCity = pickUpCity;
        }

        public void setPickUpAddress(String pickUpAddress) {
            PickUpAddress = pickUpAddress;
        }

        public void setBusinessPhone(String businessPhone) {
            this.businessPhone = businessPhone;
        }

        public void setReceviceName(String receviceName) {
            ReceviceName = receviceName;
        }

        public void setReceviceCity(String receviceCity) {
            this.receviceCity = receviceCity;
        }

        public void setRecevicePhoneNo(String recevicePhoneNo) {
            RecevicePhoneNo = recevicePhoneNo;
        }

        public void setReceviceAddress(String receviceAddress) {
            ReceviceAddress = receviceAddress;
        }

        /**
         * Defaults to false when never set.
         */
        private boolean IsPay ;

        public boolean isIsPay() {
            return IsPay;
        }

        public void setIsPay(boolean isPay) {
            IsPay = isPay;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }



        public void setStatus(int status) {
            Status = status;
        }

        public void setOrderCount(String orderCount) {
            OrderCount = orderCount;
        }

        public void setGroupId(String groupId) {
            GroupId = groupId;
        }

        public void setPickupCode(String pickupCode) {
            PickupCode = pickupCode;
        }

        public void setPayment(String payment) {
            Payment = payment;
        }
        /**
         * Returns the stored reference, not a copy, and may return null.
         */
        public ArrayList<OrderChildInfo> getListOrderChild() {
            return listOrderChild;
        }
        public ArrayList<OrderDetailInfo> getListOrderDetail() {
            return listOrderDetail;
        }

        /**
         * Stores the caller's list directly. Later changes the caller makes to that list show up
         * here.
         */
        public void setListOrderChild(ArrayList<OrderChildInfo> listOrderChild) {
            this.listOrderChild = listOrderChild;
        }

        public void setListOrderDetail(ArrayList<OrderDetailInfo> listOrderDetail) {
            this.listOrderDetail = listOrderDetail;
        }
    }
}
