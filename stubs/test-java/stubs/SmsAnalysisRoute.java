package stubs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's SMS-analysis server (its URL is hidden in the app): told apart by the
 * operator's reply it carries ({@code smsbody}, with {@code operator} and {@code imsi}). It reads the
 * amount left and the amount used (in MB) from the reply and answers, in GBK,
 * {@code {"code":100,"balance":<MB>,"used":<MB>}}; a reply it cannot read gets code 101.
 */
public final class SmsAnalysisRoute implements VendorServer.Route {

    private static final Pattern LEFT = amount("剩余|余额|还剩");
    private static final Pattern USED = amount("已用|已使用|使用了");

    private static Pattern amount(String words) {
        return Pattern.compile("(?:" + words + ")[^0-9]{0,8}([0-9]+(?:\\.[0-9]+)?)\\s*(GB|G|MB|M|KB|K)", Pattern.CASE_INSENSITIVE);
    }

    /** The amount the words name, in MB; 0 when the reply does not name it. */
    private static double megabytes(Pattern pattern, String sms) {
        Matcher m = pattern.matcher(sms);
        if (!m.find()) {
            return 0;
        }
        double value = Double.parseDouble(m.group(1));
        char unit = Character.toUpperCase(m.group(2).charAt(0));
        return unit == 'G' ? value * 1024 : unit == 'K' ? value / 1024 : value;
    }

    @Override
    public boolean accepts(VendorServer.Request request) {
        return "POST".equals(request.method) && request.has("smsbody", "operator", "imsi");
    }

    @Override
    public void answer(VendorServer.Request request, VendorServer.Response response) throws IOException {
        String sms = request.fields.get("smsbody");
        double left = megabytes(LEFT, sms);
        double used = megabytes(USED, sms);
        int code = left > 0 || used > 0 ? 100 : 101;
        String json = "{\"code\":" + code + ",\"balance\":" + left + ",\"used\":" + used + "}";
        response.send(200, "application/json; charset=gbk", json.getBytes(Charset.forName("GBK")));
    }
}
