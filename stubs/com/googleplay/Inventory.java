/*
 * Stand-in for the billing helper's inventory: the purchases owned.
 */
package com.googleplay;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	private final List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = new ArrayList<Purchase>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}
}
