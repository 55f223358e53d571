/*
 * Response model whose result is a list of banks, each carrying only a name.
 */
package com.brinonia.obrarel.beans;

import java.util.List;

/**
 * 银行列表
 */
public class BankVo extends BaseVo {
	private List<Bank> Result;

	public List<Bank> getResult() {
		return Result;
	}

	public class Bank extends BaseVo {
		private String Name;

		public String getName() {
			return Name;
		}
	}
}
