/*
 * Holds one item line of an order as strings: id, parent order number, product name, unit price,
 * quantity, insert time, source detail id and group id. It only stores and returns values and
 * checks nothing for null or format.
 */
package com.brinonia.obrarel.beans;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so changing the field set changes the computed id and
 * breaks reading older serialized copies.
 */
public class OrderDetailInfo implements Serializable{

    private String Id;//商品详情ID
    private String OrderNo;//详情上级ID
    private String ProductName;//商品名字
    /**
     * Price and quantity are kept as text. Totals, comparisons or sorting must parse them first,
     * and must handle null or non-numeric strings, because no parsing happens here.
     */
    private String UnitPrice;//单价
    private String Quantity;//数量
    private String InsertTime;//插入时间
    private String FormDetailID;//原始订单ID
    private String GroupID;//明细组ID，商品选项、规格、定制信息，平台ID=1的会有值

    public String getId() {
        return Id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public String getQuantity() {
        return Quantity;
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public String getFormDetailID() {
        return FormDetailID;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public void setInsertTime(String insertTime) {
        InsertTime = insertTime;
    }

    public void setFormDetailID(String formDetailID) {
        FormDetailID = formDetailID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }
}
