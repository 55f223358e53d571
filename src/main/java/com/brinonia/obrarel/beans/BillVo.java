/*
 * Holds one bill entry: an int type code, a month label text and a BalanceVo.Bill record.
 */
package com.brinonia.obrarel.beans;

public class BillVo extends BaseVo {
	//0:订单 1:下单补充
	private int type;
	//月份（YYYY-MM）用于显示月份
	private String MonthIfo;
	private BalanceVo.Bill bill;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMonthIfo() {
		return MonthIfo;
	}
	public void setMonthIfo(String monthIfo) {
		MonthIfo = monthIfo;
	}
	/**
	 * This accessor pair is named orderInfo, but it reads and writes the bill field.
	 */
	public BalanceVo.Bill getOrderInfo() {
		return bill;
	}
	public void setOrderInfo(BalanceVo.Bill orderInfo) {
		this.bill = orderInfo;
	}
	
}
