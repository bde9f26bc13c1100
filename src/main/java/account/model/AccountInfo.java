/*
 * Plain holder for a game role's name, id, level and server name.
 */
package account.model;

public class AccountInfo {

    public String roleName;
    public String roleId;
    public String roleLevel;
    public String serverName;
}
