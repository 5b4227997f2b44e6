/*
 * Carries a ResultCode as an exception: its text becomes the message and its numeric code the
 * flag.
 */
package com.example.zerocloud.prot.client;

import com.example.zerocloud.prot.result.ResultCode;

public class MyException extends Exception{
	private static final long serialVersionUID = 8245008693589452584L;

public MyException(ResultCode err) {
  super(err.toString());
  this.flag = err.getCode();

}

int flag;

public int getFlag() {
	return flag;
}
}
