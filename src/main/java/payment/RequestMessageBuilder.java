/*
 * Validates a payment request in place and, when it passes, stamps it with a checksum computed
 * over its fields joined by pipe characters. Both methods follow the same path. They check that
 * mandatory fields are non-null and non-empty, accept only transaction types R, P or S, and
 * require frequency and both dates for R. They then key a ChecksumGenerator with the request's
 * hash key and store the result. The outcome is reported through the status message on the same
 * object that is returned, and a failed check sets a message and returns without a checksum.
 */
package payment;

import model.PaymentRequest;
import checksum.ChecksumGenerator;

public class RequestMessageBuilder {
	/**
	 * Checks the base mandatory fields, including currency and merchant key, and hashes twenty
	 * pipe-separated values in a fixed order.
	 */
	public PaymentRequest buildRequestMessage(PaymentRequest paymentRequest) throws Exception {
		try {
			// Each listed field must be non-null and not the empty string; a whitespace-only value
			// such as " " still passes.
			if (paymentRequest != null && paymentRequest.getMerchantId() != null && !paymentRequest.getMerchantId().equals("") 
					&& paymentRequest.getOrderId() != null && !paymentRequest.getOrderId().equals("") 
					&& paymentRequest.getAmount() != null && !paymentRequest.getAmount().equals("") 
					&& paymentRequest.getCurrency() != null && !paymentRequest.getCurrency().equals("") 
					&& paymentRequest.getTransactionType() != null && !paymentRequest.getTransactionType().equals("") 
					&& paymentRequest.getMerchantKey() != null && !paymentRequest.getMerchantKey().equals("") 
					&& paymentRequest.getHashKey() != null && !paymentRequest.getHashKey().equals("")) {

				// Any code other than R, P or S stops here, before a checksum is set.
				if (!paymentRequest.getTransactionType().equals("R") 
						&& !paymentRequest.getTransactionType().equals("P") 
						&& !paymentRequest.getTransactionType().equals("S")) {
					paymentRequest.setStatusMessage("Invalid transaction type ");
					return paymentRequest;
				}

				// Recurring (R) requests also need frequency, start date and end date; for P and S
				// these may be absent.
				if (paymentRequest.getTransactionType().equals("R") 
						&& (paymentRequest.getFrequency() == null 
						|| paymentRequest.getFrequency().equals("") 
						|| paymentRequest.getStartDate() == null 
						|| paymentRequest.getStartDate().equals("") 
						|| paymentRequest.getEndDate() == null 
						|| paymentRequest.getEndDate().equals(""))) {
					paymentRequest.setStatusMessage("Mandatory fields are missing for recurring payment");
					return paymentRequest;
				}
				
				String merchantId = paymentRequest.getMerchantId();
				String orderId = paymentRequest.getOrderId();
				String amount = paymentRequest.getAmount();
				String currency = paymentRequest.getCurrency();
				String additionalInfo = paymentRequest.getAdditionalInfo();
				String transactionType = paymentRequest.getTransactionType();
				String frequency = paymentRequest.getFrequency();
				String startDate = paymentRequest.getStartDate();
				String endDate = paymentRequest.getEndDate();
				String merchantKey = paymentRequest.getMerchantKey();
				String field1 = paymentRequest.getField1();
				String field2 = paymentRequest.getField2();
				String field3 = paymentRequest.getField3();
				String field4 = paymentRequest.getField4();
				String field5 = paymentRequest.getField5();
				String field6 = paymentRequest.getField6();
				String field7 = paymentRequest.getField7();
				String field8 = paymentRequest.getField8();
				String field9 = paymentRequest.getField9();
				String field10 = paymentRequest.getField10();

				// A new generator is created and keyed on each call, so no key state carries over
				// between requests.
				ChecksumGenerator checksumGenerator = new ChecksumGenerator();

				checksumGenerator.setKey(paymentRequest.getHashKey());

				// The field order and the | separator define the checksum input, so anything that
				// checks it must join the same values the same way. Null optional fields become
				// the text null through concatenation, so an empty additionalInfo and a null one
				// give different checksums.
				paymentRequest.setChecksum(checksumGenerator.generate(merchantId + "|" + orderId + "|" + amount
						+ "|" + currency + "|" + additionalInfo + "|" + transactionType + "|" + frequency + "|"
						+ startDate + "|" + endDate + "|" + merchantKey + "|" + field1 + "|" + field2 + "|" + field3
						+ "|" + field4 + "|" + field5 + "|" + field6 + "|" + field7 + "|" + field8 + "|" + field9
						+ "|" + field10));
				paymentRequest.setStatusMessage("Success");
			} else {
				paymentRequest.setStatusMessage("Mandatory fields are missing " );
			}
		} catch (Exception e) {
			paymentRequest.setStatusMessage("Error Occured during generating request message");
			// The caught exception becomes the cause of the rethrown one, after the status message
			// has been set on the request.
			throw new Exception(e);
		}

		return paymentRequest;
	}

	
	/**
	 * Works like buildRequestMessage, but requires a payment type instead of currency and merchant
	 * key, checks details specific to the payment method, and appends six payment fields to the
	 * hashed string.
	 */
	public PaymentRequest buildPaymentRequestMessage(PaymentRequest paymentRequest) throws Exception{
		
		try {
			if (paymentRequest != null && paymentRequest.getMerchantId() != null && !paymentRequest.getMerchantId().equals("") 
					&& paymentRequest.getOrderId() != null && !paymentRequest.getOrderId().equals("") 
					&& paymentRequest.getAmount() != null && !paymentRequest.getAmount().equals("") 
					&& paymentRequest.getTransactionType() != null && !paymentRequest.getTransactionType().equals("") 
					&& paymentRequest.getHashKey() != null && !paymentRequest.getHashKey().equals("") 
					&& paymentRequest.getPaymentType() != null
					&& !paymentRequest.getPaymentType().equals("")) {

				if ((!paymentRequest.getTransactionType().equals("R") && !paymentRequest.getTransactionType().equals("P") && !paymentRequest.getTransactionType().equals("S"))) {
					paymentRequest.setStatusMessage("Invalid transaction type");
					return paymentRequest;
				}
				
				if (paymentRequest.getTransactionType().equals("R") 
						&& (paymentRequest.getFrequency() == null 
						|| paymentRequest.getFrequency().equals("") 
						|| paymentRequest.getStartDate() == null 
						|| paymentRequest.getStartDate().equals("") 
						|| paymentRequest.getEndDate() == null 
						|| paymentRequest.getEndDate().equals(""))) {
					paymentRequest.setStatusMessage("Mandatory fields are missing");
					return paymentRequest;
				}

				// DC, CC, CUG and NA all need card number, expiry, CVV and holder name, NB needs a
				// net bank code, and any other type is rejected before hashing.
				if ((paymentRequest.getPaymentType().equals("DC") || paymentRequest.getPaymentType().equals("CC")
						|| paymentRequest.getPaymentType().equals("CUG") || paymentRequest.getPaymentType().equals("NA"))) {
					if (paymentRequest.getCardNumber() == null || paymentRequest.getCardNumber().equals("")
							|| paymentRequest.getCardExpiry() == null || paymentRequest.getCardExpiry().equals("")
							|| paymentRequest.getCardCvv() == null || paymentRequest.getCardCvv().equals("")
							|| paymentRequest.getCardHolderName() == null
							|| paymentRequest.getCardHolderName().equals("")) {
						paymentRequest.setStatusMessage("Card details are missing");
                        return paymentRequest;
					}
					
					// Card types are rewritten to NA on the request itself, so both the checksum
					// and the returned object carry NA rather than, for example, CC.
					paymentRequest.setPaymentType("NA");

				} else if (paymentRequest.getPaymentType().equals("NB")) {
					if (paymentRequest.getNetBankCode() == null || paymentRequest.getNetBankCode().equals("")) {
						paymentRequest.setStatusMessage("Net bank code is missing");
                        return paymentRequest;
					}
				} else {
					paymentRequest.setStatusMessage("Invalid payment type code");
                    return paymentRequest;
				}
				
				String merchantId = paymentRequest.getMerchantId();
				String orderId = paymentRequest.getOrderId();
				String amount = paymentRequest.getAmount();
				String currency = paymentRequest.getCurrency();
				String additionalInfo = paymentRequest.getAdditionalInfo();
				String transactionType = paymentRequest.getTransactionType();
				String frequency = paymentRequest.getFrequency();
				String startDate = paymentRequest.getStartDate();
				String endDate = paymentRequest.getEndDate();
				String merchantKey = paymentRequest.getMerchantKey();
				String field1 = paymentRequest.getField1();
				String field2 = paymentRequest.getField2();
				String field3 = paymentRequest.getField3();
				String field4 = paymentRequest.getField4();
				String field5 = paymentRequest.getField5();
				String field6 = paymentRequest.getField6();
				String field7 = paymentRequest.getField7();
				String field8 = paymentRequest.getField8();
				String field9 = paymentRequest.getField9();
				String field10 = paymentRequest.getField10();
				// Read after the rewrite above, so this holds NA for every card type.
				String paymentType = paymentRequest.getPaymentType();
				String cardNumber = paymentRequest.getCardNumber();
				String cardExpiry = paymentRequest.getCardExpiry();
				String cardCvv = paymentRequest.getCardCvv();
				String cardHolderName = paymentRequest.getCardHolderName();
				String netBankCode = paymentRequest.getNetBankCode();

				ChecksumGenerator checksumGenerator = new ChecksumGenerator();

				checksumGenerator.setKey(paymentRequest.getHashKey());

				// Twenty-six values are hashed: the twenty used by buildRequestMessage, followed
				// by payment type, the four card fields and the net bank code. Fields that are
				// unset, such as the net bank code on a card payment, appear as the text null.
				paymentRequest.setChecksum(checksumGenerator.generate(merchantId + "|" + orderId + "|" + amount
						+ "|" + currency + "|" + additionalInfo + "|" + transactionType + "|" + frequency + "|"
						+ startDate + "|" + endDate + "|" + merchantKey + "|" + field1 + "|" + field2 + "|" + field3
						+ "|" + field4 + "|" + field5 + "|" + field6 + "|" + field7 + "|" + field8 + "|" + field9 + "|" + field10 
						+ "|" + paymentType + "|" + cardNumber + "|" + cardExpiry + "|" + cardCvv + "|" + cardHolderName + "|" + netBankCode
						));
				paymentRequest.setStatusMessage("Success");
			} else {
				// Reached when any checked field is null or empty, and no checksum is set.
				paymentRequest.setStatusMessage("Mandatory fields are missing");
			}
		} catch (Exception e) {
			paymentRequest.setStatusMessage("Error Occured during generating request message");
			throw new Exception(e);
		}
		
		// Returned both on success and on a mandatory-field failure, so callers must read the
		// status message to tell the two apart.
		return paymentRequest;
		
	}
	
}
