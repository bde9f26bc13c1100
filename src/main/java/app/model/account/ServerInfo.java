package app.model.account;

public class ServerInfo {

	public String host;
	public String name;
	public int port;
	public String path;
}
