/*
 * Builds HTTP requests for book topics and comments, queues them through HttpClientManager with
 * itself as the callback, and routes each reply back to the ResponseListener that asked for it.
 * Each public request method stores its listener under a fixed request ID, or under the list type
 * for topic lists, before enqueueing. onComplete removes that listener, picks a parser by request
 * ID and hands the result over through the shared currentHandler field. Paging state lives in
 * three OffsetHolder objects and the offset field: the request methods read them, and the topic
 * parsers advance them from the server's reply.
 */
package com.fenneLin.community;

import android.util.DisplayMetrics;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta.MBookCommentItem;
import com.fenneLin.config.DataMeta.MBookCommentSet;
import com.fenneLin.config.DataMeta.MTopicItem;
import com.fenneLin.config.DataMeta.MTopicSet;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonObject;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * \u8bc4\u8bba\u8bf7\u6c42\u5de5\u5177\u7c7b\uff0c\u4f7f\u7528\u5355\u4f8b\u6a21\u5f0f
 */
public final class CommentRequester implements HttpCallback {

	/**
	 * \u5bf9\u8c61\u4e34\u65f6\u53d8\u91cf
	 */
	private ResponseListener currentHandler;
	/**
	 * \u56de\u8c03\u63a5\u53e3\u7684\u7f13\u5b58
	 */
	private HashMap<Integer, ResponseListener> pendingHandlers = new HashMap<Integer, ResponseListener>();
	/**
	 * \u4e3b\u9898\u5217\u8868\u56de\u8c03\u63a5\u53e3\u7684\u7f13\u5b58\uff08\u6309\u5217\u8868\u7c7b\u578b\uff09
	 */
	private HashMap<Integer, ResponseListener> topicListHandlers = new HashMap<Integer, ResponseListener>();
	/**
	 * \u5404\u4e3b\u9898\u5217\u8868\u7684\u504f\u79fb\u91cf
	 */
	OffsetHolder allOffsets = new OffsetHolder(this), essenceOffsets = new OffsetHolder(this), userOffsets = new OffsetHolder(this);
	/**
	 * \u4e3b\u9898\u5e16\u5b50\u5217\u8868\u7684\u504f\u79fb\u91cf
	 */
	private int offset = 0;

	/**
	 * \u9ed8\u8ba4\u6bcf\u9875\u6570\u91cf
	 */
	private int pageSize;

	/**
	 * Lazily created by getInstance; the public constructor still allows separate instances, each
	 * with its own listeners and offsets.
	 */
	private static CommentRequester instance = null;

	/**
	 * Picks the default page size from screen density: low density gives 10 rows, medium gives 15,
	 * and 240 dpi or any other density gives 20. List requests passing pageSize <= 0, and the
	 * detail and post requests, use this value.
	 */
	public CommentRequester() {
		switch (StorageDisplay.getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			pageSize = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			pageSize = 15;
			break;
		case 240:
			pageSize = 20;
			break;
		default:
			pageSize = 20;
		}
	}

	/**
	 * \u83b7\u53d6\u5b9e\u4f8b
	 */
	public static CommentRequester getInstance() {
		// Created on first use only; later calls return the same object, so every caller of
		// getInstance shares its listener maps and offsets.
		if (instance == null) {
			instance = new CommentRequester();
		}
		return instance;
	}

	/**
	 * @param userId
	 *            \u53d1\u8868\u8bc4\u8bba\u7684\u7528\u6237ID
	 * @param target
	 *            \u8bc4\u8bba\u76ee\u6807ID
	 * @param title
	 *            \u4e3b\u9898\u540d
	 * @param content
	 *            \u4e3b\u9898\u5185\u5bb9
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 */
	public void addTopic(String userId, int target, String title, String content, ResponseListener handler) {
		// Listeners are keyed by request ID, so only one add-topic listener exists at a time. A
		// second call before the first reply replaces it; the first reply then goes to the newer
		// listener, and the later reply finds none and is logged as invalid.
		pendingHandlers.remove(1);
		pendingHandlers.put(1, handler);
		StringBuilder builder = new StringBuilder();
		// Posted as form fields to the add_book_topic endpoint, with target sent as reply_id.
		builder.append("http://api.reader.example").append("/client_books/").append("add_book_topic");
		Map<String, String> args = new HashMap<String, String>();
		args.put("user_id", userId);
		args.put("reply_id", String.valueOf(target));
		args.put("contents", content);
		// A null or empty title is left out of the form rather than sent blank.
		if ((title != null) && (title.length() > 0)) {
			args.put("title", title);
		}
		// A failure to build or enqueue the request is only printed; the listener stays registered
		// and is not called.
		try {
			HttpRequest req = new HttpRequest(1, builder.toString(), HttpMethod.METHOD_POST, this);
			req.setFormData(args);
			HttpClientManager.getInstance().enqueue(req, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param userId
	 *            \u7528\u6237ID
	 * @param bookstoreId
	 *            \u4e66\u5e97ID
	 * @param bookId
	 *            \u4e66ID
	 * @param bookName
	 *            \u4e66\u540d
	 * @param title
	 *            \u4e3b\u9898\u540d
	 * @param content
	 *            \u4e3b\u9898\u5185\u5bb9
	 * @param score
	 *            \u8bc4\u5206
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 */
	public void addCommentTopic(String userId, int bookstoreId, String bookId, String bookName, String title, String content, float score, ResponseListener handler) {
		// Uses request ID 4, which onComplete parses like ID 7, reporting only the status field.
		pendingHandlers.remove(4);
		pendingHandlers.put(4, handler);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.reader.example").append("/client_books/").append("add_book_comment_topic");
		Map<String, String> args = new HashMap<String, String>();
		args.put("user_id", userId);
		args.put("bookstore", String.valueOf(bookstoreId));
		args.put("bid", bookId);
		args.put("book_name", bookName);
		args.put("contents", content);
		args.put("title", title);
		// The float score is sent in Java's default text form, so 4.5f becomes 4.5 and 4f becomes
		// 4.0.
		args.put("score", String.valueOf(score));
		try {
			HttpRequest req = new HttpRequest(4, builder.toString(), HttpMethod.METHOD_POST, this);
			req.setFormData(args);
			HttpClientManager.getInstance().enqueue(req, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param userId
	 *            \u7528\u6237ID
	 * @param commentId
	 *            \u8bc4\u8bba\u76ee\u6807ID
	 * @param content
	 *            \u4e3b\u9898\u5185\u5bb9
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 */
	public void addCommentReply(String userId, int commentId, String content, ResponseListener handler) {
		// Request ID 7 shares the status-only parser with ID 4.
		pendingHandlers.remove(7);
		pendingHandlers.put(7, handler);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.reader.example").append("/client_books/").append("add_book_comment_reply");
		Map<String, String> args = new HashMap<String, String>();
		args.put("user_id", userId);
		args.put("comment_id", String.valueOf(commentId));
		args.put("contents", content);
		try {
			HttpRequest req = new HttpRequest(7, builder.toString(), HttpMethod.METHOD_POST, this);
			req.setFormData(args);
			HttpClientManager.getInstance().enqueue(req, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param essential
	 *            \u5217\u8868\u7c7b\u578b\uff080=\u5168\u90e8\uff0c1=\u7cbe\u534e\uff0c2=\u7528\u6237\uff09
	 * @param scope
	 *            scope\u7684\u503c
	 * @param orderType
	 *            order_type\u7684\u503c
	 * @param userId
	 *            \u7528\u6237ID
	 * @param last_time
	 *            \u6700\u8fd1\u66f4\u65b0\u65f6\u95f4checktime
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 * @param reset
	 *            \u662f\u5426\u4ece0\u5f00\u59cb\u8bf7\u6c42
	 * @param pageSize
	 *            \u6bcf\u9875\u9700\u8981\u7684\u6570\u636e\u91cf
	 */
	public void requestTopicList(int essential, int scope, int orderType, String userId, long last_time, ResponseListener handler, boolean reset, int pageSize) {
		// Topic-list listeners are keyed by list type, not request ID. Lists of different types
		// can load at once, while a newer request of the same type replaces the older listener.
		topicListHandlers.remove(essential);
		topicListHandlers.put(essential, handler);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.reader.example").append("/client_books/").append("book_topic_list?");
		builder.append("scope=").append(scope);
		builder.append("&order_type=").append(orderType);
		builder.append("&offset=");
		// Each list type keeps its own offset: reset zeroes it before sending, and handleTopicSet
		// replaces it with the offset from a non-empty reply. A type other than 0, 1 or 2 leaves
		// offset= without a value and adds no filter.
		if (essential == 0) {
			if (reset) {
				allOffsets.offset = 0;
			}
			builder.append(allOffsets.offset);
		} else if (essential == 1) {
			if (reset) {
				essenceOffsets.offset = 0;
			}
			builder.append(essenceOffsets.offset).append("&essence=1");
		} else if (essential == 2) {
			if (reset) {
				userOffsets.offset = 0;
			}
			builder.append(userOffsets.offset).append("&user_id=").append(userId);
		}
		// A pageSize of 0 or less falls back to the density default. For example, essential 1,
		// reset true, scope 0, orderType 2 and pageSize 0 on a medium-density screen give
		// scope=0&order_type=2&offset=0&essence=1&count=15.
		builder.append("&count=");
		if (pageSize > 0) {
			builder.append(pageSize);
		} else {
			builder.append(this.pageSize);
		}
		// last_time is added only when positive, so 0 omits it.
		if (last_time > 0) {
			builder.append("&last_time=").append(last_time);
		}
		// The list type is handed to the request as its extra value; onComplete reads it as obj to
		// find the listener, and handleTopicSet uses it to choose which offset to advance.
		HttpClientManager.getInstance().enqueue(new HttpRequest(2, builder.toString(), HttpMethod.METHOD_GET, this, essential), false);
	}

	/**
	 * @param essential
	 *            \u5217\u8868\u7c7b\u578b\uff080=\u5168\u90e8\uff0c1=\u7cbe\u534e\uff0c2=\u7528\u6237\uff09
	 * @param scope
	 *            scope\u7684\u503c
	 * @param orderType
	 *            order_type\u7684\u503c
	 * @param categoryId
	 *            category_id\u7684\u503c
	 * @param userId
	 *            \u7528\u6237ID
	 * @param lastTime
	 *            \u6700\u8fd1\u66f4\u65b0\u65f6\u95f4checktime
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 * @param offset
	 *            \u8d77\u59cb\u504f\u79fb\u91cf
	 * @param pageSize
	 *            \u6bcf\u9875\u9700\u8981\u7684\u6570\u636e\u91cf
	 */
	public void requestCommentList(int essential, int scope, int orderType, int categoryId, String userId, long lastTime, ResponseListener handler, int offset, int pageSize) {
		// Unlike the topic list, the caller supplies the offset, and no offset is stored when the
		// reply arrives.
		pendingHandlers.remove(5);
		pendingHandlers.put(5, handler);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.reader.example").append("/client_books/").append("book_comment_list?");
		builder.append("scope=").append(scope);
		builder.append("&order_type=").append(orderType);
		builder.append("&category_id=").append(categoryId);
		builder.append("&offset=").append(offset);
		// Type 1 adds the essence filter and type 2 the user filter; type 0 and any other value
		// add neither.
		if (essential == 1) {
			builder.append("&essence=1");
		} else if (essential == 2) {
			builder.append("&user_id=").append(userId);
		}
		builder.append("&count=");
		if (pageSize > 0) {
			builder.append(pageSize);
		} else {
			builder.append(this.pageSize);
		}
		if (lastTime > 0) {
			builder.append("&last_time=").append(lastTime);
		}
		// The reply goes to handleCommentList, which passes the list type on to the listener as
		// the extra value.
		HttpClientManager.getInstance().enqueue(new HttpRequest(5, builder.toString(), HttpMethod.METHOD_GET, this, essential), false);
	}

	/**
	 * \u83b7\u53d6\u8bc4\u8bba\u8be6\u60c5
	 * 
	 * @param commentId
	 *            \u76ee\u6807\u8bc4\u8bbaID
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 */
	public void requestCommentDetail(int commentId, int offset, ResponseListener handler) {
		pendingHandlers.remove(6);
		pendingHandlers.put(6, handler);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.reader.example").append("/client_books/").append("book_comment_detail?");
		builder.append("comment_id=").append(commentId);
		builder.append("&offset=").append(offset);
		// The page size here is always the density default.
		builder.append("&count=").append(pageSize);
		// The extra value is true only for the first page, so the listener can tell a fresh load
		// from a further page.
		HttpClientManager.getInstance().enqueue(new HttpRequest(6, builder.toString(), HttpMethod.METHOD_GET, this, offset == 0), false);
	}

	/**
	 * \u83b7\u53d6\u4e3b\u9898\u8be6\u60c5
	 * 
	 * @param topicId
	 *            \u76ee\u6807\u4e3b\u9898ID
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 */
	public void requestTopicDetail(int topicId, ResponseListener handler) {
		pendingHandlers.remove(9);
		pendingHandlers.put(9, handler);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.reader.example").append("/client_books/").append("book_topic_topic_detail?");
		builder.append("topic_id=").append(topicId);
		// The reply is parsed by handleTopicItem as a single topic, with no paging.
		HttpClientManager.getInstance().enqueue(new HttpRequest(9, builder.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * \u83b7\u53d6\u8bc4\u8bba\u4e3b\u9898\u7684\u66f4\u65b0\u6570\u636e
	 * 
	 * @param topicId
	 *            \u76ee\u6807\u4e3b\u9898ID
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 * @param reset
	 *            \u662f\u5426\u4ece0\u5f00\u59cb\u8bf7\u6c42\u6570\u636e
	 */
	public void requestTopicPosts(int topicId, ResponseListener handler, boolean reset) {
		pendingHandlers.remove(3);
		pendingHandlers.put(3, handler);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.reader.example").append("/client_books/").append("book_topic_detail?");
		builder.append("topic_id=").append(topicId);
		builder.append("&offset=");
		// With reset true the request starts from 0. Otherwise it sends whatever offset the
		// previous non-empty posts reply stored, whichever topic that reply belonged to.
		if (reset) {
			offset = 0;
		}
		builder.append(offset);
		builder.append("&count=").append(pageSize);
		// The reset flag becomes the extra value passed back to the listener.
		HttpClientManager.getInstance().enqueue(new HttpRequest(3, builder.toString(), HttpMethod.METHOD_GET, this, reset), false);
	}

	/**
	 * \u83b7\u53d6\u4e66\u8bc4\u4e3b\u9898\u8be6\u60c5
	 * 
	 * @param commentId
	 *            \u8bb2\u8bc4ID
	 * @param handler
	 *            \u8bf7\u6c42\u8fd4\u56de\u503c\u5904\u7406
	 */
	public void requestCommentTopicDetail(int commentId, ResponseListener handler) {
		pendingHandlers.remove(8);
		pendingHandlers.put(8, handler);
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.reader.example").append("/client_books/").append("book_comment_topic_detail?");
		builder.append("comment_id=").append(commentId);
		// The reply is parsed by handleCommentItem as a single book comment item.
		HttpClientManager.getInstance().enqueue(new HttpRequest(8, builder.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void onUpdate(int requestId, int update, int crrntSz) {
	}

	@Override
	public void onComplete(int requestId, int state, Object result, Object obj) {
		// Removing the listener means each one is called for at most one reply. Request ID 2 looks
		// it up by the list type in obj, and all others by request ID. It is kept in
		// currentHandler because the parsers below call it directly.
		currentHandler = requestId == 2 ? topicListHandlers.remove(obj) : pendingHandlers.remove(requestId);
		// A reply with no listener, such as one whose listener was already replaced and used, is
		// only logged.
		if (currentHandler == null) {
			Logger.logWithCaller("Invalid request: " + requestId);
			return;
		}
		// Any HTTP status other than 200 is passed on as the response code with a null result, and
		// no parsing happens.
		if (state != 200) {
			currentHandler.onResponse(requestId, state, null, obj);
			return;
		}
		int ret = 0;
		// Each parser calls the listener itself and returns 0, or returns -1 for an empty or
		// unparseable body. An unknown request ID leaves ret at 0, so the listener is not called.
		switch (requestId) {
		case 1:
			ret = handleStatusResponse(requestId, (String) result);
			break;
		case 2:
			ret = handleTopicSet(requestId, (String) result, obj);
			break;
		case 3:
			ret = handleTopicList(requestId, (String) result, obj);
			break;
		case 4:
		case 7:
			ret = handleStatusOnly(requestId, (String) result);
			break;
		case 5:
		case 6:
			ret = handleCommentList(requestId, (String) result, obj);
			break;
		case 8:
			ret = handleCommentItem(requestId, (String) result);
			break;
		case 9:
			ret = handleTopicItem(requestId, (String) result);
			break;
		}
		// A -1 from a parser reaches the listener as response code -1, with a null result and the
		// original extra value.
		if ((ret != 0) && (currentHandler != null)) {
			currentHandler.onResponse(requestId, ret, null, obj);
		}
	}

	/**
	 * @param requestId
	 *            \u8bf7\u6c42ID
	 * @param response
	 *            \u54cd\u5e94\u6570\u636e
	 * @return \u5904\u7406\u7ed3\u679c\uff080=\u5df2\u5904\u7406\uff0c-1=\u5931\u8d25\uff09
	 */
	private int handleStatusResponse(int requestId, String response) {
		// Maps server status 1 to response code 0 and any other status to -1, passing the raw
		// status as the result; for example, status 3 gives code -1 with result 3. An empty body
		// or any parse exception returns -1 for onComplete to report instead.
		int ret = 0;
		if ((response != null) && (response.length() > 0)) {
			try {
				JsonObject obj = new JsonObject(response);
				int status = obj.getInt("status");
				currentHandler.onResponse(requestId, status == 1 ? 0 : -1, status);
			} catch (Exception e) {
				ret = -1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * @param requestId
	 *            \u8bf7\u6c42ID
	 * @param response
	 *            \u54cd\u5e94\u6570\u636e
	 * @return \u5904\u7406\u7ed3\u679c\uff080=\u5df2\u5904\u7406\uff0c-1=\u5931\u8d25\uff09
	 */
	private int handleStatusOnly(int requestId, String response) {
		// Same mapping as handleStatusResponse: status 1 becomes code 0, any other status -1, with
		// the raw status as the result.
		int ret = 0;
		if ((response != null) && (response.length() > 0)) {
			try {
				JsonObject obj = new JsonObject(response);
				int status = obj.getInt("status");
				currentHandler.onResponse(requestId, status == 1 ? 0 : -1, status);
			} catch (Exception e) {
				ret = -1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * @param requestId
	 *            \u8bf7\u6c42ID
	 * @param response
	 *            \u54cd\u5e94\u6570\u636e
	 * @param obj
	 *            \u9644\u52a0\u53c2\u6570
	 * @return \u5904\u7406\u7ed3\u679c\uff080=\u5df2\u5904\u7406\uff0c-1=\u5931\u8d25\uff09
	 */
	private int handleTopicSet(int requestId, String response, Object obj) {
		int ret = 0;
		if ((response != null) && (response.length() > 0)) {
			try {
				// Gson reads the body through the TypeToken subclass, so the MTopicSet type is
				// known at runtime.
				Type type = new TopicSetPageToken(this).getType();
				MTopicSet pamphletList = MyApplication.gson.fromJson(response, type);
				// A count of zero or less is reported as Integer.MIN_VALUE with a null result,
				// meaning no data. The stored offset is left unchanged, so the next request sends
				// the same offset.
				if ((pamphletList.count) <= 0) {
					currentHandler.onResponse(requestId, Integer.MIN_VALUE, null, obj);// noData
				} else {
					// obj is the list type set by requestTopicList, and the reply's offset becomes
					// that type's next offset. A type outside 0 to 2 stores nothing; a null obj
					// fails the unboxing and is reported as -1.
					int flag = (Integer) obj;
					if (flag == 0) {
						allOffsets.offset = pamphletList.offset;
					} else if (flag == 1) {
						essenceOffsets.offset = pamphletList.offset;
					} else if (flag == 2) {
						userOffsets.offset = pamphletList.offset;
					}
					currentHandler.onResponse(requestId, 0, pamphletList, obj);// ok
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * @param requestId
	 *            \u8bf7\u6c42ID
	 * @param response
	 *            \u54cd\u5e94\u6570\u636e
	 * @return \u5904\u7406\u7ed3\u679c\uff080=\u5df2\u5904\u7406\uff0c-1=\u5931\u8d25\uff09
	 */
	private int handleTopicList(int requestId, String response, Object obj) {
		int ret = 0;
		if ((response != null) && (response.length() > 0)) {
			try {
				Type type = new TopicSetOffsetToken(this).getType();
				MTopicSet pamphletList = MyApplication.gson.fromJson(response, type);
				// Same no-data rule as the topic list, but a non-empty reply advances the single
				// shared posts offset.
				if ((pamphletList.count) <= 0) {
					currentHandler.onResponse(requestId, Integer.MIN_VALUE, null, obj);// noData
				} else {
					offset = pamphletList.offset;
					currentHandler.onResponse(requestId, 0, pamphletList, obj);// ok
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * @param requestId
	 *            \u8bf7\u6c42ID
	 * @param response
	 *            \u54cd\u5e94\u6570\u636e
	 * @return \u5904\u7406\u7ed3\u679c\uff080=\u5df2\u5904\u7406\uff0c-1=\u5931\u8d25\uff09
	 */
	private int handleTopicItem(int requestId, String response) {
		int ret = 0;
		if ((response != null) && (response.length() > 0)) {
			try {
				// There is no count check here; the parsed topic is passed as the result with code
				// 0 and no extra value.
				Type type = new TopicItemToken(this).getType();
				MTopicItem pamphft = MyApplication.gson.fromJson(response, type);
				currentHandler.onResponse(requestId, 0, pamphft);// ok
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * @param requestId
	 *            \u8bf7\u6c42ID
	 * @param response
	 *            \u54cd\u5e94\u6570\u636e
	 * @param obj
	 *            \u9644\u52a0\u53c2\u6570
	 * @return \u5904\u7406\u7ed3\u679c\uff080=\u5df2\u5904\u7406\uff0c-1=\u5931\u8d25\uff09
	 */
	private int handleCommentList(int requestId, String response, Object obj) {
		int ret = 0;
		if ((response != null) && (response.length() > 0)) {
			try {
				// Serves both comment lists (ID 5) and comment detail pages (ID 6). It stores no
				// offset and leaves paging to the caller.
				Type type = new CommentSetToken(this).getType();
				MBookCommentSet pamphletList = MyApplication.gson.fromJson(response, type);
				// A count of zero or less gives Integer.MIN_VALUE with a null result; otherwise
				// the parsed set goes out with code 0.
				if ((pamphletList.count) <= 0) {
					currentHandler.onResponse(requestId, Integer.MIN_VALUE, null, obj);// noData
				} else {
					currentHandler.onResponse(requestId, 0, pamphletList, obj);// ok
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * @param requestId
	 *            \u8bf7\u6c42ID
	 * @param response
	 *            \u54cd\u5e94\u6570\u636e
	 * @return \u5904\u7406\u7ed3\u679c\uff080=\u5df2\u5904\u7406\uff0c-1=\u5931\u8d25\uff09
	 */
	private int handleCommentItem(int requestId, String response) {
		int ret = 0;
		if ((response != null) && (response.length() > 0)) {
			try {
				// Like handleTopicItem, passes the parsed comment item with code 0 and no extra
				// value.
				Type type = new CommentItemToken(this).getType();
				MBookCommentItem pamphft = MyApplication.gson.fromJson(response, type);
				currentHandler.onResponse(requestId, 0, pamphft);// ok
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

}
