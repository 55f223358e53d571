/*
 * Response model for the user's orders in one status: a status code, a message and a list of
 * Mission rows. MyMissionActivity treats status 1 with a non-null list as success and stores each
 * Mission in the local cache under the user, its order number and the requested status. It later
 * reads Mission lists back from that cache, so adding or renaming a Mission field needs the same
 * change in the cache table.
 */
package com.brinonia.obrarel.beans;

import java.util.ArrayList;

/**
 * 我的任务列表，Mission 的字段与本地订单缓存表一一对应
 */
public class MissionBean extends BaseVo {
	/**
	 * MyMissionActivity takes 1 as success; any other value makes it toast Message.
	 */
	private int Status;
	private String Message;
	/**
	 * Can be null even when Status is 1, in which case the caller leaves the cache alone.
	 */
	private ArrayList<Mission> Result;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public ArrayList<Mission> getResult() {
		return Result;
	}

	public class Mission extends BaseVo {
		private String UserId;
		/**
		 * The order number is the key MyMissionActivity uses for the cache row and passes to
		 * MissionDetailActivity.
		 */
		private String OrderNo;
		private String Income;
		private String Distance;
		private String DistanceB2R;
		private String PubDate;
		private String BusinessName;
		private String PickUpCity;
		private String PickUpAddress;
		private String BusinessPhone;
		private String ReceviceName;
		private String ReceviceCity;
		private String ReceviceAddress;
		private String RecevicePhone;
		/**
		 * Held as text and shown with the yuan suffix appended; Income, Distance and OrderCount
		 * are also text, so no arithmetic is done on them here.
		 */
		private String Amount;
		private boolean IsPay;
		private String Remark;
		/**
		 * The row's own int status is kept apart from the status string the activity stores the
		 * row under.
		 */
		private int Status;
		private String OrderCount;

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getOrderNo() {
			return OrderNo;
		}

		public void setOrderNo(String orderNo) {
			OrderNo = orderNo;
		}

		public String getIncome() {
			return Income;
		}

		public void setIncome(String income) {
			Income = income;
		}

		public String getDistance() {
			return Distance;
		}

		public void setDistance(String distance) {
			Distance = distance;
		}

		public String getDistanceB2R() {
			return DistanceB2R;
		}

		public void setDistanceB2R(String distanceB2R) {
			DistanceB2R = distanceB2R;
		}

		public String getPubDate() {
			return PubDate;
		}

		public void setPubDate(String pubDate) {
			PubDate = pubDate;
		}

		public String getBusinessName() {
			return BusinessName;
		}

		public void setBusinessName(String businessName) {
			BusinessName = businessName;
		}

		public String getPickUpCity() {
			return PickUpCity;
		}

		public void setPickUpCity(String pickUpCity) {
			PickUpCity = pickUpCity;
		}

		public String getPickUpAddress() {
			return PickUpAddress;
		}

		public void setPickUpAddress(String pickUpAddress) {
			PickUpAddress = pickUpAddress;
		}

		public String getBusinessPhone() {
			return BusinessPhone;
		}

		public void setBusinessPhone(String businessPhone) {
			BusinessPhone = businessPhone;
		}

		public String getReceviceName() {
			return ReceviceName;
		}

		public void setReceviceName(String receviceName) {
			ReceviceName = receviceName;
		}

		public String getReceviceCity() {
			return ReceviceCity;
		}

		public void setReceviceCity(String receviceCity) {
			ReceviceCity = receviceCity;
		}

		public String getReceviceAddress() {
			return ReceviceAddress;
		}

		public void setReceviceAddress(String receviceAddress) {
			ReceviceAddress = receviceAddress;
		}

		public String getRecevicePhone() {
			return RecevicePhone;
		}

		public void setRecevicePhone(String recevicePhone) {
			RecevicePhone = recevicePhone;
		}

		public String getAmount() {
			return Amount;
		}

		public void setAmount(String amount) {
			Amount = amount;
		}

		public boolean isIsPay() {
			return IsPay;
		}

		public void setIsPay(boolean isPay) {
			IsPay = isPay;
		}

		public String getRemark() {
			return Remark;
		}

		public void setRemark(String remark) {
			Remark = remark;
		}

		public int getStatus() {
			return Status;
		}

		public void setStatus(int status) {
			Status = status;
		}

		public String getOrderCount() {
			return OrderCount;
		}

		public void setOrderCount(String orderCount) {
			OrderCount = orderCount;
		}
	}
}
