package com.lannonor.app.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lannonor.app.activity.ActivityBoot;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Static wrapper around the RongIM kit. All state lives in static fields, so each listener
 * registered here replaces the earlier one for the whole process and outlives the activity that
 * set it.
 */
public class IMHelper {


    /**
     * Every user id the kit has asked the info provider about, in the order first asked. Each id
     * is added once and never removed.
     */
    public static List<String> listUserIds = new ArrayList<String>();
    /**
     * Written by every successful user-info response in doAccountBind, so it always holds the most
     * recently fetched user, whoever asked for it.
     */
    public  static User user;
    /**
     * Peer name shown as the title of the delete-conversation dialog. It is set from the user-info
     * response just before that dialog opens.
     */
    private static String  name;
    /**
     * Kept here because MapActivity is started by intent and cannot be handed this callback
     * directly. MapActivity reports the chosen location through it.
     */
    public static RongIM.LocationProvider.LocationCallback locationCallBack;
    /**
     * Last unread count passed on to the listener. It starts at 0, so a first reported count of 0
     * is not forwarded.
     */
    public static int lastUnReciveCount;
    public static CountChangeListener mCountChangeListener;

    /**
     * The kit is initialised only in the app's main process or in the "io.rong.push" process. If
     * getCurProcessName returns null, both checks are false and init is skipped. initCustom runs
     * in every process.
     */
    public static void init(Application context) {
        if (context.getPackageName().equals(IMHelper.getCurProcessName(context)) || "io.rong.push".equals(IMHelper.getCurProcessName(context))) {
            RongIM.init(context);
        }
        IMHelper.initCustom();
    }


    public static void initOtherInfo(final Activity activity) {
    }

    private static void initCustom() {
    }

    /**
     * Matches this process's pid against the running app processes. Returns null when no entry
     * matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Does nothing when the kit has no instance yet. When it does, user must be non-null.
     */
    public static void startConversation(BaseActivity activity, User user) {
        if (RongIM.getInstance() != null)
            RongIM.getInstance().startPrivateChat(activity, user.getId(), user.getName());

    }

    public static void startConversationList(BaseActivity activity) {
        if (RongIM.getInstance() != null)
            RongIM.getInstance().startConversationList(activity);
    }

    /**
     * Behaviour listeners are set before connecting. On success, the info provider, unread
     * listener and location provider are registered before the caller's listener hears of it.
     * listener may be null.
     */
    public static void doLogin(final BaseActivity baseActivity,final RongIMClient.ConnectCallback listener) {
        IMHelper.setConversationListener(baseActivity);
        IMHelper.setConversationListListener(baseActivity);
        RongIM.connect(BaseInfo.imKit.getToken(), new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String s) {//连接融云成功
                IMHelper.doAccountBind();
                IMHelper.getReceiveUnreadCount();
                IMHelper.setLocation();
                Log.e("RongIM","成功");
                if (listener != null) {
                    listener.onSuccess(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("RongIM","失败");
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onTokenIncorrect() {
             Log.e("RongIM","onTokenIncorrect()");
                if (listener != null) {
                    listener.onTokenIncorrect();
                }
            }
        });
    }
    //退出融云
    public  static void  doLogout(){
        // getInstance() is not null-checked here, so call this only after init.
        RongIM.getInstance().getRongIMClient().logout();
    }
    /**
     * 监听所有接收到的消息
     */
    public static void SetImMessageListener(ActivityBoot activityBoot) {
        // Returning false leaves each received message to the kit's normal handling; this listener
        // only logs.
        RongIM.setOnReceiveMessageListener(
                new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public boolean onReceived(Message message, int left) {
                        Log.e("MessageListener", "RongIM.setOnReceiveMessageListener");
                        return false;
                    }
                });
    }



    /**
     * 设置用户信息
     */
    public static void doAccountBind() {
            // The caller's own id is answered at once from BaseInfo.me. Other ids start a network
            // request, and on success that request refreshes the kit's cache. The kit then uses
            // the fetched info even when null was returned here. The second argument true asks the
            // kit to cache returned info.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(final String userId) {
                    //listUserIds用来判断本地是否保存数组，true表示没有
                    if(!listUserIds.contains(userId)){
                        listUserIds.add(userId);
                        Log.e("listUserIds",listUserIds.toString());
                    }
                    UserInfo info=null;
                    //如果是自己的ID，用本地缓存
                    if(userId.equals(BaseInfo.me.getId())){
                        // Every UserInfo built in this class takes its avatar through
                        // BaseUtils.getPhotoZoomUrl120.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(BaseInfo.me.getId(), BaseInfo.me.getName(), Uri.parse(BaseUtils.getPhotoZoomUrl120(BaseInfo.me.getAvatar()))));
                         info = new UserInfo(BaseInfo.me.getId(), BaseInfo.me.getName(), Uri.parse(BaseUtils.getPhotoZoomUrl120(BaseInfo.me.getAvatar())));
                        Log.e("****",userId+"me");
                    }else {
                        //不是本人用请求
                        NetHelper.getInstance().getUserInfo(userId, new NetRequestCallBack() {
                            @Override
                            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                                user = netResponseInfo.getUser();
                                Log.e("****",userId+"friend");
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.getId(),user.getName(),Uri.parse(BaseUtils.getPhotoZoomUrl120(user.getAvatar()))));
                            }

                            @Override
                            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

                                // A failed or errored request leaves the cache unchanged, and
                                // there is no retry.
                                return;
                            }

                            @Override
                            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                                return;
                            }
                        });
                        if(user!=null) {
                            info = new UserInfo(user.getId(),user.getName(),Uri.parse(BaseUtils.getPhotoZoomUrl120(user.getAvatar())));
                            Log.e("****",userId+"friend*");
                        }
                    }
                    return info;
                }
            }, true);
    }

    /**
     * 连接并设置用户信息
     */
    public static void doConnectAndSetInfo() {
        // Same connect as doLogin, but without caller callbacks. Errors and a bad token are
        // ignored without notice. On success the current user info is set from BaseInfo.me.
        RongIM.connect(BaseInfo.imKit.getToken(), new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String s) {//连接融云成功
                IMHelper.doAccountBind();
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(BaseInfo.me.getId(), BaseInfo.me.getName(), Uri.parse(BaseUtils.getPhotoZoomUrl120(BaseInfo.me.getAvatar()))));

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            @Override
            public void onTokenIncorrect() {
            }
        });
    }


    public static void setConversationListener(final BaseActivity baseActivity) {
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

                return false;
            }

            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // Starts ActivityUserInfo from the activity captured at registration, not from the
                // context passed in. Returning true stops the kit's default portrait handling.
                String user_id = userInfo.getUserId();
                //跳转到用户详情
                Intent intent = new Intent(baseActivity, ActivityUserInfo.class);
                intent.putExtra("user_id", user_id);
                baseActivity.startActivity(intent);
                return true;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {



                // Returning true consumes the long press, so the kit's default long-press handling
                // is suppressed.
                return true;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {

                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {

                boolean handled = false;
                // A location message opens MapActivity with the message as "location"; in that
                // mode MapActivity hides its send button. Images prefer the local URI over the
                // remote one, and the thumbnail is added only when present. Rich content is only
                // logged but still counts as handled.
                if (message.getContent() instanceof LocationMessage) {
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.putExtra("location", message.getContent());
                    context.startActivity(intent);
                    handled = true;
                } else if (message.getContent() instanceof RichContentMessage) {
                    RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
                    Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());
                    handled = true;
                } else if (message.getContent() instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
                    if (imageMessage.getThumUri() != null) {
                        intent.putExtra("thumbnail", imageMessage.getThumUri());
                    }

                    context.startActivity(intent);
                    handled = true;
                }


                // Unhandled types return false, so the kit applies its own default action.
                if (!handled) {
                    Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
                }

                return handled;
            }
        });

    }

    public static void setConversationListListener(final BaseActivity baseActivity) {
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(final Context context, View view, final UIConversation conversation) {

                // Pinned conversations get no delete dialog, yet the long press is still consumed
                // by returning true.
                if (!conversation.isTop()) {

                   // The dialog opens only after the peer's name arrives. If the request fails,
                   // nothing is shown.
                   NetHelper.getInstance().getUserInfo(conversation.getConversationTargetId(), new NetRequestCallBack() {
                           @Override
                           public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                               User user = netResponseInfo.getUser();
                               name = user.getName();
                               removeConversitionDialog(baseActivity,context,conversation);
                           }

                           @Override
                           public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

                           }

                           @Override
                           public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

                           }
                       });



                }

                return true;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }
        });
    }

   /**
    * The right button removes the private conversation, and the dialog is dismissed whether
    * removal succeeds or fails. The left button only dismisses.
    */
   protected  static void removeConversitionDialog(final BaseActivity baseActivity, Context context, final UIConversation conversation ){

        baseActivity.showDialogTwoButton(context, name, "删除此会话", "取消", "确定", true, true, new OnDialogButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, conversation.getConversationTargetId(), new RongIMClient.ResultCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        baseActivity.dismissDialog();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        baseActivity.dismissDialog();

                    }
                });
            }

            @Override
            public void OnLeftButtonClick(View v) {
                baseActivity.dismissDialog();
            }

            @Override
            public void OnCenterButtonClick(View v) {

            }
        });
    }
        public static void setLocation(){
            // FLAG_ACTIVITY_NEW_TASK is needed because Android refuses to start an activity from a
            // non-Activity context without it.
            RongIM.setLocationProvider(new RongIM.LocationProvider() {
                @Override
                public void onStartLocation(Context context, LocationCallback locationCallback) {
                    Log.e("onStartLocation...","IMHelper");
                    IMHelper.locationCallBack = locationCallback;
                    Intent intent = new Intent(context,MapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
    }
    public static  void  setUserToTop(final String id){
       // Pins the private conversation with this id. Errors are ignored.
       RongIM.getInstance().getRongIMClient().setConversationToTop(Conversation.ConversationType.PRIVATE, id, true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.e("toTop",id);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    public interface CountChangeListener{
        public void  onCountChangeListener(int i);
    }
public static  void getReceiveUnreadCount() {
    // Counts unread messages in private conversations only.
    if (RongIM.getInstance() != null)
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                new RongIM.OnReceiveUnreadCountChangedListener() {
                    @Override
                    public void onMessageIncreased(int i) {
                        // Forwards only changes. A repeated count, for example 3 followed by 3, is
                        // dropped.
                        if(i!=lastUnReciveCount) {
                            lastUnReciveCount = i;
                            Log.e("unReciveCount", String.valueOf(i));
                            if (mCountChangeListener != null) {
                                Log.e("mCountChangeListener", mCountChangeListener.toString());
                                mCountChangeListener.onCountChangeListener(i);
                            }

                        }
                    }
                }, Conversation.ConversationType.PRIVATE);
}
    /**
     * Holds one listener at a time. A new one replaces the old, and null stops delivery.
     */
    public static void setCountChangeListener(CountChangeListener countChangeListener){
        mCountChangeListener = countChangeListener;
    }
    //改用户头像刷新
    public static void changeHeadRefresh(){
        // Puts the updated profile straight into the kit's cache and current user info so the new
        // avatar appears without a refetch. RongContext must already be initialised. With attached
        // user info on, the kit includes sender info in messages.
        RongContext.getInstance().getUserInfoCache().put(BaseInfo.me.getId(), new UserInfo(BaseInfo.me.getId(), BaseInfo.me.getName(), Uri.parse(BaseUtils.getPhotoZoomUrl120(BaseInfo.me.getAvatar()))));
        if (RongIM.getInstance() != null)
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(BaseInfo.me.getId(), BaseInfo.me.getName(), Uri.parse(BaseUtils.getPhotoZoomUrl120(BaseInfo.me.getAvatar()))));
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }

}
