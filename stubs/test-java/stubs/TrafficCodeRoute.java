package stubs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's traffic-code server (its URL is hidden in the app): told apart by what
 * the GET carries, an operator code (cmcc, cucc, ctcc) and one of that operator's brands, with the
 * province and city beside them. It answers, in GBK, the operator's SMS service number and the
 * brand's query code as {@code {"number":"...","code":"..."}}; a brand it does not serve gets {}.
 */
public final class TrafficCodeRoute implements VendorServer.Route {

    private static final String[] OPERATORS = {"cmcc", "cucc", "ctcc"};
    private static final String[] NUMBERS = {"10086", "10010", "10001"};
    /** Per operator: brand, code, brand, code... */
    private static final String[][] CODES = {
            {"全球通", "CXLL", "神州行", "CXLL", "动感地带", "CXGPRS"},
            {"沃", "CXLL", "如意通", "CXLL", "新势力", "CXLL"},
            {"天翼", "108", "天翼飞Young", "108", "天翼e家", "108"}};

    /** The field values and path segments the request carries. */
    private static List<String> values(VendorServer.Request request) throws UnsupportedEncodingException {
        List<String> values = new ArrayList<>(request.fields.values());
        for (String segment : request.path.split("/")) {
            values.add(URLDecoder.decode(segment, "UTF-8"));
        }
        return values;
    }

    private static int operator(List<String> values) {
        for (int i = 0; i < OPERATORS.length; i++) {
            if (values.contains(OPERATORS[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean accepts(VendorServer.Request request) {
        try {
            return "GET".equals(request.method) && operator(values(request)) >= 0;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    @Override
    public void answer(VendorServer.Request request, VendorServer.Response response) throws IOException {
        List<String> values = values(request);
        int op = operator(values);
        String json = "{}";
        for (int i = 0; i < CODES[op].length; i += 2) {
            if (values.contains(CODES[op][i])) {
                json = "{\"number\":\"" + NUMBERS[op] + "\",\"code\":\"" + CODES[op][i + 1] + "\"}";
            }
        }
        response.send(200, "application/json; charset=gbk", json.getBytes(Charset.forName("GBK")));
    }
}
