/*
 * Turns service JSON replies into model objects. getRings and getHome read the "resp" object and
 * hand ring arrays to getRingByJsonArray, which maps each element field by field; getHotSearch
 * reads "resp" as an array of strings. Exceptions are printed and swallowed: the list methods then
 * give an empty list, getHome null or a partly filled Home.
 */
package com.ixdetro.ring.util;

import android.text.TextUtils;

import com.ixdetro.ring.model.Category;
import com.ixdetro.ring.model.Home;
import com.ixdetro.ring.model.Ring;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResolve {
	public static ArrayList<Ring> getRings(String data) {
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonobj = new JSONObject(data);
				if (jsonobj != null) {
					JSONObject resp = jsonobj.optJSONObject("resp");
					if (resp != null) {
						JSONArray array = resp.optJSONArray("msg");
						// A missing "msg" array gives an empty list here.
						return getRingByJsonArray(array);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty data, a parse error or a missing "resp" all end here, so callers get an empty
		// list, never null.
		return new ArrayList<Ring>();
	}

	public static Home getHome(String data) {
		Home home = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonobj = new JSONObject(data);
				JSONObject resp = jsonobj.optJSONObject("resp");
				if (resp != null) {
					// Created once "resp" exists, so an exception further on returns this Home
					// with only the fields set so far.
					home = new Home();
					JSONArray array = resp.optJSONArray("category");
					if (array != null) {
						Category category;
						ArrayList<Category> categories = new ArrayList<Category>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject categoryObj = array.optJSONObject(i);
							category = new Category();
							category.setEname(categoryObj.optString("ename"));
							category.setCoverid(categoryObj.optString("coverid"));
							category.setName(categoryObj.optString("name"));
							category.setCid(categoryObj.optString("cid"));
							category.setCateurl(categoryObj.optString("cateurl"));
							categories.add(category);
						}
						home.setCategories(categories);
					}
					// A missing "new" or "hot" array still sets an empty list rather than null.
					home.setNews(getRingByJsonArray(resp.optJSONArray("new")));
					home.setHots(getRingByJsonArray(resp.optJSONArray("hot")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;
	}

	private static ArrayList<Ring> getRingByJsonArray(JSONArray array) {
		ArrayList<Ring> rings = new ArrayList<Ring>();
		if (array != null) {
			Ring ring;
			for (int i = 0; i < array.length(); i++) {
				// The opt getters give "" or 0 for missing keys, so absent fields never throw.
				JSONObject ringObj = array.optJSONObject(i);
				ring = new Ring();
				ring.setNapply(ringObj.optString("napply"));
				ring.setNlisten(ringObj.optString("nlisten"));
				ring.setDurl(ringObj.optString("durl"));
				ring.setName(ringObj.optString("name"));
				// The JSON key "id" is stored as the ring's fid.
				ring.setFid(ringObj.optString("id"));
				// Scaled by 1000, e.g. 30 becomes 30000, the value RingsUtil writes to the
				// MediaStore DURATION column, which is in milliseconds.
				ring.setDuring(ringObj.optLong("during") * 1000);
				ring.setSize(ringObj.optLong("size"));
				ring.setType(ringObj.optString("type"));
				ring.setDesc(ringObj.optString("desc"));
				rings.add(ring);
			}
		}
		return rings;
	}

	public static ArrayList<String> getHotSearch(String data) {
		ArrayList<String> hots = new ArrayList<String>();
		try {
			// No emptiness check: null or empty data throws, is caught, and the empty list is
			// returned.
			JSONObject object = new JSONObject(data);
			JSONArray array = object.optJSONArray("resp");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// optString gives non-string elements in their string form.
					hots.add(array.optString(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hots;
	}
}
