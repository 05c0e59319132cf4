/*
 * Carries one payment's data as a plain mutable bean: every value, including amounts, dates and
 * card details, is a String that is stored and returned exactly as given, with no parsing,
 * trimming or validation. All fields start null and stay null until their setter runs, so readers
 * must cope with null for anything the caller skipped. There is no constructor beyond the default
 * one and no equals or hashCode, so two instances holding the same values are still different
 * objects.
 */
package model;

/**
 * A payment request as payment.RequestMessageBuilder reads it; the builder writes the status message and
 * checksum back into it.
 */
public class PaymentRequest {
	private String merchantId;
	private String orderId;
	/**
	 * Kept as text, so no rounding, decimal scale or currency formatting happens here; whatever
	 * string is set is what a reader gets back.
	 */
	private String amount;
	private String currency;
	private String transactionType;
	/**
	 * The two key fields are held like any other value; nothing in this class derives, hides or
	 * checks them.
	 */
	private String merchantKey;
	private String hashKey;
	/**
	 * Frequency and the two dates are free text; no date format and no order between start and end
	 * is enforced.
	 */
	private String frequency;
	private String startDate;
	private String endDate;
	private String additionalInfo;
	/**
	 * Ten generic slots with no meaning fixed by this class; they are read and written only
	 * through their own accessors.
	 */
	private String field1;
	private String field2;
	private String field3;
	private String field4;
	private String field5;
	private String field6;
	private String field7;
	private String field8;
	private String field9;
	private String field10;
	private String paymentType;
	/**
	 * The card fields and the bank code sit beside paymentType with no link enforced between them,
	 * so a card payment can still carry a bank code, and the reverse.
	 */
	private String cardNumber;
	private String cardExpiry;
	private String cardCvv;
	private String cardHolderName;
	private String netBankCode;
	/**
	 * Both of these are null on a freshly filled request; a later set simply overwrites any
	 * earlier value, since no setter here merges or checks.
	 */
	private String statusMessage;
	private String checksum;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getMerchantKey() {
		return merchantKey;
	}

	public void setMerchantKey(String merchantKey) {
		this.merchantKey = merchantKey;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public String getField3() {
		return field3;
	}

	public void setField3(String field3) {
		this.field3 = field3;
	}

	public String getField4() {
		return field4;
	}

	public void setField4(String field4) {
		this.field4 = field4;
	}

	public String getField5() {
		return field5;
	}

	public void setField5(String field5) {
		this.field5 = field5;
	}

	public String getField6() {
		return field6;
	}

	public void setField6(String field6) {
		this.field6 = field6;
	}

	public String getField7() {
		return field7;
	}

	public void setField7(String field7) {
		this.field7 = field7;
	}

	public String getField8() {
		return field8;
	}

	public void setField8(String field8) {
		this.field8 = field8;
	}

	public String getField9() {
		return field9;
	}

	public void setField9(String field9) {
		this.field9 = field9;
	}

	public String getField10() {
		return field10;
	}

	public void setField10(String field10) {
		this.field10 = field10;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardExpiry() {
		return cardExpiry;
	}

	public void setCardExpiry(String cardExpiry) {
		this.cardExpiry = cardExpiry;
	}

	public String getCardCvv() {
		return cardCvv;
	}

	public void setCardCvv(String cardCvv) {
		this.cardCvv = cardCvv;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getNetBankCode() {
		return netBankCode;
	}

	public void setNetBankCode(String netBankCode) {
		this.netBankCode = netBankCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
}
