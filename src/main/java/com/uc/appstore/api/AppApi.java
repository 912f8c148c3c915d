/*
 * Builds app-store requests and statistics reports on top of ApiRequest and RequestParams. The
 * static methods fill fixed URL templates or take a caller-given address, fetch or POST, and parse
 * the JSON reply into the model classes; most treat the data block as required, so a reply without
 * it fails with JSONException. The instance log methods each fill a fresh StatisticLog with a
 * format code, the current time, fixed app and site-type values, a log type and the channel
 * captured by the constructor, then pass it to one of two private posters that send its fields as
 * data[...] form parameters. Among these methods, every fixed format code ending in 1 goes to the
 * download statistics endpoint with log type 10003, and every one ending in 0 goes to the access
 * endpoint. No method catches network or parse errors except the file write in getUpinfoBox, so
 * failures reach the caller.
 */
package com.uc.appstore.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.AppItem;
import com.uc.appstore.model.Slider;
import com.uc.appstore.model.StatisticLog;
import com.uc.appstore.model.Topics;
import com.uc.appstore.model.UpremindRequest;
import com.uc.appstore.model2.AdviceMode;
import com.uc.appstore.model2.LatestAppsMode;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.model2.SliderMode;
import com.uc.appstore.model2.StatusMode;
import com.uc.appstore.model2.TopicDetailMode;
import com.uc.appstore.model2.UpinfoBoxMode;
import com.uc.appstore.model2.WeeklyTopMode;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.DateFormatter;
import com.uc.appstore.utils.download.DownloadLogColumns;
import com.uc.appstore.utils.download.DownloadSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用商店接口请求及统计日志上报
 */
public final class AppApi {

	// 渠道号，作为统计日志的sid上报
	private String channelId;

	/**
	 * Reads the static channel once, so an instance built before that value is set keeps the
	 * earlier value. Every instance log method sends this copy as sid, while the static
	 * reportAppState gets the channel through AppUtils instead.
	 */
	public AppApi() {
		channelId = MainTabActivity.channel;
	}
	
	/**
	 * 获取最新(new)软件列表
	 * @param category
	 * @param page
	 * @param size
	 * @return
	 * @throws JSONException 
	 */
	public static LatestAppsMode getLastestSoft(int category,int page, int size) throws IOException, JSONException {
		// Plain string replacement fills the path: category 5 and page 2 give
		// .../app/lastest/soft/5/p2.json. The tokens do not overlap, so the order of the replace
		// calls does not matter.
		ApiRequest request = new ApiRequest("http://m.app.store.example/apk" + "/api/1/app/lastest/[soft|game]/<CATEGORY>/p<PAGE>.json".replace("[soft|game]", "soft")
				.replace("<PAGE>", String.valueOf(page))
				.replace("<SIZE>", String.valueOf(size))
				.replace("<CATEGORY>", String.valueOf(category)));
		// fetch supplies the raw body and LatestAppsMode.parse builds the model. Neither exception
		// is caught here, so a failed request or a malformed body reaches the caller.
		return LatestAppsMode.parse(request.fetch());
	}

	
	/**
	 * 获取最新(new)游戏列表
	 * @param category
	 * @param page
	 * @param size
	 * @return
	 * @throws JSONException 
	 */
	public static LatestAppsMode getLastestGame(int category,int page, int size) throws IOException, JSONException {
		// Same template as the soft list with the segment set to game, so category 5 and page 2
		// give .../app/lastest/game/5/p2.json.
		ApiRequest request = new ApiRequest("http://m.app.store.example/apk" + "/api/1/app/lastest/[soft|game]/<CATEGORY>/p<PAGE>.json".replace("[soft|game]", "game")
				.replace("<PAGE>", String.valueOf(page))
				.replace("<SIZE>", String.valueOf(size))
				.replace("<CATEGORY>", String.valueOf(category)));
		// Uses the same parser as the soft list, so both lists come back as LatestAppsMode.
		return LatestAppsMode.parse(request.fetch());
	}

	
	/**
	 * 获取一周最新(Top)软件列表
	 * @param category
	 * @param page
	 * @param size
	 * @return
	 * @throws JSONException 
	 */
	public static WeeklyTopMode getWeeklyTopSoft(int category,int page, int size) throws IOException, JSONException {
		// The weekly-top template is filled the same way: category 0 and page 1 give
		// .../app/weekly-top/soft/0/p1.json.
		ApiRequest request = new ApiRequest("http://m.app.store.example/apk" + "/api/1/app/weekly-top/[soft|game]/<CATEGORY>/p<PAGE>.json".replace("[soft|game]", "soft")
				.replace("<PAGE>", String.valueOf(page))
				.replace("<SIZE>", String.valueOf(size))
				.replace("<CATEGORY>", String.valueOf(category)));
		// WeeklyTopMode.parse reads the body, and errors propagate as they do in the latest-list
		// methods.
		return WeeklyTopMode.parse(request.fetch());
	}

	
	/**
	 * 获取一周最新(Top)游戏列表
	 * @param category
	 * @param page
	 * @param size
	 * @return
	 * @throws JSONException 
	 */
	public static WeeklyTopMode getWeeklyTopGame(int category,int page, int size) throws IOException, JSONException {
		// Differs from the soft variant only in the game segment; for example, category 3 and page
		// 4 give .../weekly-top/game/3/p4.json.
		ApiRequest request = new ApiRequest("http://m.app.store.example/apk" + "/api/1/app/weekly-top/[soft|game]/<CATEGORY>/p<PAGE>.json".replace("[soft|game]", "game")
				.replace("<PAGE>", String.valueOf(page))
				.replace("<SIZE>", String.valueOf(size))
				.replace("<CATEGORY>", String.valueOf(category)));
		return WeeklyTopMode.parse(request.fetch());
	}

	
	/**
	 * 获取首页焦点图（Slider）列表的接口
	 * @return
	 * @throws JSONException 
	 */
	public static List getSlider() throws IOException, JSONException{
		// The headline list has a fixed address with no paging, so each call fetches the whole
		// slider set.
		ApiRequest request = new ApiRequest("http://m.app.store.example/apk/api/1/editor/headline.json");
		String originStr = request.fetch();
		SliderMode mode = new SliderMode();
		JSONObject jsonObj = new JSONObject(originStr);
		// optString yields an empty string when code is absent, so a reply without it still
		// parses.
		mode.setCode(jsonObj.optString("code"));
		List slider = new ArrayList();
		// Unlike code, data and its slider array are read with getJSONObject and getJSONArray.
		// These throw JSONException when the key is missing, which fails the whole call.
		JSONObject data = jsonObj.getJSONObject("data");
		JSONArray sliders = data.getJSONArray("slider");
		// Creates one Slider per array element, kept in server order; an empty array yields an
		// empty list rather than null.
		for (int i = 0; i < sliders.length(); i++) {
			JSONObject slid =  sliders.optJSONObject(i);
			Slider sld = new Slider();
			sld.setId(slid.optString("id"));
			sld.setSlideImg(slid.optString("slideimg"));
			// Key lookups are case-sensitive, so the reply must spell toppicURL exactly; any other
			// spelling leaves the field as an empty string.
			sld.setToppicUrl(slid.optString("toppicURL"));
			slider.add(sld);
		}
		mode.setData(slider);
		// Only the list is returned, so the code stored on mode is never passed back and callers
		// see no status value for this request.
		return mode.getData();
	}
	
	
	/**
	 * 获取专题详情页数据
	 * @param topicUrl 专题详情的json地址
	 * @return
	 * @throws JSONException 
	 */
	public static TopicDetailMode getTopic(String topicUrl) throws IOException, JSONException{
		// topicUrl is used verbatim as the full request address, unlike the list methods, which
		// build theirs from a template.
		ApiRequest request = new ApiRequest(topicUrl);
		String originStr = request.fetch();
		TopicDetailMode mode = new TopicDetailMode();
		JSONObject jsonObj = new JSONObject(originStr);
		mode.setCode(jsonObj.optString("code"));
		// context is optional: optJSONObject returns null when it is absent, and the mode's topic
		// is then left unset.
		JSONObject context = jsonObj.optJSONObject("context");
		if(context!=null){
			Topics topic = new Topics();
			topic.fillFromJson(context.optJSONObject("topic"));
			mode.setTopic(topic);
		}
		// data and its apps array are required; if either is missing, JSONException is thrown
		// before any app is parsed.
		JSONObject data = jsonObj.getJSONObject("data");
		JSONArray appItems = data.getJSONArray("apps");
		
		List<AppDetails> apps = new ArrayList<AppDetails>();
		for (int i = 0; i < appItems.length(); i++) {
			AppDetails application = new AppDetails();
			// Each element is populated into its own AppDetails and appended in array order, so
			// each list index matches the reply.
			application.populateFromJson(appItems.optJSONObject(i));
			apps.add(application);
		}

		mode.setData(apps);
		
		return mode;
	}
	
	
	/**
	 * 上报应用状态
	 * @return
	 * @throws NameNotFoundException 
	 * @throws IOException 
	 * @throws JSONException 
	 */
	public static StatusMode reportAppState(Context context) throws PackageManager.NameNotFoundException, IOException, JSONException {
		// 各计数取自上次上报以来的增量
		int waitDownloadCount_last = AppUtils.getPrefInt(context, "ke_download_count_lasttime");
		// Each *_lasttime preference is a baseline that is subtracted from its running total. For
		// example, ke_download_count 12 with a baseline of 9 reports extra1 as 3. This method
		// reads the baselines but writes none, so two calls with no change between them report the
		// same deltas.
		int clearCount_last =AppUtils.getPrefInt(context, "clear_count_lasttime");
		int breakdownCount_last =AppUtils.getPrefInt(context, "breakdown_count_lasttime");
		int waitDownloadCount = AppUtils.getPrefInt(context, "ke_download_count")-waitDownloadCount_last;
		int downloadCount = 0;
		ContentResolver cr = context.getContentResolver();
		// Counts rows in the download log whose app_download_state equals 2, using a selection
		// string. No projection is given because only the row count is used.
		Cursor completeCursor = cr.query(DownloadLogColumns.downloadLogUri,
					null, "app_download_state=2" , null,
					null);
		// The completed count minus its baseline: 20 matching rows and a download_success_lasttime
		// of 15 give 5. A baseline larger than the row count makes the value negative.
		downloadCount = completeCursor.getCount();
		downloadCount = downloadCount - AppUtils.getPrefInt(context, "download_success_lasttime");
		DownloadSettings downloadSettings = new DownloadSettings(
					context);

		// The configured task limit is sent as an absolute value, not as a delta.
		int maxTaskCount = downloadSettings.getDownloadCount();

		// The flag is later appended to an empty string, so it arrives as true or false.
		boolean autoUpdate =  AppUtils.getBooleanPref(context, "auto_update");
		int clearCount_now =  AppUtils.getPrefInt(context, "clear_count");
		// The clear and breakdown counts follow the same total-minus-baseline rule as the download
		// counters.
		clearCount_now = clearCount_now - clearCount_last;
		int breakdownCount_now = AppUtils.getPrefInt(context, "breakdown_count");
		breakdownCount_now = breakdownCount_now - breakdownCount_last;
		
		StatisticLog log = new StatisticLog();
		// postAccessLog sends these fields as data[a1] to data[a5] and data[z1]: a1 is waiting
		// downloads, a2 completed downloads, a3 the task limit, a4 the auto-update flag, a5 clears
		// and z1 breakdowns.
		log.setExtra1(waitDownloadCount+"");
		log.setExtra2(downloadCount+"");// 自上次上报以来下载完成的数量
		log.setExtra3(maxTaskCount+"");
		log.setExtra4(autoUpdate+"");// 是否自动更新
		log.setExtra5(clearCount_now+"");
		log.setZone1(breakdownCount_now+"");
		// The versionCode comes from getPackageInfo for this package; a NameNotFoundException here
		// is declared and passes to the caller.
		log.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+"");
		log.setNetwork(String.valueOf(AppUtils.getNetworkType(context)));
		// The timestamp goes into the operation-status field through DateFormatter. This report
		// leaves the time field unset, unlike the instance log methods.
		log.setOperationStatus(DateFormatter.format(new Date()));
		log.setOsVersion(Build.VERSION.RELEASE);
		// The device model is sent as the ua value.
		log.setUserAgent(Build.MODEL);
		log.setApp("23");
		// This method is static and cannot read the channelId field, so it asks AppUtils for the
		// channel using the context.
		log.setSid(AppUtils.getChannel(context));
		log.setSiteType("041");
		log.setLogType("10004");
		// The cursor is closed once its count has been read and before the network post, so it is
		// not held open while the post runs.
		completeCursor.close();
		// Routed to the access endpoint with log type 10004, not to the download endpoint.
		return postAccessLog(log);
	}

	/**
	 * 获取升级信息
	 * @param upremindRequest
	 * @return
	 * @throws IOException 
	 * @throws JSONException 
	 */
	public static UpinfoBoxMode getUpinfoBox(
			UpremindRequest upremindRequest) throws IOException, JSONException {
		// The key is inserted as-is into the query string, while the device and item fields travel
		// as POST parameters.
		ApiRequest request = new ApiRequest("http://tz.m.app.store.example/upremind/get_upinfo_androidclient.php?key=<KEY>".replace(
				"<KEY>", upremindRequest.getKey()));
		RequestParams params = new RequestParams();
		params.put("height", upremindRequest.getHeight());
		params.put("imei", upremindRequest.getImei());
		params.put("items", upremindRequest.getItems());
		params.put("osid", upremindRequest.getOsid());
		params.put("ua", upremindRequest.getUa());
		params.put("uid", upremindRequest.getUid());
		params.put("width", upremindRequest.getWidth());
		// postParams sends the form and returns the reply as a string, which is parsed below.
		String originStr = request.postParams(params);
		UpinfoBoxMode mode = new UpinfoBoxMode();
		JSONObject jsonObj = new JSONObject(originStr);
		// The result flag uses the upper-case key RESULT while upcount is lower case; optString
		// gives an empty string for either when it is missing.
		mode.setResult(jsonObj.optString("RESULT"));
		mode.setUpcount(jsonObj.optString("upcount"));
		List items = new ArrayList();
		JSONArray appItems = jsonObj.optJSONArray("items");
		// Each items entry is filled into an AppItem and appended in reply order.
		for (int i = 0; i < appItems.length(); i++) {
			JSONObject itemJson =  appItems.optJSONObject(i);
			AppItem app = new AppItem();
			app.fillFromJson(itemJson);
			items.add(app);
		}
		mode.setItems(items);
		// 将结果写到外部存储
		String result = mode.toString();
		// The target has a fixed name at the root of external storage. FileOutputStream without
		// append truncates the file, so each call replaces the previous result.
		File file = new File(Environment.getExternalStorageDirectory()+"/"+"getUpinfoBox");
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// The text is encoded as UTF-8 explicitly, so the bytes do not depend on the
			// platform's default charset.
			os.write(result.getBytes("utf-8"));
			os.flush();
		} catch (Exception e) {
			// Write errors are printed and swallowed, so a storage failure still returns the
			// parsed mode.
			e.printStackTrace();
		}finally{
			try {
				// os stays null if opening the file failed, so close is attempted only on a stream
				// that was opened.
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		// Returned whether or not the file write succeeded.
		return mode;
	}
	
	
	
	/**
	 * 给某个应用【点赞】
	 * @param appItems 每项为两段，以"_"拼接为appid
	 * @return
	 * @throws IOException 
	 * @throws JSONException 
	 */
	public static LikeDetailMode setLikeDetail(String[]... appItems) throws IOException, JSONException {
		// source=client travels in the query string; the ids go in the body built below.
		ApiRequest request = new ApiRequest(
				"http://m.app.store.example/apk/api/1/integration/like/detail.json?source=client");
		String source ="";
		RequestParams params = new RequestParams();
		for(int i=0; i<appItems.length;i++){
			// Keys are indexed by position: items {"12","soft"} and {"34","game"} give
			// appid[0]=12_soft and appid[1]=34_game.
			source = "appid["+ i + "]";
			// Only the first two elements of each array are read; an array with fewer than two
			// throws ArrayIndexOutOfBoundsException.
			String appCid = appItems[i][0]+"_" +appItems[i][1];
			Map<String, String> map = new HashMap<>();
		    // Each pair goes into its own single-entry map appended to entries instead of through
		    // put, giving one entry per item in call order.
		    map.put(source, appCid);
		    params.entries.add(map);
		}
		
		// Sent with postRaw instead of postParams; this is the only request in the class built
		// from entries.
		String originStr = request.postRaw(params);
		LikeDetailMode mode = new LikeDetailMode();
		JSONObject jsonObj = new JSONObject(originStr);
		mode.setCode(jsonObj.optString("code"));
		// data is required, and only its ding value is kept. When no items are passed, the loop
		// adds no entries before the post.
		JSONObject data = jsonObj.getJSONObject("data");
		mode.setDing(data.optString("ding"));
		return mode;
	}


	/**
	 * 意见反馈
	 * @param advice
	 * @return
	 * @throws IOException 
	 * @throws JSONException 
	 */
	public static StatusMode postAdvice(AdviceMode advice) throws IOException, JSONException {
		ApiRequest request = new ApiRequest(
				"http://m.app.store.example/apk/api/1/integration/advice/post.json");
		// source goes through put, while contact and sug are written directly into the params
		// field.
		RequestParams params = new RequestParams();
		params.put("source", "client");
		params.params.put("contact", advice.getContact());
		params.params.put("sug", advice.getSuggestion());
		String originStr = request.postParams(params);
		// The reply is parsed by StatusMode.parse, the same parser the statistics posts use.
		return StatusMode.parse(originStr);
	}
	
	/**
	 * 上报访问日志
	 */
	private static StatusMode postAccessLog(StatisticLog log) throws IOException, JSONException {
		// Copies the log's fields into bracketed data[...] form keys. A field the caller never set
		// is still sent, carrying whatever its getter returns.
		ApiRequest request = new ApiRequest(
				"http://m.app.store.example/apk/api/1/stat/access.json?source=client");
		RequestParams params = new RequestParams();
		params.put("data[logtype]", log.getLogType());
		params.put("data[app]", log.getApp());
		params.put("data[localid]", log.getLocalId());
		params.put("data[ptype]", log.getPlatformType());
		params.put("data[sid]", log.getSid());
		params.put("data[sitetype]", log.getSiteType());
		params.put("data[ua]", log.getUserAgent());
		params.put("data[a1]", log.getExtra1());
		params.put("data[a2]", log.getExtra2());
		params.put("data[a3]", log.getExtra3());
		params.put("data[a4]", log.getExtra4());
		params.put("data[a5]", log.getExtra5());
		params.put("data[z1]", log.getZone1());
		params.put("data[rs]", log.getResultState());
		params.put("data[net]", log.getNetwork());
		params.put("data[iap]", log.getInAppPurchase());
		params.put("data[f]", log.getFormatCode());
		params.put("data[opst]", log.getOperationStatus());
		params.put("data[osver]", log.getOsVersion());
		// Version, version code and IMEI come from static StatisticLog getters rather than from
		// the log passed in, so they are the same for every report.
		params.put("data[ver]", StatisticLog.getAppVersion());
		params.put("data[vercode]", StatisticLog.getAppVersionCode());
		params.put("data[time]", log.getTime());
		params.put("data[imei]", StatisticLog.getAppImei());
		params.put("data[keyword]", log.getKeyword());
		params.put("data[num]", log.getCount());
		params.put("data[packtype]", log.getPackType());
		// Makes one POST per log and returns the parsed StatusMode without checking it here.
		String originStr = request.postParams(params);
		return StatusMode.parse(originStr);
	}
	
	
	/**
	 * 上报下载日志
	 */
	private static StatusMode postDownloadLog(StatisticLog log) throws IOException, JSONException {
		// Sends the same fields as postAccessLog to the download statistics endpoint, without
		// data[vercode] and with data[thumbsid] added. Every caller in this class sets log type
		// 10003.
		ApiRequest request = new ApiRequest(
				"http://m.app.store.example/apk/api/1/stat/download.json?source=client");
		RequestParams params = new RequestParams();
		params.put("data[logtype]", log.getLogType());
		params.put("data[app]", log.getApp());
		params.put("data[localid]", log.getLocalId());
		params.put("data[ptype]", log.getPlatformType());
		params.put("data[sid]", log.getSid());
		params.put("data[sitetype]", log.getSiteType());
		params.put("data[ua]", log.getUserAgent());
		params.put("data[a1]", log.getExtra1());
		params.put("data[a2]", log.getExtra2());
		params.put("data[a3]", log.getExtra3());
		params.put("data[a4]", log.getExtra4());
		params.put("data[a5]", log.getExtra5());
		params.put("data[z1]", log.getZone1());
		params.put("data[rs]", log.getResultState());
		params.put("data[net]", log.getNetwork());
		params.put("data[iap]", log.getInAppPurchase());
		params.put("data[f]", log.getFormatCode());
		params.put("data[opst]", log.getOperationStatus());
		params.put("data[osver]", log.getOsVersion());
		params.put("data[ver]", StatisticLog.getAppVersion());
		params.put("data[time]", log.getTime());
		params.put("data[imei]", StatisticLog.getAppImei());
		params.put("data[keyword]", log.getKeyword());
		params.put("data[num]", log.getCount());
		params.put("data[packtype]", log.getPackType());
		// No log method in this class sets a thumbs id, so the value sent here is whatever the
		// fresh StatisticLog holds.
		params.put("data[thumbsid]", log.getThumbsId());
		String originStr = request.postParams(params);
		return StatusMode.parse(originStr);
	}
	
	
	/**
	 * 点击事件上报接口,记录行为
	 * @param pt
	 * @param logType
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public final StatusMode logAppClick(String pt, String logType) throws IOException, JSONException {
        // The caller's pt fills the third segment of the format code, so pt 3 gives 5_1_3_0_0. The
        // caller also chooses the log type, which makes this the only log method here whose type
        // is not fixed.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("5_1_(A)_0_0".replace("(A)", pt));
        statisticlog.setApp("23");
        // A new SimpleDateFormat is created on each call because that class is not thread-safe and
        // so is not shared; every instance log method repeats this.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType(logType);
        // sid comes from the channel copied in the constructor.
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }


    /**
     * Sends lc as localid and appType as ptype. pt fills the 2_0_(B)_0_0 template, so pt 7 gives
     * 2_0_7_0_0, logged as type 10006 on the access endpoint; logDownloadClick uses the same
     * template ending in 1.
     */
    public final StatusMode logAppAction(String pt, String lc, String appType)
            throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType(appType);
        statisticlog.setFormatCode("2_0_(B)_0_0".replace("(B)", pt));
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lp -> 第一个日志上报
    public final StatusMode logAppLaunch() throws IOException, JSONException {
        // Fixed code 4_1_0_0_0 with type 10001 and no localid or ptype; the other no-argument
        // visit reports share this shape with different codes.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_1_0_0_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc 软件Id
    public final StatusMode logSoftClick(String lc) throws IOException, JSONException {
        // Fixes the platform type to soft and uses the caller's id as localid, with code 7_1_0_0_0
        // and type 10006. logSoftInstall is the same report ending in 1, sent to the download
        // endpoint.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("7_1_0_0_0");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType("soft");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc 资源Id
    public final StatusMode logResourceClick(String lc, String appType) throws IOException, JSONException {
        // Like logSoftClick, but the caller supplies the platform type and the code is 5_2_0_0_0;
        // logResourceInstall is its download-endpoint counterpart.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("5_2_0_0_0");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType(appType);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * Download counterpart of logAppAction, with the same inputs and a template ending in 1: pt 7
     * gives 2_0_7_0_1, sent as type 10003 through postDownloadLog.
     */
    public final StatusMode logDownloadClick(String pt, String lc, String appType)
            throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType(appType);
        statisticlog.setFormatCode("2_0_(B)_0_1".replace("(B)", pt));
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // lp -> 访问首页
    public final StatusMode logHomeVisit() throws IOException, JSONException {
        // Visit report with code 4_1_1_0_0 and type 10001. It carries only the shared fields, so
        // localid and ptype stay unset.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_1_1_0_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc -> soft
    public final StatusMode logSoftInstall(String lc) throws IOException, JSONException {
        // Code 7_1_0_0_1 and type 10003 through the download endpoint, with the platform type
        // fixed to soft.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("7_1_0_0_1");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType("soft");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // lc -> resource
    public final StatusMode logResourceInstall(String lc, String appType) throws IOException, JSONException {
        // Code 5_2_0_0_1 with the caller's platform type, posted through postDownloadLog as type
        // 10003.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("5_2_0_0_1");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType(appType);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    /**
     * Puts keyword into data[keyword] and lc into localid with code 10_0_0_0_1, sent to the
     * download endpoint; logThumbsUp sends 10_0_0_0_0 to the access endpoint.
     */
    public final StatusMode logThumbClick(String keyword, String lc, String appType)
            throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("10_0_0_0_1");
        statisticlog.setPlatformType(appType);
        statisticlog.setKeyword(keyword);
        statisticlog.setLocalId(lc);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // lp -> 搜索首页
    public final StatusMode logSearchVisit() throws IOException, JSONException {
        // Visit report with code 4_1_2_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_1_2_0_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc -> game
    public final StatusMode logGameClick(String lc) throws IOException, JSONException {
        // Game counterpart of logSoftClick: the platform type is fixed to game, with code
        // 7_2_0_0_0 and type 10006.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("7_2_0_0_0");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType("game");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc -> banner
    public final StatusMode logBannerClick(String lc, String appType) throws IOException, JSONException {
        // Code 6_1_0_0_0 with caller-given localid and platform type, type 10006; logBannerInstall
        // sends the code ending in 1 instead.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("6_1_0_0_0");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType(appType);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lp -> 分类首页
    public final StatusMode logCategoryVisit() throws IOException, JSONException {
        // Visit report with code 4_1_2_1_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_1_2_1_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc -> game
    public final StatusMode logGameInstall(String lc) throws IOException, JSONException {
        // Code 7_2_0_0_1 with platform type game, sent as type 10003 through the download
        // endpoint.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("7_2_0_0_1");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType("game");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // lc -> banner
    public final StatusMode logBannerInstall(String lc, String appType) throws IOException, JSONException {
        // Code 6_1_0_0_1 with the caller-given platform type, posted as 10003 through
        // postDownloadLog.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("6_1_0_0_1");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType(appType);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // lp -> 热度排行
    public final StatusMode logRankVisit() throws IOException,
            JSONException {
        // Visit report with code 4_1_2_2_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_1_2_2_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // pt -> 具体升级
    public final StatusMode logUpdateClick(String pt)
            throws IOException, JSONException {
        // pt fills the third segment of 8_1_(A)_0_0, so pt 2 gives 8_1_2_0_0, sent as type 10001
        // with no localid. logSoftUpdate sends the same template with type 10006 and a soft id.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("8_1_(A)_0_0".replace("(A)", pt));
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc -> feature
    public final StatusMode logFeatureClick(String lc, String appType) throws IOException, JSONException {
        // Code 6_2_0_0_0 with caller-given localid and platform type, type 10006.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("6_2_0_0_0");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType(appType);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lp -> 专题首页
    public final StatusMode logTopicVisit() throws IOException, JSONException {
        // Visit report with code 4_1_3_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_1_3_0_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * Game counterpart of logUpdateClick: pt fills 8_2_(A)_0_0, so pt 5 gives 8_2_5_0_0, sent as
     * type 10001.
     */
    public final StatusMode logGameUpdateClick(String pt)
            throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("8_2_(A)_0_0".replace("(A)", pt));
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc -> feature
    public final StatusMode logFeatureInstall(String lc, String appType) throws IOException, JSONException {
        // Code 6_2_0_0_1 through the download endpoint, type 10003.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("6_2_0_0_1");
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType(appType);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // lp -> 升级首页
    public final StatusMode logUpdateVisit() throws IOException, JSONException {
        // Visit report with code 4_1_3_1_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_1_3_1_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lo -> 点击推送标记
    public final StatusMode logPushEvent(String lo) throws IOException, JSONException {
        // lo fills 8_3_(A)_0_0, so lo 9 gives 8_3_9_0_0. This is the only report in the class with
        // log type 10005.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("8_3_(A)_0_0".replace("(A)", lo));
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10005");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // pt -> softId
    public final StatusMode logSoftUpdate(String pt, String softId) throws IOException, JSONException {
        // pt fills 8_1_(A)_0_0 and softId becomes localid with platform type soft, sent as type
        // 10006 on the access endpoint.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("8_1_(A)_0_0".replace("(A)", pt));
        statisticlog.setApp("23");
        statisticlog.setLocalId(softId);
        statisticlog.setPlatformType("soft");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // 管理页
    public final StatusMode logManageVisit() throws IOException, JSONException {
        // Visit report with code 4_1_3_2_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_1_3_2_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc 搜索词
    public final StatusMode logSearchEvent(String lc)
            throws IOException, JSONException {
        // The search word goes into localid, not keyword, with platform type soft, code 9_1_0_0_0
        // and type 10006.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setFormatCode("9_1_0_0_0");
        statisticlog.setPlatformType("soft");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // pt -> softid
    public final StatusMode logSoftUninstall(String pt, String softId) throws IOException, JSONException {
        // pt fills 8_1_(A)_0_1, so pt 2 gives 8_1_2_0_1, with softId as localid; posted as 10003
        // through postDownloadLog.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("8_1_(A)_0_1".replace("(A)", pt));
        statisticlog.setApp("23");
        statisticlog.setLocalId(softId);
        statisticlog.setPlatformType("soft");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // 下载管理
    public final StatusMode logDownloadVisit() throws IOException, JSONException {
        // Visit report with code 4_4_0_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_4_0_0_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc -> softid
    public final StatusMode logSoftSearch(String lc) throws IOException, JSONException {
        // Code 9_1_0_0_1 with platform soft and lc as localid, sent to the download endpoint as
        // 10003.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setFormatCode("9_1_0_0_1");
        statisticlog.setPlatformType("soft");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    /**
     * Game counterpart of logSoftUpdate: pt fills 8_2_(A)_0_0, with softId as localid, platform
     * type game and type 10006.
     */
    public final StatusMode logGameUpdate(String pt, String softId) throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("8_2_(A)_0_0".replace("(A)", pt));
        statisticlog.setApp("23");
        statisticlog.setLocalId(softId);
        statisticlog.setPlatformType("game");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // 帮助与反馈
    public final StatusMode logFeedbackVisit() throws IOException, JSONException {
        // Visit report with code 4_4_1_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_4_1_0_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc->softid
    public final StatusMode logGameSearch(String lc) throws IOException, JSONException {
        // Code 9_2_0_0_0 with lc as localid and platform type game, type 10006 on the access
        // endpoint.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType("game");
        statisticlog.setFormatCode("9_2_0_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * pt fills 8_2_(A)_0_1, with softId as localid and platform game; sent to the download
     * endpoint as type 10003.
     */
    public final StatusMode logGameUninstall(String pt, String softId) throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("8_2_(A)_0_1".replace("(A)", pt));
        statisticlog.setApp("23");
        statisticlog.setLocalId(softId);
        statisticlog.setPlatformType("game");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // 设置
    public final StatusMode logSettingsVisit() throws IOException, JSONException {
        // Visit report with code 4_4_2_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setFormatCode("4_4_2_0_0");
        statisticlog.setApp("23");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lc -> softid
    public final StatusMode logGameDelete(String lc) throws IOException, JSONException {
        // Code 9_2_0_0_1 with lc as localid and platform type game, posted through postDownloadLog
        // as 10003.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setLocalId(lc);
        statisticlog.setPlatformType("game");
        statisticlog.setFormatCode("9_2_0_0_1");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    /**
     * thumbsId is stored with setCount, so postAccessLog sends it as data[num] rather than
     * data[thumbsid]. keyword goes to data[keyword], with code 10_0_0_0_0 and type 10002.
     */
    public final StatusMode logThumbsUp(String keyword, String thumbsId)
            throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("10_0_0_0_0");
        statisticlog.setKeyword(keyword);
        statisticlog.setCount(thumbsId);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10002");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * Visit report with code 4_4_3_0_0 and type 10001.
     */
    public final StatusMode logDetailVisit() throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("4_4_3_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // lo类型
    public final StatusMode logAlertEvent(String keyword, String lo) throws IOException,	JSONException {
        // As in logThumbsUp, lo travels in the count field as data[num] beside keyword, with code
        // 4_7_0_0_0 and type 10002.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("4_7_0_0_0");
        statisticlog.setKeyword(keyword);
        statisticlog.setCount(lo); // 消息标记
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10002");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // 搜索TAB按钮
    public final StatusMode logSearchTab() throws IOException, JSONException {
        // Tab report with code 4_3_0_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("4_3_0_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * Code 11_1_0_0_0 with caller-given localid and platform type, type 10006; logShareInstall
     * sends the code ending in 1 instead.
     */
    public final StatusMode logShareEvent(String lc, String appType) throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setPlatformType(appType);
        statisticlog.setLocalId(lc);
        statisticlog.setFormatCode("11_1_0_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // 热门TAB按钮
    public final StatusMode logTabPage() throws IOException, JSONException {
        // Tab report with code 4_3_1_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("4_3_1_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * Code 11_1_0_0_1 with type 10003, through the download endpoint.
     */
    public final StatusMode logShareInstall(String lc, String appType) throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setPlatformType(appType);
        statisticlog.setLocalId(lc);
        statisticlog.setFormatCode("11_1_0_0_1");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // 分类TAB按钮
    public final StatusMode logCateTab() throws IOException, JSONException {
        // Tab report with code 4_3_2_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("4_3_2_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * Code 11_2_0_0_0 with caller-given localid and platform type, type 10006.
     */
    public final StatusMode logCommentEvent(String lc, String appType) throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setPlatformType(appType);
        statisticlog.setLocalId(lc);
        statisticlog.setFormatCode("11_2_0_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // 分类 推荐
    public final StatusMode logRecommendVisit() throws IOException, JSONException {
        // Visit report with code 4_6_0_0_0 and type 10001.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("4_6_0_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * Code 11_2_0_0_1 with type 10003, through postDownloadLog.
     */
    public final StatusMode logCommentInstall(String lc, String appType) throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setPlatformType(appType);
        statisticlog.setLocalId(lc);
        statisticlog.setFormatCode("11_2_0_0_1");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

    // 分类 热门
    public final StatusMode logHotVisit() throws IOException, JSONException {
        // Sends code 11_1_0_0_0, the same string logShareEvent uses, but with type 10001 and no
        // localid or ptype.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("11_1_0_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    public final StatusMode logReportEvent(String lc, String appType)
            throws IOException, JSONException {
        // The format code is read from the static StatisticLog.lastFormatCode at call time, so it
        // depends on whatever was stored there last. Sent as type 10006 on the access endpoint.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setPlatformType(appType);
        statisticlog.setLocalId(lc);
        statisticlog.setFormatCode(StatisticLog.lastFormatCode);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10006");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    // 排行TAB按钮
    public final StatusMode logRankPage() throws IOException, JSONException {
        // Sends code 11_2_0_0_0, the same string logCommentEvent uses, here with type 10001 and no
        // localid.
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setFormatCode("11_2_0_0_0");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10001");
        statisticlog.setSid(channelId);
        return postAccessLog(statisticlog);
    }

    /**
     * Download-endpoint counterpart of logReportEvent: it reads the same shared lastFormatCode at
     * call time and sends type 10003.
     */
    public final StatusMode logReportInstall(String lc, String appType)
            throws IOException, JSONException {
        StatisticLog statisticlog = new StatisticLog();
        statisticlog.setApp("23");
        statisticlog.setPlatformType(appType);
        statisticlog.setLocalId(lc);
        statisticlog.setFormatCode(StatisticLog.lastFormatCode);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpledateformat.format(new Date());
        statisticlog.setTime(time);
        statisticlog.setSiteType("041");
        statisticlog.setLogType("10003");
        statisticlog.setSid(channelId);
        return postDownloadLog(statisticlog);
    }

}
