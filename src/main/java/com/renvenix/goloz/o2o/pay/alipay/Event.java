/*
 * Generic holder passed to EventListener.onEvent, carrying a message type, a command code, a
 * status code and a typed result. Its type parameter named Result is a type variable, not this
 * package's Result class. Both codes stay -1 until set, and toString gives type:code, for example
 * ":0" for Event("", 0).
 */
package com.renvenix.goloz.o2o.pay.alipay;

public class Event <Result> {

	private int cmdCode = -1;

	private String msgType = "";

	private Result result = null;

	private int statusCode = -1;

	public Event(String msgType, int cmdCode) {
		this.msgType = msgType;
		this.cmdCode = cmdCode;
	}

	public int getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(int cmdCode) {
		this.cmdCode = cmdCode;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) { 
		this.msgType = msgType;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		return msgType + ":" + cmdCode;
	}

}
