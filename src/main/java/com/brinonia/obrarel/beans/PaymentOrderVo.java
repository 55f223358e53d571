/*
 * Reply for a newly created payment order: a Status plus a Result holding the order number, the
 * amount, the buyer's QR link and the notify address. All of these have getters only, so they are
 * filled by reflection, such as Gson's.
 */
package com.brinonia.obrarel.beans;

/**
 * 创建的支付订单，通过 Intent 传给扫码收款界面
 */
public class PaymentOrderVo extends BaseVo {
	private int Status;
	private PaymentOrder Result;

	public int getStatus() {
		return Status;
	}

	public PaymentOrder getResult() {
		return Result;
	}

	public class PaymentOrder extends BaseVo {
		private String OrderNo; // 支付单号
		private String PayAmount; // 支付金额
		private String AliQRCode; // 买家扫码支付的链接
		private String NotifyUrl; // 支付结果通知地址

		public String getOrderNo() {
			return OrderNo;
		}

		public String getPayAmount() {
			return PayAmount;
		}

		public String getAliQRCode() {
			return AliQRCode;
		}

		public String getNotifyUrl() {
			return NotifyUrl;
		}
	}
}
