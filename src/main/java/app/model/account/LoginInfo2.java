package app.model.account;

public class LoginInfo2 {

    public  String userName;
    public  String password;
    public String userId;
    public String token;
    public String sessionKey;
    public String phone;
}
