/*
 * Checks how QueryInfo setters store their values. The field filter and search range are kept
 * already URL-encoded, the time filter is counted in minutes, and out-of-range show counts and
 * page numbers are ignored, so the prior value stays.
 */
package com.baidu.search.cse.vo;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

/**
 * 描述：QueryInfo的设置方法存下的编码和取值范围
 * */
public class QueryInfoTest {
	@Test
	public void fieldFilterEncodesOneOrSeveralValues() {
		QueryInfo q = new QueryInfo();
		HashMap<String, String> one = new HashMap<String, String>();
		one.put("city", "北京");
		q.setFieldFilter(one);
		// The value is encoded once, then the whole "city=…" is encoded again, so '=' becomes %3D
		// and each '%' becomes %25.
		assertEquals("city%3D%25E5%258C%2597%25E4%25BA%25AC", q.getFieldFilter());

		HashMap<String, String> several = new HashMap<String, String>();
		several.put("city", "a b&c");
		q.setFieldFilter(several);
		// "a b&c" is split on '&' into two values, giving city[]=a+b&city[]=c, which is then
		// encoded as a whole.
		assertEquals("city%5B%5D%3Da%2Bb%26city%5B%5D%3Dc", q.getFieldFilter());

		q.setFieldFilter(new HashMap<String, String>());
		// An empty map leaves the previous filter unchanged.
		assertEquals("city%5B%5D%3Da%2Bb%26city%5B%5D%3Dc", q.getFieldFilter());
	}

	@Test
	public void searchRangeJoinsAllItemsOnlyForType2() {
		QueryInfo q = new QueryInfo();
		q.setSearchRange(2, new String[] { "a.com", "b.com/x" });
		assertEquals(2, q.getSearchRangeType());
		// Type 2 joins every item with '&' and encodes the result. Type 1 keeps only the first
		// item.
		assertEquals("a.com%26b.com%2Fx", q.getSearchRangeContent());
		q.setSearchRange(2, new String[] { "c.com" });
		assertEquals("c.com", q.getSearchRangeContent());

		QueryInfo first = new QueryInfo();
		first.setSearchRange(1, new String[] { "a.com", "b.com" });
		assertEquals("a.com", first.getSearchRangeContent());
	}

	@Test
	public void timeFilterCountsMinutes() {
		QueryInfo q = new QueryInfo();
		q.setTimeFilter('d', 3);
		// 3 days × 1440 = 4320. A month counts as 30 days (43200), a week 10080 and 2 hours 120.
		// The unknown unit 'y' gives 0.
		assertEquals(4320, q.getTimeFilter(), 0);
		q.setTimeFilter('m', 1);
		assertEquals(43200, q.getTimeFilter(), 0);
		q.setTimeFilter('w', 1);
		assertEquals(10080, q.getTimeFilter(), 0);
		q.setTimeFilter('h', 2);
		assertEquals(120, q.getTimeFilter(), 0);
		q.setTimeFilter('y', 2);
		assertEquals(0, q.getTimeFilter(), 0);
	}

	@Test
	public void showCountAndPageNoKeepTheirValueOutOfBounds() {
		QueryInfo q = new QueryInfo();
		// 0 and 11 are refused, so the default 10 stays, and page 0 is refused, leaving 1.
		// In-range values 1 and 3 are kept.
		q.setShowCount(0);
		q.setShowCount(11);
		q.setPageNo(0);
		assertEquals(10, q.getShowCount());
		assertEquals(1, q.getPageNo());
		q.setShowCount(1);
		q.setPageNo(3);
		assertEquals(1, q.getShowCount());
		assertEquals(3, q.getPageNo());
	}
}
