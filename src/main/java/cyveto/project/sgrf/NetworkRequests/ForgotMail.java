package cyveto.project.sgrf.NetworkRequests;

/**
 * Request body for mobile-forgotpassword.
 */
public class ForgotMail {

    String email;

    public ForgotMail(String email) {
        this.email = email;
    }

}
