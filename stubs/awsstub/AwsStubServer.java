/*
 * Stand-in for Amazon SimpleDB, SQS and S3 (not Amazon's code), for tests and manual runs:
 * a small in-memory HTTP server on localhost port 80 that answers the requests typica 1.6
 * (SimpleDB 2007-11-07 and SQS 2009-02-01 query APIs) and jets3t 0.6.0 (S3 REST, path style)
 * send. Request signatures are not checked. Start it on its own with
 *   java -cp target/test-classes awsstub.AwsStubServer [bucket ...]
 */
package awsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AwsStubServer implements HttpHandler {

	public static final int PORT = 80;
	static final String SDB_VERSION = "2007-11-07";
	static final String SQS_VERSION = "2009-02-01";
	static final String SDB_NS = "http://sdb.amazonaws.com/doc/" + SDB_VERSION + "/";
	static final String SQS_NS = "http://queue.amazonaws.com/doc/" + SQS_VERSION + "/";
	static final String S3_NS = "http://s3.amazonaws.com/doc/2006-03-01/";

	private static AwsStubServer instance;

	// SimpleDB: domain -> item name -> attribute name -> values
	private final Map<String, TreeMap<String, Map<String, List<String>>>> domains = new HashMap<>();
	// SQS: queue name -> messages in the order sent
	private final Map<String, List<QueuedMessage>> queues = new TreeMap<>();
	// S3: bucket -> key -> object
	private final Map<String, TreeMap<String, StoredObject>> buckets = new TreeMap<>();

	static class QueuedMessage {
		String id = UUID.randomUUID().toString();
		String body;
		String receiptHandle;
		long visibleAt;
	}

	static class StoredObject {
		byte[] data;
		String etag;
		String contentType;
		Date modified = new Date();
	}

	static class AwsError extends RuntimeException {
		final int status;
		final String code;

		AwsError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	/** starts the one server of this JVM, if it is not running yet, and adds the named buckets */
	public static synchronized AwsStubServer start(String... bucketNames) throws IOException {
		if (instance == null) {
			instance = new AwsStubServer();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			server.createContext("/", instance);
			server.start();
		}
		synchronized (instance) {
			for (String bucket : bucketNames) {
				instance.buckets.putIfAbsent(bucket, new TreeMap<String, StoredObject>());
			}
		}
		return instance;
	}

	public static void main(String[] args) throws IOException {
		start(args);
		System.out.println("AWS stand-in listening on localhost:" + PORT + ", buckets " + instance.buckets.keySet());
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> params = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		String version = params.get("Version");
		try {
			if (SDB_VERSION.equals(version)) {
				reply(ex, 200, xmlHeaders(), simpleDB(params).getBytes(StandardCharsets.UTF_8));
			} else if (SQS_VERSION.equals(version)) {
				reply(ex, 200, xmlHeaders(), sqs(ex, params).getBytes(StandardCharsets.UTF_8));
			} else {
				s3(ex, params, body);
			}
		} catch (AwsError e) {
			String text;
			if (SDB_VERSION.equals(version)) {
				text = "<Response><Errors><Error><Code>" + e.code + "</Code><Message>" + esc(e.getMessage())
						+ "</Message></Error></Errors><RequestID>" + UUID.randomUUID() + "</RequestID></Response>";
			} else if (SQS_VERSION.equals(version)) {
				text = "<ErrorResponse xmlns=\"" + SQS_NS + "\"><Error><Type>Sender</Type><Code>" + e.code
						+ "</Code><Message>" + esc(e.getMessage()) + "</Message><Detail/></Error><RequestId>"
						+ UUID.randomUUID() + "</RequestId></ErrorResponse>";
			} else {
				text = "<Error><Code>" + e.code + "</Code><Message>" + esc(e.getMessage()) + "</Message></Error>";
			}
			reply(ex, e.status, xmlHeaders(), text.getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- SimpleDB

	private String simpleDB(Map<String, String> p) {
		String action = p.get("Action");
		String domainName = p.get("DomainName");
		if ("CreateDomain".equals(action)) {
			domains.putIfAbsent(domainName, new TreeMap<String, Map<String, List<String>>>());
			return sdbResponse(action, "");
		}
		TreeMap<String, Map<String, List<String>>> domain = domains.get(domainName);
		if (domain == null) {
			throw new AwsError(400, "NoSuchDomain", "The specified domain does not exist.");
		}
		String itemName = p.get("ItemName");
		// Neither the number of attributes nor the length of a value is checked here, whereas
		// SimpleDB rejects an attribute value longer than 1024 bytes.
		if ("PutAttributes".equals(action)) {
			Map<String, List<String>> item = domain.computeIfAbsent(itemName, k -> new LinkedHashMap<>());
			for (int i : attributeIndexes(p)) {
				if ("true".equals(p.get("Attribute." + i + ".Replace"))) {
					item.remove(p.get("Attribute." + i + ".Name"));
				}
			}
			for (int i : attributeIndexes(p)) {
				List<String> values = item.computeIfAbsent(p.get("Attribute." + i + ".Name"), k -> new ArrayList<>());
				String value = p.get("Attribute." + i + ".Value");
				if (!values.contains(value)) {
					values.add(value);
				}
			}
			return sdbResponse(action, "");
		}
		if ("GetAttributes".equals(action)) {
			Map<String, List<String>> item = domain.get(itemName);
			StringBuilder sb = new StringBuilder("<GetAttributesResult>");
			if (item != null) {
				for (Map.Entry<String, List<String>> a : item.entrySet()) {
					for (String v : a.getValue()) {
						sb.append("<Attribute><Name>").append(esc(a.getKey())).append("</Name><Value>").append(esc(v))
								.append("</Value></Attribute>");
					}
				}
			}
			return sdbResponse(action, sb.append("</GetAttributesResult>").toString());
		}
		if ("DeleteAttributes".equals(action)) {
			Map<String, List<String>> item = domain.get(itemName);
			if (item != null && attributeIndexes(p).isEmpty()) {
				domain.remove(itemName);
			} else if (item != null) {
				for (int i : attributeIndexes(p)) {
					String name = p.get("Attribute." + i + ".Name");
					String value = p.get("Attribute." + i + ".Value");
					if (value == null) {
						item.remove(name);
					} else if (item.containsKey(name)) {
						item.get(name).remove(value);
						if (item.get(name).isEmpty()) {
							item.remove(name);
						}
					}
				}
				if (item.isEmpty()) {
					domain.remove(itemName);
				}
			}
			return sdbResponse(action, "");
		}
		if ("Query".equals(action)) {
			List<String> names = new ArrayList<>(query(domain, p.get("QueryExpression")));
			int max = p.containsKey("MaxNumberOfItems") ? Integer.parseInt(p.get("MaxNumberOfItems")) : 100;
			// NextToken here is the plain index of the next item to return, for example 100 after
			// a first page of 100 items, while SimpleDB hands out opaque token strings instead.
			int from = p.containsKey("NextToken") ? Integer.parseInt(p.get("NextToken")) : 0;
			int to = Math.min(names.size(), from + max);
			StringBuilder sb = new StringBuilder("<QueryResult>");
			for (String name : names.subList(Math.min(from, to), to)) {
				sb.append("<ItemName>").append(esc(name)).append("</ItemName>");
			}
			if (to < names.size()) {
				sb.append("<NextToken>").append(to).append("</NextToken>");
			}
			return sdbResponse(action, sb.append("</QueryResult>").toString());
		}
		throw new AwsError(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
	}

	/** the numbers N of the Attribute.N.Name parameters, in order */
	private static Set<Integer> attributeIndexes(Map<String, String> p) {
		Set<Integer> indexes = new TreeSet<>();
		for (String name : p.keySet()) {
			Matcher m = ATTRIBUTE_NAME.matcher(name);
			if (m.matches()) {
				indexes.add(Integer.valueOf(m.group(1)));
			}
		}
		return indexes;
	}

	private static final Pattern ATTRIBUTE_NAME = Pattern.compile("Attribute\\.(\\d+)\\.Name");

	/**
	 * BoxUsage is one fixed figure in every response here, whereas SimpleDB reports the machine
	 * usage each request actually took.
	 */
	private static String sdbResponse(String action, String result) {
		return "<" + action + "Response xmlns=\"" + SDB_NS + "\">" + result + "<ResponseMetadata><RequestId>"
				+ UUID.randomUUID() + "</RequestId><BoxUsage>0.0000219907</BoxUsage></ResponseMetadata></" + action
				+ "Response>";
	}

	private static final Pattern QUERY_TOKEN = Pattern
			.compile("\\s*('(?:[^'\\\\]|\\\\.)*'|\\[|\\]|!=|<=|>=|=|<|>|starts-with|and|or|intersection|union)");

	/** the names of the items matching a query expression of bracketed predicates; no expression lists every item */
	private static Set<String> query(TreeMap<String, Map<String, List<String>>> domain, String expression) {
		if (expression == null || expression.trim().isEmpty()) {
			return domain.keySet();
		}
		List<String> tokens = new ArrayList<>();
		Matcher m = QUERY_TOKEN.matcher(expression);
		int end = 0;
		while (m.find() && m.start() == end) {
			tokens.add(m.group(1));
			end = m.end();
		}
		if (!expression.substring(end).trim().isEmpty()) {
			throw invalidQuery(expression);
		}
		Iterator<String> it = tokens.iterator();
		Set<String> result = predicate(domain, it, expression);
		while (it.hasNext()) {
			String operator = it.next();
			Set<String> next = predicate(domain, it, expression);
			if ("intersection".equals(operator)) {
				result.retainAll(next);
			} else if ("union".equals(operator)) {
				result.addAll(next);
			} else {
				throw invalidQuery(expression);
			}
		}
		return result;
	}

	/** one bracketed predicate: an item matches when one value of the attribute satisfies all of it */
	private static Set<String> predicate(TreeMap<String, Map<String, List<String>>> domain, Iterator<String> it,
			String expression) {
		if (!it.hasNext() || !"[".equals(it.next())) {
			throw invalidQuery(expression);
		}
		String attribute = null;
		Predicate<String> or = null;
		Predicate<String> and = null;
		while (true) {
			String name = literal(it, expression);
			if (attribute != null && !attribute.equals(name)) {
				throw invalidQuery(expression);
			}
			attribute = name;
			String operator = it.hasNext() ? it.next() : "";
			String value = literal(it, expression);
			Predicate<String> comparison = comparison(operator, value, expression);
			and = and == null ? comparison : and.and(comparison);
			String next = it.hasNext() ? it.next() : "";
			if (!"and".equals(next)) {
				or = or == null ? and : or.or(and);
				and = null;
			}
			if ("]".equals(next)) {
				break;
			}
			if (!"and".equals(next) && !"or".equals(next)) {
				throw invalidQuery(expression);
			}
		}
		Set<String> matches = new TreeSet<>();
		for (Map.Entry<String, Map<String, List<String>>> item : domain.entrySet()) {
			List<String> values = item.getValue().get(attribute);
			if (values != null && values.stream().anyMatch(or)) {
				matches.add(item.getKey());
			}
		}
		return matches;
	}

	private static Predicate<String> comparison(String operator, String value, String expression) {
		switch (operator) {
		case "=": return v -> v.compareTo(value) == 0;
		case "!=": return v -> v.compareTo(value) != 0;
		case "<": return v -> v.compareTo(value) < 0;
		case "<=": return v -> v.compareTo(value) <= 0;
		case ">": return v -> v.compareTo(value) > 0;
		case ">=": return v -> v.compareTo(value) >= 0;
		case "starts-with": return v -> v.startsWith(value);
		default: throw invalidQuery(expression);
		}
	}

	private static String literal(Iterator<String> it, String expression) {
		String token = it.hasNext() ? it.next() : "";
		if (token.length() < 2 || !token.startsWith("'")) {
			throw invalidQuery(expression);
		}
		return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
	}

	private static AwsError invalidQuery(String expression) {
		return new AwsError(400, "InvalidQueryExpression", "The specified query expression syntax is not valid: "
				+ expression);
	}

	// ---------------------------------------------------------------- SQS

	private String sqs(HttpExchange ex, Map<String, String> p) {
		String action = p.get("Action");
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		if ("ListQueues".equals(action)) {
			String prefix = p.containsKey("QueueNamePrefix") ? p.get("QueueNamePrefix") : "";
			StringBuilder sb = new StringBuilder("<ListQueuesResult>");
			for (String name : queues.keySet()) {
				if (name.startsWith(prefix)) {
					sb.append("<QueueUrl>").append(esc(url + name)).append("</QueueUrl>");
				}
			}
			return sqsResponse(action, sb.append("</ListQueuesResult>").toString());
		}
		if ("CreateQueue".equals(action)) {
			String name = p.get("QueueName");
			// Queue attributes such as DefaultVisibilityTimeout are ignored, so a received message
			// stays hidden for the request's VisibilityTimeout or for 30 seconds.
			queues.putIfAbsent(name, new ArrayList<QueuedMessage>());
			return sqsResponse(action, "<CreateQueueResult><QueueUrl>" + esc(url + name)
					+ "</QueueUrl></CreateQueueResult>");
		}
		List<QueuedMessage> queue = queues.get(ex.getRequestURI().getPath().substring(1));
		if (queue == null) {
			throw new AwsError(400, "AWS.SimpleQueueService.NonExistentQueue", "The specified queue does not exist.");
		}
		if ("SendMessage".equals(action)) {
			QueuedMessage msg = new QueuedMessage();
			msg.body = p.get("MessageBody");
			queue.add(msg);
			return sqsResponse(action, "<SendMessageResult><MessageId>" + msg.id + "</MessageId><MD5OfMessageBody>"
					+ md5(msg.body.getBytes(StandardCharsets.UTF_8)) + "</MD5OfMessageBody></SendMessageResult>");
		}
		if ("ReceiveMessage".equals(action)) {
			// MaxNumberOfMessages has no upper bound here, while SQS rejects values above 10.
			int max = p.containsKey("MaxNumberOfMessages") ? Integer.parseInt(p.get("MaxNumberOfMessages")) : 1;
			int timeout = p.containsKey("VisibilityTimeout") ? Integer.parseInt(p.get("VisibilityTimeout")) : 30;
			long now = System.currentTimeMillis();
			StringBuilder sb = new StringBuilder("<ReceiveMessageResult>");
			for (QueuedMessage msg : queue) {
				if (max > 0 && msg.visibleAt <= now) {
					max--;
					msg.visibleAt = now + timeout * 1000L;
					msg.receiptHandle = UUID.randomUUID().toString();
					sb.append("<Message><MessageId>").append(msg.id).append("</MessageId><ReceiptHandle>")
							.append(msg.receiptHandle).append("</ReceiptHandle><MD5OfBody>")
							.append(md5(msg.body.getBytes(StandardCharsets.UTF_8))).append("</MD5OfBody><Body>")
							.append(esc(msg.body)).append("</Body></Message>");
				}
			}
			return sqsResponse(action, sb.append("</ReceiveMessageResult>").toString());
		}
		if ("DeleteMessage".equals(action)) {
			String handle = p.get("ReceiptHandle");
			queue.removeIf(msg -> handle != null && handle.equals(msg.receiptHandle));
			return sqsResponse(action, "");
		}
		// Other SQS actions, such as DeleteQueue or GetQueueAttributes, end here as InvalidAction,
		// although SQS provides them.
		throw new AwsError(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
	}

	private static String sqsResponse(String action, String result) {
		return "<" + action + "Response xmlns=\"" + SQS_NS + "\">" + result + "<ResponseMetadata><RequestId>"
				+ UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
	}

	// ---------------------------------------------------------------- S3

	private void s3(HttpExchange ex, Map<String, String> p, byte[] body) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		int slash = path.indexOf('/', 1);
		String bucketName = slash < 0 ? path.substring(1) : path.substring(1, slash);
		String key = slash < 0 ? "" : path.substring(slash + 1);
		if (bucketName.isEmpty()) {
			StringBuilder sb = new StringBuilder("<ListAllMyBucketsResult xmlns=\"" + S3_NS + "\">" + OWNER + "<Buckets>");
			for (String name : buckets.keySet()) {
				// CreationDate is the epoch for every bucket, while S3 reports when each bucket
				// was created.
				sb.append("<Bucket><Name>").append(esc(name)).append("</Name><CreationDate>")
						.append(iso(new Date(0))).append("</CreationDate></Bucket>");
			}
			reply(ex, 200, xmlHeaders(), sb.append("</Buckets></ListAllMyBucketsResult>").toString()
					.getBytes(StandardCharsets.UTF_8));
			return;
		}
		TreeMap<String, StoredObject> bucket = buckets.get(bucketName);
		if (bucket == null) {
			throw new AwsError(404, "NoSuchBucket", "The specified bucket does not exist");
		}
		// Any method on a bucket path only lists the bucket, so a PUT does not create a bucket and
		// a DELETE does not remove one, unlike S3; buckets exist only when named to start.
		if (key.isEmpty()) {
			reply(ex, 200, xmlHeaders(), listBucket(bucketName, bucket, p).getBytes(StandardCharsets.UTF_8));
			return;
		}
		// Only the body and Content-Type are kept, so x-amz-meta-* headers are not stored and
		// Content-MD5 is not checked, unlike S3, which does both.
		if ("PUT".equals(method)) {
			StoredObject obj = new StoredObject();
			obj.data = body;
			obj.etag = "\"" + md5(body) + "\"";
			obj.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			bucket.put(key, obj);
			Map<String, String> headers = new HashMap<>();
			headers.put("ETag", obj.etag);
			reply(ex, 200, headers, null);
			return;
		}
		// Every method other than PUT reaches this read, so a DELETE returns the object and
		// removes nothing, whereas S3 deletes it; a Range header is also ignored and the whole
		// object is always sent.
		StoredObject obj = bucket.get(key);
		if (obj == null) {
			throw new AwsError(404, "NoSuchKey", "The specified key does not exist.");
		}
		Map<String, String> headers = new HashMap<>();
		headers.put("ETag", obj.etag);
		headers.put("Last-Modified", httpDate(obj.modified));
		headers.put("Content-Type", obj.contentType == null ? "binary/octet-stream" : obj.contentType);
		if ("HEAD".equals(method)) {
			headers.put("Content-Length", String.valueOf(obj.data.length));
		}
		reply(ex, 200, headers, obj.data);
	}

	private static final String OWNER = "<Owner><ID>stub</ID><DisplayName>stub</DisplayName></Owner>";

	private static String listBucket(String name, TreeMap<String, StoredObject> bucket, Map<String, String> p) {
		String prefix = p.containsKey("prefix") ? p.get("prefix") : "";
		String delimiter = p.get("delimiter");
		String marker = p.containsKey("marker") ? p.get("marker") : "";
		StringBuilder contents = new StringBuilder();
		Set<String> common = new LinkedHashSet<>();
		for (Map.Entry<String, StoredObject> e : bucket.tailMap(marker, false).entrySet()) {
			String key = e.getKey();
			if (!key.startsWith(prefix)) {
				continue;
			}
			int cut = delimiter == null || delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
			if (cut >= 0) {
				common.add(key.substring(0, cut + delimiter.length()));
				continue;
			}
			StoredObject obj = e.getValue();
			contents.append("<Contents><Key>").append(esc(key)).append("</Key><LastModified>")
					.append(iso(obj.modified)).append("</LastModified><ETag>").append(obj.etag)
					.append("</ETag><Size>").append(obj.data.length).append("</Size>").append(OWNER)
					.append("<StorageClass>STANDARD</StorageClass></Contents>");
		}
		// The max-keys parameter is ignored and the listing is never truncated, so all matching
		// keys come back in one reply, whereas S3 stops at 1000 keys by default.
		StringBuilder sb = new StringBuilder("<ListBucketResult xmlns=\"" + S3_NS + "\"><Name>").append(esc(name))
				.append("</Name><Prefix>").append(esc(prefix)).append("</Prefix><Marker>").append(esc(marker))
				.append("</Marker><MaxKeys>1000</MaxKeys>");
		if (delimiter != null) {
			sb.append("<Delimiter>").append(esc(delimiter)).append("</Delimiter>");
		}
		sb.append("<IsTruncated>false</IsTruncated>").append(contents);
		for (String c : common) {
			sb.append("<CommonPrefixes><Prefix>").append(esc(c)).append("</Prefix></CommonPrefixes>");
		}
		return sb.append("</ListBucketResult>").toString();
	}

	// ---------------------------------------------------------------- HTTP and XML helpers

	private static Map<String, String> xmlHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/xml");
		return headers;
	}

	private static void reply(HttpExchange ex, int status, Map<String, String> headers, byte[] body)
			throws IOException {
		if ("HEAD".equals(ex.getRequestMethod())) {
			body = null;
		}
		headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		ex.getResponseHeaders().set("Date", httpDate(new Date()));
		ex.getResponseHeaders().set("x-amz-request-id", UUID.randomUUID().toString());
		ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String iso(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(date);
	}

	private static String httpDate(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(date);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
