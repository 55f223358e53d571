/*
 * Reply to the on-duty or off-duty switch, with a Status code and a server Message, read-only.
 */
package com.brinonia.obrarel.beans;

/**
 * 上下班结果，Status 为 1 或 2 时切换成功
 */
public class UserWorkStatusBean extends BaseVo {
	private int Status;
	private String Message;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}
}
