package it.uniroma1.dis.mastro.http;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Decodes the parameters of a request, from the URL query string and, for a POST, from its
 * form-encoded body, and puts them in the exchange attribute "parameters" as a
 * Map&lt;String, Object&gt;. A name given once maps to its String value, a name given more than
 * once to the List&lt;String&gt; of its values.
 */
public class ParameterFilter extends Filter {

	public static final String ATTRIBUTE = "parameters";

	@Override
	public String description() {
		return "Parses the request parameters into the exchange attribute \"" + ATTRIBUTE + "\"";
	}

	@Override
	public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parse(exchange.getRequestURI().getRawQuery(), parameters);
		if ("post".equalsIgnoreCase(exchange.getRequestMethod())) {
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), parameters);
		}
		exchange.setAttribute(ATTRIBUTE, parameters);
		chain.doFilter(exchange);
	}

	@SuppressWarnings("unchecked")
	static void parse(String query, Map<String, Object> parameters) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			Object old = parameters.get(key);
			if (old == null) {
				parameters.put(key, value);
			} else if (old instanceof List) {
				((List<String>) old).add(value);
			} else {
				List<String> values = new LinkedList<String>();
				values.add((String) old);
				values.add(value);
				parameters.put(key, values);
			}
		}
	}
}
