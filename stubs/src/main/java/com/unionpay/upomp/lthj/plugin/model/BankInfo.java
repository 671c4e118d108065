// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.model;

public class BankInfo {
	private final String name;

	public BankInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
