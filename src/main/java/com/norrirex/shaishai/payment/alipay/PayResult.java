package com.norrirex.shaishai.payment.alipay;

import android.text.TextUtils;

/**
 * Reads the result string of an Alipay payment, "key={value};key={value};…": resultStatus ("9000"
 * paid, "8000" waiting for confirmation, anything else failed) and result.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String raw) {
		if (TextUtils.isEmpty(raw)) return;
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) continue;
			String key = part.substring(0, open).trim();
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus")) resultStatus = value;
			else if (key.equals("result")) result = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
