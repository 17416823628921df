/*
 * Download proxy that names its download "downloadFile" and decodes content as GBK.
 */
package kd.ebg.aqap.banks.hnb.dc.service.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

public class QueryPayFileDownLoad extends AbstractProxyDownloadImpl {

    private static String downloadFile = "downloadFile";

    @Override
    public String getDownloadFile()
    {
        return downloadFile;
    }
    public String getCharSetName()
    {
        return "GBK";
    }
}
