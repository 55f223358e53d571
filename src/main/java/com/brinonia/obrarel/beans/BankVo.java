package com.brinonia.obrarel.beans;

import java.util.List;

/**
 * 银行列表
 */
public class BankVo extends BaseVo {
	private int Status;
	private String Message;
	private List<Bank> Result;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public List<Bank> getResult() {
		return Result;
	}

	public class Bank extends BaseVo {
		private int Id;
		private String Name;

		public String getName() {
			return Name;
		}
	}
}
