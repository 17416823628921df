// Host platform stand-in (stubs/kd), not the host's code: fetches a file through the front machine's file proxy.
package kd.ebg.aqap.business.proxy;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractProxyDownloadImpl {
    public abstract String getDownloadFile();

    public abstract String getCharSetName();

    public String doBiz(String fileName) {
        try (InputStream in = ConnectionFactory.openProxy(getDownloadFile(), fileName).getInputStream()) {
            return new String(ByteStreams.toByteArray(in), getCharSetName());
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("文件下载失败[" + fileName + "]：" + e.getMessage(), e);
        }
    }
}
