/*
 * Builds GET requests to the Baidu place API for suggestions, keyword search, nearby search and
 * place detail, and returns the raw response text from HttpUtils.httpGet. Each method lists its
 * parameters in order, joins them with toQuery, and lets any exception from encoding or the
 * request reach the caller. Suggestion, keyword and nearby requests are limited to the region
 * Constants.CITY, and every request asks for JSON output.
 */
package com.zalmevik.hiatis.android.map.search;

import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.QParameter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BaiduSearch {
    static final String TAG = BaiduSearch.class.getSimpleName();

    static final String OUTPUT = "json";

    /**
     * A single HttpUtils is created in the constructor and shared by every request made through
     * this instance.
     */
    HttpUtils utils;

    public BaiduSearch() {
        utils = new HttpUtils();
    }

    /**
     * Joins parameters in list order as name=value pairs separated by &, without encoding, so
     * callers must pass values that are already encoded; for example, query=a and output=json give
     * query=a&output=json.
     */
    private String toQuery(List<QParameter> parms) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (QParameter p : parms) {
            if (index == 0) {
                sb.append(String.format("%s=%s", p.getName(), p.getValue()));
            } else {
                sb.append(String.format("&%s=%s", p.getName(), p.getValue()));
            }
            index++;
        }
        return sb.toString();
    }

    /**
     * @param key 输入的当前检索word
     * @return json文本
     * @throws Exception
     */
    public String suggestion(String key) throws Exception {
        String url = "http://api.map.baidu.com/place/v2/suggestion";
        List<QParameter> parms = new ArrayList<QParameter>();
        // Free-text values are encoded here because toQuery passes them through unchanged.
        parms.add(new QParameter("query", URLEncoder.encode(key)));
        parms.add(new QParameter("region", URLEncoder.encode(Constants.CITY)));
        parms.add(new QParameter("output", OUTPUT));
        parms.add(new QParameter("ak", "YOUR_BAIDU_AK"));
        parms.add(new QParameter("mcode", "YOUR_BAIDU_MCODE"));
        return utils.httpGet(url, toQuery(parms));
    }


    /**
     * @param key      输入的当前检索word
     * @param pageSize 每页容纳poi个数
     * @param pageNum  分页页码
     * @return json文本
     * @throws Exception
     */
    public String search(String key, int pageSize, int pageNum) throws Exception {
        // Plain keyword search that delegates with detail false, so no scope parameter is sent.
        return search(key, pageSize, pageNum, false);
    }

    /**
     * @param key      输入的当前检索word
     * @param pageSize 每页容纳poi个数
     * @param pageNum  分页页码
     * @param detail   是否检索详细信息
     * @return json文本
     * @throws Exception
     */
    public String search(String key, int pageSize, int pageNum, boolean detail) throws Exception {
        String url = "http://api.map.baidu.com/place/v2/search";
        List<QParameter> parms = new ArrayList<QParameter>();
        parms.add(new QParameter("query", URLEncoder.encode(key)));
        parms.add(new QParameter("region", URLEncoder.encode(Constants.CITY)));
        // scope=2 is added only when detail is true, and it comes before the paging parameters.
        if (detail) {
            parms.add(new QParameter("scope", "2"));
        }
        parms.add(new QParameter("page_size", String.valueOf(pageSize)));
        parms.add(new QParameter("page_num", String.valueOf(pageNum)));
        parms.add(new QParameter("output", OUTPUT));
        parms.add(new QParameter("ak", "YOUR_BAIDU_AK"));
        parms.add(new QParameter("mcode", "YOUR_BAIDU_MCODE"));
        return utils.httpGet(url, toQuery(parms));
    }


    /**
     * @param key      输入的当前检索word
     * @param lat      纬度坐标
     * @param lng      经度坐标
     * @param radius   范围大小.单位为m
     * @param pageSize 每页容纳poi个数
     * @param pageNum  分页页码
     * @return json文本
     * @throws Exception
     */
    public String search(String key, double lat, double lng, int radius, int pageSize, int pageNum) throws Exception {
        // Nearby search always sends scope=2 along with location and radius; lat 30.5, lng 114.3
        // and radius 1000 give location=30.5,114.3 and radius=1000.
        String url = "http://api.map.baidu.com/place/v2/search";
        List<QParameter> parms = new ArrayList<QParameter>();
        parms.add(new QParameter("query", URLEncoder.encode(key)));
        parms.add(new QParameter("region", URLEncoder.encode(Constants.CITY)));
        parms.add(new QParameter("scope", "2"));
        parms.add(new QParameter("location", String.valueOf(lat) + "," + String.valueOf(lng)));
        parms.add(new QParameter("radius", String.valueOf(radius)));
        parms.add(new QParameter("page_size", String.valueOf(pageSize)));
        parms.add(new QParameter("page_num", String.valueOf(pageNum)));
        parms.add(new QParameter("output", OUTPUT));
        parms.add(new QParameter("ak", "YOUR_BAIDU_AK"));
        parms.add(new QParameter("mcode", "YOUR_BAIDU_MCODE"));
        return utils.httpGet(url, toQuery(parms));
    }

    /**
     * Fetches one place by uid with scope=2; the uid is handed to toQuery exactly as given.
     */
    public String detail(String uid) throws Exception {
        String url = "http://api.map.baidu.com/place/v2/detail";
        List<QParameter> parms = new ArrayList<QParameter>();
        parms.add(new QParameter("uid", uid));
        parms.add(new QParameter("scope", "2"));
        parms.add(new QParameter("output", OUTPUT));
        parms.add(new QParameter("ak", "YOUR_BAIDU_AK"));
        parms.add(new QParameter("mcode", "YOUR_BAIDU_MCODE"));
        return utils.httpGet(url, toQuery(parms));
    }
}
