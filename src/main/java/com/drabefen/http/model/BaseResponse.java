/*
 * Plain mutable holder for a server reply: a numeric code and message, an error text, a total
 * count and a result kept as a raw String, with getters, setters and a toString that prints every
 * field.
 */
package com.drabefen.http.model;

public class BaseResponse {
	private int resCode;
	private int totalCount;
	private String resMessage;
	private String errorInfo;
	/**
	 * Kept as text, so any structure inside it is left for the caller to parse.
	 */
	private String result;

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getResMessage() {
		return resMessage;
	}

	public void setResMessage(String resMessage) {
		this.resMessage = resMessage;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "BaseResponse [resCode=" + resCode + ", totalCount="
				+ totalCount + ", resMessage=" + resMessage + ", errorInfo="
				+ errorInfo + ", result=" + result + "]";
	}
}
