/*
 * Manual run of CseSearch against the live service, driven by system properties. sid defaults to
 * "1", q to empty, rt to 0 and page to 1. An absent ak selects the constructor without a key. The
 * run prints the error number and search info, then either the raw open-schema results and facets
 * or the plain results, and finally suggestions and hot words. No proxy is set here, so the
 * requests leave the machine.
 */
package com.baidu.search.cse.search;

import android.content.Context;

import com.baidu.search.cse.vo.QueryInfo;
import com.baidu.search.cse.vo.ResultInfo;
import com.baidu.search.cse.vo.ReturnInfo;
import com.baidu.search.cse.vo.SearchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 描述：示例，做应用的那一部分：-Dsid [-Dak] -Dq -Drt -Dpage -Dsug -Dch，见README
 * */
@RunWith(RobolectricTestRunner.class)
public class CseSearchExample {
	@Test
	public void run() throws Exception {
		Context app = AppSigning.signedApp();
		String sid = System.getProperty("sid", "1");
		String ak = System.getProperty("ak");
		// With no ak property, the two-argument constructor is used, and the key is derived from
		// the app's signature and package instead.
		CseSearch search = ak == null ? new CseSearch(sid, app) : new CseSearch(sid, ak, app);

		QueryInfo query = new QueryInfo();
		query.setQuery(System.getProperty("q", ""));
		query.setResultType(Integer.parseInt(System.getProperty("rt", "0")));
		query.setPageNo(Integer.parseInt(System.getProperty("page", "1")));
		ReturnInfo ret = search.getResult(query);

		System.out.println("erroNo: " + ret.getErroNo());
		SearchInfo info = ret.getSerachInfo();
		// Search info is null when the answer is refused or cannot be read, so only the error
		// number is printed then.
		if (info != null) {
			System.out.println("totalNum: " + info.getTotalNum() + ", tplId: " + info.getTplId() + ", curPage: "
					+ info.getCurPage() + ", searchTime: " + info.getSearchTime());
			// Template 7 answers are kept as raw JSON objects plus facets rather than ResultInfo
			// items, so they are printed differently.
			if (info.getTplId() == 7) {
				System.out.println(ret.getOpenSchemaResults());
				System.out.println("facets: " + ret.getOpenSchemaFacet());
			} else {
				for (ResultInfo r : ret.getResultInfoList()) {
					System.out.println(r.getTitle() + "  " + r.getLinkurl() + "  " + r.getSummaryWords());
				}
			}
		}
		System.out.println("sug: " + search.getSug(System.getProperty("sug", ""), System.getProperty("ch", "")));
		System.out.println("hot: " + search.getHot());
	}
}
