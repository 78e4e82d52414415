/* Stand-in for OkSpin's Error (OkSpin SDK, not served by Maven Central). */
package com.spin.ok.gp.utils;

public class Error {
	private final String msg;

	public Error(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
