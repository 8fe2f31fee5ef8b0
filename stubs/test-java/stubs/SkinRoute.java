package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the vendor's skin server: a GET for {@code /file/skin/<name>.zip} is answered with a
 * zip, built on the spot, of the skin's files kept in {@code stubs/files/<host>/file/skin/<name>/}
 * (its {@code widget_skin.xml} and images, under the folder {@code <name>/}), from the {@code Range}
 * start the download asks for. A skin without a folder is left to the file server.
 */
public final class SkinRoute implements VendorServer.Route {

    private static File folder(VendorServer.Request request) {
        if (!"GET".equals(request.method) || !request.path.matches("/file/skin/[\\w-]+\\.zip")) {
            return null;
        }
        File dir = new File(VendorServer.FILES, request.host + request.path.substring(0, request.path.length() - 4));
        return dir.isDirectory() ? dir : null;
    }

    @Override
    public boolean accepts(VendorServer.Request request) {
        return folder(request) != null;
    }

    @Override
    public void answer(VendorServer.Request request, VendorServer.Response response) throws IOException {
        File dir = folder(request);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(dir.getName() + "/"));
            File[] files = dir.listFiles();
            Arrays.sort(files);
            for (File file : files) {
                out.putNextEntry(new ZipEntry(dir.getName() + "/" + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
        byte[] body = zip.toByteArray();
        String range = request.headers.getOrDefault("range", "bytes=0-");
        int from = Math.min(body.length, Integer.parseInt("0" + range.replaceAll("bytes=(\\d*)-.*", "$1")));
        if (from > 0) {
            response.header("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        response.send(from > 0 ? 206 : 200, "application/zip", Arrays.copyOfRange(body, from, body.length));
    }
}
