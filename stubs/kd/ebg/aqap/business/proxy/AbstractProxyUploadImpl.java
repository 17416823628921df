// Host platform stand-in (stubs/kd), not the host's code: uploads a file through the front machine's file proxy.
package kd.ebg.aqap.business.proxy;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractProxyUploadImpl {
    public abstract String getUploadFile();

    public abstract String getFileContent();

    public abstract String getCharSetName();

    public void doBiz(String fileName) {
        try {
            HttpURLConnection connection = ConnectionFactory.openProxy(getUploadFile(), fileName);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(getFileContent().getBytes(getCharSetName()));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("文件上传失败[" + fileName + "]：" + e.getMessage(), e);
        }
    }
}
