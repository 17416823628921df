/*
 * Upload proxy for the bank that names the upload "uploadFile", uses GBK, and keeps content set by
 * a caller.
 */
package kd.ebg.aqap.banks.hnb.dc.service.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyUploadImpl;

public class FileUpload extends AbstractProxyUploadImpl {

    private static String uploadFile = "uploadFile";
    /**
     * Null until setFileContent is called; each instance keeps its own value.
     */
    private String fileContent;
    public String getUploadFile(){return uploadFile;}

    public String getFileContent()
    {
        return fileContent;
    }
    public void setFileContent(String fileContent){this.fileContent=fileContent;}
    public String getCharSetName(){return "GBK";}
}
