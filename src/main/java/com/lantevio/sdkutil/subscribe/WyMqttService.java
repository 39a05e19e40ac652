/*
 * Keeps one MQTT connection that receives server push messages and turns them into SDK UI actions.
 * The static subscribe method asks the server for broker settings and topics, stores them through
 * init in static fields, and calls connect; a successful connect subscribes to the topics. Each
 * arriving message is parsed as JSON and sent by its type field to a handler that shows a marquee,
 * dialog, popup, sidebar, red dot or notification, or takes the client offline. Lost connections
 * and network failures loop back through delayed calls to connectionLost and subscribe, which
 * fetch the settings again and reconnect unless isOffLine is set.
 */
package com.lantevio.sdkutil.subscribe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.bean.result.ResultSubscribe.ResultSubscribeBody;
import com.lantevio.sdkutil.bean.result.ResultSubscribe.ResultSubscribePayloadTopics;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.fusion.GooglePayUtils;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.subscribe.MqttLibs.connect.ConnectCommand;
import com.lantevio.sdkutil.subscribe.MqttLibs.connect.DisconnectCommand;
import com.lantevio.sdkutil.subscribe.MqttLibs.connect.MqttManager;
import com.lantevio.sdkutil.subscribe.MqttLibs.connect.PubCommand;
import com.lantevio.sdkutil.subscribe.MqttLibs.connect.SubsCommand;
import com.lantevio.sdkutil.subscribe.MqttLibs.connect.UnsubCommand;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.lantevio.sdkutil.subscribe.MqttMessage.MqttMessageBody;
import com.lantevio.sdkutil.subscribe.MqttMessage.MqttMessageButtons;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.BitmapUtils;
import com.lantevio.sdkutil.utils.JsonUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.NetworkUtils;
import com.lantevio.sdkutil.utils.NotificationUtils;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.UrlJumpUtils;
import com.lantevio.sdkutil.view.CustomMyDialog;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

import java.util.List;

/**
 * 订阅引擎
 */

public class WyMqttService {
    private static final String TAG = "MqttEngine";
    public static final String WEB_GAME_URL = "webGameUrl";
    /**
     * Broker settings are static and shared by every caller; they stay empty until subscribe
     * receives a valid reply and passes it to init.
     */
    private static String HOST = "";

    /**
     * Kept as text and parsed in connect, so it must hold decimal digits by the time connect runs.
     */
    private static String PORT = "";//端口
    private static String CLIENTID = "";

    private static int KEEPALIVE = 60;
    private static String USERNAME = "";
    private static String PASSWORD = "";

    /**
     * RESPONSE_TOPIC and QOS are parallel arrays: entry i of QOS is the quality level for topic i.
     * subscribe always builds them with the same length.
     */
    private static String[] PUBLISH_TOPIC = new String[]{};
    private static String[] RESPONSE_TOPIC = new String[]{};
    private static int[] QOS = new int[]{};
    /**
     * Topic marked with unsubscribe "exit" in the server reply; -1 in UNSUBSCRIBE_QOS means no
     * such topic was found, which subUnTopic checks before subscribing.
     */
    private static String UNSUBSCRIBE_TOPICS = "";
    private static int UNSUBSCRIBE_QOS = -1;
    private CustomMyDialog mDialog;
    /**
     * URL used by every "jump" button of the current alert; alertType overwrites it for each
     * button that carries a URL, so the last one wins.
     */
    private String dialogJumpUrl = "";
    private static WyMqttService mqttEngine;
    /**
     * Set by offLine so that connectionLost stops reconnecting on its own; only a later successful
     * connect clears it.
     */
    private boolean isOffLine = false;
    /**
     * Created on the first connect and reused afterwards, with every setting rewritten each time
     * so new broker values from a later subscribe take effect.
     */
    private ConnectCommand connectCommand;

    /**
     * Count of consecutive failed network checks, used only in the retry log line and reset to 0
     * by the first check that succeeds.
     */
    private int getNetworkStatusTimes = 0;

    private WyMqttService() {
    }

    /**
     * Created on the first call and reused afterwards; the static subscribe method reaches the
     * instance through this call.
     */
    public static WyMqttService getInstance() {
        if (mqttEngine == null) {
            mqttEngine = new WyMqttService();
        }
        return mqttEngine;
    }

    /**
     * Copies one server reply into the static fields read by connect, sub, subUnTopic and unsub;
     * it must run before connect, otherwise PORT is still empty.
     */
    private static void init(String host, String port, String username, String password, int keepAlive, String clientId, String[] topic, int[] qos, String unsubscribeTopic, int unsubscribeQos) {
        HOST = host;
        PORT = port;
        USERNAME = username;
        PASSWORD = password;
        KEEPALIVE = keepAlive;
        CLIENTID = clientId;
        RESPONSE_TOPIC = topic;
        QOS = qos;
        UNSUBSCRIBE_TOPICS = unsubscribeTopic;
        UNSUBSCRIBE_QOS = unsubscribeQos;
    }

    /**
     * 判断用户手机网络是否良好
     */
    private boolean isNetworkNormal() {
        // On success the failure count goes back to 0, so the count only tracks failures in a row.
        if (NetworkUtils.isNetworkAvailable()) {
            getNetworkStatusTimes = 0;//每次网络状态良好的时候初始化计数
            return true;
        } else {
            //手机网络状态差的时候记录日志，并3秒后触发一次断线重连
            getNetworkStatusTimes++;
            // The no-argument Handler attaches to the calling thread's Looper. Three seconds later
            // it calls connectionLost, which waits two more seconds and checks the network again,
            // so without a network a retry runs about every five seconds until the network returns
            // or isOffLine is set.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.debug("Mqtt Network state is not available:" + "重试" + getNetworkStatusTimes + "次");
                    callback.connectionLost(new Throwable());
                }
            }, 3000);
        }
        // Only the failing branch reaches this line; the caller gets false at once, while the
        // reconnect happens later through the posted callback.
        return false;
    }

    /**
     * 获取设备序列号作为客户端id，为空时使用默认值
     */
    private String getClientId() {
        // Returns the device serial, or a fixed default when it is empty, so the result is never
        // empty.
        String serial = Build.SERIAL;
        LogUtils.info("getClientId() " + serial);
        serial = TextUtils.isEmpty(serial) ? "222222" : serial;
        return serial;
    }

    /**
     * 连接
     */
    public void connect() {
        // A second call while connected does nothing, so repeated retries cannot open a second
        // connection.
        if (MqttManager.getInstance().isConnected()) {
            return;
        }
        // With no network the method returns here; the reconnect comes from the delayed
        // connectionLost that isNetworkNormal has already posted.
        if (!isNetworkNormal()) {
            return;
        }
        try {
            if (connectCommand == null) {
                // PORT is parsed here; a NumberFormatException is not covered by the MqttException
                // catch below and goes to the caller. When subscribe is the caller, its own catch
                // receives it.
                connectCommand = new ConnectCommand().setClientId(CLIENTID)//设置客户端id
                        .setServer(HOST)//设置服务端地址
                        .setPort(Integer.parseInt(PORT))//设置服务端端口号
                        .setUserNameAndPassword(USERNAME, PASSWORD)//设置用户名和密码
                        .setKeepAlive(KEEPALIVE)//设置心跳间隔
                        .setTimeout(10)//设置连接超时
                        .setCleanSession(true) //是否清除记录
                        .setTraceEnabled(false);//是否打印Trace日志
            } else {
                connectCommand.setClientId(CLIENTID)//设置客户端id
                        .setServer(HOST)//设置服务端地址
                        .setPort(Integer.parseInt(PORT))//设置服务端端口号
                        .setUserNameAndPassword(USERNAME, PASSWORD)//设置用户名和密码
                        .setKeepAlive(KEEPALIVE)//设置心跳间隔
                        .setTimeout(10)//设置连接超时
                        .setCleanSession(true) //是否清除记录
                        .setTraceEnabled(false);//是否打印Trace日志
            }

            // The same callback object handles both incoming messages and lost connections, so it
            // must be attached before every connect.
            connectCommand.setMessageListener(callback);//设置消息回调接口

            MqttManager.getInstance().setContext(ResUtils.getContext());

            MqttManager.getInstance().connect(connectCommand, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    LogUtils.debug("Connect onSuccess() ");
                    // A successful connect clears the offline flag, so later lost connections lead
                    // to automatic reconnects again.
                    isOffLine = false;
                    // Topics can only be subscribed on a live connection, which is why the
                    // subscription starts from this success callback and not from connect itself.
                    sub();//开始订阅主题
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    // A failed attempt tries again after two seconds, with no limit on the number
                    // of tries; each retry checks the connection and the network again first.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            connect();
                        }
                    }, 2000);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 断线
     */
    public void disconnect() {
        // Does nothing when no connection is open; failures are ignored and success is only
        // logged.
        if (MqttManager.getInstance().isConnected()) {
            try {
                MqttManager.getInstance().disConnect(new DisconnectCommand().setQuiesceTimeout(1L), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtils.debug("onSuccess() ");
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息发布
     *
     * @throws MqttException
     */
    public void pub() throws MqttException {
        // Sends a fixed text to a fixed topic at quality level 1 without the retained flag; errors
        // from starting the send go to the caller as MqttException.
        MqttManager.getInstance().pub(new PubCommand()
                        .setMessage("哈哈哈，我来了")//设置发送信息
                        .setQos(1)//发布质量
                        .setTopic("/demo.example/mqttlibs")//设置发布主题
                        .setRetained(false),
                new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtils.info("onSuccess() ");
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {

                    }
                });
    }

    /**
     * 订阅发布主题
     */
    private void sub() {
        try {
            if (MqttManager.getInstance().isConnected()) {
                // Subscribes only when both parallel arrays have entries; if the reply had no
                // topics, the connection stays open with no subscription.
                if (RESPONSE_TOPIC.length > 0 && QOS.length > 0) {
                    MqttManager.getInstance().subs(new SubsCommand()
                                    .setQos(QOS)//订阅质量
                                    .setTopics(RESPONSE_TOPIC),//需要订阅的主题
                            new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken iMqttToken) {
                                    LogUtils.debug("sub onSuccess() ");
                                }

                                @Override
                                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                    LogUtils.debug("sub onFailure() ");
                                }
                            });
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅退出主题
     */
    public void subUnTopic() {
        try {
            if (MqttManager.getInstance().isConnected()) {
                // Needs both an exit topic and a quality level of 0 or more, so nothing happens
                // unless the server reply marked a topic with unsubscribe "exit".
                if (!TextUtils.isEmpty(UNSUBSCRIBE_TOPICS) && UNSUBSCRIBE_QOS >= 0) {
                    MqttManager.getInstance().subs(new SubsCommand()
                                    .setQos(new int[]{UNSUBSCRIBE_QOS})//订阅质量
                                    .setTopics(new String[]{UNSUBSCRIBE_TOPICS}),//需要订阅的主题
                            new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken iMqttToken) {
                                    LogUtils.debug("subUnTopic onSuccess() ");
                                }

                                @Override
                                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                    LogUtils.debug("subUnTopic onFailure() ");
                                }
                            });
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅
     */
    public void unsub() {
        try {
            if (MqttManager.getInstance().isConnected()) {
                // Unsubscribes only the exit topic, never the RESPONSE_TOPIC entries; failures are
                // only logged.
                if (!TextUtils.isEmpty(UNSUBSCRIBE_TOPICS)) {
                    MqttManager.getInstance().unSub(new UnsubCommand()
                                    .setTopic(UNSUBSCRIBE_TOPICS),
                            new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken iMqttToken) {
                                    LogUtils.debug("unsub onSuccess() ");
                                }

                                @Override
                                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                    LogUtils.debug("unsub onFailure() ");
                                }
                            });
                }

            }
        } catch (MqttException e) {
            LogUtils.debug("unsub e");
        }
    }

    /**
     * MQTT长连接接受服务器发过来的消息，是一个回调方法
     */
    private MqttCallback callback = new MqttCallback() {
        /**
         * @method 监听连接状态：断开后若非主动下线，2秒后重新订阅连接
         */
        @Override
        public void connectionLost(Throwable throwable) {
            // Called by the MQTT client and also by isNetworkNormal with a plain Throwable, so the
            // argument is never read.
            LogUtils.info("断开连接");
            // After the server sends an offline message, no reconnect is started here; the offLine
            // handler decides whether to start one.
            if (!isOffLine) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isNetworkNormal()) {
                            if (!MqttManager.getInstance().isConnected()) {
                                // Reconnecting goes through subscribe, not connect, so the broker
                                // settings are fetched again with the stored uid and token; if
                                // either is empty, the client stays disconnected.
                                String uid = SdkConfig.uid;
                                String token = SdkConfig.token;
                                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                                    subscribe(uid, token);
                                }
                            }
                        }
                    }
                }, 2000);
            }
        }

        /**
         * @param topic , message
         * @throws Exception
         * @method 监听服务器推送回来的消息
         */
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The payload is decoded as UTF-8 text and then mapped to MqttMessageBody; a null
            // result is ignored.
            MqttMessageBody body = JsonUtil.fromJson(new String(message.getPayload(), "UTF-8"), MqttMessageBody.class);
            if (body != null) {
                String type = body.getType();
                // Types that no case matches fall to the default branch and are ignored.
                switch (type) {
                    case "red_dot"://悬浮球红点
                        redDotType(body);
                        break;
                    case "marquee"://跑马灯
                        marqueeType(body);
                        break;
                    case "alert"://弹框
                        alertType(body);
                        break;
                    case "popup"://弹层
                        popupType(body);
                        break;
                    case "ucenter"://个人中心
                        uCenter(body);
                        break;
                    case "offline":
                        offLine(body);
                        break;
                    case "system":
                        systemPushMessage(body);
                        break;
                    case "unconsume_order"://商品消耗
                        // An unconsume_order message only starts GooglePayUtils.queryHistory with
                        // the source label "mqtt"; the message body is not used.
                        GooglePayUtils.getInstance().queryHistory("mqtt");
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * @param token
         * @method 消息发送完成
         */
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };


    /**
     * 订阅连接
     *
     * @param uid   用户uid
     * @param token uid合法性校验token
     */
    public static void subscribe(String uid, String token) {
        // Runs only when a subscribe address is known, either from SdkConfig.subscribeUrl or from
        // the "BaseUrlSubscribe" preference; otherwise nothing is requested and no connection is
        // made.
        if (!TextUtils.isEmpty(SdkConfig.subscribeUrl) || !TextUtils.isEmpty(SpUtils.getInstance().getString("BaseUrlSubscribe"))) {
            RetrofitUtils.getInstance().subscribe(RequestBuilder.getInstance().buildSubscribeBody(uid, token), new WyObserver<ResponseBody>() {

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                // Overridden with an empty body, so the parent's onSubscribe is not called and the
                // Disposable is not kept here.
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ResponseBody wrapper) {
                    super.onNext(wrapper);
                    try {
                        // A null parsed body shows the network error toast; a reply whose status
                        // is not "ok", or whose payload type is not "mqtt", is dropped without any
                        // message.
                        ResultSubscribeBody mResultBody = getBody(ResultSubscribeBody.class);
                        if (mResultBody != null) {
                            if (mResultBody.getStatus().equals("ok")) {
                                if (mResultBody.getPayload() != null) {
                                    if (mResultBody.getPayload().getType() != null && mResultBody.getPayload().getType().equals("mqtt")) {
                                        String ip = "";
                                        String port = "";
                                        String username = "";
                                        String password = "";
                                        int keep_alive = 60;
                                        String client_id = "";

                                        String unsubscribe_topic = "";
                                        int unsubscribe_qos = -1;
                                        ip = mResultBody.getPayload().getIp();
                                        port = mResultBody.getPayload().getPort();
                                        username = mResultBody.getPayload().getUsername();
                                        password = mResultBody.getPayload().getPassword();

                                        if (mResultBody.getPayload().getKeep_alive() != null) {
                                            // keep_alive stays 60 when the field is absent; text
                                            // that is present but not numeric throws, and the
                                            // catch below drops the whole reply.
                                            keep_alive = Integer.parseInt(mResultBody.getPayload().getKeep_alive());
                                        }
                                        client_id = mResultBody.getPayload().getClient_id();

                                        if (mResultBody.getPayload().getTopics() != null) {
                                            List<ResultSubscribePayloadTopics> topics = mResultBody.getPayload().getTopics();
                                            String[] topic = new String[topics.size()];
                                            int[] qos = new int[topics.size()];
                                            // Builds the parallel topic and quality arrays in
                                            // reply order. Example: topics [{topic "a", qos "1"},
                                            // {topic "b", qos "0", unsubscribe "exit"}] give
                                            // RESPONSE_TOPIC ["a","b"], QOS [1,0],
                                            // UNSUBSCRIBE_TOPICS "b" and UNSUBSCRIBE_QOS 0.
                                            for (int i = 0; i < topics.size(); i++) {
                                                topic[i] = topics.get(i).getTopic();
                                                qos[i] = Integer.parseInt(topics.get(i).getQos());
                                                if (!TextUtils.isEmpty(topics.get(i).getUnsubscribe()))//带unsubscribe字段
                                                {
                                                    // When several topics are marked "exit", the last
                                                    // one in the list wins. The exit topic also stays in
                                                    // the normal arrays, so sub subscribes to it as
                                                    // well.
                                                    if (topics.get(i).getUnsubscribe().equals("exit")) {
                                                        unsubscribe_topic = topics.get(i).getTopic();
                                                        unsubscribe_qos = Integer.parseInt(topics.get(i).getQos());
                                                    }
                                                }
                                            }
                                            // init and connect run only when the reply has a topic
                                            // list; without one, the old static settings stay and
                                            // no connect is tried.
                                            init(ip, port, username, password, keep_alive, client_id, topic, qos, unsubscribe_topic, unsubscribe_qos);
                                            getInstance().connect();
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_net_work_error", "string")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 跑马灯
     *
     * @param body
     */
    private void marqueeType(MqttMessageBody body) {
        String speed = "";
        String loop = "";
        String location = "";
        String direction = "";

        String text_color = "";

        String background_color = "";
        String background_alpha = "";

        String font_size = "";

        boolean is_jump = false;

        String jump_url = "";

        String message = "";

        // Each field absent from the message stays an empty string, so addMarquee always gets
        // non-null text values.
        if (body.getSpeed() != null) {
            speed = body.getSpeed();
        }
        if (body.getCount() != null) {
            loop = body.getCount();
        }
        if (body.getPosition() != null) {
            location = body.getPosition();
        }
        if (body.getDirection() != null) {
            direction = body.getDirection();
        }


        if (body.getStyle() != null) {
            if (body.getStyle().getText() != null) {
                if (body.getStyle().getText().getColor() != null) {
                    text_color = body.getStyle().getText().getColor();
                }
                if (body.getStyle().getText().getFont() != null) {
                    if (body.getStyle().getText().getFont().getSize() != null) {
                        font_size = body.getStyle().getText().getFont().getSize();
                    }
                }
            }
            if (body.getStyle().getBackground() != null) {
                if (body.getStyle().getBackground().getColor() != null) {
                    background_color = body.getStyle().getBackground().getColor();
                }
                if (body.getStyle().getBackground().getAlpha() != null) {
                    background_alpha = body.getStyle().getBackground().getAlpha();
                }
            }
        }

        if (body.getClick() != null) {
            if (body.getClick().getAction() != null) {
                // The marquee can be clicked only when the click action is exactly "jump"; a URL
                // without that action is still passed on.
                if (body.getClick().getAction().equals("jump")) {
                    is_jump = true;
                }
            }
            if (body.getClick().getUrl() != null) {
                // URLs go through ResUtils.formatUrl before use here, as in the dialog, popup,
                // sidebar and notification handlers.
                jump_url = ResUtils.formatUrl(body.getClick().getUrl());
            }
        }
        if (body.getMessage() != null) {
            message = body.getMessage();
        }
        LanteVioHandler.addMarquee(ResUtils.getContext(), speed, loop, location, direction, text_color, background_color, background_alpha, font_size, is_jump, jump_url, message);

    }

    /**
     * 弹框
     *
     * @param body
     */
    private void alertType(MqttMessageBody body) {
        String action1 = "", action2 = "", action3 = ""; //button action
        if (body.getButtons() != null) {
            List<MqttMessageButtons> buttonsList = body.getButtons();
            int size = buttonsList.size();
            if (size > 0) {
                String btn1 = "", btn2 = "", btn3 = "";// button label
                // Labels and actions are collected separately and in order of appearance, so a
                // button with no label or no action shifts the later ones up a slot. Only the
                // first three of each are kept; buttons after the third are ignored.
                for (MqttMessageButtons buttons : buttonsList) {
                    if (buttons.getLabel() != null) {
                        if (TextUtils.isEmpty(btn1)) {
                            btn1 = buttons.getLabel();
                        } else if (TextUtils.isEmpty(btn2)) {
                            btn2 = buttons.getLabel();
                        } else if (TextUtils.isEmpty(btn3)) {
                            btn3 = buttons.getLabel();
                        }
                    }

                    if (buttons.getClick() != null) {
                        if (buttons.getClick().getAction() != null) {
                            if (TextUtils.isEmpty(action1)) {
                                action1 = buttons.getClick().getAction();
                            } else if (TextUtils.isEmpty(action2)) {
                                action2 = buttons.getClick().getAction();
                            } else if (TextUtils.isEmpty(action3)) {
                                action3 = buttons.getClick().getAction();
                            }
                        }
                        // Every button with a URL overwrites both the instance field and
                        // SdkConfig.jumpUrl, so all "jump" buttons open the URL of the last button
                        // that has one.
                        if (buttons.getClick().getUrl() != null) {
                            dialogJumpUrl = ResUtils.formatUrl(buttons.getClick().getUrl());
                            SdkConfig.jumpUrl = ResUtils.formatUrl(buttons.getClick().getUrl());
                        }
                    }
                }
                String title = body.getTitle();
                String message = body.getMessage();

                // The dialog needs the game Activity as its host; without one the message is
                // dropped, although the jump URLs above have already been changed.
                if (LanteVioHandler.gameActivity != null) {
                    // Any dialog still on screen is closed first, so only one push dialog shows at
                    // a time and mDialog always points to the newest one.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Local copies are needed because action1 to action3 are reassigned in the
                    // loop, and the listeners below can only capture variables that are not
                    // reassigned.
                    String firstAction = action1;
                    String secondAction = action2;
                    String thirdAction = action3;
                    (mDialog = new CustomMyDialog(size, LanteVioHandler.gameActivity, title, message,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnAction(firstAction);
                                    mDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnAction(secondAction);
                                    mDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnAction(thirdAction);
                                    mDialog.dismiss();
                                }
                            },
                            btn1, btn2, btn3
                    )).setCannotBackPress();
                    // Back press and outside touches are both blocked, so the dialog closes only
                    // through one of its buttons.
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            }
        }
    }

    private void btnAction(String action) {
        // Actions are never null here, since alertType starts them as empty strings; empty or
        // unknown actions only close the dialog.
        switch (action) {
            case "close":
                break;
            case "exit":
                // The floating ball is removed before the app's own process is killed, so nothing
                // runs after the kill call.
                LanteVioHandler.removeFloatBall();
                Process.killProcess(Process.myPid());
                break;
            case "jump":
                // The jump uses the shared dialogJumpUrl, not a URL tied to the pressed button.
                if (!TextUtils.isEmpty(dialogJumpUrl)) {
                    UrlJumpUtils.openUrl(dialogJumpUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹层
     *
     * @param body
     */
    private void popupType(MqttMessageBody body) {
        // Flags sent as text count as true only when they equal "1"; these two fields are read
        // without a null check, unlike close_docker below.
        boolean is_alpha = body.getIs_alpha().equals("1");
        boolean isShowClose = body.getClose_button().equals("1");

        boolean isCloseAll = false;
        if (body.getClose_docker() != null) {
            isCloseAll = body.getClose_docker().equals("1");
        }

        String landscape = "0";
        if (body.getStyle() != null && body.getStyle().getLandscape() != null) {
            landscape = body.getStyle().getLandscape();
        }

        int width = 0;
        int height = 0;
        if (body.getStyle() != null) {
            // Sizes arrive in dp and are converted to pixels; an empty value gives 0. Example:
            // width "300" is passed to AppInfoUtil.dpToPx(300), and a missing height gives 0.
            width = TextUtils.isEmpty(body.getStyle().getWidth()) ? 0 : AppInfoUtil.dpToPx(Integer.parseInt(body.getStyle().getWidth()));
            height = TextUtils.isEmpty(body.getStyle().getHeight()) ? 0 : AppInfoUtil.dpToPx(Integer.parseInt(body.getStyle().getHeight()));
        }
        String url = ResUtils.formatUrl(body.getUrl());


        // Tapping the shade closes the popup by default; only an explicit "0" turns this off.
        boolean isShadeClose = true;
        if (body.getShade_close() != null) {
            if (body.getShade_close().equals("0")) {
                isShadeClose = false;
            }
        }
        // The sidebar is closed first so the popup does not show on top of it, and nothing happens
        // at all when the formatted URL is empty.
        if (!TextUtils.isEmpty(url)) {
            FloatingMagnetView.removeFloatBallSidebar();
            LanteVioHandler.addPopup(width, height, url, isShadeClose, is_alpha, isShowClose, landscape, isCloseAll, true);
        }
    }

    /**
     * 个人中心
     *
     * @param body
     */
    private void uCenter(MqttMessageBody body) {
        String action = "";
        String url = "";
        if (body.getAction() != null) {
            action = body.getAction();
        }
        if (body.getUrl() != null) {
            url = ResUtils.formatUrl(body.getUrl());
        }

        // "open" shows the sidebar only when a URL is present, "close" removes it, and other
        // actions are ignored.
        if (action.equals("open")) {
            if (!TextUtils.isEmpty(url)) {
                FloatingMagnetView.initFloatBallSidebar(url);
            }
        } else if (action.equals("close")) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
    }

    /**
     * 悬浮球红点
     *
     * @param body
     */
    private void redDotType(MqttMessageBody body) {
        String url = "";
        if (body.getUrl() != null && !TextUtils.isEmpty(body.getUrl())) {
            url = body.getUrl();
        }
        // The action is passed through unchecked and may be null; a missing or empty URL becomes
        // an empty string.
        LanteVioHandler.floatBallNotify(body.getAction(), url);
    }

    private void systemPushMessage(final MqttMessageBody body) {
        Activity activity = LanteVioHandler.gameActivity;
        // Earlier notifications are cleared whenever an Activity exists, even if this message
        // later fails the icon checks and shows nothing.
        if (activity != null) {
            NotificationUtils.clearNotifications(activity);
        }
        if (body.getIcon_url() != null) {
            String url = ResUtils.formatUrl(body.getIcon_url());
            if (!TextUtils.isEmpty(url)) {
                // A notification is shown only when the formatted icon URL starts with "http"; the
                // worker thread then loads the raw icon_url, not the formatted one.
                if (url.startsWith("http")) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            String title = "";
                            String message = "";
                            if (body.getTitle() != null) {
                                title = body.getTitle();
                            }
                            if (body.getMessage() != null) {
                                message = body.getMessage();
                            }
                            Bitmap mBgImg = BitmapUtils.loadBitmap(body.getIcon_url());
                            NotificationUtils mNotificationUtils = new NotificationUtils(ResUtils.getContext());
                            mNotificationUtils.show(title, message, mBgImg);
                        }
                    };
                    // Loading the bitmap and posting the notification run on a new thread, so the
                    // thread that delivered the message is not blocked by the image download.
                    Thread mThread = new Thread(runnable);
                    mThread.start();
                }
            }
        }
    }

    /**
     * 断线
     *
     * @param body
     */
    private void offLine(MqttMessageBody body) {
        // A message with no retry value is ignored and leaves the connection and the offline flag
        // as they were.
        if (body.getRetry() != null) {
            // Setting the flag before disconnecting stops connectionLost from starting its own
            // reconnect, so retry alone decides what happens next.
            isOffLine = true;
            // A retry of "0" leaves the client disconnected until a later subscribe call brings it
            // back.
            if (body.getRetry().equals("0")) {
                if (MqttManager.getInstance().isConnected()) {
                    disconnect();
                }
            } else {
                disconnect();
                // Any other value is a delay in seconds before subscribe runs again with the
                // stored credentials. Example: retry "5" gives a delay of 5 * 1000 = 5000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        String uid = SdkConfig.uid;
                        String token = SdkConfig.token;
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                            subscribe(uid, token);
                        }
                    }
                }, Integer.parseInt(body.getRetry()) * 1000);
            }
        }
    }
}
