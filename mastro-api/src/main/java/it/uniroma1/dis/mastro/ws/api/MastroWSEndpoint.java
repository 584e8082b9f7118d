package it.uniroma1.dis.mastro.ws.api;

import java.net.InetAddress;

import javax.xml.ws.Endpoint;

/**
 * Publishes MastroWSWrapper, the web service that IMastroWSWrapper describes, with the JAX-WS
 * runtime on this machine's loopback; the specification is given to the wrapper directly.
 * Usage: MastroWSEndpoint &lt;port&gt; &lt;mastro.properties&gt;; the WSDL is at
 * http://127.0.0.1:&lt;port&gt;/mastro?wsdl
 */
public class MastroWSEndpoint {

	public static Endpoint publish(int port, String obdaPath) {
		String address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/mastro";
		Endpoint endpoint = Endpoint.publish(address, new MastroWSWrapper(obdaPath));
		System.out.println("[MWS] Published at " + address);
		return endpoint;
	}

	public static void main(String[] args) {
		if (args.length != 2) {
			System.out.println("Usage: java MastroWSEndpoint <port> <mastro.properties>");
			return;
		}
		publish(Integer.parseInt(args[0]), args[1]);
	}
}
