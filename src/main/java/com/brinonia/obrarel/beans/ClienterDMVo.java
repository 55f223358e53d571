/*
 * Wraps a reply as a status code, a message and one ClienterDM profile record of a delivery
 * person. ClienterDM is a non-static inner class, so each profile is tied to an enclosing
 * ClienterDMVo and must be built through one. The profile holds identity, location, balance and
 * withdrawal figures, plus a list of ClienterFinanceAccountVo entries for bound accounts. All
 * members are plain fields with getters and setters, and nothing checks or converts the values.
 */
package com.brinonia.obrarel.beans;

import java.util.List;

public class ClienterDMVo extends BaseVo {
	// 后台错误状态码
	private int Status;
	// 错误信息
	private String Message;
	
	/**
	 * Starts as null, so getResult returns null until setResult has been called.
	 */
	private ClienterDM Result = null;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public ClienterDM getResult() {
		return Result;
	}

	public void setResult(ClienterDM result) {
		Result = result;
	}

	/**
	 * Being non-static, each instance carries a hidden reference to its enclosing ClienterDMVo.
	 * Outside code therefore creates it as outer.new ClienterDM(), and serializing it also
	 * serializes that outer object.
	 */
	public class ClienterDM extends BaseVo {
		/**
		 * Until set, numeric fields such as Id read as 0, and the String and List fields read as
		 * null.
		 */
		private int Id;
		private String PhoneNo;
		private String LoginName;
		private String recommendPhone;
		private String Password;
		private String TrueName;
		private String IDCard;
		private String PicWithHandUrl;
		private String PicUrl;
		private double AccountBalance; // 小当家帐户余额
		/**
		 * Kept as text; no date parsing or format check happens in this class.
		 */
		private String InsertTime;
		private String InviteCode;
		private String City;
		private String CityId;
		private String GroupId; // 所属组织
		private String HealthCardID; // 健康证
		private String InternalDepart; //内勤部门
		private String ProvinceCode;
		private String AreaCode;
		private String CityCode;
		private String Province;
		/**
		 * Separate from the outer ClienterDMVo Status and shadows it inside this class; setting
		 * one leaves the other unchanged.
		 */
		private int Status;
		private String BussinessID;	//物业组织ID
		private int WorkStatus;	//工作状态 0:未上班 1:收单不可用 2:已上班
		//可提现额度
		private double AllowWithdrawPrice;
		//已提现额度
		private double HasWithdrawPrice;
		//配送员绑定的帐户信息 
		private List<ClienterFinanceAccountVo> listcFAcount;
		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getPhoneNo() {
			return PhoneNo;
		}

		public void setPhoneNo(String phoneNo) {
			PhoneNo = phoneNo;
		}

		public String getLoginName() {
			return LoginName;
		}

		public void setLoginName(String loginName) {
			LoginName = loginName;
		}

		public String getRecommendPhone() {
			return recommendPhone;
		}

		public void setRecommendPhone(String recommendPhone) {
			this.recommendPhone = recommendPhone;
		}

		public String getPassword() {
			return Password;
		}

		public void setPassword(String password) {
			Password = password;
		}

		public String getTrueName() {
			return TrueName;
		}

		public void setTrueName(String trueName) {
			TrueName = trueName;
		}

		public String getIDCard() {
			return IDCard;
		}

		public void setIDCard(String iDCard) {
			IDCard = iDCard;
		}

		public String getPicWithHandUrl() {
			return PicWithHandUrl;
		}

		public void setPicWithHandUrl(String picWithHandUrl) {
			PicWithHandUrl = picWithHandUrl;
		}

		public String getPicUrl() {
			return PicUrl;
		}

		public void setPicUrl(String picUrl) {
			PicUrl = picUrl;
		}

		public double getAccountBalance() {
			return AccountBalance;
		}

		public void setAccountBalance(double accountBalance) {
			AccountBalance = accountBalance;
		}

		public String getInsertTime() {
			return InsertTime;
		}

		public void setInsertTime(String insertTime) {
			InsertTime = insertTime;
		}

		public String getInviteCode() {
			return InviteCode;
		}

		public void setInviteCode(String inviteCode) {
			InviteCode = inviteCode;
		}

		public String getCity() {
			return City;
		}

		public void setCity(String city) {
			City = city;
		}

		public String getCityId() {
			return CityId;
		}

		public void setCityId(String cityId) {
			CityId = cityId;
		}

		public String getGroupId() {
			return GroupId;
		}

		public void setGroupId(String groupId) {
			GroupId = groupId;
		}

		public String getHealthCardID() {
			return HealthCardID;
		}

		public void setHealthCardID(String healthCardID) {
			HealthCardID = healthCardID;
		}

		public String getInternalDepart() {
			return InternalDepart;
		}

		public void setInternalDepart(String internalDepart) {
			InternalDepart = internalDepart;
		}

		public String getProvinceCode() {
			return ProvinceCode;
		}

		public void setProvinceCode(String provinceCode) {
			ProvinceCode = provinceCode;
		}

		public String getAreaCode() {
			return AreaCode;
		}

		public void setAreaCode(String areaCode) {
			AreaCode = areaCode;
		}

		public String getCityCode() {
			return CityCode;
		}

		public void setCityCode(String cityCode) {
			CityCode = cityCode;
		}

		public String getProvince() {
			return Province;
		}

		public void setProvince(String province) {
			Province = province;
		}

		public String getBussinessID() {
			return BussinessID;
		}

		public void setBussinessID(String bussinessID) {
			BussinessID = bussinessID;
		}

		public int getWorkStatus() {
			return WorkStatus;
		}

		public void setWorkStatus(int workStatus) {
			WorkStatus = workStatus;
		}

		/**
		 * The allowed and already-withdrawn amounts are stored independently; nothing here keeps
		 * them consistent with AccountBalance.
		 */
		public double getAllowWithdrawPrice() {
			return AllowWithdrawPrice;
		}

		public void setAllowWithdrawPrice(double allowWithdrawPrice) {
			AllowWithdrawPrice = allowWithdrawPrice;
		}

		public double getHasWithdrawPrice() {
			return HasWithdrawPrice;
		}

		public void setHasWithdrawPrice(double hasWithdrawPrice) {
			HasWithdrawPrice = hasWithdrawPrice;
		}

		/**
		 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
		 * profile; it is null until setListcFAcount is called.
		 */
		public List<ClienterFinanceAccountVo> getListcFAcount() {
			return listcFAcount;
		}

		/**
		 * Keeps the caller's list by reference rather than copying it.
		 */
		public void setListcFAcount(List<ClienterFinanceAccountVo> listcFAcount) {
			this.listcFAcount = listcFAcount;
		}

		/**
		 * Returns the inner Status; the outer value is reachable only through the enclosing
		 * instance, for example as ClienterDMVo.this.Status inside this class.
		 */
		public int getStatus() {
			return Status;
		}

		public void setStatus(int status) {
			Status = status;
		}
		
		
	}
}
