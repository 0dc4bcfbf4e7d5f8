/*
 * Turns app actions into calls on the server's endpoints. Most public methods build a NetRequest
 * for one path, add named parameters, post it, and wrap the caller's NetRequestCallBack in an
 * anonymous callback that logs the URL and the result or message and forwards the same
 * NetRequestInfo and NetResponseInfo. Where a reply carries data, the wrapper first parses it with
 * fastjson into model objects and stores them on the NetResponseInfo through its setters, so
 * callers read typed values from the response they are handed. A few calls also refill shared
 * lists in BaseInfo, and paged calls take their page size from BaseInfo.pageAmount. Callers reach
 * the methods through the single instance returned by getInstance.
 */
package com.lannonor.app.base.utils.net;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.data.Address;
import com.lannonor.app.data.Advert;
import com.lannonor.app.data.Akira;
import com.lannonor.app.data.AroundTopic;
import com.lannonor.app.data.AuditSet;
import com.lannonor.app.data.Bank;
import com.lannonor.app.data.Book;
import com.lannonor.app.data.Chapter;
import com.lannonor.app.data.Exercise;
import com.lannonor.app.data.Fruit;
import com.lannonor.app.data.FruitReport;
import com.lannonor.app.data.Horoscope;
import com.lannonor.app.data.MFile;
import com.lannonor.app.data.Order;
import com.lannonor.app.data.Price;
import com.lannonor.app.data.Rating;
import com.lannonor.app.data.RechargeParams;
import com.lannonor.app.data.Reply;
import com.lannonor.app.data.Report;
import com.lannonor.app.data.ReportSteal;
import com.lannonor.app.data.ReportType;
import com.lannonor.app.data.School;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;
import com.lannonor.app.data.Wallet;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own. The only state it touches is in BaseInfo: version and device
 * strings, the page size, and three shared lists. A call therefore carries nothing over to the
 * next one, and one instance serves every caller.
 */
public class NetHelper {
	
	
	
	/**
	 * Lazy holder for the single instance. The JVM runs this nested class's static initializer
	 * only when getInstance first reads instance, so the NetHelper is created on first use and
	 * exactly once. Class initialization locking covers concurrent first calls.
	 */
	private static class NetHelperHolder{
		private static final NetHelper instance=new NetHelper();
	}
	
	/**
	 * The first call triggers the holder's initialization. Later calls return that same object.
	 */
	public static NetHelper getInstance(){
		return NetHelperHolder.instance;
	}

	
	/**
	 * Posts the given type string to /file/qn/prepare and relays the outcome. Nothing in the reply
	 * is parsed, so the caller reads whatever it needs from netResponseInfo itself, for example
	 * through getResult.
	 */
	public void doQNUploadPrepare(String type,final NetRequestCallBack callBack){
		NetRequest netRequest = new NetRequest("/file/qn/prepare");
		netRequest.addParam("type", type);
		netRequest.post(new NetRequestCallBack() {
			
			// In this wrapper and the next four, the caller's handler runs before the log lines.
			// The logs therefore appear after that handler returns, and are skipped if it throws.
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onSuccess(netRequestInfo, netResponseInfo);
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
			}
			
			// Errors and failures reach separate methods on the caller's callback, so a caller can
			// treat a server-side error differently from a request that never completed. Neither
			// path parses data.
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onError(netRequestInfo, netResponseInfo);
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onFailure(netRequestInfo, netResponseInfo);
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
			}
		});
	}
	
	/**
	 * Posts a url string to /file/qn/save. Like the prepare call, it parses nothing and passes
	 * success, error and failure to callBack unchanged.
	 */
	public void doQNUploadResult(String url,final NetRequestCallBack callBack){
		NetRequest netRequest = new NetRequest("/file/qn/save");
		netRequest.addParam("url", url);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onSuccess(netRequestInfo, netResponseInfo);
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onError(netRequestInfo, netResponseInfo);
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onFailure(netRequestInfo, netResponseInfo);
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
			}
		});
	}

	
	/**
	 * Sends a java.io.File as the "file" parameter to /file/upload. This is the only method here
	 * that also relays onStart, onCancelled and onLoading, so its caller receives progress and
	 * cancellation events as well as the final outcome.
	 */
	public void doUploadFile(File file,final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/file/upload");
		netRequest.addParam("file", file);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onStart() {
				// super runs before the caller's hook, so whatever NetRequestCallBack does by
				// default still happens first. The same order is kept in onCancelled and
				// onLoading.
				super.onStart();
				callBack.onStart();
				Log.i("onStart", "onStart");
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				callBack.onCancelled();
				Log.e("onCancelled", "onCancelled");
			}

			@Override
			public void onLoading(long totalSize, long uploadSize,
					float uploadPercent, boolean isUploading) {
				super.onLoading(totalSize, uploadSize, uploadPercent,
						isUploading);
				callBack.onLoading(totalSize, uploadSize, uploadPercent,
						isUploading);
				// uploadPercent is treated as a fraction and the cast truncates. For example,
				// 0.456 times 100 is 45.6, which logs as 45%. The value is used only for the log
				// line; the caller gets the raw float.
				int percent = (int) (uploadPercent * 100);
				Log.i("onLoading", uploadSize + " - " + totalSize + " == " + percent
						+ "%");
			}

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onSuccess(netRequestInfo, netResponseInfo);
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onError(netRequestInfo, netResponseInfo);
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onFailure(netRequestInfo, netResponseInfo);
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
			}
		});
	}

	
	/**
	 * Asks /photos/delete to remove the photo identified by photo_id. The reply goes to callBack
	 * without parsing, so the caller checks it for success.
	 */
	public void doDeletePhoto(String photo_id,final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/photos/delete");
		netRequest.addParam("photo_id", photo_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onSuccess(netRequestInfo, netResponseInfo);
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onError(netRequestInfo, netResponseInfo);
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onFailure(netRequestInfo, netResponseInfo);
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
			}
		});
	}
	
	
	/**
	 * Posts a file_id, not file contents, to /photos/upload. The file must already be referable by
	 * that id on the server. The reply is relayed unchanged.
	 */
	public void doUploadUserPhoto(String file_id,final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/photos/upload");
		netRequest.addParam("file_id", file_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onSuccess(netRequestInfo, netResponseInfo);
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onError(netRequestInfo, netResponseInfo);
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				callBack.onFailure(netRequestInfo, netResponseInfo);
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
			}
		});
	}

	
	/**
	 * Reports the fixed client type "android" and BaseInfo.version_name to /app/version. Whatever
	 * the reply says about versions is left for the caller to read from the raw result.
	 */
	public void doUpdate(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/app/version");
		netRequest.addParam("client_type", "android");
		netRequest.addParam("version", BaseInfo.version_name);
		netRequest.post(new NetRequestCallBack() {

			// From this method onward, every wrapper logs before forwarding. The log lines are
			// written even if the caller's handler throws.
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Fetches a content section by section_id. Before the caller sees the reply, the "list" array
	 * inside the response data is converted into Advert objects.
	 */
	public void getAdvert(String section_id, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/contents/section");
		netRequest.addParam("section_id", section_id);

		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				// The adverts are expected under the "list" key of the object returned by
				// getDataObj. The parsed list is stored with setAdvertList, so the caller reads it
				// from the same netResponseInfo it is given.
				JSONObject json = netResponseInfo.getDataObj();
				JSONArray items = json.optJSONArray("list");
				netResponseInfo.setAdvertList(JSON.parseArray(items.toString(),
						Advert.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Sends feedback text together with device details from BaseInfo: the app version, the OS
	 * version, and brand and model joined by " - ". For example, brand "BrandA" and model "M1" are
	 * sent as client_type "BrandA - M1".
	 */
	public void doFeedback(String content,final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feedback/submit");
		netRequest.addParam("content", content);
		netRequest.addParam("app_version", BaseInfo.version_name);
		netRequest.addParam("os_version", BaseInfo.version_api);
		netRequest.addParam("client_type", BaseInfo.PHONE_BRAND+" - "+BaseInfo.PHONE_MODEL);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}


	
	/**
	 * Requests a login code for the phone number, which is sent under the key "mobile". The reply
	 * is forwarded unparsed.
	 */
	public void getLoginCode(String phone,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/login/code");
		netRequest.addParam("mobile", phone);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Verifies phone and code at /login/verify, also passing token and source. No User is parsed
	 * here, so any account data must be read from the raw result by the caller.
	 */
	public void doLogin(String phone, String code, String token,
			String source, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/login/verify");
		netRequest.addParam("mobile", phone);
		netRequest.addParam("code", code);
		netRequest.addParam("token", token);
		netRequest.addParam("source", source);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Logs in with an external account identified by source and open_id. The display name, avatar
	 * and gender go along with it; gender is an int passed straight to addParam. The reply is not
	 * parsed.
	 */
	public void doLogin3rd(String source,
			String open_id, String name, String avatar, int gender,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/login/3rd");
		netRequest.addParam("source", source);
		netRequest.addParam("open_id", open_id);
		netRequest.addParam("name", name);
		netRequest.addParam("avatar", avatar);
		netRequest.addParam("gender", gender);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Binds a mobile number after entering a code. Unlike doLogin, the success path turns the data
	 * object into a User and stores it with setUser before forwarding.
	 */
	public void doBindPhone(String source,
			String mobile, String code, String token,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/login/mobile");
		netRequest.addParam("source", source);
		netRequest.addParam("mobile", mobile);
		netRequest.addParam("code", code);
		netRequest.addParam("token", token);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				// The whole data object is the user record. It is turned back into text and read
				// by fastjson as a User.
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setUser(JSON.parseObject(json.toString(),
						User.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Links an external account, given by source and open_id, to the signed-in user. On success,
	 * the data object is parsed into a User that the caller can take to refresh its copy.
	 */
	public void doBind3rd(String source, String open_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/login/bound3rd");
		netRequest.addParam("source", source);
		netRequest.addParam("open_id", open_id);

		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setUser(JSON.parseObject(json.toString(),
						User.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Removes the external binding for source; only that one key is sent. As with binding, the
	 * reply's data object is parsed into a User before forwarding.
	 */
	public void doUnBind3rd(String source,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/login/delete3rd");
		netRequest.addParam("source", source);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setUser(JSON.parseObject(json.toString(),
						User.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Shorthand for the four-argument version with merge, all and expend all set to 0.
	 */
	public void getSkill(final NetRequestCallBack callBack) {
		getSkill(0,0,0,callBack);
	}

	
	/**
	 * Fetches service categories with three int flags that are sent as given. The categories are
	 * read from data.list1 as SkillCate objects and stored with setSkillList.
	 */
	public void getSkill(int merge, int all, int expend,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/service/categories");
		netRequest.addParam("merge", merge);
		netRequest.addParam("all", all);
		netRequest.addParam("expend", expend);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				// Reparses the raw result text instead of using getDataObj, then steps into "data"
				// and reads "list1". On a JSONException the stack trace is printed and
				// callBack.onSuccess is not reached.
				try {
					JSONObject json = new JSONObject(
							netResponseInfo.getResult());
					json = json.optJSONObject("data");
					JSONArray items = json.optJSONArray("list1");

					netResponseInfo.setSkillList(JSON.parseArray(
							items.toString(), SkillCate.class));
					callBack.onSuccess(netRequestInfo, netResponseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Loads all areas from /areas, where "data" itself is the array, and parses them into Address
	 * objects. The same areas also replace the contents of BaseInfo.list_address.
	 */
	public void getAddressAll(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/areas");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				try {
					JSONObject json = new JSONObject(netResponseInfo.getResult());
					JSONArray items = json.optJSONArray("data");
					netResponseInfo.setAddressList(JSON.parseArray(items.toString(), Address.class));
					
					// clear followed by addAll keeps the same list object in BaseInfo, so code
					// holding a reference to it sees the new contents. This runs before callBack,
					// so the shared list is already filled when the caller hears of success.
					BaseInfo.list_address.clear();
					BaseInfo.list_address.addAll(netResponseInfo.getAddressList());
					callBack.onSuccess(netRequestInfo, netResponseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Same flow as getAddressAll, for /user/horoscopes. The data array is parsed into Horoscope
	 * objects, copied into BaseInfo.list_horoscope, and then forwarded.
	 */
	public void getHoroscopeAll(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/user/horoscopes");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				// If the result text is not valid JSON, the exception is thrown before the shared
				// list is cleared. The trace is printed, and both BaseInfo.list_horoscope and the
				// caller are left untouched.
				try {
					JSONObject json = new JSONObject(netResponseInfo.getResult());
					JSONArray items = json.optJSONArray("data");
					netResponseInfo.setHoroscopeList(JSON.parseArray(items.toString(), Horoscope.class));
					
					BaseInfo.list_horoscope.clear();
					BaseInfo.list_horoscope.addAll(netResponseInfo.getHoroscopeList());
					callBack.onSuccess(netRequestInfo, netResponseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Fetches the report types. getDataArr supplies the array, which is parsed into ReportType
	 * objects and mirrored into BaseInfo.list_report. There is no try/catch here, unlike the two
	 * loaders above.
	 */
	public void getReportAll(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/report/types");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				netResponseInfo.setReportList(JSON.parseArray(netResponseInfo.getDataArr().toString(), ReportType.class));
				
				// The shared list is refilled in place before callBack runs, so a success handler
				// that reads BaseInfo.list_report already sees the new types.
				BaseInfo.list_report.clear();
				BaseInfo.list_report.addAll(netResponseInfo.getReportList());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Posts to /schools/hot with no parameters and hands the unparsed reply to the caller.
	 */
	public void getSchoolHot(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/schools/hot");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Shorthand that passes the string "0" as city_id to the two-argument version.
	 */
	public void getSchools(final NetRequestCallBack callBack) {
		getSchools("0",callBack);
	}

	
	/**
	 * Looks up schools for a city. From the data object it builds one Address from "city" and two
	 * School lists, "nearby" and "others". Each is stored through its own setter, so the caller
	 * reads all three from the response.
	 */
	public void getSchools(String city_id, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/schools");
		netRequest.addParam("city_id", city_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				// Parsing starts again from the raw result. All three keys are read, city first,
				// before forwarding. A JSONException only prints its trace, and the caller is not
				// notified.
				try {
					JSONObject json = new JSONObject(
							netResponseInfo.getResult());

					json = json.optJSONObject("data");
					netResponseInfo.setAddress(JSON.parseObject(
							json.optJSONObject("city").toString(),
							Address.class));

					JSONArray items = json.optJSONArray("nearby");
					netResponseInfo.setSchoolListNearby(JSON.parseArray(
							items.toString(), School.class));

					items = json.optJSONArray("others");
					netResponseInfo.setSchoolListOthers(JSON.parseArray(
							items.toString(), School.class));

					callBack.onSuccess(netRequestInfo, netResponseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Chooses the endpoint from user_id. A null or empty id asks /user/me for the current user;
	 * any other value asks /user/info. For example, "" goes to /user/me and "42" goes to
	 * /user/info. user_id is added as a parameter in both cases.
	 */
	public void getUserInfo(String user_id, final NetRequestCallBack callBack) {
		String url = "/user/me";
		if(!TextUtils.isEmpty(user_id)){
			url = "/user/info";
		}
		NetRequest netRequest = new NetRequest(url);
		netRequest.addParam("user_id", user_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				// The data object is parsed into a User and set on the response before callBack
				// runs.
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setUser(JSON.parseObject(json.toString(),
						User.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Sets the avatar from a file_id. The reply is relayed without parsing a User, so the caller
	 * decides how to reflect the change.
	 */
	public void doUpdateAvatar(String file_id, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/user/updateAvatar");
		netRequest.addParam("file_id", file_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Publishes a new skill or updates an existing one. A null or empty id posts to
	 * /service/publish; otherwise the request goes to /service/update, so id "15" updates. Photos
	 * become one comma-joined string of file ids, and the prices list is serialized to a single
	 * JSON string.
	 */
	public void doUpdateSkillInfo(Skill skill,
			final NetRequestCallBack callBack) {
		// Joins each photo's file id, putting commas only between items. For example, photos with
		// ids a, b and c give "a,b,c", a single photo gives "a", and a null list leaves the empty
		// string. Unlike doSendTopic, empty ids are not skipped.
		String file_ids = "";
		List<MFile> list = skill.getPhotos();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				MFile file = list.get(i);
				file_ids += file.getFile_id();
				if (i < list.size() - 1) {
					file_ids += ",";
				}
			}
		}

		String url = "/service/publish";
		if (!TextUtils.isEmpty(skill.getId())) {
			url = "/service/update";
		}
		NetRequest netRequest = new NetRequest(url);
		// product_id is sent on both paths, so publish carries the empty or null id. getCategory
		// must not be null, because its id is read directly.
		netRequest.addParam("product_id", skill.getId());
		netRequest.addParam("category_id", skill.getCategory().getId());
		netRequest.addParam("description", skill.getDescription());
		netRequest.addParam("file_ids", file_ids);
		// prices goes out as the JSON text of the whole list from getPrices, not as separate
		// parameters per price.
		netRequest.addParam("prices", JSON.toJSONString(skill.getPrices()));
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Posts product_id to /service/online and forwards the reply unparsed.
	 */
	public void doSkillOnline(String product_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/service/online");
		netRequest.addParam("product_id", product_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Counterpart to doSkillOnline. It posts the same single product_id to /service/offline.
	 */
	public void doSkillOffline(String product_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/service/offline");
		netRequest.addParam("product_id", product_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Posts product_id to /service/delete; no other parameter is sent.
	 */
	public void doSkillDelete(String product_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/service/delete");
		netRequest.addParam("product_id", product_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Sends a User's profile fields to /user/update. Name, slogan, gender, birthday, major and the
	 * two wishes are added unconditionally. School, city and both horoscopes are added only when
	 * their nested object is non-null, so a missing one is left out of the request rather than
	 * sent empty.
	 */
	public void doUpdateUserInfo(User user,
			final NetRequestCallBack callBack) {
		School school = user.getSchool();
		Address local = user.getLocal();
		Horoscope horoscope = user.getHoroscope();
		Horoscope horoscopef = user.getFriendly_horoscope();
		NetRequest netRequest = new NetRequest("/user/update");
		netRequest.addParam("name", user.getName());
		netRequest.addParam("slogan", user.getSlogan());
		netRequest.addParam("gender", user.getGender());
		netRequest.addParam("birthday", user.getBirthday());
		// The school contributes its id. local contributes its city_id, which is sent under
		// "city_id".
		if(school!=null){
			netRequest.addParam("school_id", school.getId());
		}
		if(local!=null){
			netRequest.addParam("city_id", local.getCity_id());
		}
		netRequest.addParam("major", user.getMajor());
		// Both horoscope fields send a Horoscope id; the second one comes from
		// getFriendly_horoscope.
		if(horoscope!=null){
			netRequest.addParam("horoscope", horoscope.getId());
		}
		if(horoscopef!=null){
			netRequest.addParam("friendly_horoscope", horoscopef.getId());
		}
		netRequest.addParam("best_wishes", user.getBest_wishes());
		netRequest.addParam("worst_wishes", user.getWorst_wishes());
		// The three boolean flags are sent as 1 for true and 0 for false. For example,
		// isIs_single() returning true sends is_single=1.
		netRequest.addParam("is_single", user.isIs_single()?1:0);
		netRequest.addParam("can_accept_losers", user.isCan_accept_losers()?1:0);
		netRequest.addParam("can_accept_premarital_sex", user.isCan_accept_premarital_sex()?1:0);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Posts user_id to /user/like. doUnPraise sends the same key to the opposite endpoint.
	 */
	public void doPraise(String user_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/user/like");
		netRequest.addParam("user_id", user_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Removes a like by posting user_id to /user/unlike. The reply is relayed unparsed.
	 */
	public void doUnPraise(String user_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/user/unlike");
		netRequest.addParam("user_id", user_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Files a report with type_id, a target string and a free-text description, all sent as
	 * strings. The reply is passed on unparsed.
	 */
	public void doReport(String type_id,String target, String description,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/report");
		netRequest.addParam("type_id", type_id);
		netRequest.addParam("target", target);
		netRequest.addParam("description", description);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	

	
	/**
	 * Loads one page of /service/list, filtered by gender, city, category and school. The page
	 * size comes from BaseInfo.pageAmount, and the entries are parsed as User objects.
	 */
	public void getUserList(String gender, String city_id,
			String category_id, String school_id, int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/service/list");
		netRequest.addParam("gender", gender);
		netRequest.addParam("city_id", city_id);
		netRequest.addParam("category_id", category_id);
		netRequest.addParam("school_id", school_id);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				// optString yields the "list" value as text, which parseArray then reads. The
				// extra toString on a String returns the same text.
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setUserList(JSON.parseArray(json
						.optString("list").toString(), User.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Fetches users around a map point given by center_lat and center_lng, with int radii and
	 * scale. The response's data array is parsed into User objects.
	 */
	public void getUserMarker(double center_lat, double center_lng,
			int radii, int scale, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/service/maplist");
		netRequest.addParam("center_lat", center_lat);
		netRequest.addParam("center_lng", center_lng);
		netRequest.addParam("radii", radii);
		netRequest.addParam("scale", scale);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				// This reply holds the array directly as its data, so getDataArr is used instead
				// of a "list" key.
				netResponseInfo.setUserList(JSON.parseArray(netResponseInfo.getDataArr().toString(), User.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Adds a tag named labelName to the user user_id. The name is sent under the key "name".
	 */
	public void doPutLabel(String user_id, String labelName,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/tags/tag");
		netRequest.addParam("user_id", user_id);
		netRequest.addParam("name", labelName);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Likes a tag. label_id is sent under the key "tag_id", together with the user_id the tag
	 * belongs to.
	 */
	public void doLabelPraise(String user_id, String label_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/tags/like");
		netRequest.addParam("user_id", user_id);
		netRequest.addParam("tag_id", label_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Reverses doLabelPraise by sending the same user_id and tag_id pair to /tags/unlike.
	 */
	public void doUnLabelPraise(String user_id, String label_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/tags/unlike");
		netRequest.addParam("user_id", user_id);
		netRequest.addParam("tag_id", label_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Pages the current user's orders, filtered by an int state. data.list becomes Order objects
	 * stored with setOrderList.
	 */
	public void getOrderList(int state, int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/orders/mine");
		netRequest.addParam("state", state);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setOrderList(JSON.parseArray(json
						.optJSONArray("list").toString(), Order.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Serializes the chosen prices into one JSON string and posts it to /orders/form. The reply is
	 * not parsed.
	 */
	public void doOrderPayReady(List<Price> list,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/orders/form");
		netRequest.addParam("prices", JSON.toJSONString(list));
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Submits the same kind of price list to /orders/submit. The data object is parsed into one
	 * Order, stored with setOrder.
	 */
	public void doOrderSubmit(List<Price> list,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/orders/submit");
		netRequest.addParam("prices", JSON.toJSONString(list));
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setOrder(JSON.parseObject(json.toString(),
						Order.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pays the order identified by code with an int money amount and an int fruit amount. The
	 * fruit value is sent under the key "points".
	 */
	public void doOrderPay(String code, int money, int fruit,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/orders/pay");
		netRequest.addParam("code", code);
		netRequest.addParam("money", money);
		netRequest.addParam("points", fruit);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Posts an order code and a channel string to /orders/prepare. The unparsed reply goes to the
	 * caller.
	 */
	public void doOrderPayOther(String code, String channel,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/orders/prepare");
		netRequest.addParam("code", code);
		netRequest.addParam("channel", channel);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Creates a recharge order for an int amount through the given channel string. The reply is
	 * relayed as is.
	 */
	public void doWalletRecharge(int amount,String channel,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/charge/order");
		netRequest.addParam("amount", amount);
		netRequest.addParam("channel", channel);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Confirms an order by sending only order.getCode(); order must not be null.
	 */
	public void doOrderConfirm(Order order,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/orders/confirm");
		netRequest.addParam("code", order.getCode());
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Chooses the endpoint by ownership: when isIs_mine is true it posts to /orders/userFinish,
	 * otherwise to /orders/shopFinish. Both paths send only the order's code.
	 */
	public void doOrderFinish(Order order,
			final NetRequestCallBack callBack) {
		String url = "/orders/userFinish";
		if(!order.isIs_mine()){
			url = "/orders/shopFinish";
		}
		NetRequest netRequest = new NetRequest(url);
		netRequest.addParam("code", order.getCode());
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Rates an order, identified by its code, with a description and an int star value.
	 */
	public void doOrderRating(Order order,String description, int star,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/orders/rate");
		netRequest.addParam("code", order.getCode());
		netRequest.addParam("description", description);
		netRequest.addParam("star", star);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pages the ratings for user_id and parses data.list into Rating objects.
	 */
	public void getRatingList(String user_id,int page, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/ratings/user");
		netRequest.addParam("user_id", user_id);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				JSONArray items = json.optJSONArray("list");
				netResponseInfo.setRatingList(JSON.parseArray(items.toString(), Rating.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Reads the wallet summary. The whole data object maps to one Wallet, set on the response with
	 * setWallet.
	 */
	public void getWalletInfo(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/info");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setWallet(JSON.parseObject(json.toString(),
						Wallet.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Posts account_id to /wallet/removeAccount and forwards the reply unparsed.
	 */
	public void doRemoveWalletAccount(String account_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/removeAccount");
		netRequest.addParam("account_id", account_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Sends a number to /wallet/accountBank and parses the data object into a Bank.
	 */
	public void getBankInfo(String number, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/accountBank");
		netRequest.addParam("number", number);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setBank(JSON.parseObject(json.toString(),
						Bank.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Posts to /wallet/mobileCode with no parameters and forwards the raw reply.
	 */
	public void getWalletCode(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/mobileCode");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Adds an account to the wallet at /wallet/addAlipayAccount, sending mobile_token and
	 * mobile_code along with the holder's name and the account string.
	 */
	public void doAddAccountAlipay(String mobile_token, String mobile_code,
			String name, String account, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/addAlipayAccount");
		netRequest.addParam("mobile_token", mobile_token);
		netRequest.addParam("mobile_code", mobile_code);
		netRequest.addParam("name", name);
		netRequest.addParam("account", account);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Adds a bank account with name, number and bank_id, plus the same mobile_token and
	 * mobile_code pair that the other account call sends.
	 */
	public void doAddAccountBank(String mobile_token, String mobile_code,
			String name, String number, String bank_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/addBankAccount");
		netRequest.addParam("mobile_token", mobile_token);
		netRequest.addParam("mobile_code", mobile_code);
		netRequest.addParam("name", name);
		netRequest.addParam("number", number);
		netRequest.addParam("bank_id", bank_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Requests a withdrawal to account_id, with mobile_token and mobile_code. amount is a String
	 * here, unlike the int amounts in the recharge and pay calls, and is sent as given.
	 */
	public void doWithdraw(String mobile_token, String mobile_code,
			String amount, String account_id, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/withdraw");
		netRequest.addParam("mobile_token", mobile_token);
		netRequest.addParam("mobile_code", mobile_code);
		netRequest.addParam("amount", amount);
		netRequest.addParam("account_id", account_id);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pages the wallet log for a year and month. The entries sit one level deeper, at
	 * data.logs.list, and become Report objects stored with setWalletReportList.
	 */
	public void getWalletReportList(int year, int month, int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/report");
		netRequest.addParam("year", year);
		netRequest.addParam("month", month);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				JSONObject json = netResponseInfo.getDataObj();
				json = json.optJSONObject("logs");
				netResponseInfo.setWalletReportList(JSON.parseArray(
						json.optJSONArray("list").toString(), Report.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Same shape as getWalletReportList, but against /points/report. data.logs.list is parsed as
	 * Report and stored with setWalletReportList, so callers read it from the wallet report list,
	 * not the fruit report list.
	 */
	public void getFruitReportList(int year,int month,int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/points/report");
		netRequest.addParam("year", year);
		netRequest.addParam("month", month);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				json = json.optJSONObject("logs");
				netResponseInfo.setWalletReportList(JSON.parseArray(json.optJSONArray("list").toString(), Report.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Fetches the points summary from /points/info and parses its data object into a Fruit.
	 */
	public void getFruitInfo(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/points/info");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setFruit(JSON.parseObject(json.toString(), Fruit.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Overload without year or month that pages /points/logs. Here "list" sits directly in the
	 * data object, and its entries become FruitReport objects through setFruitReportList.
	 */
	public void getFruitReportList(int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/points/logs");
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setFruitReportList(JSON.parseArray(json.optJSONArray("list").toString(), FruitReport.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Buys count points, sending count under the key "points". Nothing in the reply is parsed.
	 */
	public void doBuyFruit(int count,final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/buyPoints");
		netRequest.addParam("points", count);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Loads the choices at /wallet/charge/values. The data array is parsed into RechargeParams
	 * objects.
	 */
	public void getRechargeParams(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/wallet/charge/values");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());

				netResponseInfo.setRechargeParamsList(JSON.parseArray(netResponseInfo.getDataArr().toString(), RechargeParams.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Publishes a feed post with its body, a topic_ids string passed as given, the photo file ids,
	 * and the anonymity flag sent as 1 or 0.
	 */
	public void doSendTopic(Topic topic, String topic_ids,
			final NetRequestCallBack callBack) {
		// Photos whose file id is null or empty are skipped, and each kept id is followed by a
		// comma. For example, ids a, "" and b produce "a,b," at this point.
		String photo_file_ids="";
		List<MFile> photos = topic.getPhotos();
		if(photos!=null){
			for (MFile file : photos) {
				String file_id = file.getFile_id();
				if(!TextUtils.isEmpty(file_id))
					photo_file_ids+=file_id+",";
			}
		}
		// Drops the trailing comma, so "a,b," becomes "a,b". With no usable ids the string stays
		// empty and is sent as the empty value.
		if(photo_file_ids.length()>0)
			photo_file_ids = photo_file_ids.substring(0,photo_file_ids.length()-1);
		
		NetRequest netRequest = new NetRequest("/feeds/publish");
		netRequest.addParam("topic_ids", topic_ids);
		netRequest.addParam("body", topic.getBody());
		netRequest.addParam("photo_file_ids", photo_file_ids);
		netRequest.addParam("is_anonymous", topic.isIs_anonymous()?1:0);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Delegates to the three-argument version with topic_id "0".
	 */
	public void getTopicListNearby(int page,
			final NetRequestCallBack callBack) {
		getTopicListNearby(page,"0",callBack);
	}
	
	
	/**
	 * Pages /feeds/list for topic_id. data.list becomes Topic objects stored with setTopicList.
	 */
	public void getTopicListNearby(int page,String topic_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/list");
		netRequest.addParam("topic_id", topic_id);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				JSONArray items = json.optJSONArray("list");
				netResponseInfo.setTopicList(JSON.parseArray(items.toString(), Topic.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}


	
	/**
	 * Pages the posts of one user_id from /feeds/person, parsed from data.list into Topic objects.
	 */
	public void getTopicListPerson(int page, String user_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/person");
		netRequest.addParam("user_id", user_id);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				JSONArray items = json.optJSONArray("list");
				netResponseInfo.setTopicList(JSON.parseArray(items.toString(), Topic.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Takes all user ids in one string, user_ids, and pages their combined posts from
	 * /feeds/multiuser. The string is sent as given, so the caller must format the ids.
	 */
	public void getTopicListPersons(int page, String user_ids,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/multiuser");
		netRequest.addParam("user_ids", user_ids);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				JSONArray items = json.optJSONArray("list");
				netResponseInfo.setTopicList(JSON.parseArray(items.toString(), Topic.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}


	
	/**
	 * Posts feed_id to /feeds/like and relays the reply.
	 */
	public void doPraiseTopic(String feed_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/like");
		netRequest.addParam("feed_id", feed_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Withdraws a like by posting the same feed_id key to /feeds/unlike.
	 */
	public void doUnPraiseTopic(String feed_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/unlike");
		netRequest.addParam("feed_id", feed_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}


	
	/**
	 * Awards an int number of points to the feed post feed_id. The reply is relayed without
	 * parsing.
	 */
	public void doTopicAward(String feed_id, int points,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/award");
		netRequest.addParam("feed_id", feed_id);
		netRequest.addParam("points", points);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Pages topics and fills two lists from one data object: "list1" goes to setTopicListHot and
	 * "list2" to setTopicList. A single reply therefore serves both the hot and regular topic
	 * views.
	 */
	public void getTopicList(int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/topics");
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				
				JSONArray items = json.optJSONArray("list1");
				netResponseInfo.setTopicListHot(JSON.parseArray(items.toString(), Topic.class));
				
				items = json.optJSONArray("list2");
				netResponseInfo.setTopicList(JSON.parseArray(items.toString(), Topic.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}


	
	/**
	 * Follows a topic identified by topic_id, as opposed to a feed post.
	 */
	public void doFollowTopic(String topic_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/follow");
		netRequest.addParam("topic_id", topic_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Reverses doFollowTopic, posting the same topic_id to /feeds/unfollow.
	 */
	public void doUnFollowTopic(String topic_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/unfollow");
		netRequest.addParam("topic_id", topic_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}


	
	/**
	 * Loads one feed post by feed_id and parses the data object into a Topic stored with setTopic.
	 */
	public void getTopicDetail(String feed_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/detail");
		netRequest.addParam("feed_id", feed_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setTopic(JSON.parseObject(json.toString(), Topic.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Replies to feed_id, addressed to to_user_id, with body text. The data object is parsed into
	 * a Reply and stored with setReply.
	 */
	public void doTopicReply(String feed_id, String to_user_id, String body,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/reply");
		netRequest.addParam("feed_id", feed_id);
		netRequest.addParam("to_user_id", to_user_id);
		netRequest.addParam("body", body);
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setReply(JSON.parseObject(json.toString(),
						Reply.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Pages /feeds/mine and reads data.list as Reply objects, not Topics.
	 */
	public void getTopicMsgList(int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/mine");
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				JSONArray items = json.optJSONArray("list");
				netResponseInfo.setReplyList(JSON.parseArray(items.toString(), Reply.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}


	
	/**
	 * Deletes a whole feed post by feed_id at /feeds/deleteFeed.
	 */
	public void doDelTopic(String feed_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/deleteFeed");
		netRequest.addParam("feed_id", feed_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}


	
	/**
	 * Deletes a single reply by reply_id at /feeds/deleteReply, leaving the post itself in place.
	 */
	public void doDelTopicMsg(String reply_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/feeds/deleteReply");
		netRequest.addParam("reply_id", reply_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Posts to /rob/info with no parameters and forwards the raw reply.
	 */
	public void getFruitStealInfot(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/rob/info");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Loads /rob/targets and parses its data array into User objects stored with setUserList.
	 */
	public void getFruitStealUserList(final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/rob/targets");
		netRequest.post(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				
				netResponseInfo.setUserList(JSON.parseArray(netResponseInfo.getDataArr().toString(), User.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}

			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Posts one target_id to /rob. The outcome is left in the unparsed reply.
	 */
	public void doFruitSteal(String target_id,final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/rob");
		netRequest.addParam("target_id", target_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Posts log_id to /rob/reprise with is_crazy sent as 1 for true and 0 for false.
	 */
	public void doFruitreprise(String log_id,boolean is_crazy,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/rob/reprise");
		netRequest.addParam("log_id", log_id);
		netRequest.addParam("is_crazy", is_crazy?1:0);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Reads the /rob/reprise/logs entries for log_id. The data array becomes ReportSteal objects.
	 */
	public void doFruitrepriseLog(String log_id,final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/rob/reprise/logs");
		netRequest.addParam("log_id", log_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				netResponseInfo.setReportStealList(JSON.parseArray(netResponseInfo.getDataArr().toString(), ReportSteal.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pages /events/list and parses data.list into Exercise objects.
	 */
	public void getExerciseList(int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/events/list");
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				JSONArray items = json.optJSONArray("list");
				netResponseInfo.setExerciseList(JSON.parseArray(items.toString(), Exercise.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Loads one event by event_id and parses the whole data object into a single Exercise.
	 */
	public void getExerciseDetail(String event_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/events/detail");
		netRequest.addParam("event_id", event_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setExercise(JSON.parseObject(json.toString(), Exercise.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Posts event_id to /events/like and passes the reply through.
	 */
	public void doPraiseExercise(String event_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/events/like");
		netRequest.addParam("event_id", event_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Undoes the like on event_id through /events/unlike.
	 */
	public void doUnPraiseExercise(String event_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/events/unlike");
		netRequest.addParam("event_id", event_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pages books filtered by an int finished flag, sent as given. data.list becomes Book objects.
	 */
	public void getBookList(int finished,int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/books");
		netRequest.addParam("finished", finished);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setBookList(JSON.parseArray(json.optJSONArray("list").toString(), Book.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Loads one book by book_id and parses the data object into a Book stored with setBook.
	 */
	public void getBookDetail(String book_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/book");
		netRequest.addParam("book_id", book_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setBook(JSON.parseObject(json.toString(), Book.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Posts a chapter_id and a file_id to /read/book/chapter/upload. The reply is not parsed.
	 */
	public void doUpdateBookRec(String chapter_id,String file_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/book/chapter/upload");
		netRequest.addParam("chapter_id", chapter_id);
		netRequest.addParam("file_id", file_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pages /read/finished/sets for book_id and parses data.list into AuditSet objects.
	 */
	public void getBookAuditSetList(String book_id,int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/finished/sets");
		netRequest.addParam("book_id", book_id);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setAuditSetList(JSON.parseArray(json.optJSONArray("list").toString(), AuditSet.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pages the chapters of set_id from /read/book/chapters and parses data.list into Chapter
	 * objects.
	 */
	public void getBookAuditList(String set_id,int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/book/chapters");
		netRequest.addParam("set_id", set_id);
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setChapterList(JSON.parseArray(json.optJSONArray("list").toString(), Chapter.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pages /read/book/most into Akira objects. book_id is added only when non-empty, so a null or
	 * empty id leaves the parameter out of the request entirely.
	 */
	public void getBookAkiraCountList(String book_id,int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/book/most");
		if(!TextUtils.isEmpty(book_id)){
			netRequest.addParam("book_id", book_id);
		}
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setAkiraList(JSON.parseArray(json.optJSONArray("list").toString(), Akira.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Follows the same optional book_id rule as getBookAkiraCountList, but against
	 * /read/book/best. The results are also Akira objects.
	 */
	public void getBookAkiraPraiseList(String book_id,int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/book/best");
		if(!TextUtils.isEmpty(book_id)){
			netRequest.addParam("book_id", book_id);
		}
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setAkiraList(JSON.parseArray(json.optJSONArray("list").toString(), Akira.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}

	
	/**
	 * Posts chapter_id to /read/book/chapter/like.
	 */
	public void doPraiseBookChapter(String chapter_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/book/chapter/like");
		netRequest.addParam("chapter_id", chapter_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Removes the like on chapter_id through /read/book/chapter/unlike.
	 */
	public void doUnPraiseBookChapter(String chapter_id,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/read/book/chapter/unlike");
		netRequest.addParam("chapter_id", chapter_id);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Creates a question at /qa/new with a subject and two answer texts, answer_1 and answer_2.
	 */
	public void doAroundTopicSend(String subject, String answer_1,
			String answer_2, final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/qa/new");
		netRequest.addParam("subject", subject);
		netRequest.addParam("answer_1", answer_1);
		netRequest.addParam("answer_2", answer_2);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Pages /qa/mine and parses data.list into AroundTopic objects.
	 */
	public void getAroundTopicSendHistory(int page,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/qa/mine");
		netRequest.addParam("page", page);
		netRequest.addParam("size", BaseInfo.pageAmount);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setAroundTopicList(JSON.parseArray(json.optJSONArray("list").toString(), AroundTopic.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	
	/**
	 * Sends the previous question's id and the chosen answer, an int, to /qa/next. The data object
	 * holds both the next question and a list of matching users.
	 */
	public void getAroundTopicNext(String pre_id, int pre_answer,
			final NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/qa/next");
		netRequest.addParam("pre_id", pre_id);
		netRequest.addParam("pre_answer", pre_answer);
		netRequest.post(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.i("onSuccess", netRequestInfo.getUrl());
				Log.i("onSuccess_result", netResponseInfo.getResult());
				// "question" becomes one AroundTopic through setAroundTopic, and "matches" becomes
				// a User list through setUserList, before the caller is told of success.
				JSONObject json = netResponseInfo.getDataObj();
				netResponseInfo.setAroundTopic(JSON.parseObject(json.optJSONObject("question").toString(), AroundTopic.class));
				netResponseInfo.setUserList(JSON.parseArray(json.optJSONArray("matches").toString(), User.class));
				callBack.onSuccess(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onError(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onError", netRequestInfo.getUrl());
				Log.e("onError_message", netResponseInfo.getMessage());
				Log.e("onError_result", netResponseInfo.getResult());
				callBack.onError(netRequestInfo, netResponseInfo);
			}
			
			@Override
			public void onFailure(NetRequestInfo netRequestInfo,
					NetResponseInfo netResponseInfo) {
				Log.e("onFailure", netRequestInfo.getUrl());
				Log.e("onFailure_message", netResponseInfo.getMessage());
				callBack.onFailure(netRequestInfo, netResponseInfo);
			}
		});
	}
	
	

}
