// Stand-in for the request-gateway client's upload task: which file, for which business.
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
    private String bizCode;
    private String filePath;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
