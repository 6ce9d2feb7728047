/*
 * Builds HTTP requests for a reading-history server on behalf of one stored user, and turns the
 * replies into results for a single listener. Most public methods assemble a query-string fragment
 * and pass it to fillRequest. fillRequest picks the endpoint and HTTP method from the request id,
 * usually prefixes imei and userid, and registers this object as the callback. onComplete checks
 * the HTTP status, reads an error code from the JSON body and, only when that code is NO_ERROR,
 * decodes the body for that request id before passing an InfoSynResponse to the delegate. State
 * shared across calls is the single instance's mUser, the pending password of a password change,
 * and three static page offsets that replies advance and later calls send.
 */
package com.fenneLin.syn;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.strings.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookReadedRecord;
import com.fenneLin.entity.BookExperience;
import com.fenneLin.entity.BookExperience.BookExpCategory;
import com.fenneLin.entity.InfoSynResponse;
import com.fenneLin.entity.InforSynError;
import com.fenneLin.entity.User;
import com.fenneLin.entity.UserManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.util.Logger;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * A single shared instance serves as the HttpCallback for every request it builds, because
 * fillRequest passes this object to each HttpRequest.
 */
public class InforSyn implements HttpCallback{
	/**
	 * Loaded from local storage in the constructor; login and bind replies and a confirmed
	 * password change update it and persist it. Its imei and userid go into most query strings.
	 */
	private User				mUser;
	/**
	 * The only receiver of onComplete results; while it is null, replies are still decoded and
	 * logged but no response reaches anyone.
	 */
	private InforSynDelegate	mInfoSynDelegate;
	private Gson				mGson;
	/**
	 * Sent as the count parameter of every paged list request.
	 */
	private int iPageSize	= 20;
	private static InforSyn singleInstance = null;
	
	/**
	 * Creates the instance on the first call; later calls return the same object, and with it the
	 * same mUser and pending password.
	 */
	public static InforSyn getInstance(){
		if(singleInstance==null)initInforSyn();
		return singleInstance;
	}
	
	private static void initInforSyn(){singleInstance = new InforSyn();}
	
	/**
	 * When the file-sync helper reports no login, or the stored user id is zero or negative, the
	 * in-memory and stored user are both cleared. isLogin then stays false until a login reply
	 * supplies a positive id.
	 */
	private InforSyn(){
		mUser = UserManager.createUserFromLocal();
		if(!FileSynHelper.getInstance().isLogin(MyApplication.getInstance())||mUser.getUserId()<=0){
			mUser.reset();
			UserManager.clearUser();
		}
		// With excludeFieldsWithoutExposeAnnotation, Gson fills only @Expose fields of
		// InforSynError, User, Book and BookReadedRecord; other JSON keys are ignored.
		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	}
	
	/**
	 * aParams is appended through toString exactly as given, so for the ids in the switch it must
	 * not be null, and callers pass fragments starting with "&" (or "?" where no prefix is added).
	 * For example, Upload with "&uid=5&source=s" gives UploadURL +
	 * "?imei=<imei>&userid=<id>&uid=5&source=s". An id not listed leaves both URL and params empty
	 * with GET.
	 */
	private HttpRequest fillRequest(int aRequestId,Object aParams){
		String strUrl 					= "";
		String strParams 				= "";
		HashMap<String, String> formData= null;
		HttpMethod meditMethod 			= HttpMethod.METHOD_GET;
		switch(aRequestId){
		case InforSyn_RequestId_Login:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= LoginURL;
			// Only login adds the channel key, placed after the caller's fragment.
			strParams		= "?imei=" + mUser.getImei() +"&userid="+mUser.getUserId() +aParams.toString()+"&channel="+OnlineParams.KChannelKey;
			break;
		case InforSyn_RequestId_Upload:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= UploadURL;
			strParams		= "?imei=" + mUser.getImei() +"&userid="+mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_SynBookRead:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= SynBookReadURL;
			strParams		= "?imei=" + mUser.getImei() +"&userid="+mUser.getUserId() + aParams.toString();
			break;	
		case InforSyn_RequestId_SynAllBookRead:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= SynAllBookReadURL;
			strParams		= "?imei=" + mUser.getImei() +"&userid="+mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_SynExtUserInfo:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= SynExtUserInfo;
			// No imei or userid prefix here or for UpdateReadHobby, so the caller's string must
			// supply the leading "?".
			strParams		= aParams.toString();
			break;
		case InforSyn_RequestId_UpdateReadHobby:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= UpdateReadHobby;
			strParams		= aParams.toString();
			break;
		case InforSyn_RequestId_AddBookReadRecord:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= AddBookReadRecord;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_BatchAddBookReadRecord:
			// The batch ids use POST. The URL carries only imei and userid, and the batch text
			// from Config travels as the form field "data".
			meditMethod 	= HttpMethod.METHOD_POST;
			strUrl 			= BatchAddBookReadRecord;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId();
			formData = new HashMap<String,String>();
			formData.put("data", aParams.toString());
			break;
		case InforSyn_RequestId_AddBookReadTime:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= AddBookReadTime;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_BatchAddBookReadTime:
			meditMethod 	= HttpMethod.METHOD_POST;
			strUrl 			= BatchAddBookReadTime;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId();
			formData = new HashMap<String,String>();
			formData.put("data", aParams.toString());
			break;
		case InforSyn_RequestId_BookReadStatistic:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= BookReadStatistic;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_BookCategoryDetail:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= BookCategoryDetail;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_BookHaveRead:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= BookHaveRead;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_BookHaveReadComplete:
			meditMethod 	= HttpMethod.METHOD_GET;
			// Shares the endpoint with BookHaveRead; the two differ only in the type value their
			// callers append and in which offset holder the reply updates.
			strUrl 			= BookHaveRead;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_BindUser:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= BindUserURL;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId() + aParams.toString();
			break;
		case InforSyn_RequestId_ChangePassword:
			meditMethod 	= HttpMethod.METHOD_GET;
			strUrl 			= ChangePasswordURL;
			strParams = "?imei=" + mUser.getImei() + "&userid=" + mUser.getUserId() + aParams.toString();
			break;
		default:
			break;
		}
		StringBuilder urlBuilder = new StringBuilder(strUrl);
		urlBuilder.append(strParams);
		// Logs the endpoint without its query, so imei, ids and passwords are not written here.
		Logger.logWithCaller(strUrl);
		HttpRequest tRequest = new HttpRequest(aRequestId, urlBuilder.toString(), meditMethod, this, null);
		try {
			// GET requests get a null form map. A failure here is printed, and the request is
			// still returned and sent.
			tRequest.setFormData(formData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tRequest;
	}
	
	/**
	 * Returns true only for a non-blank string that parses to a JSON object; arrays, primitives,
	 * blank or malformed text give false, so onComplete never decodes a non-object as an error
	 * report.
	 */
	private static boolean isGoodJson(String json) {
	    if (!StringUtils.isBlank(json)) {
	        try {
	            return new JsonParser().parse(json).isJsonObject();
	        } catch (JsonParseException e) {
	            return false;
	        }
	    }
	    return false;
	}
	
	/**
	 * Every endpoint constant below is this base plus a path.
	 */
	private static final String BaseURL = "http://api.reader.example";

	private static final String LoginURL 			= BaseURL+"/personal/user_login";						//登陆
	private static final String UploadURL 			= BaseURL+"/personal/add_read_history";					//上传阅读记录
	private static final String SynBookReadURL 		= BaseURL+"/personal/get_single_history";				//单个书的阅读记录
	private static final String SynAllBookReadURL 	= BaseURL+"/personal/get_all_history";					//所有的阅读记录
	private static final String SynExtUserInfo 		= BaseURL+"/personal/user_ext_info";					//同步扩展用户信息
	private static final String UpdateReadHobby 	= BaseURL+"/personal/update_read_hobby";				//更新用户阅读偏好
	private static final String AddBookReadRecord	= BaseURL+"/personal/add_book_read_record";				//添加阅读记录
	private static final String BatchAddBookReadRecord	= BaseURL+"/personal/batch_add_book_read_record";	//批量添加阅读记录
	private static final String AddBookReadTime		= BaseURL+"/personal/add_book_read_log";				//添加阅读时长
	private static final String BatchAddBookReadTime= BaseURL+"/personal/batch_add_book_read_log";			//批量添加阅读时长
	private static final String BookReadStatistic	= BaseURL+"/personal/book_read_statistic";				//用户阅读统计
	private static final String BookCategoryDetail	= BaseURL+"/personal/book_category_detail";				//阅读品类详情
	private static final String BookHaveRead		= BaseURL+"/personal/book_have_read";					//近期阅读
	private static final String BindUserURL			= BaseURL+"/personal/bind_user";						//绑定或切换用户名密码账号
	private static final String ChangePasswordURL	= BaseURL+"/personal/change_password";					//修改密码
	
	/**
	 * These values come back as aRequestId in onComplete. Several public methods pass the same
	 * numbers as literals (100 to 113), so literals and constants must stay equal.
	 */
	public static final int InforSyn_RequestId_Login = 100;
	public static final int InforSyn_RequestId_Upload = 101;
	public static final int InforSyn_RequestId_SynBookRead = 102;
	public static final int InforSyn_RequestId_SynAllBookRead = 103;
	public static final int InforSyn_RequestId_SynExtUserInfo = 104;
	public static final int InforSyn_RequestId_UpdateReadHobby = 105;
	public static final int InforSyn_RequestId_AddBookReadRecord = 106;
	public static final int InforSyn_RequestId_BatchAddBookReadRecord = 107;
	public static final int InforSyn_RequestId_AddBookReadTime = 108;
	public static final int InforSyn_RequestId_BatchAddBookReadTime = 109;
	public static final int InforSyn_RequestId_BookReadStatistic = 110;
	public static final int InforSyn_RequestId_BookCategoryDetail = 111;
	public static final int InforSyn_RequestId_BookHaveRead = 112;
	public static final int InforSyn_RequestId_BookHaveReadComplete = 113;
	public static final int InforSyn_RequestId_BindUser = 114;
	public static final int InforSyn_RequestId_ChangePassword = 115;

	/** The password of a change that is waiting for its answer. */
	private String pendingPassword;
	
	/**
	 * Both 200 and 206 count as HTTP success. Any other status gives an error that carries that
	 * status and the raw result text, and no decoding happens.
	 */
	@Override
	public void onComplete(int aRequestId, int aErrCode, Object aResult, Object aExtra) {
		InfoSynResponse response = new InfoSynResponse();
		response.requestId = aRequestId;
		InforSynError error = null;
		if(aErrCode != HttpURLConnection.HTTP_OK&&aErrCode!=HttpURLConnection.HTTP_PARTIAL) {
			error = new InforSynError("http response error:"+aResult,aErrCode);
		}
		else{
			// The body is decoded twice: first as InforSynError, only to read its error code, then
			// once more below in the shape of the request.
			if(isGoodJson(aResult.toString())){//服务器可能返回服务器错误报告
				error = mGson.fromJson(aResult.toString(), InforSynError.class);
			}
			else
				error = new InforSynError("http response not a valide json string",-1000);
			if(error.getErrorCode()==InforSynError.NO_ERROR){//服务器没有错误
				switch(aRequestId)
				{
				// Login and bind replies are handled alike. Only id and name are copied from the
				// reply, so the password that loginWithPassword or bindUser put in mUser stays;
				// mUser is then persisted and returned as the result.
				case InforSyn_RequestId_BindUser:
				case InforSyn_RequestId_Login:
				{
					User tUser = mGson.fromJson(aResult.toString(), User.class);
					mUser.setUserId(tUser.getUserId());
					mUser.setUserName(tUser.getUserName());
					UserManager.persist(mUser);
					error = null;
					response.resObj = mUser;
				}
				break;
				case InforSyn_RequestId_SynBookRead:
				{
					//书的记录在history字段中
					JsonElement tElement= new JsonParser().parse(aResult.toString()).getAsJsonObject().get("history");
					if(tElement!=null){
						error = null;
						Book tBook = mGson.fromJson(tElement, Book.class);
						response.resObj = tBook;
					}
					else{//云端没有备份内容
						error = new InforSynError("云端没有备份内容",100);
					}
				}
				break;
				case InforSyn_RequestId_Upload:
				{
					error = null;
					Book tBook = mGson.fromJson(aResult.toString(), Book.class);
					response.resObj = tBook;
				}
				break;
				case InforSyn_RequestId_AddBookReadRecord:
				{
					error = null;
					try {
						// The result is book_name followed directly by category with no separator,
						// e.g. "A" and "B" give "AB". A missing key is printed and leaves resObj
						// null while error stays null.
						JsonObject jsonObject = new JsonParser().parse(aResult.toString()).getAsJsonObject();
						StringBuilder builder = new StringBuilder(jsonObject.get("book_name").getAsString());
						builder.append(jsonObject.get("category").getAsString());
						response.resObj = builder.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				case InforSyn_RequestId_BatchAddBookReadRecord:
				{
					error = null;
					// The locally queued records are removed only after the server accepts the
					// batch, using the same -1 argument commitBookReadRecord used to read them. A
					// failed upload keeps them for the next commit.
					Config.RemoveReadRecord(-1);
				}
				break;
				case InforSyn_RequestId_AddBookReadTime:
				{
					error = null;
				}
				break;
				case InforSyn_RequestId_BatchAddBookReadTime:
				{
					error = null;
					// Same rule for queued reading times: Config drops them only after a
					// successful batch reply.
					Config.RemoveReadTime(-1);
				}
				break;
				case InforSyn_RequestId_BookReadStatistic:{
					error = null;
					try{
						// The raw reply is cached before parsing, named from the file-sync
						// helper's uid when it is positive, else from the imei.
						// getLocalBookExperience reads the same names, so a reply that fails to
						// parse is still cached.
						String fileName = FileSynHelper.getInstance().getBaiduUid()>0?String.valueOf(FileSynHelper.getInstance().getBaiduUid()) + "_baidu.json":mUser.getImei() + ".json";
						Config.WriteText(MyApplication.getInstance(), fileName, aResult.toString());
						BookExperience experience = new BookExperience();
						JsonObject jsonObject = new JsonParser().parse(aResult.toString()).getAsJsonObject();
						JsonElement scoreElement = jsonObject.get("score");
						// isJsonNull covers only explicit nulls. A missing key makes get() return
						// null, and the resulting exception is caught below as error 101.
						if(!scoreElement.isJsonNull())experience.iReadScore = scoreElement.getAsInt();
						JsonElement firstReadTimeElement =  jsonObject.get("firstReadTime");
						if(!firstReadTimeElement.isJsonNull())experience.iFirstReadTime = firstReadTimeElement.getAsString();
						JsonElement countBeanElement = jsonObject.get("countBean");
						if(!countBeanElement.isJsonNull()){
							JsonObject countBean = countBeanElement.getAsJsonObject();
							experience.iBookReadedCount = countBean.get("bookCount").getAsInt();
							experience.iBookFinishCount = countBean.get("finishCount").getAsInt();
							JsonElement categoryCountBeansElement = countBean.get("categoryCountBeans");
							if(!categoryCountBeansElement.isJsonNull()){
								JsonArray categoryArray = categoryCountBeansElement.getAsJsonArray();
								if(categoryArray.size()>0){
									experience.iBookCategory = new BookExpCategory[categoryArray.size()];
									for(int i=0;i<categoryArray.size();i++){
										experience.iBookCategory[i] = new BookExpCategory();
										JsonObject categoryObj = categoryArray.get(i).getAsJsonObject();
										JsonElement categoryElement = categoryObj.get("category");
										// An empty category string is replaced by a fixed label so
										// every array slot has a name.
										experience.iBookCategory[i].iCategory = TextUtils.isEmpty(categoryElement.getAsString())?"未知分类":categoryElement.getAsString();
										JsonElement countElement = categoryObj.get("count");
										experience.iBookCategory[i].iCount = countElement.getAsInt();
									}
								}
							}
						}
						JsonElement timeBeanElement = jsonObject.get("timeBean");
						if(!timeBeanElement.isJsonNull()){
							JsonObject timeBean = timeBeanElement.getAsJsonObject();
							experience.iBookReadHours = timeBean.get("hours").getAsInt();
							experience.iBookReadDays = timeBean.get("days").getAsInt();
							JsonElement hourCountBeansElement = timeBean.get("hourCountBeans");
							if(!hourCountBeansElement.isJsonNull()){
								JsonArray hourCountArray = hourCountBeansElement.getAsJsonArray();
								for(int i=0;i<hourCountArray.size();i++){
									JsonObject hourObj =  hourCountArray.get(i).getAsJsonObject();
									int hour = hourObj.get("hour").getAsInt();
									// Only hours 0 to 23 index iBookReadTime; e.g.
									// {"hour":7,"count":3} sets slot 7 to 3, while hour 25 is
									// skipped. Hours not sent keep their default.
									if(hour>=0 && hour<=23){
										JsonElement countElemt = hourObj.get("count");
										experience.iBookReadTime[hour] = countElemt.getAsInt();
									}
								}
							}
						}
						response.resObj = experience;
					}
					catch(Exception e){
						e.printStackTrace();
						error = new InforSynError("内容解析出错",101);
					}
				}
				break;
				case InforSyn_RequestId_BookCategoryDetail:
				case InforSyn_RequestId_BookHaveRead:
				case InforSyn_RequestId_BookHaveReadComplete:{
					error = null;
					try{
						JsonObject jsonObject = new JsonParser().parse(aResult.toString()).getAsJsonObject();
						// The offset in the reply replaces the holder for this request id, and the
						// next call without reset sends it. For example, getBookHaveRead(true,
						// ...) sends offset=0; a reply with offset 20 makes the next call send 20.
						int offset = jsonObject.get("offset").getAsInt();
						JsonArray jsonArray = jsonObject.getAsJsonArray("records");
						// Gson decodes the "records" array with the type from ReadRecordListToken;
						// a missing "records" key leads to error 101.
						List<BookReadedRecord> list = mGson.fromJson(jsonArray, new ReadRecordListToken(this).getType());
						response.resObj = list;
						if(aRequestId==InforSyn_RequestId_BookCategoryDetail){
							MBookCategoryDetailParam.iOffset = offset;
						}else if(aRequestId==InforSyn_RequestId_BookHaveRead){
							MBookHaveReadParam.iOffset = offset;
						}else if(aRequestId==InforSyn_RequestId_BookHaveReadComplete){
							MBookHaveReadCompleteParam.iOffset = offset;
						}
						
					}catch(Exception e)
					{
						e.printStackTrace();
						error = new InforSynError("内容解析出错",101);
					}
				}
				break;
				case InforSyn_RequestId_ChangePassword:{
					error = null;
					// The new password reaches mUser and storage only after the server confirms. A
					// second changePassword before that reply overwrites pendingPassword.
					mUser.setPassWord(pendingPassword);
					UserManager.persist(mUser);
				}
				break;
				case InforSyn_RequestId_SynExtUserInfo:{
					// Shows a toast with the application context on success, besides returning a
					// response with no result object.
					Toast.makeText(MyApplication.getInstance(), "用户信息更新成功", Toast.LENGTH_SHORT).show();
					error = null;
				}
				break;
				// SynAllBookRead, UpdateReadHobby and unknown ids succeed with resObj left null.
				default:
					error = null;
					break;
				}
			}
		}
		// Logs the full raw reply text for every request, including failed ones.
		Logger.logWithCaller("aRequestId="+aRequestId+" aErrCode ="+aErrCode+" aResult = "+aResult);
		// error is attached to the response only here, just before delivery.
		if(mInfoSynDelegate!=null){
			response.error = error;
			mInfoSynDelegate.onInforSynResponseReceived(response);
		}
	}
	
	/**
	 * uid, name and source are sent only when userId is not -1 and aSource is non-null; userName
	 * must then be non-null for encode. URLEncoder turns spaces into "+", which is rewritten to
	 * %20, e.g. "a b" becomes "a+b" and then "a%20b". 100 is the Login id.
	 */
	public void login(long userId,String userName,String aSource,String aBookShelf){
		StringBuilder builder = new StringBuilder();
		if(userId!=-1&&aSource!=null){
			builder.append("&uid=").append(userId);
			builder.append("&uname=").append(URLEncoder.encode(userName).replaceAll("\\+", "%20"));
			builder.append("&source=").append(aSource);
		}
		if(aBookShelf!=null){
			builder.append("&data=").append(URLEncoder.encode(aBookShelf).replaceAll("\\+", "%20"));
		}
		HttpRequest request = fillRequest(100, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * Builds the same request as login, but takes the body from fetchString's return value instead
	 * of through onComplete. It returns true after copying id and name into mUser and persisting
	 * it. A null body, a non-JSON body or an error code clears the stored user and returns false.
	 */
	public boolean syncLogin(long userId,String userName,String aSource,String aBookShelf){
		StringBuilder builder = new StringBuilder();
		if(userId!=-1&&aSource!=null){
			builder.append("&uid=").append(userId);
			builder.append("&uname=").append(URLEncoder.encode(userName).replaceAll("\\+", "%20"));
			builder.append("&source=").append(aSource);
		}
		if(aBookShelf!=null){
			builder.append("&data=").append(URLEncoder.encode(aBookShelf).replaceAll("\\+", "%20"));
		}
		HttpRequest request = fillRequest(100, builder.toString());
		if(request!=null){
			String strResult = (String) HttpClientManager.getInstance().fetchString(request);
			if(strResult!=null){
				InforSynError error = null;
				if(isGoodJson(strResult)){//服务器可能返回服务器错误报告
					error = mGson.fromJson(strResult, InforSynError.class);
				}else error = new InforSynError("http response not a valide json string",-1000);
				if(error==null||error.getErrorCode()==InforSynError.NO_ERROR){//服务器没有错误
					User tUser = mGson.fromJson(strResult, User.class);
					mUser.setUserId(tUser.getUserId());
					mUser.setUserName(tUser.getUserName());
					UserManager.persist(mUser);
					return true;
				}
			}
		}
		clearUser();
		return false;
	}
	
	/**
	 * 用户名密码登录（type为InforSynHelper.SYN_USER登录已有账号，BIND_USER注册新账号）
	 */
	public void loginWithPassword(int type, String userName, String password){
		// The password goes into mUser before the request, but it is persisted only when a
		// successful login reply persists mUser.
		mUser.setPassWord(password);
		HttpRequest request = fillRequest(InforSyn_RequestId_Login, accountParams(type, userName, password));
		HttpClientManager.getInstance().enqueue(request,false);
	}

	/**
	 * 已登录时绑定用户名密码账号（BIND_USER）或切换到已有账号（SYN_USER）
	 */
	public void bindUser(int type, String userName, String password){
		// Uses the BindUser endpoint; its reply is handled exactly like a login reply in
		// onComplete.
		mUser.setPassWord(password);
		HttpRequest request = fillRequest(InforSyn_RequestId_BindUser, accountParams(type, userName, password));
		HttpClientManager.getInstance().enqueue(request,false);
	}

	/**
	 * Both username and password are percent-encoded with spaces as %20; the type is sent as a
	 * plain number, and neither argument may be null.
	 */
	private static String accountParams(int type, String userName, String password){
		StringBuilder builder = new StringBuilder();
		builder.append("&username=").append(URLEncoder.encode(userName).replaceAll("\\+", "%20"));
		builder.append("&password=").append(URLEncoder.encode(password).replaceAll("\\+", "%20"));
		builder.append("&type=").append(type);
		return builder.toString();
	}

	/**
	 * 修改密码
	 */
	public void changePassword(String oldPassword, String newPassword){
		// Stored here so onComplete can apply the new password once the server confirms it.
		pendingPassword = newPassword;
		StringBuilder builder = new StringBuilder();
		builder.append("&oldpassword=").append(URLEncoder.encode(oldPassword).replaceAll("\\+", "%20"));
		builder.append("&newpassword=").append(URLEncoder.encode(newPassword).replaceAll("\\+", "%20"));
		HttpRequest request = fillRequest(InforSyn_RequestId_ChangePassword, builder.toString());
		HttpClientManager.getInstance().enqueue(request,false);
	}

	/**
	 * 同步上传数据
	 */
	public void uploadReadRecord(Book book,long uid,String source){
		// uid and source are sent only for a positive uid. The book's own toGetString text is
		// appended after "&" without further encoding.
		StringBuilder builder = new StringBuilder();
		if(uid>0){
			builder.append("&uid=").append(uid);
			builder.append("&source=").append(source);
		}
		builder.append("&").append(book.toGetString());
		HttpRequest request = fillRequest(101, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * 获取单本书的阅读记录
	 */
	public void synReadRecord(String aBookName,long aFileSize,int aUpdateVersion,long uid,String source){
		// The name is encoded with spaces as %20, while file size and update version go as raw
		// numbers; the reply is looked up under "history".
		StringBuilder builder = new StringBuilder();
		if(uid>0){
			builder.append("&uid=").append(uid);
			builder.append("&source=").append(source);
		}
		builder.append("&name=").append(URLEncoder.encode(aBookName).replaceAll("\\+", "%20"));
		builder.append("&filesize=").append(aFileSize);
		builder.append("&updateversion=").append(aUpdateVersion);
		HttpRequest request = fillRequest(102, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * 同步所有数据
	 */
	public void synAllReadRecord(long uid,String source){
		// With uid zero or negative, only the imei and userid prefix identify the user; onComplete
		// returns no result object for this id.
		StringBuilder builder = new StringBuilder();
		if(uid>0){
			builder.append("&uid=").append(uid);
			builder.append("&source=").append(source);
		}
		HttpRequest request = fillRequest(103, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * 用户信息(扩展)数据同步
	 */
	public void uploadExtUserInfo(String aValue,String aSource){
		StringBuilder builder = new StringBuilder();
		// Starts with "?" because fillRequest adds no imei or userid prefix for this id.
		builder.append("?data=").append(URLEncoder.encode(aValue).replaceAll("\\+", "%20"));
		builder.append("&source=").append(aSource);
		HttpRequest request = fillRequest(104, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * 更新用户阅读偏好
	 * 读者偏好id按照英文逗号分隔
	 */
	public void updateReadHobby(int[] aReadHobbys,long uid,String source){
		
		// Unlike the other methods, uid and source are always sent, even for a non-positive uid.
		// Hobby ids are comma-joined, e.g. {3,7,12} gives "read_hobby=3,7,12", and an empty array
		// sends an empty value.
		StringBuilder	urlBuilder	= new StringBuilder();
		urlBuilder.append("?uid=").append(uid);
		urlBuilder.append("&source=").append(source);
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<aReadHobbys.length;i++){
			if(i!=0)builder.append(',');
			builder.append(aReadHobbys[i]);
		}
		urlBuilder.append("&read_hobby=").append(builder.toString());
		HttpRequest request = fillRequest(105, urlBuilder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * 添加阅读记录
	 */
	public void addBookReadRecord(long uid,String aSource,String aBookName,String aCategory,String aStatus,int aSaveSystem){
		// Category and status are encoded without the %20 rewrite, so their spaces arrive as "+".
		// The save flag is sent as a plain number.
		final StringBuilder builder = new StringBuilder();
		if(uid>0){
    		builder.append("&uid=").append(uid);
    		builder.append("&source=").append(aSource);
    	}
		builder.append("&book_name=").append(URLEncoder.encode(aBookName).replaceAll("\\+", "%20"));
		builder.append("&category=").append(URLEncoder.encode(aCategory));
		builder.append("&status=").append(URLEncoder.encode(aStatus));
		builder.append("&state=").append(aSaveSystem);
		HttpRequest request = fillRequest(106, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * 批量添加阅读记录
	 */
	public void commitBookReadRecord(){
		// Sends nothing when Config has no stored records. The batch goes through startTask, not
		// enqueue, and the local copy is removed only in onComplete on success.
		String bookRecord = Config.GetReadRecord(-1);
		if(bookRecord!=null){
			HttpRequest request = fillRequest(107, bookRecord);
			if(request!=null){
				HttpClientManager.getInstance().startTask(request);
			}
		}
	}
	
	/**
	 * 添加阅读时长
	 */
	public void addBookReadTime(long uid,String aSource,String aBeginTime,String aEndTime){
		// Begin and end times are appended without encoding, so they must already be valid in a
		// query string.
		final StringBuilder builder = new StringBuilder();
		if(uid>0){
    		builder.append("&uid=").append(uid);
    		builder.append("&source=").append(aSource);
    	}
		builder.append("&begin_time=").append(aBeginTime);
		builder.append("&end_time=").append(aEndTime);
		HttpRequest request = fillRequest(108, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * 批量添加阅读时长
	 */
	public void commitBookReadTime(){
		// Mirrors commitBookReadRecord for stored reading times: no call when Config returns null,
		// and removal only after a successful reply.
		String bookReadTime = Config.GetReadTime(-1);
		if(bookReadTime!=null){
			HttpRequest request = fillRequest(109, bookReadTime);
			if(request!=null){
				HttpClientManager.getInstance().startTask(request);
			}
		}
	}
	
	/**
	 * 获取用户阅读统计
	 */
	public void getBookReadStatistic(long uid,String source){
		// The reply is both cached to a file and parsed into a BookExperience in onComplete.
		StringBuilder builder = new StringBuilder();
		if(uid>0){
			builder.append("&uid=").append(uid);
			builder.append("&source=").append(source);
		}
		HttpRequest request = fillRequest(110, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * Static holder, so the offset is shared by every category. Switching category without reset
	 * carries over the offset left by the previous category's reply.
	 */
	private static class MBookCategoryDetailParam{
		static int iOffset = 0;
	}
	
	public void getBookCategoryDetail(String category,boolean reset,long uid,String source){
		StringBuilder builder = new StringBuilder();
		if(uid>0){
			builder.append("&uid=").append(uid);
			builder.append("&source=").append(source);
		}
		// reset must be true for a first page, since otherwise the offset from the last reply is
		// sent.
		builder.append("&category=").append(URLEncoder.encode(category));
		if(reset)MBookCategoryDetailParam.iOffset = 0;
		builder.append("&offset=").append(MBookCategoryDetailParam.iOffset);
		builder.append("&count=").append(iPageSize);
		HttpRequest request = fillRequest(111, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	private static class MBookHaveReadParam{
		static int iOffset = 0;
	}
	
	/**
	 * Sends type 0; getBookHaveReadComplete sends 2 to the same endpoint with its own offset
	 * holder.
	 */
	public void getBookHaveRead(boolean reset,long uid,String source){
		StringBuilder builder = new StringBuilder();
		if(uid>0){
			builder.append("&uid=").append(uid);
			builder.append("&source=").append(source);
		}
		if(reset)MBookHaveReadParam.iOffset = 0;
		builder.append("&offset=").append(MBookHaveReadParam.iOffset);
		builder.append("&count=").append(iPageSize);
		builder.append("&type=").append(0);
		HttpRequest request = fillRequest(112, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	private static class MBookHaveReadCompleteParam{
		static int iOffset = 0;
	}
	
	/**
	 * Separate offset holder so paging this list does not move the other list's position.
	 */
	public void getBookHaveReadComplete(boolean reset,long uid,String source){
		StringBuilder builder = new StringBuilder();
		if(uid>0){
			builder.append("&uid=").append(uid);
			builder.append("&source=").append(source);
		}
		if(reset)MBookHaveReadCompleteParam.iOffset = 0;
		builder.append("&offset=").append(MBookHaveReadCompleteParam.iOffset);
		builder.append("&count=").append(iPageSize);
		builder.append("&type=").append(2);
		HttpRequest request = fillRequest(113, builder.toString());
		if(request!=null){
			HttpClientManager.getInstance().enqueue(request,false);
		}
	}
	
	/**
	 * Only clears the user; the delegate, the pending password and the page offsets stay as they
	 * are.
	 */
	public void logout(){
		clearUser();
	}
	
	
	/**
	 * Resets the shared mUser in place and removes the stored copy, so holders of getUser() see
	 * the reset object.
	 */
	public void clearUser(){
		mUser.reset();
		UserManager.clearUser();
	}
	
	public void setmInfoSynDelegate(InforSynDelegate mInfoSynDelegate) {
		this.mInfoSynDelegate = mInfoSynDelegate;
	}
	
	/**
	 * True only when the stored id is positive and the file-sync helper also reports a login;
	 * either alone is not enough.
	 */
	public boolean isLogin(Context ctx){
		return mUser.getUserId()>0&&FileSynHelper.getInstance().isLogin(ctx);
	}

	/**
	 * Returns the live shared object, not a copy, so changes by the caller show up in later query
	 * strings and persists.
	 */
	public User getUser() {
		return mUser;
	}

	/**
	 * Progress updates are ignored; only onComplete produces results.
	 */
	@Override
	public void onUpdate(int aRequestId, int aDone, int aTotal) {
		
	}
	
/*******************************************阅读体验*******************************************/
	
	public BookExperience getLocalBookExperience(){
		// Reads the reply that BookReadStatistic cached. The file named from the helper's uid is
		// tried first when that uid is positive, and the imei file only if that text is empty. It
		// returns null when both are empty or parsing throws. The parsing matches onComplete, so a
		// change to one must be made in both.
		String tmpJsonObj = null;
		if(FileSynHelper.getInstance().getBaiduUid()>0){
			String fileName = new StringBuilder().append(FileSynHelper.getInstance().getBaiduUid()).append("_baidu.json").toString();
			tmpJsonObj = Config.ReadText(MyApplication.getInstance(), fileName);
		}
		if(TextUtils.isEmpty(tmpJsonObj)){
			String fileName = new StringBuilder().append(mUser.getImei()).append(".json").toString();
			tmpJsonObj = Config.ReadText(MyApplication.getInstance(), fileName);
		}
		
		if(!TextUtils.isEmpty(tmpJsonObj)){
			try{
				BookExperience experience = new BookExperience();
				JsonObject jsonObject = new JsonParser().parse(tmpJsonObj).getAsJsonObject();
				JsonElement scoreElement = jsonObject.get("score");
				if(!scoreElement.isJsonNull())experience.iReadScore = scoreElement.getAsInt();
				JsonElement firstReadTimeElement =  jsonObject.get("firstReadTime");
				if(!firstReadTimeElement.isJsonNull())experience.iFirstReadTime = firstReadTimeElement.getAsString();
				JsonElement countBeanElement = jsonObject.get("countBean");
				if(!countBeanElement.isJsonNull()){
					JsonObject countBean = countBeanElement.getAsJsonObject();
					experience.iBookReadedCount = countBean.get("bookCount").getAsInt();
					experience.iBookFinishCount = countBean.get("finishCount").getAsInt();
					JsonElement categoryCountBeansElement = countBean.get("categoryCountBeans");
					if(!categoryCountBeansElement.isJsonNull()){
						JsonArray categoryArray = categoryCountBeansElement.getAsJsonArray();
						if(categoryArray.size()>0){
							experience.iBookCategory = new BookExpCategory[categoryArray.size()];
							for(int i=0;i<categoryArray.size();i++){
								experience.iBookCategory[i] = new BookExpCategory();
								JsonObject categoryObj = categoryArray.get(i).getAsJsonObject();
								JsonElement categoryElement = categoryObj.get("category");
								experience.iBookCategory[i].iCategory = TextUtils.isEmpty(categoryElement.getAsString())?"未知分类":categoryElement.getAsString();
								JsonElement countElement = categoryObj.get("count");
								experience.iBookCategory[i].iCount = countElement.getAsInt();
							}
						}
					}
				}
				JsonElement timeBeanElement = jsonObject.get("timeBean");
				if(!timeBeanElement.isJsonNull()){
					JsonObject timeBean = timeBeanElement.getAsJsonObject();
					experience.iBookReadHours = timeBean.get("hours").getAsInt();
					experience.iBookReadDays = timeBean.get("days").getAsInt();
					JsonElement hourCountBeansElement = timeBean.get("hourCountBeans");
					if(!hourCountBeansElement.isJsonNull()){
						JsonArray hourCountArray = hourCountBeansElement.getAsJsonArray();
						for(int i=0;i<hourCountArray.size();i++){
							JsonObject hourObj =  hourCountArray.get(i).getAsJsonObject();
							int hour = hourObj.get("hour").getAsInt();
							if(hour>=0 && hour<=23){
								JsonElement countElemt = hourObj.get("count");
								experience.iBookReadTime[hour] = countElemt.getAsInt();
							}
						}
					}
				}
				// Fields whose keys hold explicit JSON null keep the defaults of a new
				// BookExperience.
				return experience;
			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		else return null;
	}
}
