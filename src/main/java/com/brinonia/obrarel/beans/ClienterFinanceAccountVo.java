/*
 * Holds one bank account bound to a delivery person: owner name, account number, bank and branch,
 * an enable flag, type and ownership codes, and creator and update audit text.
 * ClienterDMVo.ClienterDM keeps a list of these.
 */
package com.brinonia.obrarel.beans;

/**
 * 配送员绑定的帐户信息
 */
public class ClienterFinanceAccountVo extends BaseVo{
	private int Id;
	/**
	 * Plain int link to a delivery person; nothing here checks it against the Id of the ClienterDM
	 * whose list holds this entry.
	 */
	private int ClienterId;
	private String TrueName;
	private String AccountNo;
	private boolean IsEnable;
	/**
	 * No meaning for its values is defined in this class.
	 */
	private int AccountType;
	private String OpenBank;
	private String OpenSubBank;
	private String CreateBy;
	/**
	 * Creation and update times are kept as text with no parsing here.
	 */
	private String CreateTime;
	private String UpdateBy;
	private String UpdateTime;
	//帐户归属 0:未审批 1:个人帐户 2:公司帐户
	private int BelongType;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getClienterId() {
		return ClienterId;
	}
	public void setClienterId(int clienterId) {
		ClienterId = clienterId;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getAccountNo() {
		return AccountNo;
	}
	public void setAccountNo(String accountNo) {
		AccountNo = accountNo;
	}
	/**
	 * The getter name adds is before the field name IsEnable, so JavaBeans introspection sees a
	 * property named isEnable.
	 */
	public boolean isIsEnable() {
		return IsEnable;
	}
	public void setIsEnable(boolean isEnable) {
		IsEnable = isEnable;
	}
	public int getAccountType() {
		return AccountType;
	}
	public void setAccountType(int accountType) {
		AccountType = accountType;
	}
	public String getOpenBank() {
		return OpenBank;
	}
	public void setOpenBank(String openBank) {
		OpenBank = openBank;
	}
	public String getOpenSubBank() {
		return OpenSubBank;
	}
	public void setOpenSubBank(String openSubBank) {
		OpenSubBank = openSubBank;
	}
	public String getCreateBy() {
		return CreateBy;
	}
	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getUpdateBy() {
		return UpdateBy;
	}
	public void setUpdateBy(String updateBy) {
		UpdateBy = updateBy;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public int getBelongType() {
		return BelongType;
	}
	public void setBelongType(int belongType) {
		BelongType = belongType;
	}
	
}
