/*
 * Reply shared by login, registration and password change: the outer Status and Message describe
 * the request, while Result is the courier record. UserTools stores that record as JSON, so the
 * inner User fields are also the saved format.
 */
package com.brinonia.obrarel.beans;

/**
 * 登录、注册、修改密码的返回结果
 */
public class UserVo extends BaseVo {
	private int Status;
	private String Message;
	private User Result;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public User getResult() {
		return Result;
	}

	/**
	 * UserTools.saveUser serialises only this Result, so whatever is set here is what gets stored.
	 */
	public void setResult(User result) {
		Result = result;
	}

	/**
	 * Also deserialised on its own by UserTools.getUser, so renaming a field breaks records
	 * already saved on the device.
	 */
	public class User extends BaseVo {
		private String UserId;
		private String UserName; // 登录手机号
		private String Password; // MD5 后的密码
		private int Status; // 0:审核被拒 1:审核通过 2:未审核 3:审核中
		private double Amount; // 余额
		private int IsBind; // 1:已绑定商户，可看店内任务

		public String getUserId() {
			return UserId;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getPassword() {
			return Password;
		}

		public void setPassword(String password) {
			Password = password;
		}

		public int getStatus() {
			return Status;
		}

		public void setStatus(int status) {
			Status = status;
		}

		public void setAmount(double amount) {
			Amount = amount;
		}

		public int getIsBind() {
			return IsBind;
		}

		public void setIsBind(int isBind) {
			IsBind = isBind;
		}
	}
}
