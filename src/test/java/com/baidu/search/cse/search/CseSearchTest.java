/*
 * Tests CseSearch end to end against a local JDK HttpServer. The http.proxyHost and http.proxyPort
 * properties route its HTTP requests there. The handler records the path and raw query of the
 * latest request and replies with whatever the test put in answer. Each test sets answer, calls
 * CseSearch, then checks the recorded request through sent() and the parsed ReturnInfo. Because
 * path and query hold only the last request, a check must come right after the call it is about.
 */
package com.baidu.search.cse.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.search.cse.vo.QueryInfo;
import com.baidu.search.cse.vo.ResultInfo;
import com.baidu.search.cse.vo.ReturnInfo;
import com.baidu.search.cse.vo.SearchInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 描述：CseSearch的各项功能，对着测试自己起的服务（经http.proxyHost/http.proxyPort转到127.0.0.1）
 * */
@RunWith(RobolectricTestRunner.class)
public class CseSearchTest {
	// openssl x509 -inform DER -in app-cert.der -noout -fingerprint -sha1
	private static final String SHA1 = "90:09:67:58:F2:49:5C:05:5E:24:E3:50:CB:1C:BA:33:8E:57:DE:2B";
	/**
	 * An answer carrying only error number 3 with no searchInfo or blockData, used where only the
	 * outgoing request matters or a refusal is tested.
	 */
	private static final String REFUSED = "{\"erroStatus\":{\"erroNo\":3}}";
	/**
	 * %d fills tplId, and %s appends extra fields to the single block, for example summarywords.
	 * "image" is a JSON null and "dispurl" is the string "null", and both are expected back as "".
	 */
	private static final String FOUND = "{\"erroStatus\":{\"erroNo\":0},\"searchInfo\":{\"totalNum\":\"25\",\"tplId\":%d,"
			+ "\"curPage\":2,\"searchTime\":\"0.012\"},\"blockData\":[{\"title\":\"手机 guide\",\"abstract\":\"a phone\","
			+ "\"image\":null,\"linkurl\":\"http://example.com/1\",\"timeshow\":\"2026-01-01\",\"dispurl\":\"null\"%s}]}";

	private HttpServer server;
	/**
	 * Read by the handler on every request, so it must be set before the call that triggers the
	 * request.
	 */
	private String answer; // 服务的应答
	private String path, query; // 最近一次请求的路径和原样的参数
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = AppSigning.signedApp();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 above lets the system pick a free port. The handler overwrites path and query on
		// each request.
		server.createContext("/", exchange -> {
			path = exchange.getRequestURI().getPath();
			query = exchange.getRequestURI().getRawQuery();
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, because the answers
			// contain multi-byte Chinese text.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The proxy port can only be set after start, once the bound port is known.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		// The properties are cleared so later tests are not routed to a server that has stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/* 最近一次请求的参数，各解码一次 */
	private Map<String, String> sent() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Each value is decoded once, so a value the client encoded once comes back as written,
		// for example ch "c&1". A value stored already encoded comes back still encoded once. This
		// needs a request with a query to have been made, and a pair with no '=' makes substring
		// throw.
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
		}
		return params;
	}

	/**
	 * Only the word and result type are set, and every other option keeps the QueryInfo default.
	 */
	private static QueryInfo queryOf(String word, int resultType) {
		QueryInfo q = new QueryInfo();
		q.setQuery(word);
		q.setResultType(resultType);
		return q;
	}

	/* 以模板tplId检索，取第一条结果的分名字段 */
	private HashMap<String, String> summaryWordsOf(int tplId, String summaryJson) {
		// The same tplId is used as the result type of the query and as the answer's template, and
		// the summary-words JSON is appended to the only block.
		answer = String.format(FOUND, tplId, ",\"summarywords\":" + summaryJson);
		ReturnInfo ret = new CseSearch("42", "key1", app).getResult(queryOf("film", tplId));
		return ret.getResultInfoList().get(0).getSummaryWords();
	}

	@Test
	public void clientsSendKeyEngineFingerprintAndPackage() throws Exception {
		// A refusal is enough here because only the outgoing request is checked.
		answer = REFUSED;
		new CseSearch("42", "key1", app).getResult(queryOf("phone", 0));
		assertEquals("/api/customsearch/sdksearch", path);
		Map<String, String> params = sent();
		assertEquals("key1", params.get("ak"));
		assertEquals("42", params.get("s"));
		// SHA is the colon-separated fingerprint of the certificate installed by AppSigning, and
		// pack is Robolectric's default package name.
		assertEquals(SHA1, params.get("SHA"));
		assertEquals("org.robolectric.default", params.get("pack"));

		// The constructor without a key must still send an ak, derived from the signature and
		// package rather than supplied.
		new CseSearch("42", app).getResult(queryOf("phone", 0));
		// md5("90:09:...:2B;org.robolectric.default")
		assertEquals("cda83517d3e6b62fc019f2f04717b516", sent().get("ak"));
		assertEquals(SHA1, sent().get("SHA"));
	}

	@Test
	public void searchReadsInfoAndPlainResults() throws Exception {
		answer = String.format(FOUND, 0, "");
		QueryInfo q = queryOf("手机 壳", 0);
		q.setPageNo(2);
		q.setShowCount(5);
		ReturnInfo ret = new CseSearch("42", "key1", app).getResult(q);

		// The raw query is checked before decoding, to show the word goes out UTF-8 encoded once
		// with the space as '+'.
		assertTrue(query, query.contains("&q=%E6%89%8B%E6%9C%BA+%E5%A3%B3&"));
		Map<String, String> params = sent();
		assertEquals("手机 壳", params.get("q"));
		assertEquals("0", params.get("rt"));
		// Page 2 is expected to go out as p=1, and v falls back to "2.0" when no version is set.
		assertEquals("1", params.get("p"));
		assertEquals("5", params.get("pn"));
		assertEquals("2.0", params.get("v"));

		assertEquals(0, ret.getErroNo());
		SearchInfo info = ret.getSerachInfo();
		assertEquals("25", info.getTotalNum());
		assertEquals(0, info.getTplId());
		assertEquals(2, info.getCurPage());
		assertEquals("0.012", info.getSearchTime());
		ResultInfo r = ret.getResultInfoList().get(0);
		assertEquals("手机 guide", r.getTitle());
		assertEquals("a phone", r.getContent());
		// Both the JSON null image and the "null" dispurl string are expected to read as empty
		// strings.
		assertEquals("", r.getImage());
		assertEquals("http://example.com/1", r.getLinkurl());
		assertEquals("2026-01-01", r.getTimeshow());
		assertEquals("", r.getDispurl());
		// An answer with no summarywords leaves the map null rather than empty.
		assertNull(r.getSummaryWords());
	}

	@Test
	public void templateSearchCopiesSummaryWords() throws Exception {
		// Template 8 copies all five keys, and the null provider becomes "".
		HashMap<String, String> words = summaryWordsOf(8, "{\"actorName\":\"Li Wei\",\"genre\":\"drama\","
				+ "\"contentLocation\":\"Beijing\",\"host\":\"example.com\",\"provider\":null}");
		assertEquals("8", sent().get("rt"));
		assertEquals("Li Wei", words.get("actorName"));
		assertEquals("drama", words.get("genre"));
		assertEquals("Beijing", words.get("contentLocation"));
		assertEquals("example.com", words.get("host"));
		assertEquals("", words.get("provider"));
		assertEquals(5, words.size());
	}

	@Test
	public void missingSummaryKeyLeavesTheWordsBeforeIt() throws Exception {
		// genre is absent, so contentLocation, though present, is expected to be dropped: copying
		// stops at the first missing key.
		HashMap<String, String> words = summaryWordsOf(1, "{\"actorName\":\"Li Wei\",\"contentLocation\":\"Beijing\"}");
		assertEquals(1, words.size());
		assertEquals("Li Wei", words.get("actorName"));
	}

	@Test
	public void openSchemaSearchGivesRawResultsAndFacets() throws Exception {
		answer = "{\"erroStatus\":{\"erroNo\":0},\"searchInfo\":{\"totalNum\":\"2\",\"tplId\":7,\"curPage\":1,"
				+ "\"searchTime\":\"0.001\",\"facets\":{\"city\":{\"Beijing\":2}}},"
				+ "\"blockData\":[{\"title\":\"a\",\"rank\":5},{\"title\":\"b\",\"rank\":3}]}";
		QueryInfo q = queryOf("phone", 7);
		HashMap<String, String> facet = new HashMap<String, String>();
		facet.put("fields", "city");
		// The facet map {fields: city} is expected to travel as facet "fields[]=city" once sent()
		// decodes it, alongside os=1 for result type 7.
		q.setOpenSchemafa(facet);
		CseSearch search = new CseSearch("42", "key1", app);
		ReturnInfo ret = search.getResult(q);

		assertEquals("1", sent().get("os"));
		assertEquals("fields[]=city", sent().get("facet"));
		assertEquals(2, ret.getOpenSchemaResults().size());
		// Results keep their JSON objects in answer order, so the first block's rank of 5 is
		// readable, and facets come from searchInfo.facets.
		assertEquals(5, ret.getOpenSchemaResults().get(0).getInt("rank"));
		assertEquals(2, ret.getOpenSchemaFacet().getJSONObject("city").getInt("Beijing"));

		answer = "{\"erroStatus\":{\"erroNo\":0},\"searchInfo\":{\"totalNum\":\"0\",\"tplId\":7,\"curPage\":1,"
				+ "\"searchTime\":\"0.001\"},\"blockData\":[]}";
		// The same instance is reused, so an empty blockData with no facets must give null for
		// both, not the previous values or an empty list.
		ret = search.getResult(queryOf("nothing", 7));
		assertNull(ret.getOpenSchemaResults());
		assertNull(ret.getOpenSchemaFacet());
	}

	@Test
	public void queryOptionsReachTheRequestAsStored() throws Exception {
		answer = REFUSED;
		QueryInfo q = queryOf("phone", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city", "北京&上海");
		q.setVersion("3.0");
		q.setTitleFilter(true);
		q.setTimeFilter('d', 3);
		q.setTimeOrder(true);
		q.setFieldOrder("price", 1);
		q.setFieldFilter(map);
		q.setSearchRange(2, new String[] { "a.com", "b.com" });
		q.setWapUrl(true);
		q.setWeight("title=2");
		q.setOpenSchemabf("city 北京");
		q.setOpenSchemafl(new String[] { "title", "abstract" });
		q.setOpenSchemaqf(map);
		q.setOpenSchemafa(map);
		q.setCustomPara("tag", "new&hot");
		q.setSimiliarQuery(true);
		q.setErrRecovery(false);
		new CseSearch("42", "key1", app).getResult(q);

		// Mapping checked: titleFilter becomes stp=1, 3 days becomes sti=4320.0 minutes, timeOrder
		// becomes srt=lds and fieldOrder("price", 1) becomes srt=-price. Values QueryInfo already
		// stores encoded, such as the filter, range, fl, qf, facet and weight, must appear exactly
		// as their getters return them. bf and the custom parameter are encoded once by the
		// client, with '+' for a space and %26 for '&'.
		for (String part : Arrays.asList("&v=3.0&", "&stp=1", "&sti=4320.0", "&srt=lds", "&srt=-price",
				"&flt=" + q.getFieldFilter(), "&ct=2&cc=" + q.getSearchRangeContent(), "&adapt=1",
				"&weight=" + q.getWeight(), "&bf=city+%E5%8C%97%E4%BA%AC", "&fl=" + q.getOpenSchemafl(), "&qf=" + q.getOpenSchemaqf(),
				"&facet=" + q.getOpenSchemafa(), "&tag=new%26hot", "&sq=1", "&nojc=1")) {
			assertTrue(part + " in " + query, query.contains(part));
		}
	}

	@Test
	public void refusedOrUnreadableAnswerLeavesInfoAndResultsNull() throws Exception {
		// Each failing call follows a successful one on the same instance, so the nulls show that
		// nothing carries over from the earlier result.
		CseSearch search = new CseSearch("42", "key1", app);
		answer = String.format(FOUND, 0, "");
		search.getResult(queryOf("phone", 0));
		answer = REFUSED;
		ReturnInfo ret = search.getResult(queryOf("", 0));
		assertEquals(3, ret.getErroNo());
		assertNull(ret.getSerachInfo());
		assertNull(ret.getResultInfoList());

		answer = String.format(FOUND, 0, "");
		search.getResult(queryOf("phone", 0));
		answer = "<html>busy</html>";
		ret = search.getResult(queryOf("phone", 0));
		// A body that is not JSON gives error number -1.
		assertEquals(-1, ret.getErroNo());
		assertNull(ret.getSerachInfo());
		assertNull(ret.getResultInfoList());
	}

	@Test
	public void hotWordsListTheKeywords() throws Exception {
		answer = "{\"error\":0,\"data\":[{\"keyword\":\"phone\"},{\"keyword\":\"手机\"}]}";
		CseSearch search = new CseSearch("42", "key1", app);
		assertEquals(Arrays.asList("phone", "手机"), search.getHot());
		assertEquals("/customer_search/api/hot", path);
		assertEquals("42", sent().get("sid"));
		// Hot words are requested for the sid with rn fixed at 10.
		assertEquals("10", sent().get("rn"));

		answer = "{\"error\":1,\"data\":[{\"keyword\":\"phone\"}]}";
		// A nonzero error gives an empty list rather than null, even when data holds keywords.
		assertEquals(new ArrayList<String>(), search.getHot());
	}

	@Test
	public void suggestionsListTheTitles() throws Exception {
		answer = "{\"error\":0,\"data\":{\"sug\":[{\"title\":\"手机壳\"},{\"title\":\"手机支架\"}]}}";
		assertEquals(Arrays.asList("手机壳", "手机支架"), new CseSearch("42", "key1", app).getSug("手机 壳", "c&1"));
		assertEquals("/customer_search/api/sug", path);
		Map<String, String> params = sent();
		assertEquals("42", params.get("sid"));
		assertEquals("手机 壳", params.get("wd"));
		// The '&' in ch must be encoded, or "c&1" would split into two parameters.
		assertEquals("c&1", params.get("ch"));
	}
}
