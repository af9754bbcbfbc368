package com.welrilio.sap.settings;

import android.os.Environment;

import com.google.gson.annotations.SerializedName;

/**
 *  <dl>
 *  <dt><b>Description:</b></dt>
 *  <dd>Browser Setting Object</dd>
 *  </dl>
 */
public class BrowserSettingObject {
	@SerializedName("agentchoose")
	public int agentchoose = 1;

	@SerializedName("langchoose_engine")
	public int langChooseEngine = 1;

	@SerializedName("langchoose")
	public int langChoose = 3;

	@SerializedName("download")
	public String download = Environment.DIRECTORY_DOWNLOADS;

	@SerializedName("home")
	public String home = "http://www.homepage.example/global_set.asp";

	@SerializedName("userDefineHome")
	public String userDefineHome = "http://www.homepage.example/global_set.asp";

	@SerializedName("search")
	public int search = 2;

	@SerializedName("userAgentString")
	public String userAgentString = "";

	@SerializedName("searchurl")
	public String searchurl = "http://www.homepage.example/search/?q=";

	@SerializedName("passwords")
	public boolean passwords = true;

	@SerializedName("cache")
	public boolean cache = false;

	@SerializedName("clearHistoryExit")
	public boolean clearHistoryExit = false;

	@SerializedName("clearCookiesExit")
	public boolean clearCookiesExit = false;

	@SerializedName("javaScript")
	public boolean javaScript = true;

	@SerializedName("blockimages")
	public boolean blockImages = false;

	@SerializedName("newwindows")
	public boolean newWindows = false;

	@SerializedName("cookies")
	public boolean cookies = true;

	@SerializedName("wideviewport")
	public boolean wideViewport = true;

	@SerializedName("restoreclosed")
	public boolean restoreClosed = true;

	@SerializedName("hidestatus")
	public boolean hideStatus = false;

	@SerializedName("incognitocookies")
	public boolean incognitoCookies = false;

	@SerializedName("GoogleSearchSuggestions")
	public boolean GoogleSearchSuggestions = true;

	@SerializedName("textsize")
	public int textSize = 3;

	@SerializedName("proxyHost")
	public String proxyHost = null;

	@SerializedName("proxyPort")
	public int proxyPort = 0;

	/**
	 * get agentChoose
	 * @return agentChoose
	 */
	public int getAgentchoose() {
		return agentchoose;
	}

	/**
	 * get download path
	 * @return download
	 */
	public String getDownload() {
		return download;
	}

	/**
	 * get home
	 * @return home
	 */
	public String getHome() {
		return home;
	}

	/**
	 * get langChoose
	 * @return langChoose
	 */
	public int getLangChoose() {
		return langChoose;
	}

	/**
	 * get langChooseEngine
	 * @return langChooseEngine
	 */
	public int getLangChooseEngine() {
		return langChooseEngine;
	}

	/**
	 * get proxy host
	 * @return proxyHost
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * get proxy port
	 * @return proxyPort
	 */
	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * get search engine
	 * @return search
	 */
	public int getSearch() {
		return search;
	}

	/**
	 * get search Url
	 * @return searchurl
	 */
	public String getSearchurl() {
		return searchurl;
	}

	/**
	 * get text size
	 * @return textSize
	 */
	public int getTextSize() {
		return textSize;
	}

	/**
	 * get userAgentString
	 * @return userAgentString
	 */
	public String getUserAgentString() {
		return userAgentString;
	}

	/**
	 * get userDefineHome
	 * @return userDefineHome
	 */
	public String getUserDefineHome() {
		return userDefineHome;
	}

	/**
	 * check this option has blockImages
	 * @return blockImages
	 */
	public boolean isBlockImages() {
		return blockImages;
	}

	/**
	 * check this option has cache
	 * @return cache
	 */
	public boolean isCache() {
		return cache;
	}

	/**
	 * check this option has clearCookiesExit
	 * @return clearCookiesExit
	 */
	public boolean isClearCookiesExit() {
		return clearCookiesExit;
	}

	/**
	 * check this option has clearHistoryExit
	 * @return clearHistoryExit
	 */
	public boolean isClearHistoryExit() {
		return clearHistoryExit;
	}

	/**
	 * check this option has cookies
	 * @return cookies
	 */
	public boolean isCookies() {
		return cookies;
	}

	/**
	 * check this option has googleSearchSuggestions
	 * @return GoogleSearchSuggestions
	 */
	public boolean isGoogleSearchSuggestions() {
		return GoogleSearchSuggestions;
	}

	/**
	 * check this option has hideStatus
	 * @return hideStatus
	 */
	public boolean isHideStatus() {
		return hideStatus;
	}

	/**
	 * check this option has incognitoCookies
	 * @return incognitoCookies
	 */
	public boolean isIncognitoCookies() {
		return incognitoCookies;
	}

	/**
	 * check this option has javaScript
	 * @return javaScript
	 */
	public boolean isJavaScript() {
		return javaScript;
	}

	/**
	 * check this option has newWindows
	 * @return newWindows
	 */
	public boolean isNewWindows() {
		return newWindows;
	}

	/**
	 * check this option has passwords
	 * @return passwords
	 */
	public boolean isPasswords() {
		return passwords;
	}

	/**
	 * check this option has restoreClosed
	 * @return restoreClosed
	 */
	public boolean isRestoreClosed() {
		return restoreClosed;
	}

	/**
	 * check this option has wideViewport
	 * @return wideViewport
	 */
	public boolean isWideViewport() {
		return wideViewport;
	}

	/**
	 * set agentChoose
	 * @param agentchoose the agentchoose to set
	 */
	public void setAgentchoose(int agentchoose) {
		this.agentchoose = agentchoose;
	}

	/**
	 * set blockImages
	 * @param blockImages the blockImages to set
	 */
	public void setBlockImages(boolean blockImages) {
		this.blockImages = blockImages;
	}

	/**
	 * set cache
	 * @param cache the cache to set
	 */
	public void setCache(boolean cache) {
		this.cache = cache;
	}

	/**
	 * set clearCookiesExit
	 * @param clearCookiesExit the clearCookiesExit to set
	 */
	public void setClearCookiesExit(boolean clearCookiesExit) {
		this.clearCookiesExit = clearCookiesExit;
	}

	/**
	 * set clearHistoryExit
	 * @param clearHistoryExit the clearHistoryExit to set
	 */
	public void setClearHistoryExit(boolean clearHistoryExit) {
		this.clearHistoryExit = clearHistoryExit;
	}

	/**
	 * set cookies
	 * @param cookies the cookies to set
	 */
	public void setCookies(boolean cookies) {
		this.cookies = cookies;
	}

	/**
	 * set download
	 * @param download the download to set
	 */
	public void setDownload(String download) {
		this.download = download;
	}

	/**
	 * set googleSearchSuggestions
	 * @param googleSearchSuggestions the googleSearchSuggestions to set
	 */
	public void setGoogleSearchSuggestions(boolean googleSearchSuggestions) {
		GoogleSearchSuggestions = googleSearchSuggestions;
	}

	/**
	 * set hideStatus
	 * @param hideStatus the hideStatus to set
	 */
	public void setHideStatus(boolean hideStatus) {
		this.hideStatus = hideStatus;
	}

	/**
	 * set home
	 * @param home the home to set
	 */
	public void setHome(String home) {
		this.home = home;
	}

	/**
	 * set incognitoCookies
	 * @param incognitoCookies the incognitoCookies to set
	 */
	public void setIncognitoCookies(boolean incognitoCookies) {
		this.incognitoCookies = incognitoCookies;
	}

	/**
	 * set javaScript
	 * @param javaScript the javaScript to set
	 */
	public void setJavaScript(boolean javaScript) {
		this.javaScript = javaScript;
	}

	/**
	 * set langChoose
	 * @param langChoose the langChoose to set
	 */
	public void setLangChoose(int langChoose) {
		this.langChoose = langChoose;
	}

	/**
	 * set langChooseEngine
	 * @param langChooseEngine the langChooseEngine to set
	 */
	public void setLangChooseEngine(int langChooseEngine) {
		this.langChooseEngine = langChooseEngine;
	}

	/**
	 * set newWindows
	 * @param newWindows the newWindows to set
	 */
	public void setNewWindows(boolean newWindows) {
		this.newWindows = newWindows;
	}

	/**
	 * set passwords
	 * @param passwords the passwords to set
	 */
	public void setPasswords(boolean passwords) {
		this.passwords = passwords;
	}

	/**
	 * set proxyHost
	 * @param proxyHost the proxyHost to set
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	/**
	 * set proxy Port
	 * @param proxyPort the proxyPort to set
	 */
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	/**
	 * set restoreClosed
	 * @param restoreClosed the restoreClosed to set
	 */
	public void setRestoreClosed(boolean restoreClosed) {
		this.restoreClosed = restoreClosed;
	}

	/**
	 * set search engine
	 * @param search the search to set
	 */
	public void setSearch(int search) {
		this.search = search;
	}

	/**
	 * set search url
	 * @param searchurl the searchurl to set
	 */
	public void setSearchurl(String searchurl) {
		this.searchurl = searchurl;
	}

	/**
	 * set text size
	 * @param textSize the textSize to set
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * set userAgentString
	 * @param userAgentString the userAgentString to set
	 */
	public void setUserAgentString(String userAgentString) {
		this.userAgentString = userAgentString;
	}

	/**
	 * set userDefineHome
	 * @param userDefineHome the userDefineHome to set
	 */
	public void setUserDefineHome(String userDefineHome) {
		this.userDefineHome = userDefineHome;
	}

	/**
	 * set wideViewport
	 * @param wideViewport the wideViewport to set
	 */
	public void setWideViewport(boolean wideViewport) {
		this.wideViewport = wideViewport;
	}

}
