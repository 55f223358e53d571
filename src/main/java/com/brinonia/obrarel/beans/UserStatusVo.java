/*
 * Status reply whose Result carries the review status, balance and bind flag, using the codes
 * listed on UserVo.User; the outer Status is separate from the inner one.
 */
package com.brinonia.obrarel.beans;

/**
 * 用户状态，Status 为 0 时成功
 */
public class UserStatusVo extends BaseVo {
	private int Status;
	private UserStatus Result;

	public int getStatus() {
		return Status;
	}

	public UserStatus getResult() {
		return Result;
	}

	public class UserStatus extends BaseVo {
		private int Status; // 审核状态，同 UserVo.User
		private double Amount;
		private int IsBind;

		public int getStatus() {
			return Status;
		}

		public double getAmount() {
			return Amount;
		}

		public int getIsBind() {
			return IsBind;
		}
	}
}
