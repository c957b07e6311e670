/*
 * Copies a fixed set of summary fields out of a JSON object into a caller-supplied string map,
 * choosing which keys to copy by a numeric template id. The single method changes the map in place
 * and returns nothing. Each selected key is read from the JSON by the same name and stored under
 * that name, with the empty string stored instead when the conditional test fails. A missing key
 * stops the copy partway through a template, keeping only the keys read before it, and the error
 * is printed instead of thrown.
 */
package com.baidu.search.cse.search;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls, and calls on different maps share
 * no state through this class.
 */
public class AnalyResult {
	/**
	 * Callers read the result from the map they passed in. put overwrites keys the chosen template
	 * lists and leaves every other key as it was, so reusing one map across results mixes fields
	 * unless it is cleared first. For a listed template both summary_words and summaryjson must be
	 * non-null, otherwise a NullPointerException escapes because only JSONException is caught.
	 */
	public void analySummary(int template_id, HashMap<String, String> summary_words, JSONObject summaryjson) {
		try {
			// Only ids 1, 2, 3, 5, 6 and 8 have a case; any other id, such as 4 or 7, matches
			// nothing and returns with the map unchanged and nothing printed.
			switch (template_id) {
			// Template 1 copies six keys: actorName, genre, contentLocation, description, host and
			// provider, in that order.
			case 1:
				// Every entry follows one pattern: read the key with getString, test the result,
				// and store either that result or the empty string under the identical key.
				// getString throws JSONException when the key is absent, so a missing key never
				// reaches the empty-string branch; control jumps straight to the catch below.
				summary_words.put("actorName",
						summaryjson.getString("actorName") != null && summaryjson.getString("actorName") != "null"
								? summaryjson.getString("actorName") : "");
				summary_words.put("genre", summaryjson.getString("genre") != null
						&& summaryjson.getString("genre") != "null" ? summaryjson.getString("genre") : "");
				summary_words.put("contentLocation",
						summaryjson.getString("contentLocation") != null
								&& summaryjson.getString("contentLocation") != "null"
										? summaryjson.getString("contentLocation") : "");
				summary_words.put("description",
						summaryjson.getString("description") != null
								&& summaryjson.getString("description") != "null"
										? summaryjson.getString("description") : "");
				summary_words.put("host", summaryjson.getString("host") != null
						&& summaryjson.getString("host") != "null" ? summaryjson.getString("host") : "");
				summary_words.put("provider",
						summaryjson.getString("provider") != null && summaryjson.getString("provider") != "null"
								? summaryjson.getString("provider") : "");
				break;
			// Template 2 copies nine keys, genre through author. Count-like fields such as
			// wordCount and totalClick are kept as strings, as the map's value type requires, and
			// nothing here parses them.
			case 2:
				summary_words.put("genre", summaryjson.getString("genre") != null
						&& summaryjson.getString("genre") != "null" ? summaryjson.getString("genre") : "");
				summary_words.put("wordCount", summaryjson.getString("wordCount") != null
						&& summaryjson.getString("wordCount") != "null" ? summaryjson.getString("wordCount") : "");
				summary_words.put("updateStatus",
						summaryjson.getString("updateStatus") != null
								&& summaryjson.getString("updateStatus") != "null"
										? summaryjson.getString("updateStatus") : "");
				summary_words.put("trialStatus",
						summaryjson.getString("trialStatus") != null
								&& summaryjson.getString("trialStatus") != "null"
										? summaryjson.getString("trialStatus") : "");
				summary_words.put("totalClick", summaryjson.getString("totalClick") != null
						&& summaryjson.getString("totalClick") != "null" ? summaryjson.getString("totalClick") : "");
				summary_words.put("weeklyClick", summaryjson.getString("weeklyClick") != null
						&& summaryjson.getString("weeklyClick") != "null" ? summaryjson.getString("weeklyClick") : "");
				summary_words.put("monthlyClick",
						summaryjson.getString("monthlyClick") != null
								&& summaryjson.getString("monthlyClick") != "null"
										? summaryjson.getString("monthlyClick") : "");
				summary_words.put("dateModified",
						summaryjson.getString("dateModified") != null
								&& summaryjson.getString("dateModified") != "null"
										? summaryjson.getString("dateModified") : "");
				summary_words.put("author", summaryjson.getString("author") != null
						&& summaryjson.getString("author") != "null" ? summaryjson.getString("author") : "");
				break;
			// Template 3 copies twelve keys. Because reads run top to bottom, a JSON holding genre
			// and downloadCount but lacking dateModified leaves exactly those two new entries in
			// the map before the exception ends the method.
			case 3:
				summary_words.put("genre", summaryjson.getString("genre") != null
						&& summaryjson.getString("genre") != "null" ? summaryjson.getString("genre") : "");
				summary_words.put("downloadCount",
						summaryjson.getString("downloadCount") != null
								&& summaryjson.getString("downloadCount") != "null"
										? summaryjson.getString("downloadCount") : "");
				summary_words.put("dateModified",
						summaryjson.getString("dateModified") != null
								&& summaryjson.getString("dateModified") != "null"
										? summaryjson.getString("dateModified") : "");
				summary_words.put("gameSubCategory",
						summaryjson.getString("gameSubCategory") != null
								&& summaryjson.getString("gameSubCategory") != "null"
										? summaryjson.getString("gameSubCategory") : "");
				summary_words.put("datePublished",
						summaryjson.getString("datePublished") != null
								&& summaryjson.getString("datePublished") != "null"
										? summaryjson.getString("datePublished") : "");
				summary_words.put("version", summaryjson.getString("version") != null
						&& summaryjson.getString("version") != "null" ? summaryjson.getString("version") : "");
				summary_words.put("downloadUrl",
						summaryjson.getString("downloadUrl") != null
								&& summaryjson.getString("downloadUrl") != "null"
										? summaryjson.getString("downloadUrl") : "");
				summary_words.put("gameCategory",
						summaryjson.getString("gameCategory") != null
								&& summaryjson.getString("gameCategory") != "null"
										? summaryjson.getString("gameCategory") : "");
				summary_words.put("typicalAgeRange",
						summaryjson.getString("typicalAgeRange") != null
								&& summaryjson.getString("typicalAgeRange") != "null"
										? summaryjson.getString("typicalAgeRange") : "");
				summary_words.put("tag", summaryjson.getString("tag") != null
						&& summaryjson.getString("tag") != "null" ? summaryjson.getString("tag") : "");
				summary_words.put("device", summaryjson.getString("device") != null
						&& summaryjson.getString("device") != "null" ? summaryjson.getString("device") : "");
				summary_words.put("inLanguage",
						summaryjson.getString("inLanguage") != null
								&& summaryjson.getString("inLanguage") != "null" ? summaryjson.getString("inLanguage")
										: "");
				break;
			// Template 5 copies seven keys; author and replyCount share their names with keys in
			// templates 2 and 6, so one map entry holds whichever template last wrote it.
			case 5:
				summary_words.put("forumName",
						summaryjson.getString("forumName") != null && summaryjson.getString("forumName") != "null"
								? summaryjson.getString("forumName") : "");
				summary_words.put("author", summaryjson.getString("author") != null
						&& summaryjson.getString("author") != "null" ? summaryjson.getString("author") : "");
				summary_words.put("createdTime",
						summaryjson.getString("createdTime") != null
								&& summaryjson.getString("createdTime") != "null" ? summaryjson.getString("createdTime")
										: "");
				summary_words.put("lastReplyTime",
						summaryjson.getString("lastReplyTime") != null
								&& summaryjson.getString("lastReplyTime") != "null"
										? summaryjson.getString("lastReplyTime") : "");
				summary_words.put("replyCount", summaryjson.getString("replyCount") != null
						&& summaryjson.getString("replyCount") != "null" ? summaryjson.getString("replyCount") : "");
				summary_words.put("viewCount", summaryjson.getString("viewCount") != null
						&& summaryjson.getString("viewCount") != "null" ? summaryjson.getString("viewCount") : "");
				summary_words.put("threadClassify",
						summaryjson.getString("threadClassify") != null
								&& summaryjson.getString("threadClassify") != "null"
										? summaryjson.getString("threadClassify") : "");
				break;
			// Template 6 copies eighteen keys, the most of any case. Names such as
			// breadCrumb_title and location_tel are read as single top-level keys, not as paths
			// into nested objects, so the JSON must already carry them flattened under those exact
			// names.
			case 6:
				summary_words.put("tag", summaryjson.getString("tag") != null
						&& summaryjson.getString("tag") != "null" ? summaryjson.getString("tag") : "");
				// Each key in this template is read on its own, so one missing key such as
				// breadCrumb_url also drops every key after it in this case, from author_nickname
				// down to time_endDate.
				summary_words.put("breadCrumb_title",
						summaryjson.getString("breadCrumb_title") != null
								&& summaryjson.getString("breadCrumb_title") != "null"
										? summaryjson.getString("breadCrumb_title") : "");
				summary_words.put("breadCrumb_url",
						summaryjson.getString("breadCrumb_url") != null
								&& summaryjson.getString("breadCrumb_url") != "null"
										? summaryjson.getString("breadCrumb_url") : "");
				summary_words.put("author_nickname",
						summaryjson.getString("author_nickname") != null
								&& summaryjson.getString("author_nickname") != "null"
										? summaryjson.getString("author_nickname") : "");
				summary_words.put("author_url",
						summaryjson.getString("author_url") != null
								&& summaryjson.getString("author_url") != "null" ? summaryjson.getString("author_url")
										: "");
				summary_words.put("replyCount", summaryjson.getString("replyCount") != null
						&& summaryjson.getString("replyCount") != "null" ? summaryjson.getString("replyCount") : "");
				summary_words.put("property", summaryjson.getString("property") != null
						&& summaryjson.getString("property") != "null" ? summaryjson.getString("property") : "");
				summary_words.put("price_new", summaryjson.getString("price_new") != null
						&& summaryjson.getString("price_new") != "null" ? summaryjson.getString("price_new") : "");
				summary_words.put("price_old", summaryjson.getString("price_old") != null
						&& summaryjson.getString("price_old") != "null" ? summaryjson.getString("price_old") : "");
				summary_words.put("discount_value",
						summaryjson.getString("discount_value") != null
								&& summaryjson.getString("discount_value") != "null"
										? summaryjson.getString("discount_value") : "");
				summary_words.put("discount_description",
						summaryjson.getString("discount_description") != null
								&& summaryjson.getString("discount_description") != "null"
										? summaryjson.getString("discount_description") : "");
				summary_words.put("review_rating", summaryjson.getString("review_rating") != null
						&& summaryjson.getString("review_rating") != "null" ? summaryjson.getString("review_rating")
								: "");
				summary_words.put("review_count",
						summaryjson.getString("review_count") != null
								&& summaryjson.getString("review_count") != "null"
										? summaryjson.getString("review_count") : "");
				summary_words.put("location_address",
						summaryjson.getString("location_address") != null
								&& summaryjson.getString("location_address") != "null"
										? summaryjson.getString("location_address") : "");
				// The call is split across lines only for layout; it follows the same
				// read-test-store pattern as the entries around it.
				summary_words
						.put("location_tel",
								summaryjson.getString("location_tel") != null
										&& summaryjson.getString("location_tel") != "null"
												? summaryjson.getString("location_tel") : "");
				summary_words.put("location_area",
						summaryjson.getString("location_area") != null
								&& summaryjson.getString("location_area") != "null"
										? summaryjson.getString("location_area") : "");
				summary_words.put("time_startDate",
						summaryjson.getString("time_startDate") != null
								&& summaryjson.getString("time_startDate") != "null"
										? summaryjson.getString("time_startDate") : "");
				summary_words.put("time_endDate", summaryjson.getString("time_endDate") != null
						&& summaryjson.getString("time_endDate") != "null" ? summaryjson.getString("time_endDate")
								: "");
				break;
			// Template 8 uses template 1's keys minus description, five in all. A JSON without
			// description therefore fills all five here, but under template 1 it would stop after
			// actorName, genre and contentLocation.
			case 8:
				summary_words.put("actorName",
						summaryjson.getString("actorName") != null && summaryjson.getString("actorName") != "null"
								? summaryjson.getString("actorName") : "");
				summary_words.put("genre", summaryjson.getString("genre") != null
						&& summaryjson.getString("genre") != "null" ? summaryjson.getString("genre") : "");
				summary_words.put("contentLocation",
						summaryjson.getString("contentLocation") != null
								&& summaryjson.getString("contentLocation") != "null"
										? summaryjson.getString("contentLocation") : "");
				summary_words.put("host", summaryjson.getString("host") != null
						&& summaryjson.getString("host") != "null" ? summaryjson.getString("host") : "");
				summary_words.put("provider",
						summaryjson.getString("provider") != null && summaryjson.getString("provider") != "null"
								? summaryjson.getString("provider") : "");
				break;
			}
		} catch (JSONException e) {
			// The exception is absorbed after its message is printed to standard output, and the
			// method returns normally, so callers cannot tell a complete map from a partial one.
			// Any keys stored before the failing read stay in the map.
			System.out.println("json解析错误" + e.getMessage());
		}

	}
}
