/*
 * Constant server root addresses for a debug and a release environment, plus one fixed web page
 * address in HTML_CUSTOMER.
 */
package com.network.base;

public interface BaseUrl {
	String BASE_URL_DEBUG = "http://203.0.113.1:22500/";/*调试环境*/
	String BASE_URL_RELEASE = "http://203.0.113.2:22500/";/*生产环境*/
	String HTML_CUSTOMER = "https://ziker-talk.yun.pingan.com/appIm?style=H5&channel=APPIM&authorizerAppid=YOUR_AUTHORIZER_APP_ID&eid=YOUR_EID";

}
