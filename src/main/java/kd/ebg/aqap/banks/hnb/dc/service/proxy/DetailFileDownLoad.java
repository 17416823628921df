/*
 * Download proxy for the bank that names its download as "fetchFile" and reads content as GBK.
 */
package kd.ebg.aqap.banks.hnb.dc.service.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

public class DetailFileDownLoad extends AbstractProxyDownloadImpl {

    private static String downloadFile = "fetchFile";

    @Override
    public String getDownloadFile() {
        return downloadFile;
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
