/*
 * Stand-in for the offers server, which cannot be had here. It answers the splash screen's
 * getapplist POST over HTTPS from a data file (stubs/offers.json by default) and serves the offer
 * images from stubs/images at the image_url that the data file gives them. Clients reach it
 * through its HTTPS proxy port, which tunnels every CONNECT to it, and trust its certificate for
 * offers.example, made once per run with the JDK's keytool.
 */
package com.pelnolor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersServer {

	private static SSLContext tls;

	private final HttpsServer server;
	private final ServerSocket proxy;

	/** Listens on free loopback ports and answers from dataFile, read anew for each request. */
	public OffersServer(String dataFile) throws Exception {
		File data = new File(dataFile);
		File images = new File("stubs/images");
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/jio/ind.php", exchange -> {
			if (!"action=getapplist".equals(exchange.getRequestURI().getQuery())) {
				send(exchange, 404, "application/json", new byte[0]);
				return;
			}
			try {
				JSONObject held = new JSONObject(Files.readString(data.toPath()));
				JSONArray applist = held.getJSONArray("applist");
				JSONArray luckylist = held.getJSONArray("luckylist");
				JSONObject answer = new JSONObject()
						.put("appvalue", String.valueOf(applist.length() > 0))
						.put("applist", applist)
						.put("luckyvalue", String.valueOf(luckylist.length() > 0))
						.put("luckylist", luckylist);
				send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/jio/images/", exchange -> {
			File image = new File(images, new File(exchange.getRequestURI().getPath()).getName());
			if (image.isFile()) {
				send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		});
		server.start();
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accepting = new Thread(() -> {
			try {
				while (true) {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client)).start();
				}
			} catch (IOException closed) {
				// stop() closed the proxy port.
			}
		});
		accepting.setDaemon(true);
		accepting.start();
	}

	/** The port of the HTTPS proxy that leads to the stand-in. */
	public int proxyPort() {
		return proxy.getLocalPort();
	}

	/** The TLS context holding the stand-in's key and trusting its certificate alone. */
	public static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			File store = File.createTempFile("offers-example", ".p12");
			store.delete();
			store.deleteOnExit();
			char[] password = "stand-in".toCharArray();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
					"-genkeypair", "-alias", "offers", "-keyalg", "RSA", "-validity", "2",
					"-dname", "CN=offers.example", "-ext", "SAN=dns:offers.example",
					"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
					.redirectErrorStream(true).start();
			String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool: " + said);
			}
			KeyStore keys = KeyStore.getInstance(store, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		}
		return tls;
	}

	public void stop() {
		server.stop(0);
		try {
			proxy.close();
		} catch (IOException ignored) {
			// Already closed.
		}
	}

	/** Answers a CONNECT request and then carries bytes both ways between the client and the stand-in. */
	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String end = "\r\n\r\n";
			int matched = 0;
			while (matched < end.length()) {
				int b = in.read();
				if (b < 0) {
					throw new IOException("closed before its CONNECT ended");
				}
				matched = b == end.charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
			}
			Socket site = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> carry(site, client)).start();
			carry(client, site);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
				// Already closed.
			}
		}
	}

	/** Copies from one socket to the other until either ends, then closes both. */
	private static void carry(Socket from, Socket to) {
		try (from; to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException ended) {
			// One side closed.
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
