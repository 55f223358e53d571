/*
 * Holds one child order of a parent order: its amounts and payment fields as strings, its
 * receipt-upload counts and flags, location text, and a local image path. Most members are plain
 * getters and setters with no checks, so null, empty or out-of-range values pass through
 * unchanged. The one piece of behaviour is a thumbnail cache. getIcon builds a 200 by 200 bitmap
 * from path when needed and keeps it behind a soft reference, and releaseIcon recycles that bitmap
 * and drops the reference. The cache field is transient, so Java serialization carries only path,
 * and a deserialized copy rebuilds its thumbnail on its first getIcon call.
 */
package com.brinonia.obrarel.beans;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brinonia.obrarel.utils.PhotoManager;

import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it, and instances serialized before the change can then no
 * longer be read back.
 */
public class OrderChildInfo implements Serializable {

    private String Order_Id ; // child订单号
    /**
     * Nothing in this class relates the two counts to each other or to TicketUrl. Each one holds
     * whatever its setter was last given, and 0 if it was never set.
     */
    private int NeedUpload_Count;//表示需要上传张数
    private int HadUpload_Count; //表示已上传张数



    private int ChildId; //子订单编号
    private String TotalPrice; //订单总额
    private String GoodPrice;//商品金额
    private String DeliveryPrice; //配送费
    private String PayStyle; //支付方式
    private String PayType; // 支付类型
    private String PayBy ; //支付类型:阿里：Aliay 微信：Weixin
    private String PayTime ; //支付时间
    private String PayPrice;  //支付金额
    /**
     * An int defaulting to 0, so an object whose status was never set reads as not equal to 1.
     */
    private int PayStatus; //支付状态:1 表示支付成功
    private boolean HasUploadTicket; //是否已经上传过小票
    private String TicketUrl; //小票地址 一般可以上传多张 用逗号隔开
    /**
     * The value -1 stays until setPosition is called, so callers can test getPosition() == -1 to
     * see that no index was assigned.
     */
    private int position =-1; // 本地Icon存放的父订单索引

    private long create_time; //当前本子订单的创建时间
    private int up_status;  // 当前的子订单准备上传的状态

    private String user_id;
    private String task_id;

    private String lat;
    private String lng;
    private String address;
    private String street;


    /**
     * The source file for getIcon. Changing it does not clear an already cached thumbnail, so the
     * old image keeps being returned until releaseIcon runs or the garbage collector clears the
     * soft reference.
     */
    private String path;

    /**
     * Transient, so serialization skips it and it is null after deserialization. SoftReference
     * lets the VM free the bitmap under memory pressure, which getIcon then notices as get()
     * returning null.
     */
    private transient SoftReference<Bitmap> tempIcon; //用于缓存 位图

    private boolean is_ModifyTicket = false; // 当前子订单是否可修改
    private int i_order_status = 0; // 当前子订单的类型 0 表示网上订单 1表示现金订单

   /**
    * Starts at 1 rather than 0, so an unset object already reports the 1 case.
    */
   private int i_order_sellte_type = 1 ;  //当前的订单类型是实时 还是预订 5 预订1 实时

    public int getI_order_sellte_type() {
        return i_order_sellte_type;
    }

    public void setI_order_sellte_type(int i_order_sellte_type) {
        this.i_order_sellte_type = i_order_sellte_type;
    }

    public int getI_order_status() {
        return i_order_status;
    }

    public void setI_order_status(int i_order_status) {
        this.i_order_status = i_order_status;
    }

    public boolean isIs_ModifyTicket() {
        return is_ModifyTicket;
    }

    public void setIs_ModifyTicket(boolean is_ModifyTicket) {
        this.is_ModifyTicket = is_ModifyTicket;
    }

    public String getOrder_Id() {
        return Order_Id;
    }

    public int getNeedUpload_Count() {
        return NeedUpload_Count;
    }

    public int getHadUpload_Count() {
        return HadUpload_Count;
    }

    public void setOrder_Id(String order_Id) {
        Order_Id = order_Id;
    }

    public void setNeedUpload_Count(int needUpload_Count) {
        NeedUpload_Count = needUpload_Count;
    }

    public void setHadUpload_Count(int hadUpload_Count) {
        HadUpload_Count = hadUpload_Count;
    }

    public int getTicketType() {
        return TicketType;
    }

    public void setTicketType(int ticketType) {
        TicketType = ticketType;
    }

    /**
     * Declared after its accessors, which Java allows. It defaults to 0 until setTicketType is
     * called.
     */
    private int TicketType; //小票类型 1小票 2小票1+自拍

    public int getChildId() {
        return ChildId;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public String getGoodPrice() {
        return GoodPrice;
    }

    public String getDeliveryPrice() {
        return DeliveryPrice;
    }

    public String getPayStyle() {
        return PayStyle;
    }

    public String getPayType() {
        return PayType;
    }

    public String getPayBy() {
        return PayBy;
    }

    public String getPayTime() {
        return PayTime;
    }

    public String getPayPrice() {
        return PayPrice;
    }



    public String getTicketUrl() {
        return TicketUrl;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTask_id() {
        return task_id;
    }
    public long getCreate_time() {
        return create_time;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Rebuilds the thumbnail when there is no reference yet or the referent was cleared. Otherwise
     * it returns the cached bitmap without touching the file.
     */
    public Bitmap getIcon() {
        if (tempIcon == null || tempIcon.get() == null) { //如果没有缓存
            // With a null or empty path nothing is built, so the method returns null, or a
            // reference that was already cleared.
            if( !TextUtils.isEmpty(path)) {
                //按200x200生成缩略图
                Bitmap b = PhotoManager.extractThumbNail(path, 200, 200, false);
                // If extraction yields null, the reference wraps null. The method then returns
                // null, and the next call tries extraction again.
                setIcon(b);
            }
        }
        return tempIcon == null ? null : tempIcon.get();
    }

    /**
     * Recycles the cached bitmap only when it is still reachable and not yet recycled, then always
     * drops the reference. A caller still holding the Bitmap from getIcon must not draw it
     * afterwards. A second call finds tempIcon null and only resets it again.
     */
    public void releaseIcon(){
        if (tempIcon == null || tempIcon.get() == null) {

        }else if( !tempIcon.get().isRecycled()){
            tempIcon.get().recycle();

        }

        tempIcon = null ;
    }


    public int getPosition() {
        return position;
    }

    public void setChildId(int childId) {
        ChildId = childId;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public void setGoodPrice(String goodPrice) {
        GoodPrice = goodPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        DeliveryPrice = deliveryPrice;
    }

    public void setPayStyle(String payStyle) {
        PayStyle = payStyle;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public void setPayBy(String payBy) {
        PayBy = payBy;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public boolean isHasUploadTicket() {
        return HasUploadTicket;
    }

    /**
     * Returns the raw reference, which may be null or may have a cleared referent.
     */
    public SoftReference<Bitmap> getTempIcon() {
        return tempIcon;
    }

    public void setPayStatus(int payStatus) {
        PayStatus = payStatus;
    }

    public void setHasUploadTicket(boolean hasUploadTicket) {
        HasUploadTicket = hasUploadTicket;
    }

    /**
     * Replaces the cache without recycling the previous bitmap. Passing null drops the cache the
     * same way releaseIcon does, but skips the recycle.
     */
    public void setTempIcon(SoftReference<Bitmap> tempIcon) {
        this.tempIcon = tempIcon;
    }

    public void setTicketUrl(String ticketUrl) {
        TicketUrl = ticketUrl;
    }



    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }



    public int getUp_status() {
        return up_status;
    }

    public void setUp_status(int up_status) {
        this.up_status = up_status;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Wraps even a null bitmap. Any previously cached bitmap is replaced without being recycled.
     */
    public void setIcon(Bitmap icon) {
        this.tempIcon = new SoftReference<Bitmap>(icon);
    }



    public void setPosition(int position) {
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
