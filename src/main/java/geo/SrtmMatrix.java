package geo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SRTM elevation files, one per square degree.
 */
public class SrtmMatrix {

    /**
     * Downloads the file of file's name from source, a base address such as
     * "http://host/srtm", into file. Returns false when that fails; then no file is left.
     */
    public boolean download(File file, String source) {
        File part = new File(file.getPath() + ".part");
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(source + "/" + file.getName()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            } finally {
                connection.disconnect();
            }
            return part.renameTo(file);
        } catch (IOException e) {
            part.delete();
            return false;
        }
    }
}
