package stubs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendor's user server (a plain stand-in: VIP is a paid status and stays in force).
 * The app posts its form (appkey, imei, and the operation's own fields) plus {@code submit}. It
 * activates nobody, keeps no accounts and knows no other device, so every operation ends in its
 * refusal: {@code activate} not activated; {@code recommend_info} the device's own code with nobody
 * recommended; {@code recommend} the recommender not activated; {@code order} quotes the price with
 * no credit ({@code query}) and refuses the order ({@code submit}); {@code bind} and
 * {@code register} refused. A form without its IMEI gets -6 (no device). Replies are JSON in GBK.
 */
public final class UserRoute implements VendorServer.Route {
    private static final long RECOMMEND_PERIOD = 72 * 3600 * 1000L;

    @Override
    public boolean accepts(VendorServer.Request request) {
        return request.has("appkey", "imei", "submit") && request.fields.get("submit")
                .matches("activate|order|recommend|recommend_info|bind|register");
    }

    @Override
    public void answer(VendorServer.Request request, VendorServer.Response response) throws IOException {
        String imei = request.fields.get("imei");
        String json;
        if (imei.isEmpty()) {
            json = reply(-6, "no device");
        } else {
            switch (request.fields.get("submit")) {
                case "activate":
                    json = reply(-1, "本机未开通VIP");
                    break;
                case "recommend_info":
                    json = String.format("{\"code\":0,\"recommendId\":\"\",\"beRecommendedId\":\"\",\"recommendingId\":\"%s\","
                            + "\"username\":\"\",\"regTime\":\"%s\",\"timeOutValue\":%d,\"isTimeout\":false}",
                            code(imei), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), RECOMMEND_PERIOD);
                    break;
                case "recommend":
                    String id = request.fields.getOrDefault("recommend_id", "").trim().toLowerCase(Locale.US);
                    json = id.isEmpty() || id.equals(code(imei)) ? reply(-1, "invalid") : reply(-5, "not activated");
                    break;
                case "order":
                    json = !request.has("username", "password", "action") ? reply(-1, "用户名或密码错误")
                            : "query".equals(request.fields.get("action"))
                            ? "{\"code\":2,\"credit\":\"0\",\"amount\":\"10\"}" : reply(3, "余额不足");
                    break;
                case "bind":
                    json = reply(-1, "用户名或密码错误");
                    break;
                default:
                    json = reply(-1, "暂停注册");
                    break;
            }
        }
        response.send(200, "application/json; charset=gbk", json.getBytes("GBK"));
    }

    /** The device's recommendation code: the last six digits of its IMEI. */
    private static String code(String imei) {
        return imei.substring(Math.max(0, imei.length() - 6));
    }

    private static String reply(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }
}
