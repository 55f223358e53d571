/*
 * Wraps a reply as a status code, a message and a list of MissionJob orders. Each order gives a
 * merchant and customer address, city ids, coordinates, distance, commission and amount.
 * MissionJob is a non-static inner class, so each order is tied to an enclosing MissionJobBean.
 * Unlike the other value objects here, neither class extends BaseVo or implements Serializable.
 */
package com.brinonia.obrarel.beans;

import java.util.ArrayList;

public class MissionJobBean {

	private int Status;// 后台中的返回的错误状态码

	private String Message;// 后台的错误信息

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	/**
	 * Returns the stored list itself, not a copy; it is null until setResult is called.
	 */
	public ArrayList<MissionJob> getResult() {
		return Result;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setResult(ArrayList<MissionJob> result) {
		Result = result;
	}

	/**
	 * Declared below its accessors; field order has no effect on them.
	 */
	private ArrayList<MissionJob> Result;

	/**
	 * Non-static, so outside code creates an order as bean.new MissionJob() from an existing
	 * MissionJobBean.
	 */
	public class MissionJob {
		/**
		 * The order id is text, unlike the int ids used by ClienterDM and
		 * ClienterFinanceAccountVo.
		 */
		private String Id;
		private String PubDate; // 订单创建时间
		private int OrderCount;// 此订单是订单分组中的第几个
		private String BusinessName;// 商家名
		private String BusinessAddress;// 商家地址

		private String BusinessCity; // 此订单的城市id
		private double Longitude;// 经度
		private double Latitude;// 维度

		public double getLongitude() {
			return Longitude;
		}

		public double getLatitude() {
			return Latitude;
		}

		public void setLongitude(double longitude) {
			Longitude = longitude;
		}

		public void setLatitude(double latitude) {
			Latitude = latitude;
		}

		private String UserCity;// 用户这个城市id

		public String getUserCity() {
			return UserCity;
		}

		public void setUserCity(String userCity) {
			UserCity = userCity;
		}

		private String UserAddress;// 用户地址
		/**
		 * The distance is text, so sorting or comparing orders by it needs parsing first.
		 */
		private String DistanceToBusiness;// 商家与用户的距离

		/**
		 * Commission and total amount are held as text, so any arithmetic needs the caller to
		 * parse them.
		 */
		private String OrderCommission; // 单笔佣金

		private String Amount; // 商品的总金额

		public String getPubDate() {
			return PubDate;
		}

		public int getOrderCount() {
			return OrderCount;
		}

		public String getBusinessName() {
			return BusinessName;
		}

		public String getBusinessAddress() {
			return BusinessAddress;
		}

		public String getUserAddress() {
			return UserAddress;
		}

		public String getDistanceToBusiness() {
			return DistanceToBusiness;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public void setPubDate(String pubDate) {
			PubDate = pubDate;
		}

		public void setOrderCount(int orderCount) {
			OrderCount = orderCount;
		}

		public void setBusinessName(String businessName) {
			BusinessName = businessName;
		}

		public void setBusinessAddress(String businessAddress) {
			BusinessAddress = businessAddress;
		}

		public void setUserAddress(String userAddress) {
			UserAddress = userAddress;
		}

		public void setDistanceToBusiness(String distanceToBusiness) {
			DistanceToBusiness = distanceToBusiness;
		}

		public String getOrderCommission() {
			return OrderCommission;
		}

		public String getAmount() {
			return Amount;
		}

		public void setOrderCommission(String orderCommission) {
			OrderCommission = orderCommission;
		}

		public void setAmount(String amount) {
			Amount = amount;
		}

		public String getBusinessCity() {
			return BusinessCity;
		}

		public void setBusinessCity(String businessCity) {
			BusinessCity = businessCity;
		}

	}

}
