/*
 * Serializable parent with only a no-argument constructor and no fields of its own.
 */
package com.brinonia.obrarel.beans;

import java.io.Serializable;

public class BaseVo implements Serializable {

	public BaseVo() {

	}
}
