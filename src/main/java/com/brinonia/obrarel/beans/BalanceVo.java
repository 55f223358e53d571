/*
 * Response model for balance records grouped by month. The result is a list of months, each with a
 * year-month label and bill rows that carry the record type, date, time, remark, amount and status
 * text.
 */
package com.brinonia.obrarel.beans;

import java.util.List;

/**
 * 按月分组的收支记录
 */
public class BalanceVo extends BaseVo {
	private List<MonthBill> Result;

	public List<MonthBill> getResult() {
		return Result;
	}

	public class MonthBill extends BaseVo {
		private String MonthIfo; // YYYY-MM
		private List<Bill> Datas;

		public String getMonthIfo() {
			return MonthIfo;
		}

		public List<Bill> getDatas() {
			return Datas;
		}
	}

	public class Bill extends BaseVo {
		private String RecordTypeStr; // 记录类型，如 订单佣金、提现
		private String DateInfo;
		private String TimeInfo;
		private String Remark;
		/**
		 * The only numeric field; the others are display text.
		 */
		private double Amount;
		private String StatusStr;

		public String getRecordTypeStr() {
			return RecordTypeStr;
		}

		public String getDateInfo() {
			return DateInfo;
		}

		public String getTimeInfo() {
			return TimeInfo;
		}

		public String getRemark() {
			return Remark;
		}

		public double getAmount() {
			return Amount;
		}

		public String getStatusStr() {
			return StatusStr;
		}
	}
}
