/*
 * Plain holder for one entry in a list of claimed red packets: account, time, amount and avatar,
 * all kept as strings.
 */
package com.renvenix.goloz.entity;

/**红包领取列表数据
 */
public class HongbaoDetails {

	/*用户账号 */
	private String zsn;
	/*发送时间*/
	private String time;
	/*红包金额*/
	private String amount;
	/*用户头像*/
	private String ulogo;
	public HongbaoDetails(){
		super();
	}


	/**
	 * Fills all four fields at once; the no-argument constructor leaves them null for the setters
	 * to fill.
	 */
	public HongbaoDetails(String zsn, String time, String amount, String ulogo ) {
		super();
		this.zsn = zsn;
		this.time = time;
		this.amount = amount;
		this.ulogo = ulogo;
	}

	public String getZsn() {
		return zsn;
	}

	public void setZsn(String zsn) {
		this.zsn = zsn;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUlogo() {
		return ulogo;
	}

	public void setUlogo(String ulogo) {
		this.ulogo = ulogo;
	}


}
