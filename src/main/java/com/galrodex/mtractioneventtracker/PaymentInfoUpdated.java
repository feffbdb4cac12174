/*
 * Builds the Payment_Info_Updated event from a user id and a payment mode, stored under "uId" and
 * "pmtMode", plus optional chained location and page-name setters.
 */
package com.galrodex.mtractioneventtracker;

public  class PaymentInfoUpdated extends AbstractEventTracker {

	public PaymentInfoUpdated(String uId, PaymentMode paymentMode) {
		try {
			addParam("uId", uId);
			// The mode is stored by its enum constant name, such as "NET_BANKING". A null mode
			// throws here and the empty catch swallows it, while the "uId" already added stays.
			addParam("pmtMode", paymentMode.name());
		}catch(Exception e) {
			
		}
	}

	@Override
	protected String getEventName() {
		return "Payment_Info_Updated";
	}
	
	/***************SetLatitude And Longitude******************/
	public PaymentInfoUpdated setLocation(Double latitude, Double longitude) {
		try {
			addParam("lat", latitude);
			addParam("long", longitude);
		}catch(Exception e) {
			
		}
		return this;
	}
	/*************************Set PageName*************************************/
	public PaymentInfoUpdated setPageName(String pageName) {
		try {
			addParam("pgName", pageName);
		}catch(Exception e) {
			
		}
		return this;
	}
	
	
	
	public  enum PaymentMode {
		CREDIT_CARD,
		DEBIT_CARD,
		NET_BANKING,
		GIFT_CARD,
		PAYMENT_WALLET;
	}

}
