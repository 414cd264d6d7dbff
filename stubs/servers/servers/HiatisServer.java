// Replacement for the HIATIS server (http://203.0.113.10, also reached as 203.0.113.1): a small working
// server on loopback. Each area's endpoints answer from this server's own state and data files.
package servers;


public class HiatisServer extends HttpService {

	public final Accounts accounts = new Accounts();
	public final Reports reports = new Reports();

	public HiatisServer() throws Exception {
		new TrafficLayers().register(this);
		new TravelIndex().register(this);
		new OfflineMaps().register(this);
		accounts.register(this);
		reports.register(this);
	}
}
