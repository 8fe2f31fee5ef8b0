package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendor's push server (a plain stand-in, as ad services are). The app asks it with
 * its form (appkey, imei, version, channel, type) plus {@code submit}: {@code splashAD} is answered
 * with one splash ad shown from a day ago to a day ahead, its image the one under
 * {@code stubs/files} with that file's md5; {@code push} with one message about an app to download.
 * Replies are JSON in GBK, as the app reads them; a form without an appkey is refused.
 */
public final class PushRoute implements VendorServer.Route {
    private static final String BASE = "http://cloud.example/app_v20/push/";
    private static final long DAY = 24 * 3600 * 1000L;

    @Override
    public boolean accepts(VendorServer.Request request) {
        String submit = request.fields.get("submit");
        return request.has("appkey", "imei", "version", "channel", "type")
                && ("splashAD".equals(submit) || "push".equals(submit));
    }

    @Override
    public void answer(VendorServer.Request request, VendorServer.Response response) throws IOException {
        if (request.fields.get("appkey").isEmpty()) {
            response.send(403, "text/plain", new byte[0]);
            return;
        }
        String json = "splashAD".equals(request.fields.get("submit")) ? String.format(
                "{\"id\":1,\"start_time\":\"%s\",\"end_time\":\"%s\",\"pic_scr\":\"%ssplash_ad.png\","
                        + "\"redirect_link\":\"%sad.html\",\"pic_md5\":\"%s\",\"daily_max_times\":2,"
                        + "\"networks\":\"all\",\"duration\":3}",
                time(-DAY), time(DAY), BASE, BASE, md5(new File(VendorServer.FILES, "cloud.example/app_v20/push/splash_ad.png")))
                : String.format("{\"push_id\":7,\"push_time\":\"%1$s\",\"notify_title\":\"新应用推荐\","
                        + "\"notify_content\":\"HiTask：一键结束后台程序\",\"notify_mode\":1,\"ad_time\":\"%2$s\","
                        + "\"ad_link_text\":\"更多好用的应用\",\"ad_link_url\":\"%3$sad.html\","
                        + "\"url\":\"http://www.app-vendor.example/wap/download/HiTask.apk\",\"type\":\"apk\","
                        + "\"app_title\":\"HiTask\",\"app_link_text\":\"应用主页\",\"app_link_url\":\"%3$sapp.html\","
                        + "\"file_name\":\"HiTask.apk\",\"version_info\":\"1.0\",\"size_info\":\"53B\","
                        + "\"description\":\"一键结束后台程序，省电省流量\",\"button_text\":\"免费下载\","
                        + "\"image_urls\":\"%3$spush_shot.png;%3$spush_shot.png\"}",
                time(0), time(0).substring(0, 10), BASE);
        response.send(200, "application/json; charset=gbk", json.getBytes("GBK"));
    }

    private static String time(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + offset));
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
