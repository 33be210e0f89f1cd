/*
 * Builds signed Apache HttpClient requests. Parameter keys are sorted, and each value is appended
 * in that order to a signature string that ends with signKey. The digest of that string from
 * SecurityUtils.getMD5Str is then sent as a "sign" parameter. For "get" the parameters and sign go
 * into the query string, and for "post" they go into a UTF-8 form body. Any other method string,
 * including a different letter case, yields null.
 */
package com.renritix.http;

import android.util.Log;

import com.renritix.utils.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * 对口Cgi请求工厂类
 */

public class ApiRequestFactory {
	public final static String LOGTAG = "ApiRequestFactory";
	public final static boolean DEBUG = true;
	/**
	 * 网络请求工厂方法，用来产生请求数据，该类对请求的参数做了签名
	 * @param actionUrl 请求地址
	 * @param method 请求方式：get post
	 * @param params   请求参数
	 * @param signKey  签名密钥
	 * @return   返回请求对象
	 */
	public static HttpUriRequest getRequest( String actionUrl, String method, HashMap<String, Object> params , String signKey) {

		// 对key值进行排序
		Object[] paramKey = params.keySet().toArray();
		// Sorting fixes the order of both the parameters and the signed values, so the other side
		// can rebuild the same string. All keys must be comparable with each other, for example
		// all Strings.
		Arrays.sort(paramKey);
		//get方式访问服务器
		if (method.equals("get")) {
			StringBuilder signValueStringBuilder = new StringBuilder();

			// 拼接访问地址
			StringBuilder urlBuilder = new StringBuilder(actionUrl);
			urlBuilder.append("?");

			// 拼接参数
			for (Object key : paramKey) {
				// Values must be Strings or null, and null becomes an empty string in both the
				// signature and the URL.
				String indexValue = params.get(key) == null ? "" : (String) params.get(key);
				// The signature uses the raw value while the URL gets the encoded one. For {b="2",
				// a="x y"} the signed text is "x y2" plus signKey and the URL is
				// actionUrl?a=x+y&b=2&sign=...
				signValueStringBuilder.append(indexValue);
				try {
					urlBuilder.append(key).append("=").append(URLEncoder.encode(indexValue, "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	
			}
			
			//拼接签名sign参数
			
			signValueStringBuilder.append(signKey);
			String md5Str = SecurityUtils.getMD5Str(signValueStringBuilder.toString());
			
			//添加sign签名
			urlBuilder.append("sign=").append(md5Str);
			
			return new HttpGet(urlBuilder.toString());
		} 
		
		//post方式访问服务器
		else if (method.equals("post")) {
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			StringBuilder signValueStringBuilder = new StringBuilder();

			for (Object key : paramKey) {
				String indexValue =  (String) params.get(key);

				pairList.add(new BasicNameValuePair((String) key, indexValue));

				signValueStringBuilder.append(indexValue);
			}
			signValueStringBuilder.append(signKey);
			String md5Str = SecurityUtils.getMD5Str(signValueStringBuilder.toString());
						
			// 添加sign签名
			pairList.add(new BasicNameValuePair("sign", md5Str));
			HttpPost postRequest = new HttpPost(actionUrl);
			try {
				postRequest.setEntity(new UrlEncodedFormEntity(pairList, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			Log.i("oasis", "post params:"+pairList.toString());
			
			return postRequest;
		}
		return null;

	}

}
