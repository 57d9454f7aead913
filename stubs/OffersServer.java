/*
 * Stand-in for the offers server, which cannot be had here. It answers the splash screen's
 * getapplist POST from a data file (stubs/offers.json by default) and serves the offer images
 * from stubs/images at the image_url that the data file gives them.
 */
package com.pelnolor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersServer {

	private final HttpServer server;

	/** Listens on a free loopback port and answers from dataFile, read anew for each request. */
	public OffersServer(String dataFile) throws IOException {
		File data = new File(dataFile);
		File images = new File("stubs/images");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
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
