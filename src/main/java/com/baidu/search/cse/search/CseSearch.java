/*
 * Runs searches against a site-search HTTP service and parses the JSON replies. The constructors
 * capture the identity values sent with every search request: sid, apiKey, the app's package name
 * and the upper-cased SHA1 fingerprint of its signing certificate. getResult, getHot and getSug
 * each build a URL, fetch it through getUrlContent and parse the reply. A failed fetch or parse
 * gives an error code or an empty list instead of an exception. The returnInfo and searchInfo
 * objects are reused, so each getResult call overwrites and returns the same instance, and
 * concurrent calls share it.
 */
package com.baidu.search.cse.search;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.baidu.search.cse.net.MyCallable;
import com.baidu.search.cse.vo.QueryInfo;
import com.baidu.search.cse.vo.ResultInfo;
import com.baidu.search.cse.vo.ReturnInfo;
import com.baidu.search.cse.vo.SearchInfo;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：主类
 * */
public class CseSearch {
	/**
	 * One instance is kept for the object's lifetime, so callers holding a previous result see it
	 * change on the next getResult call.
	 */
	private ReturnInfo returnInfo; // 返回的数据
	private SearchInfo searchInfo; // 响应的信息
	private static final String znsvUrl = "http://znsv.baidu.com/";
	private static final String cseUrl = "http://zhannei.baidu.com/api/customsearch/sdksearch";
	private String sid = "";
	private String apiKey = "";
	/**
	 * Holds the URL-encoded fingerprint, so ':' is sent as %3A. It stays empty when no fingerprint
	 * could be read.
	 */
	private String SHA = "";
	private String pack = "";

	/**
	 * 功能：构造方法，使用这个。 只用调用一次即可。
	 * 
	 * @param sid
	 *            :搜索引擎id。
	 * @param context
	 *            :android.content.Context对象，构造方法中获得指纹SHA1值及包名。
	 * @param apiKey
	 *            :只在http提交时使用，不用加密。
	 * */
	public CseSearch(String sid, String apiKey, Context context) {
		this.sid = sid;
		this.apiKey = apiKey;
		this.pack = context.getPackageName();
		// getFingerPrint returns an empty string, never null, when the package or certificate
		// cannot be read, and in that case SHA is left empty.
		String sha1 = getFingerPrint(context, context.getPackageName());
		if (null != sha1 && !"".equals(sha1)) {
			try {
				this.SHA = URLEncoder.encode(sha1.toUpperCase(), "utf-8"); // 转换SHA值中的:号
			} catch (UnsupportedEncodingException e) {
				this.SHA = "";
			}
		}
		returnInfo = new ReturnInfo();
		searchInfo = new SearchInfo();
	}

	/**
	 * 功能：构造方法，使用这个。 只用调用一次即可。
	 * 
	 * @param sid
	 *            :搜索引擎id。
	 * @param context
	 *            :android.content.Context对象，构造方法中获得指纹SHA1值及包名。
	 * */
	public CseSearch(String sid, Context context) {
		this.sid = sid;
		this.pack = context.getPackageName();
		// Unlike the other constructor, apiKey is derived from the fingerprint: for fingerprint
		// "ab:cd" and package "com.x" it is the MD5 of "AB:CD;com.x". With an unreadable
		// certificate it is the MD5 of ";com.x".
		String sha1 = getFingerPrint(context, context.getPackageName());
		// apiKey由SHA1指纹和包名生成
		this.apiKey = string2MD5(sha1.toUpperCase() + ";" + pack);
		if (null != sha1 && !"".equals(sha1)) {
			try {
				this.SHA = URLEncoder.encode(sha1.toUpperCase(), "utf-8"); // 转换SHA值中的:号
			} catch (UnsupportedEncodingException e) {
				this.SHA = "";
			}
		}
		returnInfo = new ReturnInfo();
		searchInfo = new SearchInfo();
	}

	/**
	 * 功能：得到检索结果接口
	 * 
	 * @param Query
	 *            ：所有的检索条件。
	 * @return ReturnInfo ：返回的数据
	 * */
	public ReturnInfo getResult(QueryInfo Query) {
		String url = makeCseUrl(Query);
		// A failed fetch yields "", which makes the JSONObject constructor below throw, so that
		// case ends in the catch with erroNo -1.
		String result = getUrlContent(url);
		// 上次检索的原生结果和分面不留给这次
		returnInfo.setOpenSchemaResults(null);
		returnInfo.setOpenSchemaFacet(null);
		try {
			JSONObject dataJson = new JSONObject(result);

			// 取出错误信息
			JSONObject erroJson = dataJson.getJSONObject("erroStatus"); // 返回的错误状态
			// Set before any further parsing. If a later step throws, the catch overwrites it with
			// -1.
			returnInfo.setErroNo(erroJson.getInt("erroNo"));

			ArrayList<ResultInfo> resultList = new ArrayList<ResultInfo>();

			// Only a zero erroNo is treated as success. Any other value clears the search info and
			// the result list.
			if (erroJson.getInt("erroNo") == 0) {
				// 取出搜索信息--共用部分
				JSONObject searchJson = dataJson.getJSONObject("searchInfo");
				searchInfo.setTotalNum(searchJson.getString("totalNum"));
				searchInfo.setTplId(searchJson.getInt("tplId"));
				searchInfo.setCurPage(searchJson.getInt("curPage"));
				searchInfo.setSearchTime(searchJson.getString("searchTime"));
				returnInfo.setSerachInfo(searchInfo);

				// 1.取出资源信息--公共部分
				JSONArray resultListJson = dataJson.getJSONArray("blockData");

				if (resultListJson != null && resultListJson.length() > 0) {
					// Template 7 keeps each blockData item as a raw JSONObject and builds no
					// ResultInfo, so the result list set later stays empty.
					if (searchInfo.getTplId() == 7) {
						ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();

						for (int i = 0; i < resultListJson.length(); i++) {
							jsonList.add((JSONObject) resultListJson.get(i));
						}
						returnInfo.setOpenSchemaResults(jsonList);

						// Presence is tested by a substring search over the serialized searchInfo
						// object, not by a key lookup.
						if (searchJson.toString().contains("facets")) {
							returnInfo.setOpenSchemaFacet(searchJson
									.getJSONObject("facets"));
						}
					} else {
						// Every item must carry all six string keys read below. One missing key
						// throws and discards the whole page of results.
						for (int i = 0; i < resultListJson.length(); i++) {
							ResultInfo resultInfo = new ResultInfo();

							JSONObject resultJson = (JSONObject) resultListJson
									.get(i);
							resultInfo.setTitle(resultJson.getString("title"));
							resultInfo.setContent(resultJson.getString("abstract"));
							resultInfo.setImage(resultJson.getString("image"));
							resultInfo.setLinkurl(resultJson
									.getString("linkurl"));
							resultInfo.setTimeshow(resultJson
									.getString("timeshow"));
							resultInfo.setDispurl(resultJson
									.getString("dispurl"));

							// 3.取出分名字段
							if (searchInfo.getTplId() != 0) {
								JSONObject summaryJson = resultJson
										.getJSONObject("summarywords");
								HashMap<String, String> summaryWords = new HashMap<String, String>();
								// AnalyResult fills summaryWords in place from the template id and
								// the item's summary object.
								AnalyResult analyResult = new AnalyResult(); // 工具类AnalyResult
								analyResult.analySummary(
										searchInfo.getTplId(), summaryWords,
										summaryJson);
								resultInfo.setSummaryWords(summaryWords);
							}

							resultList.add(resultInfo);
						}
					}
				}
				// The list is empty, not null, when blockData is empty or the template is 7.
				returnInfo.setResultInfoList(resultList);
			} else {
				returnInfo.setSerachInfo(null);
				returnInfo.setResultInfoList(null);
			}
		} catch (JSONException e) {
			returnInfo.setErroNo(-1); // 应答为空或无法解析
			returnInfo.setSerachInfo(null);
			returnInfo.setResultInfoList(null);
			System.out.println("json解析错误" + e.getMessage());
		}
		return returnInfo;
	}

	/**
	 * 功能：生成搜索搜索结果的URL
	 * 
	 * @param Query
	 *            ：所有的检索条件。
	 * @return String ：访问url
	 * */
	private String makeCseUrl(QueryInfo Query) {
		StringBuilder url = new StringBuilder(cseUrl); // 百度站内开放域名

		// Most values are appended exactly as returned by QueryInfo. Only bf and the custom key
		// and value are URL-encoded in this method.
		url.append("?ak=" + this.apiKey);
		url.append("&v=" + Query.getVersion()); // 版本
		url.append("&s=" + this.sid); // 搜索引擎id
		url.append("&SHA=" + this.SHA); // 签名SHA1指纹
		url.append("&pack=" + this.pack); // 请求方：包名
		url.append("&q=" + Query.getQuery()); // 检索词(setQuery已utf-8编码)
		url.append("&rt=" + Query.getResultType()); // 结果集类型
		// Converts the caller's 1-based page to the 0-based p parameter: pageNo 1 becomes p=0 and
		// pageNo 3 becomes p=2.
		url.append("&p=" + (Query.getPageNo() - 1)); // 页码(0开始)
		url.append("&pn=" + Query.getShowCount()); // 每页条数
		// 按条件
		if (Query.getTitleFilter()) {
			url.append("&stp=1"); // 仅标题匹配
		}
		if (Query.getTimeFilter() != 0) {
			url.append("&sti=" + Query.getTimeFilter());
		}

		if (Query.getTimeOrder()) {
			url.append("&srt=lds"); // 时间排序
		}

		// When both time ordering and a field order are set, srt appears twice in the query
		// string.
		if (!"".equals(Query.getFieldOrder())) {
			url.append("&srt=" + Query.getFieldOrder()); // 自定义字段排序

		}
		if (!"".equals(Query.getFieldFilter())) {
			url.append("&flt=" + Query.getFieldFilter());// 自定义搜索
		}

		// The range type and its content are always sent as a pair, and only when the type is
		// non-zero.
		if (Query.getSearchRangeType() != 0) {
			url.append("&ct=" + Query.getSearchRangeType());
			url.append("&cc=" + Query.getSearchRangeContent());
		}

		if (Query.getWapUrl()) {
			url.append("&adapt=1");// 调用wap优化url
		}
		if (!"".equals(Query.getWeight())) {
			url.append("&weight=" + Query.getWeight());// 字段加权值
		}

		// 高级选项
		if (!"".equals(Query.getOpenSchemabf())) {
			url.append("&bf=" + encodeParam(Query.getOpenSchemabf())); // OS筛选分组
		}
		if (!"".equals(Query.getOpenSchemafl())) {
			url.append("&fl=" + Query.getOpenSchemafl()); // OS字段加权
		}
		if (!"".equals(Query.getOpenSchemaqf())) {
			url.append("&qf=" + Query.getOpenSchemaqf()); // OS查询子句
		}
		if (!"".equals(Query.getOpenSchemafa())) {
			url.append("&facet=" + Query.getOpenSchemafa());// 启动os分面
		}
		// Result type 7 also adds os=1.
		if (Query.getResultType() == 7) {
			url.append("&os=1");
		}

		if (!"".equals(Query.getCustomParaKey())) {
			url.append("&" + encodeParam(Query.getCustomParaKey()) + "="
					+ encodeParam(Query.getCustomParaVal()));
		}
		if (Query.getSimiliarQuery()) {
			url.append("&sq=1"); // 相似查询
		}

		// Error recovery is on by default on the server side. Only turning it off adds a
		// parameter.
		if (!Query.getErrRecovery()) {
			url.append("&nojc=1");
		}
		return url.toString();
	}

	/**
	 * 功能：得到热词提示列表
	 * 
	 * @return ArrayList<String> ：返回的热词List
	 * */
	public ArrayList<String> getHot() {
		ArrayList<String> hotArrayList = new ArrayList<String>();
		String url = makeHotUrl();
		String result = getUrlContent(url);
		try {
			JSONObject dataJson = new JSONObject(result);
			// Replies with a non-zero error, a missing data array or unparsable JSON all end with
			// the empty list.
			if (dataJson.getInt("error") == 0) {
				JSONArray hotList = dataJson.getJSONArray("data");
				if (hotList != null && hotList.length() > 0) {
					for (int i = 0; i < hotList.length(); i++) {
						JSONObject hotDetailData = (JSONObject) hotList.get(i);
						hotArrayList.add(hotDetailData.getString("keyword"));
					}

					// Returns the same list as the fallthrough below. The early return only skips
					// the remaining checks.
					return hotArrayList;
				}
			}
		} catch (JSONException e) {
			System.out.println("json解析错误" + e.getMessage());
		}
		return hotArrayList;
	}

	/**
	 * 功能：生成hotUrl
	 * 
	 * @return String ：返回的Url
	 * */
	private String makeHotUrl() {
		StringBuilder url = new StringBuilder(znsvUrl);

		url.append("customer_search/api/hot?uid=http://www.baidu.com");
		url.append("&sid=" + this.sid);
		// Caps the number of hot words requested at 10.
		url.append("&rn=10"); // 获取提示词个数建议10个
		return url.toString();
	}

	/**
	 * 功能：sug专门模块得到事实sug提示列表
	 * 
	 * @param queryWord
	 *            ：关键词。
	 * @param ch
	 *            ：CES资源空间ID
	 * 
	 * @return ArrayList<String> ：返回的sug提示List
	 * */
	public ArrayList<String> getSug(String queryWord, String ch) {
		// Parsing mirrors getHot, except that titles come from data.sug. Every failure path
		// returns an empty list.
		ArrayList<String> sugArrayList = new ArrayList<String>();
		String url = makeSugUrl(queryWord, ch);
		String result = getUrlContent(url);
		try {
			JSONObject dataJson = new JSONObject(result);
			if (dataJson.getInt("error") == 0) {
				JSONObject sugData = dataJson.getJSONObject("data");
				JSONArray sugList = sugData.getJSONArray("sug");
				if (sugList != null && sugList.length() > 0) {
					for (int i = 0; i < sugList.length(); i++) {
						JSONObject sugDetailData = (JSONObject) sugList.get(i);
						sugArrayList.add(sugDetailData.getString("title"));
					}

					return sugArrayList;
				}
			}
		} catch (JSONException e) {
			System.out.println("json解析错误" + e.getMessage());
		}
		return sugArrayList;
	}

	/**
	 * 功能：生成sugUrl
	 * 
	 * @param queryWord
	 *            ：关键词。
	 * @param ch
	 *            ：CES资源空间ID
	 * @return String ：返回的Url
	 * */
	private String makeSugUrl(String queryWord, String ch) {
		StringBuilder url = new StringBuilder(znsvUrl);

		url.append("customer_search/api/sug?");
		url.append("sid=" + this.sid);
		try {
			// If encoding fails, the raw word is sent unchanged.
			queryWord = URLEncoder.encode(queryWord, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url.append("&wd=" + queryWord); // utf-8编码
		// A null ch makes encodeParam return null, which string concatenation turns into the
		// literal text "null".
		url.append("&ch=" + encodeParam(ch)); // sug资源空间ID
		url.append("&rn=10"); // 获取提示词个数建议10个
		return url.toString();
	}

	/**
	 * Returns null for null input, and returns the input unencoded if UTF-8 encoding fails.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	private String getUrlContent(String url) {
		// A new one-thread pool is created on every call.
		ExecutorService pool = Executors.newFixedThreadPool(1);
		Callable<String> myCallable = new MyCallable(url);
		Future<String> f = pool.submit(myCallable);
		// 任务执行完后释放线程
		pool.shutdown();
		String result = "";
		try {
			// Blocks the calling thread with no timeout until MyCallable finishes, so the method
			// is synchronous. Any failure, including interruption, yields "".
			result = f.get();
		} catch (Exception e) {
			System.out.println("获取数据错误:" + e.getMessage());
		}
		return result;
	}

	// 以下是获取程序sha1的函数（针对android环境）
    private static String getFingerPrint(Context context, String packageName) {
        String hexFingerprint_SHA1 = "";
        try {
            // Only the first signature, sigs[0], is used to build the certificate.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                packageName, PackageManager.GET_SIGNATURES);
            Signature[] sigs = info.signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf
                .generateCertificate(new ByteArrayInputStream(sigs[0]
                    .toByteArray()));
            try {
                // The hex digest bytes are ASCII, so decoding them as ISO-8859-1 maps each byte to
                // the same character.
                hexFingerprint_SHA1 =
                    new String(getFingerprintAsString(cert), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        // 转换为sha1：XX:XX:XX的格式
        StringBuffer sb = new StringBuffer();
        // Inserts ':' after each odd index except the last: "abcdef" becomes "ab:cd:ef", and a
        // 40-digit SHA1 becomes 59 characters. An empty input stays empty.
        for (int i = 0; i < hexFingerprint_SHA1.length(); i++) {
            sb.append(hexFingerprint_SHA1.charAt(i));
            if (i > 0 && i % 2 == 1 && i < hexFingerprint_SHA1.length() - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * Hashes the certificate's DER encoding with SHA1 and returns lowercase hex digits as ASCII
     * bytes. It returns null if the certificate cannot be encoded.
     */
    public static byte[] getFingerprintAsString(X509Certificate c) {
        try {
            byte[] res = generateSHA1Fingerprint(c.getEncoded());
            return new Hex().encode(res);
        } catch (CertificateEncodingException e) {
            return null;
        }
    }

    /**
     * Returns the raw 20-byte digest, or null when the SHA1 algorithm is unavailable.
     */
    public static byte[] generateSHA1Fingerprint(byte[] ba) {
        byte[] res = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            res = md.digest(ba);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return res;
    }

    /* 计算字符串的MD5十六进制值 */
    private static String string2MD5(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // Returning "" here makes the derived apiKey empty.
            return "";
        }
        // Each char is narrowed to its low 8 bits, so ASCII input hashes as its usual bytes but
        // other characters lose their high bits.
        char[] charArray = inStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            // Pads single-digit values, so 0x0a becomes "0a" and the result is always 32 lowercase
            // hex characters.
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
