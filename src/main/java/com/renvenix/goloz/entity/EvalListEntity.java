/*
 * Serializable page of evaluation results: an ArrayList of EvalEntry items plus a count and a
 * goods evaluation. The count and the goods evaluation are held as strings rather than numbers, so
 * callers parse them when they need numbers.
 */
package com.renvenix.goloz.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EvalListEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<EvalEntry> list;
	private String evalCount;
	private String goodsEval;

	public String getGoodsEval() {
		return goodsEval;
	}

	public void setGoodsEval(String goodsEval) {
		this.goodsEval = goodsEval;
	}

	public String getEvalCount() {
		return evalCount;
	}

	public void setEvalCount(String evalCount) {
		this.evalCount = evalCount;
	}

	public ArrayList<EvalEntry> getList() {
		return list;
	}

	public void setList(ArrayList<EvalEntry> list) {
		this.list = list;
	}
}
