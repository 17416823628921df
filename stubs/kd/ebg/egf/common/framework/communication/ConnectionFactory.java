// Host platform stand-in (stubs/kd), not the host's code: the connection to the bank's front machine (TCP, at
// the bank parameters ip and port) and to its file proxy (HTTP, at ip and frontProxy_Port).
package kd.ebg.egf.common.framework.communication;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class ConnectionFactory {
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    /** Sends the message in the request charset and reads the answer to its end. */
    public String send(String message) {
        String charset = RequestContextUtils.getCharset();
        try (Socket socket = new Socket(RequestContextUtils.getBankParameterValue("ip"),
                Integer.parseInt(RequestContextUtils.getBankParameterValue("port")))) {
            socket.getOutputStream().write(message.getBytes(charset));
            socket.getOutputStream().flush();
            return new String(ByteStreams.toByteArray(socket.getInputStream()), charset);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("与银行前置机通讯失败：" + e, e);
        }
    }

    /** A connection to one target of the front machine's file proxy, for one named file. */
    public static HttpURLConnection openProxy(String target, String fileName) throws IOException {
        URL url = new URL("http://" + RequestContextUtils.getBankParameterValue("ip") + ":"
                + RequestContextUtils.getBankParameterValue("frontProxy_Port") + "/" + target
                + "?fileName=" + URLEncoder.encode(fileName, "UTF-8"));
        return (HttpURLConnection) url.openConnection();
    }
}
