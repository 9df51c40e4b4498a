package cyveto.project.sgrf.NetworkRequests;

/**
 * Request body for mobile-login: the Base64 of the username and of the password.
 */
public class LoginModel {

    String username;
    String password;

    public LoginModel(String username, String password) {
        this.username = username;
        this.password = password;
    }

}
