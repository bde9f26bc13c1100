package account.model;

public class AccountInfo {

    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
    public String quaternaryText;
}
