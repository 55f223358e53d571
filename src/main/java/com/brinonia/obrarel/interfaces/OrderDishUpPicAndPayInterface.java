/*
 * Callback contract for an order item's photo-upload progress and payment status.
 */
package com.brinonia.obrarel.interfaces;

public interface OrderDishUpPicAndPayInterface {
	
	public void setOrderDishUpPicProgress(long fileLength, long curLength,String message,Object vo);

	public void setOrderDishPayStatus(int isOK);
}
