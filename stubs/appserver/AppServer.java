/*
 * Stand-in for the app's server, which can't be had here. A plain HTTP server on 127.0.0.1:80
 * (stubs/hosts points the app's host name there) that does the server's work on bases held in
 * memory, seeded from stubs/bases.csv, with images from stubs/images and from uploads.
 * Routes go by the tail of each path:
 *   .../json/data_hall_N.php                       {"data":[{id,hall,title,user,icon,image,vote,view}]},
 *                                                  404 for a hall with no bases
 *   .../update_vote.php?id=&vote=                  stores the vote, answers Done
 *   .../insert_base.php?hall=&title=&user=&icon=&image=   adds a base, answers Done
 *   .../upload_image.php (POST image as Base64, name, hall, folder "image" or "icon")
 *                                                  stores it as images/hall/image|Icon/name, answers Done
 *   .../images/<file>                              an uploaded or seeded image
 *   ..._config                                     the campaign config: two promoted apps
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer {
	static final File SEEDS = new File("stubs");
	static final String[] FIELDS = {"id", "hall", "title", "user", "icon", "image", "vote", "view"};
	static final List<JSONObject> Bases = new ArrayList<>();
	static final Map<String, byte[]> Uploads = new HashMap<>();
	static HttpServer Server;

	/** Starts the server once in this JVM; a later call, from any class loader, leaves it be. */
	public static synchronized void Start() throws Exception {
		if (Server != null)
			return;
		try {
			Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		}
		List<String> Lines = Files.readAllLines(new File(SEEDS, "bases.csv").toPath());
		for (String Line : Lines.subList(1, Lines.size())) {
			String[] Values = Line.split(",", -1);
			JSONObject Base = new JSONObject();
			for (int i = 0; i < FIELDS.length; i++)
				Base.put(FIELDS[i], i == 0 || i == 1 || i >= 6 ? (Object) Integer.parseInt(Values[i]) : Values[i]);
			Bases.add(Base);
		}
		Server.createContext("/", AppServer::Handle);
		Server.start();
	}

	static void Handle(HttpExchange exchange) throws IOException {
		String Path = exchange.getRequestURI().getPath();
		Map<String, String> Query = Parse(exchange.getRequestURI().getRawQuery());
		int Status = 200;
		byte[] Reply = "Done".getBytes(StandardCharsets.UTF_8);
		try {
			if (Path.matches(".*/data_hall_\\d+\\.php")) {
				int Hall = Integer.parseInt(Path.replaceAll(".*_(\\d+)\\.php", "$1"));
				JSONArray List = new JSONArray();
				for (JSONObject Base : Bases)
					if (Base.getInt("hall") == Hall)
						List.put(Base);
				if (List.length() == 0)
					Status = 404;
				Reply = new JSONObject().put("data", List).toString().getBytes(StandardCharsets.UTF_8);
			} else if (Path.endsWith("/update_vote.php")) {
				Find(Integer.parseInt(Query.get("id"))).put("vote", Integer.parseInt(Query.get("vote")));
			} else if (Path.endsWith("/insert_base.php")) {
				JSONObject Base = new JSONObject().put("id", Bases.size() == 0 ? 1 : Bases.get(Bases.size() - 1).getInt("id") + 1)
						.put("hall", Integer.parseInt(Query.get("hall"))).put("vote", 0).put("view", 0);
				for (String Field : new String[] {"title", "user", "icon", "image"})
					Base.put(Field, Query.get(Field));
				Bases.add(Base);
			} else if (Path.endsWith("/upload_image.php")) {
				Map<String, String> Form = Parse(new String(ReadAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				String Folder = "icon".equals(Form.get("folder")) ? "Icon" : "image";
				Uploads.put(Form.get("hall") + "/" + Folder + "/" + Form.get("name"), Base64.getMimeDecoder().decode(Form.get("image")));
			} else if (Path.contains("/images/")) {
				String Name = Path.substring(Path.indexOf("/images/") + "/images/".length());
				Reply = Uploads.get(Name);
				File Seed = new File(SEEDS, "images/" + Name);
				if (Reply == null && Seed.isFile())
					Reply = Files.readAllBytes(Seed.toPath());
			} else if (Path.endsWith("_config")) {
				String Images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/config/campaign/images/";
				JSONArray Apps = new JSONArray();
				for (int i = 1; i <= 2; i++)
					Apps.put(new JSONObject().put("name", "Promoted app " + i).put("detail", "Try app " + i)
							.put("icon", Images + "promo" + i + ".png").put("url", "market://details?id=com.example.promoted" + i));
				Reply = Apps.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				Reply = null;
			}
		} catch (Exception e) {
			Status = 400;
			Reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		if (Reply == null) {
			Status = 404;
			Reply = ("Not found: " + Path).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(Status, Reply.length);
		OutputStream Body = exchange.getResponseBody();
		Body.write(Reply);
		Body.close();
	}

	static JSONObject Find(int Id) throws Exception {
		for (JSONObject Base : Bases)
			if (Base.getInt("id") == Id)
				return Base;
		throw new Exception("No base " + Id);
	}

	static Map<String, String> Parse(String Pairs) throws IOException {
		Map<String, String> Values = new HashMap<>();
		if (Pairs != null)
			for (String Pair : Pairs.split("&")) {
				int Equals = Pair.indexOf('=');
				if (Equals > 0)
					Values.put(URLDecoder.decode(Pair.substring(0, Equals), "UTF-8"), URLDecoder.decode(Pair.substring(Equals + 1), "UTF-8"));
			}
		return Values;
	}

	static byte[] ReadAll(InputStream Input) throws IOException {
		ByteArrayOutputStream Output = new ByteArrayOutputStream();
		byte[] Buffer = new byte[8192];
		for (int Read; (Read = Input.read(Buffer)) != -1; )
			Output.write(Buffer, 0, Read);
		return Output.toByteArray();
	}
}
