/*
 * Mirrors the login reply as response, then data, where data carries the user's details, every
 * payment record and the latest receipt URL. No class here assigns its fields, so any key missing
 * from the stored JSON reads as null.
 */
package cyveto.project.sgrf.NetworkRequests;

import java.util.List;

/**
 * The mobile-login reply, stored whole as "saveprofile" and read back by the profile screen.
 */
public class LoginResponse {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        /**
         * Keeps every payment the reply lists, with no filtering here; ProfileActivityTest expects
         * the profile to show only the successful ones.
         */
        public List<PaymentDetails> paymentDetails;
        public UserDetails userDetails;
        public String latestReceiptUrl;
    }

    public static class UserDetails {
        public String displayName;
        public String institutionName;
        public String countryName;
    }

    /**
     * Every value, the amount included, is held as a string exactly as the reply gives it, so
     * anything that compares or adds amounts must parse them first.
     */
    public static class PaymentDetails {
        private String status;
        private String items;
        private String amount;
        private String paymentMode;
        private String transactionid;
        private String dateandtime;

        public String getStatus() {
            return status;
        }

        public String getItems() {
            return items;
        }

        public String getAmount() {
            return amount;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public String getTransactionid() {
            return transactionid;
        }

        public String getDateandtime() {
            return dateandtime;
        }
    }
}
