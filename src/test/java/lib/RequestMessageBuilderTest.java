/*
 * Checks RequestMessageBuilder's validation and checksum through the status message and checksum
 * it leaves on a PaymentRequest. request builds a complete net-banking request for a given
 * transaction type, and each case changes one field to reach one branch. checksum asserts success
 * before returning the value. Equal inputs must therefore give equal checksums, while a different
 * hash key or amount must change the result.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import model.PaymentRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import payment.RequestMessageBuilder;

// Runs in Robolectric's sandbox, as every test here does, so no Android class loads outside it.
@RunWith(RobolectricTestRunner.class)
public class RequestMessageBuilderTest {
    /**
     * One builder serves every call in a test, so the equal repeated checksums also show that
     * earlier calls do not affect later results.
     */
    private final RequestMessageBuilder builder = new RequestMessageBuilder();

    private static PaymentRequest request(String type) {
        PaymentRequest r = new PaymentRequest();
        r.setMerchantId("M1");
        r.setOrderId("O1");
        r.setAmount("10.00");
        r.setCurrency("INR");
        r.setTransactionType(type);
        r.setMerchantKey("MK");
        r.setHashKey("secret");
        r.setPaymentType("NB");
        r.setNetBankCode("HDFC");
        return r;
    }

    private String checksum(PaymentRequest r) throws Exception {
        builder.buildRequestMessage(r);
        assertEquals("Success", r.getStatusMessage());
        return r.getChecksum();
    }

    @Test
    public void validatesAndChecksumsWithKeyAndMessage() throws Exception {
        PaymentRequest noAmount = request("P");
        noAmount.setAmount("");
        // An empty amount counts as missing, and the failed build leaves the checksum null.
        assertEquals("Mandatory fields are missing ", builder.buildRequestMessage(noAmount).getStatusMessage());
        assertNull(noAmount.getChecksum());
        // X is no accepted type. R passes the type check but needs recurring-payment fields that
        // request never sets.
        assertEquals("Invalid transaction type ", builder.buildRequestMessage(request("X")).getStatusMessage());
        assertEquals("Mandatory fields are missing for recurring payment", builder.buildRequestMessage(request("R")).getStatusMessage());

        String base = checksum(request("P"));
        assertEquals(base, checksum(request("P")));
        PaymentRequest otherKey = request("P");
        otherKey.setHashKey("other");
        // Changing only the hash key, or only the amount, must change the checksum, so both feed
        // into it.
        assertNotEquals(base, checksum(otherKey));
        PaymentRequest otherAmount = request("P");
        otherAmount.setAmount("10.01");
        assertNotEquals(base, checksum(otherAmount));

        // buildPaymentRequestMessage checks the payment method: CC without card data fails, NB
        // needs a bank code, and UPI is rejected. The unchanged NB request passes.
        PaymentRequest card = request("S");
        card.setPaymentType("CC");
        assertEquals("Card details are missing", builder.buildPaymentRequestMessage(card).getStatusMessage());
        PaymentRequest noBank = request("S");
        noBank.setNetBankCode(null);
        assertEquals("Net bank code is missing", builder.buildPaymentRequestMessage(noBank).getStatusMessage());
        PaymentRequest badType = request("S");
        badType.setPaymentType("UPI");
        assertEquals("Invalid payment type code", builder.buildPaymentRequestMessage(badType).getStatusMessage());
        assertEquals("Success", builder.buildPaymentRequestMessage(request("S")).getStatusMessage());
    }
}
